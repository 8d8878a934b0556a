package com.lanremex.baseballlineup.data;

/**
 * One member: the team_member columns in their order, then team id and birth from
 * team_member_extra.
 */
public class TeamMemberItem {
    private int playerId;
    private int playerClass;
    private String playerName;
    private String playerAge;
    private String playerNumber;
    private int playerPosition;
    private int playerHitting;
    private int playerPitching;
    private String playerPhoneNumber;
    private int playerTeamId;
    private String playerBirth;

    public TeamMemberItem(int playerId, int playerClass, String playerName, String playerAge,
            String playerNumber, int playerPosition, int playerHitting, int playerPitching,
            String playerPhoneNumber, int playerTeamId, String playerBirth) {
        this.playerId = playerId;
        this.playerClass = playerClass;
        this.playerName = playerName;
        this.playerAge = playerAge;
        this.playerNumber = playerNumber;
        this.playerPosition = playerPosition;
        this.playerHitting = playerHitting;
        this.playerPitching = playerPitching;
        this.playerPhoneNumber = playerPhoneNumber;
        this.playerTeamId = playerTeamId;
        this.playerBirth = playerBirth;
    }

    public int getPlayerId() {
        return playerId;
    }

    public int getPlayerClass() {
        return playerClass;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerAge() {
        return playerAge;
    }

    public String getPlayerNumber() {
        return playerNumber;
    }

    public int getPlayerPosition() {
        return playerPosition;
    }

    public int getPlayerHitting() {
        return playerHitting;
    }

    public int getPlayerPitching() {
        return playerPitching;
    }

    public String getPlayerPhoneNumber() {
        return playerPhoneNumber;
    }

    public int getPlayerTeamId() {
        return playerTeamId;
    }

    public String getPlayerBirth() {
        return playerBirth;
    }
}
