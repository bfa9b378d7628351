/*
 * Empty class with no members, holding no data.
 */
package com.teldavio.model;

public class TutorShipTime {
}
