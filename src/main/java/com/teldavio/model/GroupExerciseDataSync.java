/*
 * Declares no fields or methods; instances hold no data of their own.
 */
package com.teldavio.model;

public class GroupExerciseDataSync {
}
