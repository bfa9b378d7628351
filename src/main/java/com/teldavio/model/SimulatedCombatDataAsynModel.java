/*
 * BaseModel subclass whose data field carries a list of SimulatedCombatDataAsyn items.
 */
package com.teldavio.model;

import java.util.List;

public class SimulatedCombatDataAsynModel extends BaseModel{

    private List<SimulatedCombatDataAsyn> data;

    public List<SimulatedCombatDataAsyn> getData() {
        return data;
    }

    public void setData(List<SimulatedCombatDataAsyn> data) {
        this.data = data;
    }
}
