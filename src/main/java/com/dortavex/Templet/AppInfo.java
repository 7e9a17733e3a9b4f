package com.dortavex.Templet;

/**
 * Application properties read from the descriptor by GameMidlet; the about screen shows the name
 * and version.
 */
public final class AppInfo {

    /**
     * Static fields stay null until set; paint draws appName and version as they are.
     */
    public static String version;
    public static String appName;
    public static String smid;
    public static String stats;
    public static String iof;
    public static int appId;
}
