package com.brinovan.app.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles (money and weights): each value is taken by its decimal
 * text, so 0.1 + 0.2 gives 0.3.
 */
public class Arith {

    /** Digits kept after the point by divide. */
    private static final int DIV_SCALE = 10;

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /** Rounded half up to DIV_SCALE digits; throws ArithmeticException when v2 is 0. */
    public static double divide(double v1, double v2) {
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
