/*
 * One text watcher handles every edit. It strips non-digits, keeps at most 19 digits, regroups
 * them with spaces according to the brand read from the leading digits, and sets the end icon.
 * getCardNumber and getCardType read back from the shown text, and isValid checks the length and
 * the Luhn sum of those same digits. The formatting flag stops the watcher from reacting to the
 * text it replaces itself.
 */
package com.mivitra.taxi.client.core.payment;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import unnamed.CardListAdapter;

/**
 * Card number field: keeps digits in groups ("4111 1111 1111 1111", American Express 4-6-5),
 * names the card brand from the leading digits, shows its icon, and checks the number with the
 * Luhn sum.
 */
public class CardEditText extends AppCompatEditText {
    public static final String VISA = "Visa";
    public static final String MASTERCARD = "MasterCard";
    public static final String AMEX = "American Express";
    public static final String DISCOVER = "Discover";
    public static final String JCB = "JCB";
    public static final String UNIONPAY = "UnionPay";
    public static final String UNKNOWN = "Unknown";

    /**
     * True while the watcher is rewriting the text, so the replace it makes does not start a
     * second pass.
     */
    private boolean formatting;

    public CardEditText(Context context) {
        super(context);
        init();
    }

    public CardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setKeyListener(android.text.method.DigitsKeyListener.getInstance("0123456789 "));
        // Twenty-three characters is 19 digits plus the four spaces of the 4-4-4-4-3 grouping.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                formatting = true;
                String formatted = format(s.toString().replaceAll("\\D", ""));
                // The text is replaced only when it differs, so an edit that is already well
                // formed is left untouched.
                if (!formatted.equals(s.toString())) {
                    s.replace(0, s.length(), formatted);
                }
                int icon = CardListAdapter.getBrandIcon(getCardType());
                // An unknown brand clears the right-hand drawable; any other brand shows its icon.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, UNKNOWN.equals(getCardType()) ? 0 : icon, 0);
                formatting = false;
            }
        });
    }

    private String format(String digits) {
        // Digits past the nineteenth are dropped.
        if (digits.length() > 19) {
            digits = digits.substring(0, 19);
        }
        // The brand is read from the digits only, so "371234567890123" is grouped as "3712 345678
        // 90123".
        int[] groups = AMEX.equals(brandOf(digits)) ? new int[]{4, 6, 5} : new int[]{4, 4, 4, 4, 3};
        StringBuilder out = new StringBuilder();
        int pos = 0;
        // The loop stops when the digits run out, so no space trails: six digits give "4111 11".
        for (int i = 0; i < groups.length && pos < digits.length(); i++) {
            if (pos > 0) {
                out.append(' ');
            }
            int end = Math.min(digits.length(), pos + groups[i]);
            out.append(digits, pos, end);
            pos = end;
        }
        return out.toString();
    }

    private static String brandOf(String n) {
        // The first prefix that matches wins; an empty number matches none and gives Unknown.
        if (n.startsWith("4")) return VISA;
        if (n.startsWith("34") || n.startsWith("37")) return AMEX;
        if (n.startsWith("62")) return UNIONPAY;
        if (n.startsWith("35")) return JCB;
        if (n.startsWith("6011") || n.startsWith("65") || n.matches("^64[4-9].*")) return DISCOVER;
        if (n.matches("^5[1-5].*") || n.matches("^2[2-7].*")) return MASTERCARD;
        return UNKNOWN;
    }

    /**
     * The number as digits only.
     */
    public String getCardNumber() {
        return getText() == null ? "" : getText().toString().replaceAll("\\D", "");
    }

    public String getCardType() {
        return brandOf(getCardNumber());
    }

    /**
     * 12 to 19 digits passing the Luhn check.
     */
    public boolean isValid() {
        String n = getCardNumber();
        if (n.length() < 12 || n.length() > 19) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            // Walking from the last digit, every second digit is doubled and has 9 taken off when
            // it exceeds 9. For "4111111111111111" the doubled ones give 14, the leading 4 gives 8
            // and the rest give 8, so the sum is 30 and the number passes.
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
