package com.lanremex.baseballlineup.explorer;

/**
 * An entry of the folder picker's list: a folder (type 0) or a file (type 1).
 */
public class BaseData {
    private int type;
    private String name;
    private String createDate;
    private String modifyDate;
    private String path;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
