/*
 * Empty class with no fields, constructors or methods.
 */
package com.teldavio.model;

public class StudyPlan {
}
