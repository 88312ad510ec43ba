/*
 * Holds one method, hello(), that returns a fixed string and keeps no state.
 */
package com.ixraria.menmoutils;

public class TestThing {
	public String hello() {
		return "Turltl";
	}
}
