package com.lanremex.baseballlineup;

import com.lanremex.baseballlineup.constant.Config;
import com.lanremex.baseballlineup.constant.Path;
import com.lanremex.baseballlineup.db.DBManager;

import java.io.File;

/**
 * Leaves no state from one test to the next: the database file, the DBManager singleton and the
 * Pro flag. Robolectric gives each test fresh preferences and external storage.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Call first in each test's set-up: an empty database folder and the free version. */
    public static void freshState() {
        File dir = new File(Path.LOCAL_DB_FILE_DIR);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.mkdirs();
        Config.isProVersion = false;
    }

    /** Call in each test's tear-down: closes the file and drops the singleton. */
    public static void closeDatabase() {
        DBManager.getInstance().initialDB();
    }
}
