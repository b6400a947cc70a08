package com.branezo;

import android.os.Environment;

public class AppConfig {
    public static final String DEFAULT_SAVE_CRASH_PATH = Environment.getExternalStorageDirectory() + "/crash/";

    /**
     * HTML head placed after "&lt;html&gt;" before a body of server content.
     */
    public static final String head = "<head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">"
            + "<style>img{max-width:100%;height:auto;}</style></head>";
}
