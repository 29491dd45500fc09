package cn.drabevex.dailycoupon.ui.goods;

/**
 * Goods prices as text.
 */
public class GoodsPriceUtils {

    /**
     * The price as {@link PriceUtils#format(double)} writes it.
     */
    public static String formatPrice(double price) {
        return PriceUtils.format(price);
    }
}
