/*
 * Explorer folder entry adding its entry count, -1 until set.
 */
package com.lanremex.baseballlineup.explorer;

public class FolderData extends BaseData {
    private int     fileCount = -1;

    public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}
}
