/*
 * No members are declared, so it holds no data of its own.
 */
package com.teldavio.model;

public class SpecialTrainingTopic {
}
