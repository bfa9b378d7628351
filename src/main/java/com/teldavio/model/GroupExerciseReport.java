/*
 * Empty class; it defines no fields, constructors or methods.
 */
package com.teldavio.model;

public class GroupExerciseReport {
}
