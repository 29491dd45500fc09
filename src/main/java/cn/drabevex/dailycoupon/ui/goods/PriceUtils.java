package cn.drabevex.dailycoupon.ui.goods;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Prices as text.
 */
public class PriceUtils {

    /**
     * The price rounded to cents, without trailing zeros: 59.9 gives "59.9", 10 gives "10",
     * 9.999 gives "10".
     */
    public static String format(double price) {
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
