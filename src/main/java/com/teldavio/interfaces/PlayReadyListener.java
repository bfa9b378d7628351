package com.teldavio.interfaces;

public interface PlayReadyListener {
    void onReady(int index);
    void onComplete();
}
