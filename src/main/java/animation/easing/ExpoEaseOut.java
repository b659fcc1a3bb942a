/*
 * Exponential ease-out: the output moves fast from begin, then slows toward begin+change.
 */
package animation.easing;

import animation.EaseBase;

public class ExpoEaseOut extends EaseBase {
    public ExpoEaseOut(float tick){
        super(tick);
    }

	@Override
	public Float ease(float time, float begin, float change, float duration) {
		// Only the end needs its own case, because at time==duration the formula stops 1/1024 of
		// change short.
		return (time==duration) ? begin+change : change * ( -(float)Math.pow(2, -10 * time / duration) + 1) + begin;
	}
	
}
