/*
 * BaseModel subclass whose data field carries a list of GroupExerciseReportTag items.
 */
package com.teldavio.model;

import java.util.List;

public class GroupExerciseReportTagModel extends BaseModel {
    private List<GroupExerciseReportTag> data;

    public List<GroupExerciseReportTag> getData() {
        return data;
    }

    public void setData(List<GroupExerciseReportTag> data) {
        this.data = data;
    }
}
