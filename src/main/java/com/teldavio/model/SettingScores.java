/*
 * Read-only total score and reading, listening and writing scores for one epID.
 */
package com.teldavio.model;

public class SettingScores {

    private int epID;
    private int score;
    /**
     * Nothing here checks that the three part scores add up to score.
     */
    private int readScore;
    private int listenScore;
    private int writeScore;

    public int getEpID() {
        return epID;
    }

    public int getScore() {
        return score;
    }

    public int getReadScore() {
        return readScore;
    }

    public int getListenScore() {
        return listenScore;
    }

    public int getWriteScore() {
        return writeScore;
    }
}
