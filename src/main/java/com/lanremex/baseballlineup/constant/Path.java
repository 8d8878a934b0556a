package com.lanremex.baseballlineup.constant;

import android.os.Environment;

/**
 * Folders of the app. Each ends with a separator, because callers append file names.
 */
public class Path {
    public static final String LOCAL_DB_FILE_DIR = Environment.getDataDirectory() + "/data/com.lanremex.baseballlineup/db/";
    public static final String LOCAL_TMP_FILE_DIR = Environment.getDataDirectory() + "/data/com.lanremex.baseballlineup/tmp/";
    public static final String SDCARD_DEFAULT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.lanremex.baseballlineup/";
}
