/*
 * Wraps android.util.Log under one fixed tag and drops the message at every level unless
 * Constants.isDebugMode is set.
 */
package com.teldavio.utils;

import android.util.Log;

public class Logger {

	public static void e(String msg) {
		if(Constants.isDebugMode) {
			Log.e("hskdev", msg);
		}
	}
	
	public static void w(String msg) {
		if(Constants.isDebugMode) {
			Log.w("hskdev", msg);
		}
	}
	
	public static void i(String msg) {
		if(Constants.isDebugMode) {
			Log.i("hskdev", msg);
		}
	}
	
	public static void d(String msg) {
		if(Constants.isDebugMode) {
			Log.d("hskdev", msg);
		}
	}
	
	/**
	 * Prints to standard output with no debug check.
	 */
	public static void sys(String msg) {
		System.out.println("hskdev - " + msg);
	}

}
