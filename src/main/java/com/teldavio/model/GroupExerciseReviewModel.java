/*
 * BaseModel subclass holding one GroupExerciseReview payload in its data field.
 */
package com.teldavio.model;

public class GroupExerciseReviewModel extends BaseModel{

    private GroupExerciseReview data;

    public GroupExerciseReview getData() {
        return data;
    }

    public void setData(GroupExerciseReview data) {
        this.data = data;
    }
}
