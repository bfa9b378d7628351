/*
 * Plain bean for one paper entry, with fields named like the keys of the sample object commented
 * below. Each getter and setter reads or writes a single field, with no checks or conversion.
 */
package com.teldavio.model;

public class GroupExercisePaperData {

    /**
     "epID": 10663,
     "title": "2006年高级-7套真题 (01-11)",
     "userPaper": 4,
     "number": 3,
     "groups": 11
     */

    private int epID;
    /**
     * The only reference field, null until set; the four int fields default to 0.
     */
    private String title;
    private int userPaper;
    private int number;
    private int groups;

    public int getEpID() {
        return epID;
    }

    public void setEpID(int epID) {
        this.epID = epID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUserPaper() {
        return userPaper;
    }

    public void setUserPaper(int userPaper) {
        this.userPaper = userPaper;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getGroups() {
        return groups;
    }

    public void setGroups(int groups) {
        this.groups = groups;
    }
}
