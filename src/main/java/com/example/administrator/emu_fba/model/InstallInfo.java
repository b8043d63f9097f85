package com.example.administrator.emu_fba.model;

/**
 * The back end's answer to an install or launch record report.
 */
public class InstallInfo {
    /**
     * Only the code is mapped; Gson ignores the other keys in the answer.
     */
    private int code;

    public int getCode() {
        return code;
    }
}
