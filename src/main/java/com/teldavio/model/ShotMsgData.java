/*
 * Read-only pair of smsId and uID strings, with no setters.
 */
package com.teldavio.model;

public class ShotMsgData {

    private String smsId;
    private String uID;

    public String getSmsId() {
        return smsId;
    }

    public String getuID() {
        return uID;
    }
}
