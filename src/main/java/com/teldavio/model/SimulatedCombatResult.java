/*
 * Has no fields or methods, so instances hold nothing.
 */
package com.teldavio.model;

public class SimulatedCombatResult {
}
