package com.example.administrator.emu_fba.model;

import java.util.List;

/**
 * The back end's home page: recommended games, the banner and the game box.
 */
public class HomeInfo {
    /**
     * Gson maps fields by exact name, including the capitalised Box_ keys below.
     */
    private int code;
    private String message;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the answer has no such key.
         */
        private List<AppInfo> tuijian;
        /**
         * These are the game box values that BoxConfig keeps.
         */
        private String Box_downfile;
        private String Box_baoming;
        private List<BannerBean> banner;

        public List<AppInfo> getTuijian() {
            return tuijian;
        }

        public String getBox_downfile() {
            return Box_downfile;
        }

        public String getBox_baoming() {
            return Box_baoming;
        }

        public List<BannerBean> getBanner() {
            return banner;
        }

        /**
         * This is the object that BannerImageLoader receives as its path.
         */
        public static class BannerBean {
            private String id;
            private String title;
            private String game_link;
            private String picture;
            private String baoming;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getGame_link() {
                return game_link;
            }

            public String getPicture() {
                return picture;
            }

            public String getBaoming() {
                return baoming;
            }
        }
    }
}
