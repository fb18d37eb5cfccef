/*
 * Native flip routine over an int buffer, with three public mode values; stdc++ loads first.
 */
package com.rensabex;

public class FlipEngine {
	static {
		System.loadLibrary("stdc++");
		System.loadLibrary("FlipEngine");
	}
	
	public static native void FlipI(int[] buf, int w, int h, int type, int mode);
	
	public static int flipModeA = 1;
	public static int flipModeB = 2;
	public static int flipModeC = 3;
}
