package com.example.administrator.emu_fba.model;

/**
 * The back end's answer to an update check.
 */
public class UpdateInfo {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Gson reads these as numbers. A missing key leaves 0.
         */
        private int is_update;
        private int is_force;
        private String update_log;
        private String downlurl;
        /**
         * This arrives as text, not as an int.
         */
        private String versioncode;
        private String backupurl;

        public int getIs_update() {
            return is_update;
        }

        public int getIs_force() {
            return is_force;
        }

        public String getUpdate_log() {
            return update_log;
        }

        public String getDownlurl() {
            return downlurl;
        }

        public String getVersioncode() {
            return versioncode;
        }

        public String getBackupurl() {
            return backupurl;
        }
    }
}
