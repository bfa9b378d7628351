/*
 * No fields or methods are declared, so it carries no data.
 */
package com.teldavio.model;

public class GroupExerciseVideo {
}
