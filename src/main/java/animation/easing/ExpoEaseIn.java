/*
 * Exponential ease-in: the output starts at begin and speeds up toward begin+change.
 */
package animation.easing;

import animation.EaseBase;

public class ExpoEaseIn extends EaseBase {
	public ExpoEaseIn(float tick){
        super(tick);
    }

    @Override
    public Float ease(float time, float begin, float change, float duration) {
        // Zero is handled on its own because the formula gives begin+change/1024 there, not begin.
        return (time==0) ? begin : change * (float)Math.pow(2, 10 * (time/duration - 1)) + begin;
    }
}
