/*
 * BaseModel subclass whose data field carries a list of StudyPlan items.
 */
package com.teldavio.model;

import java.util.List;

public class StudyPlanListModel extends BaseModel{

    private List<StudyPlan> data;

    public List<StudyPlan> getData() {
        return data;
    }

    public void setData(List<StudyPlan> data) {
        this.data = data;
    }
}
