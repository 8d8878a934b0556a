package com.lanremex.baseballlineup.helper;

import java.io.File;

/**
 * Creates and deletes the app's folders.
 */
public class FileManager {
    public void createFolder(String path) {
        new File(path).mkdirs();
    }

    /**
     * Deletes the folder with everything in it.
     */
    public void deleteFolder(String path) {
        deleteFile(new File(path));
    }

    private void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
