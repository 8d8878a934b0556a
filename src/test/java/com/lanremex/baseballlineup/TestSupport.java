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
        deleteDatabaseFiles();
        new File(Path.LOCAL_DB_FILE_DIR).mkdirs();
        Config.isProVersion = false;
    }

    /** Call in each test's tear-down: closes the file, drops the singleton and deletes the file. */
    public static void closeDatabase() {
        DBManager.getInstance().initialDB();
        deleteDatabaseFiles();
    }

    private static void deleteDatabaseFiles() {
        File[] files = new File(Path.LOCAL_DB_FILE_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
