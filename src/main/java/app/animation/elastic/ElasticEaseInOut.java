/*
 * Computes an elastic ease-in-out value by splitting the duration in half. The first half wobbles
 * with growing amplitude around the start. The second half wobbles with decaying amplitude around
 * start plus delta. Each half is scaled by one half.
 */
package app.animation.elastic;

import app.animation.EasingMethod;

public class ElasticEaseInOut extends EasingMethod {

	public ElasticEaseInOut(float overshootOrAmplitude) {
		super(overshootOrAmplitude);
	}

	
	@Override
	public Float ease(float elapsedTime, float startValue, float deltaValue,
			float totalElapsedTime) {
		if (elapsedTime == 0)
			return startValue;
		// Progress here runs from 0 to 2, not 0 to 1. For example, elapsed 3 of 4 gives 1.5, which
		// takes the second branch.
		float totalTime = elapsedTime / (totalElapsedTime / 2);
		if (totalTime == 2)
			return startValue + deltaValue;
		float p = totalElapsedTime * (.3f * 1.5f);
		float s = p / 4;

		if (totalTime < 1) {
			float postFix = deltaValue * (float)Math.pow(2, 10 * (totalTime -= 1));
			return startValue + -.5f * (postFix * (float) Math.sin(((totalTime * totalElapsedTime) - s) * (2 * (float) Math.PI)
							/ p));
		}
		float postFix = (float) Math.pow(2,-10 * (totalTime -= 1)) * deltaValue;
		return postFix * (float) Math.sin(((totalTime * totalElapsedTime) - s) * (2 * (float) Math.PI) / p) * .5f + deltaValue + startValue;
	}
	
	

}
