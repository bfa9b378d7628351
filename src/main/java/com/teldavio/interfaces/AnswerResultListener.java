/*
 * Declares an empty callback type with no methods to implement.
 */
package com.teldavio.interfaces;

public interface AnswerResultListener {
}
