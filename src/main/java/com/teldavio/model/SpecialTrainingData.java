/*
 * Pairs an int count with a list of Topic items in exercises; nothing here ties count to the
 * list's size.
 */
package com.teldavio.model;

import java.util.List;

public class SpecialTrainingData {
    private int count;
    private List<Topic> exercises;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Topic> getExercises() {
        return exercises;
    }

    public void setExercises(List<Topic> exercises) {
        this.exercises = exercises;
    }
}
