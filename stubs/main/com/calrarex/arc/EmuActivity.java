/*
 * Plain stand-in for the arcade emulator (not rebuilt): shows the game path and the JSON it was
 * started with.
 */
package com.calrarex.arc;

import android.os.Bundle;

import com.calrarex.activity.EmuBaseActivity;

public class EmuActivity extends EmuBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infoView.setText("romPath: " + getIntent().getStringExtra("romPath") + "\njsonData: "
                + getIntent().getStringExtra("jsonData"));
    }
}
