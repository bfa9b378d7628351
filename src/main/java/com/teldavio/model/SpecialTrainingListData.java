/*
 * Read-only id, name, rights and total counts, and rate kept as a string.
 */
package com.teldavio.model;

public class SpecialTrainingListData {

    private String id;
    private String name;
    private int rights;
    private int total;
    /**
     * rate is stored on its own and is not computed here from rights and total.
     */
    private String rate;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRights() {
        return rights;
    }

    public int getTotal() {
        return total;
    }

    public String getRate() {
        return rate;
    }
}
