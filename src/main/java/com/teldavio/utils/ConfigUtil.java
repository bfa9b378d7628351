/*
 * Reads single values from the config.properties asset, reopening and parsing the whole file on
 * every call. The typed getters turn a missing value into a sentinel number.
 */
package com.teldavio.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigUtil {
	
	public static String readProperty(Context context, String key) {
		
		Properties prop = new Properties();
		InputStream is = null;
		String value = "";
		try {
			is = context.getAssets().open("config.properties");
			prop.load(is);
			// getProperty returns null for a key that is not in the file; the empty initial value
			// is returned only when opening or loading fails.
			value = prop.getProperty(key);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return value;
		
	}
	
	public static String getString(Context context, String key) {
		return ConfigUtil.readProperty(context, key);
	}
	
	public static int getInt(Context context, String key) {
		String value = ConfigUtil.readProperty(context, key);
		
		// TextUtils.isEmpty treats null as empty, so an absent key gives -9999; a non-numeric
		// value makes parseInt throw NumberFormatException.
		return TextUtils.isEmpty(value) ? -9999 : Integer.parseInt(value);
	}
	
	public static int getLevel(Context context) {
		String level = ConfigUtil.readProperty(context, "LEVEL");
		return TextUtils.isEmpty(level) ? -1 : Integer.parseInt(level);
	}
}
