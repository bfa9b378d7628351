/*
 * BaseModel subclass holding one SpecialTrainingData payload in its data field.
 */
package com.teldavio.model;

public class SpecialTrainingDataModel extends BaseModel{

    private SpecialTrainingData data;

    public SpecialTrainingData getData() {
        return data;
    }

    public void setData(SpecialTrainingData data) {
        this.data = data;
    }
}
