/*
 * Single-method callback, nextGroup, invoked to move to another group.
 */
package com.teldavio.interfaces;

public interface NextGroupListener {
    void nextGroup();
}
