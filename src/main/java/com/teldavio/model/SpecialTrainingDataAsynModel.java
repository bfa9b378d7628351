/*
 * BaseModel subclass whose data field carries a list of SpecialTrainingDataAsyn items.
 */
package com.teldavio.model;

import java.util.List;

public class SpecialTrainingDataAsynModel extends BaseModel{

    private List<SpecialTrainingDataAsyn> data;

    public List<SpecialTrainingDataAsyn> getData() {
        return data;
    }

    public void setData(List<SpecialTrainingDataAsyn> data) {
        this.data = data;
    }
}
