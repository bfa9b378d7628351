/*
 * BaseModel subclass holding one SettingScores payload in its data field.
 */
package com.teldavio.model;

public class SettingScoresModel extends BaseModel{

    private SettingScores data;

    public SettingScores getData() {
        return data;
    }

    public void setData(SettingScores data) {
        this.data = data;
    }
}
