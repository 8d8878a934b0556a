/*
 * Folder entry for the explorer list that adds a child count.
 */
package com.lanremex.explorer;

public class FolderData extends BaseData {
	private int	fileCount		= -1;

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}
}
