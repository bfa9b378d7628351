/*
 * BaseModel subclass whose data field carries a list of GroupExercisePaperData entries, null until
 * set.
 */
package com.teldavio.model;

import java.util.List;

public class GroupExercisePaperListModel extends BaseModel{

    private List<GroupExercisePaperData> data;

    public List<GroupExercisePaperData> getData() {
        return data;
    }

    public void setData(List<GroupExercisePaperData> data) {
        this.data = data;
    }
}
