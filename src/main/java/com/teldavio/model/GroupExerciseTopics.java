package com.teldavio.model;

import java.io.Serializable;

/**
 * Serializable entry in a group's exercise list: epeID, number, score and weight as ints, time and
 * status as strings, and the Topic it wraps. weight and status have getters but no setters, so
 * they can only be filled by code that sets fields directly. Serializing this object also
 * serializes the wrapped Topic, which is itself Serializable.
 */
public class GroupExerciseTopics implements Serializable {

    private int epeID;
    private int number;
    private int score;
    private String time;
    private int weight;
    private String status;
    private Topic exercise;

    public int getEpeID() {
        return epeID;
    }

    public void setEpeID(int epeID) {
        this.epeID = epeID;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getWeight() {
        return weight;
    }

    public String getStatus() {
        return status;
    }

    public Topic getExercise() {
        return exercise;
    }

    public void setExercise(Topic exercise) {
        this.exercise = exercise;
    }
}
