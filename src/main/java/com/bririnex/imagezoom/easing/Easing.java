/*
 * Easing curve contract: each method maps elapsed time over a duration to an interpolated value.
 */
package com.bririnex.imagezoom.easing;

public interface Easing {
	
	public double easeOut (double time, double start, double end, double duration);
	public double easeIn (double time, double start, double end, double duration);
	public double easeInOut (double time, double start, double end, double duration);
	
}
