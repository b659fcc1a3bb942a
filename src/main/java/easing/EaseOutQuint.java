/*
 * Quintic ease-out: with t = time/duration − 1 it returns finalValue·(t^5 + 1) + initialValue,
 * fast at first, flattening toward initialValue + finalValue.
 */
package easing;

import animation.EasingMethod;

public class EaseOutQuint extends EasingMethod {

    public EaseOutQuint(float duration) {
        super(duration);
    }

    @Override
    public Float ease(final float time, final float initialValue, final float finalValue, final float duration) {
        final float t = time / duration - 1;
        return finalValue * (t * t * t * t * t + 1.0f) + initialValue;
    }
}
