/*
 * Subclass of GroupExercisePaperData that declares no members of its own.
 */
package com.teldavio.model;

public class GroupExercise extends GroupExercisePaperData {
}
