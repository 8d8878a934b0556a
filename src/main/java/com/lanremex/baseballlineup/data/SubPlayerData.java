package com.lanremex.baseballlineup.data;

/**
 * A substitute of a line-up: player id and name.
 */
public class SubPlayerData {
    private int subPlayerId;
    private String subPlayerName;

    public SubPlayerData(int subPlayerId, String subPlayerName) {
        this.subPlayerId = subPlayerId;
        this.subPlayerName = subPlayerName;
    }

    public int getSubPlayerId() {
        return subPlayerId;
    }

    public String getSubPlayerName() {
        return subPlayerName;
    }
}
