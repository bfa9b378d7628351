/*
 * BaseModel subclass holding one GroupExerciseReport payload in its data field.
 */
package com.teldavio.model;

public class GroupExerciseReportModel extends BaseModel{
     private GroupExerciseReport data;

    public GroupExerciseReport getData() {
        return data;
    }

    public void setData(GroupExerciseReport data) {
        this.data = data;
    }
}
