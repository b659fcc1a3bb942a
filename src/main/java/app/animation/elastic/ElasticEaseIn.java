/*
 * Computes an elastic ease-in value. The result wobbles around the start with growing amplitude,
 * scaled by 2^(10(t-1)) and a sine whose period is 0.3 of the duration, and lands on start plus
 * delta at the end.
 */
package app.animation.elastic;

import app.animation.EasingMethod;

public class ElasticEaseIn extends EasingMethod {

	public ElasticEaseIn(float overshootOrAmplitude) {
		super(overshootOrAmplitude);
	}
	
	@Override
	public Float ease(float elapsedTime, float startValue, float deltaValue,
			float totalElapsedTime) {
		if (elapsedTime == 0)
			return startValue;
		float totalTime = elapsedTime / totalElapsedTime;
		if (totalTime == 1)
			return startValue + deltaValue;
		float p = totalElapsedTime * .3f;
		float s = p / 4;
		// totalTime becomes t-1, which is negative before the end. At the halfway point t=0.5, the
		// scale is 2^-5, about 0.031 of delta.
		float postFix = deltaValue * (float)Math.pow(2, 10 * (totalTime -= 1));
		return startValue + -(postFix * (float) Math.sin((totalTime * totalElapsedTime - s) * (2 * (float) Math.PI) / p));
	}
}
