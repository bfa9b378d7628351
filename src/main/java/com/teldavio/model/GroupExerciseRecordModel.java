/*
 * BaseModel subclass holding one GroupExerciseRecord payload in its data field.
 */
package com.teldavio.model;

public class GroupExerciseRecordModel extends BaseModel{

    private GroupExerciseRecord data;

    public GroupExerciseRecord getData() {
        return data;
    }

    public void setData(GroupExerciseRecord data) {
        this.data = data;
    }
}
