/*
 * Cubic ease-in-out where the first half of the duration accelerates away from begin and the
 * second half slows toward begin plus change.
 */
package anim.easing;

import anim.EaseBase;

public class EaseInOutCubic extends EaseBase {

	public EaseInOutCubic(float fDuration) {
		super(fDuration);
	}

	@Override
	public Float ease(float fElapsedTime, float fBegin, float fChange,
			float fDuration) {
		fElapsedTime /= fDuration / 2;
		// Time is scaled to 0..2, and values below 1 fall in the first half: t=1 gives begin plus
		// half the change.
		if (fElapsedTime < 1) {
			return fChange / 2 * fElapsedTime * fElapsedTime * fElapsedTime
					+ fBegin;
		} else {
			fElapsedTime -= 2;
			return fChange / 2 * (fElapsedTime * fElapsedTime * fElapsedTime + 2)
					+ fBegin;
		}

	}

}
