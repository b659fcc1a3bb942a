/*
 * Sums prices and joins file names of exam subjects into a selection summary.
 */
package app.choice;

import app.exam.print.ExamSubject;
import app.utils.FloatCalculator;

import java.util.ArrayList;

public class ChoiceUtils {
	public static float sumPrices(ArrayList<ExamSubject> ess) {
		int N = ess.size();
		float sum = 0;
		for (int i = 0; i < N; i++) {
			// An empty list sums to 0.
			sum = FloatCalculator.add(sum, ess.get(i).getPrice());
		}
		return sum;
	}
	public static final String joinNames(
			ArrayList<ExamSubject> selected) {
		StringBuilder sb = new StringBuilder();
		int N = selected.size();
		for (int i = 0; i < N; i++) {
			sb.append(selected.get(i).getFileName());
			// The dash goes only between names, as in a-b-c, and an empty list gives an empty
			// string.
			if (i != N - 1)
				sb.append("-");
		}
		return (sb.toString());
	}
}
