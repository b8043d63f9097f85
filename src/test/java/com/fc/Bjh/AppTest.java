package com.fc.Bjh;

import com.example.administrator.emu_fba.common.Constants;
import com.fc.Bjh.launch.BackendServer;
import com.fc.Bjh.launch.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Starts each test on a new device, with the app's process state new, as the start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** A config image address where nothing answers. */
    static final String NOWHERE = "http://127.0.0.1:9/xuanchuan/10.jpg";
    protected Host host;
    protected BackendServer backend;

    @Before
    public void newDevice() {
        // A new process state each time, so statics set by one test do not reach the next.
        Host.newProcess();
        // Nothing answers there, so a test reaches a back end only after calling backend().
        Constants.configImageUrl = NOWHERE;
        host = new Host();
    }

    @After
    public void stopBackend() {
        // Null when the test started none.
        if (backend != null) {
            backend.stop();
        }
    }

    /** Starts the stand-in back end and points the app's config image setting at it. */
    protected BackendServer backend() throws IOException {
        backend = new BackendServer(BackendServer.DATA);
        // Set only after starting, since the address comes from the running server.
        Constants.configImageUrl = backend.configImageUrl();
        return backend;
    }
}
