/*
 * BaseModel subclass holding one GroupExerciseVideo payload in its data field.
 */
package com.teldavio.model;

public class GroupExerciseVideoModel extends BaseModel{

    private GroupExerciseVideo data;

    public GroupExerciseVideo getData() {
        return data;
    }

    public void setData(GroupExerciseVideo data) {
        this.data = data;
    }
}
