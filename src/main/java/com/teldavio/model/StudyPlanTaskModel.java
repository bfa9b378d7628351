/*
 * BaseModel subclass whose data field carries a list of StudyPlayTask items, null until set.
 */
package com.teldavio.model;

import java.util.List;

public class StudyPlanTaskModel extends BaseModel{

    private List<StudyPlayTask> data;

    public List<StudyPlayTask> getData() {
        return data;
    }

    public void setData(List<StudyPlayTask> data) {
        this.data = data;
    }
}
