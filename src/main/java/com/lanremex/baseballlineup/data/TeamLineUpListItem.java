package com.lanremex.baseballlineup.data;

/**
 * One line-up: the lineup_list row and the team id from lineup_list_extra.
 */
public class TeamLineUpListItem {
    private int lineUpId;
    private String lineUpTitle;
    private String lineUpDate;
    private int lineUpTeamId;

    public TeamLineUpListItem(int lineUpId, String lineUpTitle, String lineUpDate, int lineUpTeamId) {
        this.lineUpId = lineUpId;
        this.lineUpTitle = lineUpTitle;
        this.lineUpDate = lineUpDate;
        this.lineUpTeamId = lineUpTeamId;
    }

    public int getLineUpId() {
        return lineUpId;
    }

    public String getLineUpTitle() {
        return lineUpTitle;
    }

    public String getLineUpDate() {
        return lineUpDate;
    }

    public int getLineUpTeamId() {
        return lineUpTeamId;
    }
}
