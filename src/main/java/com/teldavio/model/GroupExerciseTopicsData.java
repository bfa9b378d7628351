/*
 * Serializable exercise group holding gID, number, category, groupName, count, status and the list
 * of GroupExerciseTopics. Here gID is a String, while UploadFailedRecordData keeps gID as an int,
 * so moving a value between them needs a conversion. count is a field of its own and is not
 * derived from the exercises list, so the two values can differ.
 */
package com.teldavio.model;

import java.io.Serializable;
import java.util.List;

public class GroupExerciseTopicsData implements Serializable {

    private String gID;
    private int number;
    private String category;
    private String groupName;
    private int count;
    private String status;
    private List<GroupExerciseTopics> exercises;

    public String getgID() {
        return gID;
    }

    public void setgID(String gID) {
        this.gID = gID;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<GroupExerciseTopics> getExercises() {
        return exercises;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getExercises.
     */
    public void setExercises(List<GroupExerciseTopics> exercises) {
        this.exercises = exercises;
    }
}
