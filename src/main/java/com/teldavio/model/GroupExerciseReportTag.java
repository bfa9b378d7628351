/*
 * Has no members, so an instance carries no state at all.
 */
package com.teldavio.model;

public class GroupExerciseReportTag {
}
