/*
 * Computes a cubic ease-out, moving from b to b+c over duration d.
 */
package com.seltalin.facebooklock.imagemanager;

public class Cubic {
	
	public static float easeOut(float t, float b, float c, float d) {
	    t /= d;
	    t--;
	    return c*(t*t*t + 1) + b;
	}

}
