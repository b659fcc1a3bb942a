/*
 * Cubic ease-in that scales elapsed time to 0..1 and returns begin plus change times its cube, so
 * the value starts slowly.
 */
package anim.easing;

import anim.EaseBase;

public class EaseInCubic extends EaseBase {

	public EaseInCubic(float fDuration) {
		super(fDuration);
	}

	@Override
	public Float ease(float fElapsedTime, float fBegin, float fChange,
			float fDuration) {
		fElapsedTime /= fDuration;
		return fChange * fElapsedTime * fElapsedTime * fElapsedTime + fBegin;

	}

}
