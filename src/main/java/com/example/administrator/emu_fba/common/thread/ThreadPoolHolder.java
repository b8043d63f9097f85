package com.example.administrator.emu_fba.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one executor that the app's background work shares.
 */
public class ThreadPoolHolder {
    /**
     * A cached pool: threads are made as needed and reused, with no upper bound.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }
}
