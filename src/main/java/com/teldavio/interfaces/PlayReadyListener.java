/*
 * Callback given a duration when ready, then told of completion.
 */
package com.teldavio.interfaces;

public interface PlayReadyListener {
    void onReady(int duration);
    void onComplete();
}
