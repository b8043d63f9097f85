package com.fc.Bjh;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.fc.Bjh.launch.Host;

import org.junit.Test;

/** Runs in a JVM of its own (see pom.xml): the agent keeps the first context it is given. */
public class AnalyticsTest extends AppTest {

    @Test
    public void resumeAndPauseReachTheAnalyticsAgent() {
        SharedPreferences agent = Host.app().getSharedPreferences("umeng_general_config", 0);
        host.launch();
        // Gives the agent time to write its session before the check.
        host.waitSeconds(1);
        assertTrue(agent.contains("session_id"));
        long resumed = agent.getLong("a_end_time", 0);
        host.waitSeconds(2);
        host.background(true);
        host.waitSeconds(1);
        // The pause must store an end time at least the 2000 ms waited after the one stored at
        // resume.
        assertTrue(agent.getLong("a_end_time", 0) >= resumed + 2000);
    }
}
