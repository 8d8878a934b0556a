package com.lanremex.baseballlineup.explorer;

/**
 * A file entry of the folder picker's list, with its size and extension.
 */
public class FileData extends BaseData {
    private String fileSize;
    private String format;

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
