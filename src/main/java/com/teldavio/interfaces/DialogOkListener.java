/*
 * Two-method callback, onOk and onCancel, for a dialog's outcomes.
 */
package com.teldavio.interfaces;

public interface DialogOkListener {

    public void onOk();
    public void onCancel();
}
