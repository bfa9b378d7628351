package com.teldavio.model;

/**
 * Like SpecialTrainingData, this pairs a count with exercises, but here exercises is a single
 * SpecialTrainingTopic rather than a list.
 */
public class SpecialTrainingTopics {

    private int count;
    private SpecialTrainingTopic exercises;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public SpecialTrainingTopic getExercises() {
        return exercises;
    }

    public void setExercises(SpecialTrainingTopic exercises) {
        this.exercises = exercises;
    }
}
