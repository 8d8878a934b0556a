package com.lanremex.baseballlineup.data;

/**
 * One team_info row, in its column order.
 */
public class TeamInfoItem {
    private int teamId;
    private String teamName;
    private String teamImagePath;
    private String teamIntroduce;
    private String teamManager;
    private String teamBirthday;
    private int teamPeopleNumber;

    public TeamInfoItem(int teamId, String teamName, String teamImagePath, String teamIntroduce,
            String teamManager, String teamBirthday, int teamPeopleNumber) {
        this.teamId = teamId;
        this.teamName = teamName;
        this.teamImagePath = teamImagePath;
        this.teamIntroduce = teamIntroduce;
        this.teamManager = teamManager;
        this.teamBirthday = teamBirthday;
        this.teamPeopleNumber = teamPeopleNumber;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }
}
