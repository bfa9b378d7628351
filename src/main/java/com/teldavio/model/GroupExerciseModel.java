/*
 * BaseModel subclass holding a single GroupExercise payload in data.
 */
package com.teldavio.model;

public class GroupExerciseModel extends BaseModel{

    private GroupExercise data;

    public GroupExercise getData() {
        return data;
    }

    public void setData(GroupExercise data) {
        this.data = data;
    }
}
