/*
 * Contains no fields or methods and stores nothing per instance.
 */
package com.teldavio.model;

public class GroupExerciseReview {
}
