/*
 * Defines no members at all, so it stores no data.
 */
package com.teldavio.model;

public class SimulatedCombatDataAsyn {
}
