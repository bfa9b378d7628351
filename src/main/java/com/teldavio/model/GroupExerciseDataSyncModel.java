/*
 * BaseModel subclass whose data field carries a list of GroupExerciseDataSync items, null until
 * set.
 */
package com.teldavio.model;

import java.util.List;

public class GroupExerciseDataSyncModel extends BaseModel{

    private List<GroupExerciseDataSync> data;

    public List<GroupExerciseDataSync> getData() {
        return data;
    }

    public void setData(List<GroupExerciseDataSync> data) {
        this.data = data;
    }
}
