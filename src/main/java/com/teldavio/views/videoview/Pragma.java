/*
 * Holds a single compile-time flag, ENABLE_VERBOSE, set to true.
 */
package com.teldavio.views.videoview;

public class Pragma {
	// 功能开关
	public static final boolean ENABLE_VERBOSE = true;
}
