package jp.co.oblato.monsterstrike.ad;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;

/**
 * An ISO 4217 currency as sent to Adjust. Revenue is rounded half up to the currency's usual
 * decimals, e.g. 1.005 USD gives 1.01 and 120.5 JPY gives 121.0.
 */
public class AdjustEventSendService$Currency {
    private final Currency currency;

    private AdjustEventSendService$Currency(Currency currency) {
        this.currency = currency;
    }

    // Throws IllegalArgumentException for a code that is not ISO 4217, as Currency.getInstance does.
    public static AdjustEventSendService$Currency fromName(String code) {
        return new AdjustEventSendService$Currency(Currency.getInstance(code));
    }

    public String getCode() {
        return currency.getCurrencyCode();
    }

    public double toRevenue(double price) {
        int digits = currency.getDefaultFractionDigits();
        // Pseudo-currencies such as XAU have no usual decimals (-1); their price is kept as is.
        if (digits < 0) {
            return price;
        }
        return BigDecimal.valueOf(price).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }
}
