/*
 * Cubic easing curves that map elapsed time within a duration to a value running from start to
 * start plus end.
 */
package com.bririnex.imagezoom.easing;

public class Cubic implements Easing {

	public Cubic() {
	}

	@Override
	public double easeOut(double time, double start, double end, double duration) {
		// Halfway through, t becomes -0.5, so the result is end*0.875+start: most of the change
		// happens early.
		return end * ( ( time = time / duration - 1 ) * time * time + 1 ) + start;
	}

	@Override
	public double easeIn(double time, double start, double end, double duration) {
		return end * ( time /= duration ) * time * time + start;
	}

	@Override
	public double easeInOut(double time, double start, double end, double duration) {
		if ( ( time /= duration / 2 ) < 1 ) return end / 2 * time * time * time + start;
		return end / 2 * ( ( time -= 2 ) * time * time + 2 ) + start;
	}
}
