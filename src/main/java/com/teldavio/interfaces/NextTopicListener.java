package com.teldavio.interfaces;

public interface NextTopicListener {

    public void nextTopic(int groupIndex, int topicIndex);
}
