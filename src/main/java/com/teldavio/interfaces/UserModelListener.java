/*
 * Single-method callback, updateData, with no arguments or return value.
 */
package com.teldavio.interfaces;

public interface UserModelListener {

    /**
     * 更新用户信息
     */
    void updateData();
}
