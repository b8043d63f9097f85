/*
 * Forwards the "romPath" extra to EmuActivity in a new task, together with a JSON string built
 * around that path, then finishes itself.
 */
package com.example.administrator.emu_fba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.administrator.emu_fba.util.Logger;
import com.calrarex.arc.EmuActivity;

public class StartEmuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("onSaveInstanceState =" + savedInstanceState);
        try {
            String romPath = getIntent().getStringExtra("romPath");
            // The JSON is built by concatenation, placing the path as the "romPath" value between
            // an activity-name field and a package-name field.
            String tophalf = "{\"activityName\":\"com.papa91.arc.EmuActivity\",\"romPath\":\"";
            String bottomhalf = "\",\"pa_package_name\":\"com.join.android.app.mgsim.wufun\"}";

            Intent intent = new Intent(StartEmuActivity.this, EmuActivity.class);
            intent.putExtra("romPath", romPath);
            intent.putExtra("jsonData", tophalf + romPath + bottomhalf);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The result code is set before finish so a caller using startActivityForResult
            // receives 1001.
            setResult(1001);
            startActivity(intent);
            Logger.info("onSaveInstanceState startActivity");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.info("onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {

        super.onResume();


    }
}
