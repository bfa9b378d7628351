/*
 * BaseModel subclass holding one SimulatedCombatDetail payload in its data field.
 */
package com.teldavio.model;

public class SimulatedCombatDetailModel extends BaseModel{

    private SimulatedCombatDetail data;

    public SimulatedCombatDetail getData() {
        return data;
    }

    public void setData(SimulatedCombatDetail data) {
        this.data = data;
    }
}
