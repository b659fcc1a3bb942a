/*
 * Cubic ease-out that shifts the normalized time to -1..0, so the cube rises fast and flattens at
 * begin plus change.
 */
package anim.easing;

import anim.EaseBase;

public class EaseOutCubic extends EaseBase {

	public EaseOutCubic(float fDuration) {
		super(fDuration);
	}

	@Override
	public Float ease(float fElapsedTime, float fBegin, float fChange,
			float fDuration) {
		fElapsedTime /= fDuration;
		fElapsedTime -= 1;
		return fChange * (fElapsedTime * fElapsedTime * fElapsedTime + 1)
				+ fBegin;

	}

}
