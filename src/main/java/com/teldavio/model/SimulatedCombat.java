/*
 * Empty class; no fields or methods are defined on it.
 */
package com.teldavio.model;

public class SimulatedCombat {
}
