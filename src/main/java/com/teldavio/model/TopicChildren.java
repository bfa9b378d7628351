/*
 * Serializable sub-question of a Topic with its own eid, text fields, image and audio references,
 * items, answer and reviews, plus userAnswer and isCorrect. It has none of Topic's type, level,
 * category, judge, total, usedTime or children fields. A child therefore carries no timing and
 * cannot nest further. Every field has a getter and a setter.
 */
package com.teldavio.model;

import java.io.Serializable;

public class TopicChildren implements Serializable {

    private int eid;
    private String title;
    private String subject;
    private String question;
    /**
     * The accessors here are getImgage and setImgage, so code copying from a Topic must pair
     * Topic.getImage with setImgage.
     */
    private String imgage;
    private String audio;
    private String items;
    private String answer;
    private String reviews;
    private String userAnswer;
    /**
     * An int, as in Topic, with no link here to answer or userAnswer.
     */
    private int isCorrect;

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getImgage() {
        return imgage;
    }

    public void setImgage(String imgage) {
        this.imgage = imgage;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getReviews() {
        return reviews;
    }

    public void setReviews(String reviews) {
        this.reviews = reviews;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public int getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
    }
}
