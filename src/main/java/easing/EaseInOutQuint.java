/*
 * Quintic ease-in-out: the first half of duration rises as finalValue/2·t^5, the second half
 * mirrors it, ending at initialValue + finalValue when time equals duration.
 */
package easing;

import animation.EasingMethod;

public class EaseInOutQuint extends EasingMethod {
    public EaseInOutQuint(float duration) {
        super(duration);
    }
    @Override
    public Float ease(final float time, final float initialValue, final float finalValue, final float duration) {
        float t = time / (duration / 2.0f);
        if (t < 1) {
            return finalValue / 2.0f * t * t * t * t * t + initialValue;
        }
        t -= 2.0f;
        return finalValue / 2.0f * (t * t * t * t * t + 2.0f) + initialValue;
    }
}
