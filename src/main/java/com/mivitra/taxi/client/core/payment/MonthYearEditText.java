/*
 * A watcher rewrites each edit. onTextChanged notes whether characters were removed;
 * afterTextChanged strips non-digits, keeps four of them, pads a lone month digit above 1 with a
 * zero, and puts the slash after two digits. The formatting flag stops the watcher from acting on
 * its own replace. isValid needs the exact MM/YY shape before handing the text to
 * CardExpiryValidator.
 */
package com.mivitra.taxi.client.core.payment;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import unnamed.CardExpiryValidator;

/**
 * Card expiry field in the form "MM/YY"; the slash is put in after the month.
 */
public class MonthYearEditText extends AppCompatEditText {
    private boolean formatting;
    /**
     * Set by the latest change: true when it removed more characters than it added.
     */
    private boolean deleting;

    public MonthYearEditText(Context context) {
        super(context);
        init();
    }

    public MonthYearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MonthYearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        // Five characters hold two month digits, the slash and two year digits.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                deleting = before > count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                formatting = true;
                // Typing "1" leaves "1", then "2" gives "12/", then "3" gives "12/3".
                String digits = s.toString().replaceAll("\\D", "");
                if (digits.length() > 4) {
                    digits = digits.substring(0, 4);
                }
                // A month cannot start with 2-9, so "4" becomes "04/".
                if (!deleting && digits.length() == 1 && digits.charAt(0) > '1') {
                    digits = "0" + digits;
                }
                // While deleting, the slash is not put back, so "12/" can be erased to "12".
                String formatted = digits.length() > 2 || (digits.length() == 2 && !deleting)
                        ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
                // Replacing only on a difference avoids a needless edit when the text already has
                // its final form.
                if (!formatted.equals(s.toString())) {
                    s.replace(0, s.length(), formatted);
                }
                formatting = false;
            }
        });
    }

    /**
     * The expiry as typed, e.g. "04/27".
     */
    public String getDate() {
        return getText() == null ? "" : getText().toString().trim();
    }

    public boolean isValid() {
        return getDate().matches("\\d{2}/\\d{2}") && CardExpiryValidator.isValid(getDate());
    }
}
