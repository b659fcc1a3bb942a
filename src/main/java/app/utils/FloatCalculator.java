/*
 * Float arithmetic done through BigDecimal, so decimal inputs combine without binary rounding.
 * Each public method is a wrapper that passes calculate a fixed operation and an optional scale
 * and rounding mode.
 */
package app.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FloatCalculator {
	public static final int OP_ADD = 0;
	public static final int OP_MULTIPLY = 1;
	public static final int OP_DIVIDE= 2;
	public static final int OP_SUBTRACT= 3;

	public static float add(float v1, float v2) {
		return calculate(v1, v2, -1, OP_ADD, null);
	}
	
	public static float calculate(float v1, float v2, int scale, int op, RoundingMode mode) {
		// String.valueOf gives the short decimal form, e.g. 0.1f becomes "0.1", so 0.1 + 0.2 is
		// exactly 0.3 before floatValue.
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		BigDecimal result = null;
		switch (op) {
		case OP_ADD:
			result = b1.add(b2);
			break;
		case OP_MULTIPLY:
			result = b1.multiply(b2);
			break;
		case OP_DIVIDE: {
			try {
				// Exact division throws for non-terminating results such as 1/3, which then fall
				// back to 3 decimals with HALF_DOWN, giving 0.333. A zero divisor throws in the
				// fallback as well.
				result = b1.divide(b2);
			}
			catch (ArithmeticException ex) {
				result = b1.divide(b2, 3, RoundingMode.HALF_DOWN);
			}
			}
			break;
		case OP_SUBTRACT:
			result = b1.subtract(b2);
			break;
		default: break;
		}
		// scale -1 keeps the result's own scale. With no mode, setScale throws ArithmeticException
		// if digits would be lost.
		if (mode == null) {
			if (scale != -1) {
				result = result.setScale(scale);
			}
		}
		else {
			if (scale != -1) {
				result = result.setScale(scale, mode);
			}
		}
		return result.floatValue();
	}
	
	public static float divide(float v1, float v2) {
		return calculate(v1, v2, -1, OP_DIVIDE, null);
	}
	
	public static float divideWithScale(float v1, float v2, int scale, RoundingMode roundingMode) {
		return calculate(v1, v2, scale, OP_DIVIDE, roundingMode);
	}

	
	public static float multiply(float v1, float v2) {
		return calculate(v1, v2, -1, OP_MULTIPLY, null);
	}
	
	public static float multiplyWithScale(float v1, float v2, int scale, RoundingMode roundingMode) {
		return calculate(v1, v2, scale, OP_MULTIPLY, roundingMode);
	}
	
	
	public static float subtract(float v1, float v2) {
		return calculate(v1, v2, -1, OP_SUBTRACT, null);
	}
}
