/*
 * BaseModel subclass carrying egID and levelID directly rather than in a data field, both kept as
 * strings although the sample shows numbers.
 */
package com.teldavio.model;

public class LevelSelectedModel extends BaseModel{

    /**
     * egID : 1
     * levelID : 1
     */

    private String egID;
    private String levelID;

    public String getEgID() {
        return egID;
    }

    public void setEgID(String egID) {
        this.egID = egID;
    }

    public String getLevelID() {
        return levelID;
    }

    public void setLevelID(String levelID) {
        this.levelID = levelID;
    }
}
