package com.example.administrator.emu_fba.common;

/**
 * App-wide settings.
 */
public class Constants {
    /** The back end's address; MainActivity loads it from IdStorage and the config image may replace it. */
    public static String baseUrl = IdStorage.DEFAULT_BASE_URL;

    /** The image whose tail holds the encrypted back end address. */
    public static String configImageUrl = "http://config.example/xuanchuan/10.jpg";

    /** The bundled game: its zip ships in the assets as getGameName() + ".zip". */
    public static String getGameName() {
        return "wof";
    }
}
