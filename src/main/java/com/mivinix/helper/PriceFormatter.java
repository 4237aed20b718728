package com.mivinix.helper;

import java.util.Locale;

public class PriceFormatter {

    /** "12.5" -> "SAR 12.50"; text that is no number is shown as it is, after the currency. */
    public static String formatPriceWithSAR(String price) {
        try {
            return String.format(Locale.US, "SAR %.2f", Double.parseDouble(price));
        } catch (NumberFormatException | NullPointerException e) {
            return "SAR " + price;
        }
    }
}
