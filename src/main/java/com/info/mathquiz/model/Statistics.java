/*
 * Holds won and lost game counts in one shared static instance; GameActivity increments them and
 * InformationActivity displays them.
 */
package com.info.mathquiz.model;

public class Statistics {
    private int mWon;
    private int mLost;
    private static final Statistics ourInstance = new Statistics();

    public static Statistics getInstance() {
        return ourInstance;
    }

    private Statistics() {
    }

    public int getWon() {
        return mWon;
    }

    public void setWon(int won) {
        mWon = won;
    }

    public int getLost() {
        return mLost;
    }

    public void setLost(int lost) {
        mLost = lost;
    }
}
