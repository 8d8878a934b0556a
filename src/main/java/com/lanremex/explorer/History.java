package com.lanremex.explorer;

import java.util.ArrayList;

/**
 * One opened folder of the folder picker: its path and its listed entries.
 */
public class History {
    private String path;
    private ArrayList<BaseData> data;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<BaseData> getData() {
        return data;
    }

    public void setData(ArrayList<BaseData> data) {
        this.data = data;
    }
}
