package com.lanremex.baseballlineup.data;

/**
 * A batting slot of a line-up: batting number, player id, name and position.
 */
public class KeyPlayerData {
    private int playerNumber;
    private int playerId;
    private String playerName;
    private int playerPosition;

    public KeyPlayerData(int playerNumber, int playerId, String playerName, int playerPosition) {
        this.playerNumber = playerNumber;
        this.playerId = playerId;
        this.playerName = playerName;
        this.playerPosition = playerPosition;
    }

    public int getPlayerNumber() {
        return playerNumber;
    }

    public int getPlayerId() {
        return playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getPlayerPosition() {
        return playerPosition;
    }
}
