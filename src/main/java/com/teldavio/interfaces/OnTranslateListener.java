/*
 * Callback receiving a boolean checked state from a translate toggle.
 */
package com.teldavio.interfaces;

public interface OnTranslateListener {

    void OnTranslateClicked(boolean isChecked);
}
