/*
 * Formats integer amounts in hundredths of a yuan with thousands grouping and exactly two
 * decimals, with or without a ¥ prefix; for example 123456 becomes 1,234.56 or ¥1,234.56.
 */
package com.galnelor.base.util;

import java.text.DecimalFormat;

/**
 * 金额格式化类（人民币）
 */
public class MoneyFormatUtils {

    private static final DecimalFormat plainFormat = new DecimalFormat("##,###,##0.00");

    private static final DecimalFormat yuanFormat = new DecimalFormat("\u00a5##,###,##0.00");

    public static DecimalFormat getYuanFormat() {
        return yuanFormat;
    }

    public static String formatYuan(int citAmout) {
        double f = Double.valueOf(citAmout);

        return getYuanFormat().format(f / 100);
    }

    public static String formatPlain(int citAmout) {
        double f = Double.valueOf(citAmout);

        return plainFormat.format(f / 100);
    }
}
