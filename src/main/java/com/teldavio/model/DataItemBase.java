/*
 * Empty class with no fields or methods, so it holds no data.
 */
package com.teldavio.model;

public class DataItemBase {
}
