/*
 * Wraps one native effect object per instance: setEffectType creates it, doEffect applies it to an
 * int pixel array, and release frees it.
 */
package com.rensabex;

public class EffectEngine {
	static {
		System.loadLibrary("stdc++");
		System.loadLibrary("EffectEngine");
	}

	private static final native int createEffect(int type);
	private static final native int doEffectI(int effectHandle, int[] pImage, int w, int h);
	private static final native int ReleaseEffect(int effectHandle);
	
	private int effectType;
	private int effectHandle;
	
	/**
	 * A new type frees the old handle first, and creation is lazy, so calling setEffectType(2)
	 * twice creates only once; the result is 0, or -1 if the native handle is 0.
	 */
	public int setEffectType(int type) {
		if (effectType != type) {
			release();
			effectType = type;
		}
		
		if (effectHandle == 0) {
			effectHandle = createEffect(effectType);
		}
		
		return (effectHandle == 0) ? (-1) : 0;
	}
	
	public int doEffect(int[] pImage, int w, int h) {
		return (effectHandle == 0) ? (-1) : doEffectI(effectHandle, pImage, w, h); 
	}
	
	/**
	 * Zeroing the handle makes repeat calls harmless.
	 */
	public void release() {
		if (effectHandle != 0) {
			ReleaseEffect(effectHandle);
			effectHandle = 0;
		}
	}

}
