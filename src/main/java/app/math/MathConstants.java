/*
 * Final holder of double constants for pi and Euler's number e, built on MathBase.
 */
package app.math;

import kotlin.Metadata;

@Metadata(d1 = {"e6/c", "e6/d"}, d2 = {}, k = 4, mv = {1, 6, 0})
public final class MathConstants extends MathBase {
    public static final double PI = 3.141592653589793d;
    public static final double e = 2.718281828459045d;
}
