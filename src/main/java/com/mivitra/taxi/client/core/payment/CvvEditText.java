/*
 * Limits input to four digits shown as a numeric password, and checks the trimmed code against the
 * length the given card brand needs.
 */
package com.mivitra.taxi.client.core.payment;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Card security code field: 3 digits, 4 for American Express.
 */
public class CvvEditText extends AppCompatEditText {

    public CvvEditText(Context context) {
        super(context);
        init();
    }

    public CvvEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CvvEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Four is the American Express length; four digits typed for a Visa still fail isValid,
        // which wants exactly three.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
    }

    public String getCvv() {
        return getText() == null ? "" : getText().toString().trim();
    }

    public boolean isValid(String cardType) {
        int length = CardEditText.AMEX.equals(cardType) ? 4 : 3;
        // The pattern must match the whole string, so "1234" fails for any brand other than
        // American Express.
        return getCvv().matches("\\d{" + length + "}");
    }
}
