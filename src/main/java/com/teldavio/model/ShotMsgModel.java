/*
 * BaseModel subclass holding one ShotMsgData payload in data.
 */
package com.teldavio.model;

public class ShotMsgModel extends BaseModel  {

    private ShotMsgData data;

    public ShotMsgData getData() {
        return data;
    }

    public void setData(ShotMsgData data) {
        this.data = data;
    }
}
