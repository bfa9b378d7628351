/*
 * Callback receiving a current position and a maximum size together.
 */
package com.teldavio.interfaces;

public interface NextTopicListener {

    public void nextTopic(int curPosition, int maxSize);
}
