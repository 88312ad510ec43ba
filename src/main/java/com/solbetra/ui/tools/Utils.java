/*
 * Wraps text in bold, colored font markup for HTML display; null stays null.
 */
package com.solbetra.ui.tools;

public class Utils {

	public static String linkStr(String s) {
		return s != null ? "<b><font color='#2babc6'>" + s + "</font></b>" : null;
	}

	public static Class<?> getClass(Object parentFragment) {
		return parentFragment.getClass();
	}
}
