/*
 * Adds, subtracts, multiplies and divides doubles through BigDecimals built from each double's
 * shortest string form, then converts the result back to double. Division rounds half up, at ten
 * decimals unless the caller gives a scale.
 */
package com.zentenex.taojin.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for money and prices.
 */
public class ArithUtil {

    // 默认除法精度
    private static final int DEF_DIV_SCALE = 10;

    public static double add(double v1, double v2) {
        // Example: add(0.1, 0.2) gives 0.3, where plain double addition gives 0.30000000000000004.
        return decimal(v1).add(decimal(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return decimal(v1).subtract(decimal(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return decimal(v1).multiply(decimal(v2)).doubleValue();
    }

    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * Rounds half up to scale decimals.
     */
    public static double div(double v1, double v2, int scale) {
        // A negative scale is treated as 0, so div(7, 2, -1) gives 4.0; a zero v2 makes divide
        // throw ArithmeticException.
        if (scale < 0) {
            scale = 0;
        }
        return decimal(v1).divide(decimal(v2), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Two decimals, rounded half up, e.g. 3.456 gives "3.46".
     */
    public static String getTwoDecimal(double value) {
        return decimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static BigDecimal decimal(double v) {
        // The string form keeps 0.1 as 0.1 instead of its binary expansion.
        return new BigDecimal(Double.toString(v));
    }
}
