/*
 * Declares no fields or methods, so it carries no state.
 */
package com.teldavio.model;

public class TopicAnswer {
}
