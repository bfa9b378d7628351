/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.teldavio.model;

public class Anonymous {
}
