/*
 * Serializable question record combining content fields (type, subtype, type_alias, level,
 * category, text, image and audio references, items, answer, reviews, judge, total) with optional
 * sub-questions in children. It also holds the user's side: userAnswer, isCorrect and usedTime.
 * Serializing a Topic serializes its children too, and TopicChildren is Serializable as well.
 * Every field except level has a setter.
 */
package com.teldavio.model;

import java.io.Serializable;
import java.util.List;

public class Topic implements Serializable {

    private int eid;
    /**
     * type is a String, while subtype is an int.
     */
    private String type;
    private int subtype;
    private String type_alias;
    /**
     * This field has no setter; only code that sets fields directly can fill it.
     */
    private int level;
    private int category;
    private String title;
    private String subject;
    private String question;
    private String image;
    private String audio;
    /**
     * Options are held as one String, not as a list.
     */
    private String items;
    private String answer;
    private String reviews;
    private String judge;
    private int total;
    /**
     * setChildren stores the caller's list and getChildren returns that same list, so edits
     * through either reference show in both. The list object itself must be serializable for the
     * Topic to serialize.
     */
    private List<TopicChildren> children;
    private String userAnswer;
    /**
     * An int, not a boolean; nothing here ties it to answer or userAnswer.
     */
    private int isCorrect;
    /**
     * Kept as a String, like UploadFailedRecordData.time.
     */
    private String usedTime;

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public String getType_alias() {
        return type_alias;
    }

    public void setType_alias(String type_alias) {
        this.type_alias = type_alias;
    }

    public int getLevel() {
        return level;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getJudge() {
        return judge;
    }

    public void setJudge(String judge) {
        this.judge = judge;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<TopicChildren> getChildren() {
        return children;
    }

    public void setChildren(List<TopicChildren> children) {
        this.children = children;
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

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }
}
