/*
 * Exponential ease-in-out: the output speeds up over the first half of duration, slows over the
 * second half, and ends exactly at begin+change.
 */
package animation.easing;

import animation.EaseBase;

public class ExpoEaseInOut extends EaseBase{
	public ExpoEaseInOut(float tick){
        super(tick);
    }

	@Override
	public Float ease(float time, float begin, float change, float duration) {
		if (time==0) return begin;
		if (time==duration) return begin+change;
		// t runs from 0 to 2; at the midpoint t=1 the second branch gives begin+change/2, which is
		// where the first branch ends.
		float t = time / (duration / 2);
		if (t < 1) return change / 2 * (float)Math.pow(2, 10 * (t - 1)) + begin;
		return change / 2 * ( -(float)Math.pow(2, -10 * (t - 1)) + 2) + begin;
	}

}
