package anda.travel.utils;

import java.math.BigDecimal;
import java.util.Locale;

public class PriceFormatter {
    /** Money with two decimals: 12.5 becomes "12.50". */
    public static String formatMoney(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    /** An amount without trailing zeros: 300.00 becomes "300" and 299.50 becomes "299.5". */
    public static String formatAmount(double amount) {
        return new BigDecimal(formatMoney(amount)).stripTrailingZeros().toPlainString();
    }
}
