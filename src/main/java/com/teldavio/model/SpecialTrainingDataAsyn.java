/*
 * An empty class with no declared members or stored state.
 */
package com.teldavio.model;

public class SpecialTrainingDataAsyn {
}
