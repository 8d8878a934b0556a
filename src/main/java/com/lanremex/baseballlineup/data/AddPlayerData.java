package com.lanremex.baseballlineup.data;

/**
 * An extra hitter of a line-up: player id, number, name and position.
 */
public class AddPlayerData {
    private int addPlayerId;
    private int addPlayerNumber;
    private String addPlayerName;
    private int addPlayerPosition;

    public AddPlayerData(int addPlayerId, int addPlayerNumber, String addPlayerName, int addPlayerPosition) {
        this.addPlayerId = addPlayerId;
        this.addPlayerNumber = addPlayerNumber;
        this.addPlayerName = addPlayerName;
        this.addPlayerPosition = addPlayerPosition;
    }

    public int getAddPlayerId() {
        return addPlayerId;
    }

    public int getAddPlayerNumber() {
        return addPlayerNumber;
    }

    public String getAddPlayerName() {
        return addPlayerName;
    }

    public int getAddPlayerPosition() {
        return addPlayerPosition;
    }
}
