package com.fc.Bjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.administrator.emu_fba.App;
import com.example.administrator.emu_fba.model.DataInfo;
import com.example.administrator.emu_fba.model.DataInfoDaoHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Each test reads back the DataInfo records that the app stores for its launches. Every record
 * here carries game id 3149915 and a non-empty phone sign.
 */
public class OnlineTimeTest extends AppTest {

    private static List<DataInfo> records() {
        return DataInfoDaoHelper.getInstance().getAllApp();
    }

    @Test
    public void aLaunchWritesItsRecord() {
        host.launch();
        List<DataInfo> records = records();
        assertEquals(1, records.size());
        assertEquals(App.getLaunchInfo().getAppStartTime(), records.get(0).getStartTime());
        assertEquals("3149915", records.get(0).getGame_id());
        assertTrue(records.get(0).getPhoneSign().length() > 0);
    }

    @Test
    public void goingToTheBackgroundAndBackAddsTheTimeBetween() {
        host.launch();
        host.waitSeconds(2);
        host.background(true);
        // The first stay in front lasts at least the 2 s waited, so at least 2000 ms must be
        // stored.
        long first = records().get(0).getOnlineTime();
        assertTrue(String.valueOf(first), first >= 2000);
        host.waitSeconds(5);
        host.background(false);
        host.waitSeconds(3);
        host.background(true);
        long second = records().get(0).getOnlineTime();
        // Only the 3 s back in front may be added, not the 5 s in the background. With first =
        // 2000, second must be from 5000 up to, but not including, 7000.
        assertTrue(first + " " + second, second >= first + 3000 && second < first + 5000);
    }

    @Test
    public void theTimeIsStillStoredAfterADialogActivityClosesOverTheHomeScreen() {
        Activity home = host.launch();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // A pause without a stop is what the home screen goes through when a dialog-themed
        // activity opens over it.
        instrumentation.callActivityOnPause(home);
        ActivityController<Activity> dialog = Robolectric.buildActivity(Activity.class).setup();
        dialog.pause();
        // the home screen resumes again without having stopped, as under a dialog-themed activity
        instrumentation.callActivityOnResume(home);
        dialog.stop().destroy();
        host.waitSeconds(1);
        host.background(true);
        long stored = records().get(0).getOnlineTime();
        assertTrue(String.valueOf(stored), stored >= 1000);
    }

    @Test
    public void theNextLaunchReportsTheEarlierRecordAndKeepsItsOwn() throws Exception {
        host.launch();
        long earlier = App.getLaunchInfo().getAppStartTime();
        host.waitSeconds(1);
        // Only this test brings up the back end before restarting, so the earlier record can be
        // reported.
        backend();
        host.restart();
        List<DataInfo> records = records();
        assertEquals(1, records.size());
        assertEquals(App.getLaunchInfo().getAppStartTime(), records.get(0).getStartTime());
        assertEquals(1, backend.records.size());
        // The back end gets the earlier launch's start time, while the single stored record is the
        // new launch's.
        assertEquals(String.valueOf(earlier), backend.records.get(0).get("starttime"));
        assertEquals("3149915", backend.records.get(0).get("game_id"));
    }

    @Test
    public void withTheBackEndDownTheEarlierRecordStays() {
        host.launch();
        host.waitSeconds(1);
        host.restart();
        // With no back end to take it, the earlier record is kept next to the new launch's record.
        assertEquals(2, records().size());
    }
}
