// Stand-in for the ad SDK's price tally (com.norrovex.adbase.helper.ADPriceUtils), which is not served.
package com.norrovex.adbase.helper;

import java.util.Collections;
import java.util.List;

/**
 * Sums the prices of shown ads. In this stand-in no ad ever fills, so nothing is recorded and
 * every sum is 0.
 */
public class ADPriceUtils {
    private static final List<Double> RECORDED = Collections.emptyList();

    private static double sum() {
        double total = 0;
        for (Double price : RECORDED) {
            total += price;
        }
        return total;
    }

    public static double getAdSingleTotalPrice() {
        return sum();
    }

    public static double getAdTotalPrice() {
        return sum();
    }

    public static double getAdDailyPrice() {
        return sum();
    }
}
