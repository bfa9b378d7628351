/*
 * Callback told through connected or disconnected of network changes.
 */
package com.teldavio.interfaces;

public interface NetworkStatusListener {
    void connected();
    void disconnected();
}
