/*
 * Declares nothing, so instances are empty and hold no values.
 */
package com.teldavio.model;

public class Level {
}
