/*
 * Sets a text input type for person names with each word capitalised, and reads the name back
 * trimmed. isValid only asks that something other than whitespace was typed, so "  " fails and "A"
 * passes.
 */
package com.mivitra.taxi.client.core.payment;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Card holder name field, with words capitalised.
 */
public class CardHolderEditText extends AppCompatEditText {

    public CardHolderEditText(Context context) {
        super(context);
        init();
    }

    public CardHolderEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardHolderEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    }

    public String getName() {
        // A null text reads as an empty name, which isValid rejects.
        return getText() == null ? "" : getText().toString().trim();
    }

    public boolean isValid() {
        return getName().length() > 0;
    }
}
