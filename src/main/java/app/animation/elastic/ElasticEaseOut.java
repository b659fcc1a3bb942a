/*
 * Computes an elastic ease-out value. It rises toward start plus delta and oscillates around it,
 * with amplitude shrinking as 2^(-10t) and a sine period of 0.3 of the duration.
 */
package app.animation.elastic;

import app.animation.EasingMethod;

/**
 * Elastic easing out.
 */
public class ElasticEaseOut extends EasingMethod {

	public ElasticEaseOut(float overshootOrAmplitude) {
		super(overshootOrAmplitude);
	}


	@Override
	public Float ease(float elapsedTime, float startValue, float deltaValue,
			float totalElapsedTime) {
		if (elapsedTime == 0)
			return startValue;
		// elapsedTime is overwritten with the fraction of the duration already done, and the later
		// math uses that fraction.
		if ((elapsedTime /= totalElapsedTime) == 1)
			return startValue + deltaValue;
		float p = totalElapsedTime * .3f;
		float s = p / 4;
		return (float) Math.pow(2, -10 * elapsedTime) * deltaValue * (float) Math.sin((elapsedTime * totalElapsedTime - s) * (2 * (float) Math.PI) / p) + deltaValue + startValue;
	}
	
	

}
