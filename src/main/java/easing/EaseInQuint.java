/*
 * Quintic ease-in returning initialValue + finalValue·(time/duration)^5, so it starts slowly and
 * time = duration yields initialValue + finalValue.
 */
package easing;

import animation.EasingMethod;

public class EaseInQuint extends EasingMethod {
    public EaseInQuint(float duration) {
        super(duration);
    }
    @Override
    public Float ease(final float time, final float initialValue, final float finalValue, final float duration) {
        final float t = time / duration;
        return finalValue * t * t * t * t * t + initialValue;
    }
}
