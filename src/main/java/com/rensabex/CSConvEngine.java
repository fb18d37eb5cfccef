/*
 * Static native entry points, backed by a library loaded after stdc++ when the class initialises.
 */
package com.rensabex;

public class CSConvEngine {
	static {
		System.loadLibrary("stdc++");
		System.loadLibrary("CSConvEngine");
	}
	public final static native void convertBB(byte[] src, byte[] dst, int st, int dt, int w, int h);
	public final static native void convertBI(byte[] src, int[] dst, int st, int dt, int w, int h);
}
