/*
 * Plain bean with five int fields named like the keys of the sample record below.
 */
package com.teldavio.model;

public class GroupExerciseRecord {

    /**
     * {"epID":"10663","gID":"36","eid":"190","count":2,"number":3}
     */

    private int epID;
    private int gID;
    private int eid;
    private int count;
    private int number;

    public int getEpID() {
        return epID;
    }

    public void setEpID(int epID) {
        this.epID = epID;
    }

    public int getgID() {
        return gID;
    }

    public void setgID(int gID) {
        this.gID = gID;
    }

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
