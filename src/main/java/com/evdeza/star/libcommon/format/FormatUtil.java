/*
 * Formats doubles for display with at most two decimals.
 */
package com.evdeza.star.libcommon.format;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字显示
 */
public class FormatUtil {

    /**
     * 最多两位小数，去掉末尾的 0，如 12.50 -> "12.5"，3.0 -> "3"
     */
    public static String formatDouble(double value) {
        // Going through Double.toString keeps the short decimal form, and DOWN truncates rather
        // than rounds: 2.999 gives "2.99", and 100.0 gives "100" because toPlainString avoids the
        // 1E+2 form.
        BigDecimal bd = new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.DOWN).stripTrailingZeros();
        return bd.toPlainString();
    }
}
