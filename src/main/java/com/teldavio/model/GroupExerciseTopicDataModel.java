/*
 * BaseModel subclass holding one GroupExerciseTopicsData payload in its data field.
 */
package com.teldavio.model;

public class GroupExerciseTopicDataModel extends BaseModel{

    private GroupExerciseTopicsData data;

    public GroupExerciseTopicsData getData() {
        return data;
    }

    public void setData(GroupExerciseTopicsData data) {
        this.data = data;
    }
}
