/*
 * Formats a phone number field as the user types, using libphonenumber's AsYouTypeFormatter for
 * one region. Each edit is prefixed with countryCode, reformatted from scratch, then written back
 * without the prefix. The cursor is mapped through the formatter's remembered position. If the
 * user inserts or deletes a separator, formatting is switched off until the field is emptied. The
 * updating flag mutes the watcher while it rewrites the text itself.
 */
package unnamed;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class PhoneNumberFormatter implements TextWatcher
{
    /**
     * Cleared and refilled on every format pass, so it holds no state carried between edits.
     */
    private AsYouTypeFormatter asYouTypeFormatter;

    /**
     * True only while afterTextChanged replaces the text, so the callbacks that edit raises are
     * ignored.
     */
    private boolean updating = false;
    /**
     * Set when a separator is typed or deleted by hand; while it is set, all three callbacks do
     * nothing to format the text.
     */
    private boolean resetPending;

    /**
     * afterTextChanged prefixes every input with this value and measures its length, so it needs
     * to be set before the first edit.
     */
    private String countryCode;

    public PhoneNumberFormatter(){
        // Uses the device locale's country as the formatting region.
        this(Locale.getDefault().getCountry());
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public PhoneNumberFormatter(String regionCode)
    {
        if (regionCode == null)
            throw new IllegalArgumentException();

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        asYouTypeFormatter = phoneUtil.getAsYouTypeFormatter(regionCode);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // count > 0 means existing characters are about to be replaced or deleted; if any of them
        // is a separator, formatting is suspended.
        if (updating || resetPending)
            return;

        if (count > 0 && containsSeparator(s, start, count))
            resetFormatter();
    }

    @Override
    public synchronized void afterTextChanged(Editable s)
    {
        try {
            if (resetPending) {
                // Stays pending while the field has text; once the field is empty, the next edit
                // formats again.
                resetPending = s.length() != 0;
                return;

            } else if (updating) return;
            String input = countryCode + s;
            // The cursor is counted in the prefixed input.
            int selectionEnd = Selection.getSelectionEnd(s) + countryCode.length();
            String formatted = formatInput(input, selectionEnd);
            // For prefixes longer than four characters, spaces are stripped from the formatter's
            // output.
            if (countryCode.length() > 4) {
                formatted = formatted.replace(" ", "");
            }
            if (formatted != null) {
                int rememberedPos = asYouTypeFormatter.getRememberedPosition();
                updating = true;
                s.replace(0, s.length(), formatted.replace(countryCode, ""), 0, formatted.length() - countryCode.length());
                // The cursor is restored only if the text matches the formatter's output, less the
                // prefix, exactly.
                if (formatted.equals(countryCode + s)) {
                    // Example: with prefix "+1" and the cursor after the third typed character,
                    // selectionEnd is 5 in the prefixed input; a remembered position of 7 puts the
                    // cursor at 5 in the field.
                    Selection.setSelection(s, rememberedPos - countryCode.length());
                }
                updating = false;
            }
        }
        catch(Exception e) {
            // Clears the flag so a failed pass does not leave the watcher muted for later edits.
            updating = false;
            e.printStackTrace();
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if (updating || resetPending)
            return;

        // count > 0 means new characters were inserted; inserting a separator suspends formatting
        // the same way a deleted one does.
        if (count > 0 && containsSeparator(s, start, count))
            resetFormatter();
    }

    /**
     * Feeds the formatter one non-separator at a time, one step behind, so the last non-separator
     * at or before the cursor goes through inputDigitAndRememberPosition. The index is moved back
     * by one because a cursor at position p follows the character at p − 1. Example: "12" with the
     * cursor at 2 remembers on '2'. The result is the formatter's output after the last digit, or
     * null if the input has no non-separators.
     */
    private String formatInput(CharSequence s, int selectionEnd)
    {
        String formatted = null;
        selectionEnd = selectionEnd - 1;
        asYouTypeFormatter.clear();

        char lastNonSeparator = 0;
        boolean hasCursor = false;
        int len = s.length();

        for (int i=0; i<len; i++)
        {
            char c = s.charAt(i);
            if (PhoneNumberUtils.isNonSeparator(c))
            {
                if (lastNonSeparator != 0)
                {
                    formatted = inputChar(lastNonSeparator, hasCursor);
                    hasCursor = false;
                }

                lastNonSeparator = c;
            }
            if (i == selectionEnd)
                hasCursor = true;
        }

        if (lastNonSeparator != 0)
            formatted = inputChar(lastNonSeparator, hasCursor);

        return formatted;
    }

    private String inputChar(char c, boolean hasCursor)
    {
        return (hasCursor
                ?
                asYouTypeFormatter.inputDigitAndRememberPosition(c)
                :
                asYouTypeFormatter.inputDigit(c)
        );
    }

    /**
     * Clears the formatter and suspends formatting until the field is emptied.
     */
    private void resetFormatter()
    {
        resetPending = true;
        asYouTypeFormatter.clear();
    }

    /**
     * True if any character in start to start + count is one that PhoneNumberUtils.isNonSeparator
     * rejects.
     */
    private boolean containsSeparator(CharSequence s, int start, int count)
    {
        final int end = start + count;

        for (int i=start; i<end; i++)
        {
            if (!PhoneNumberUtils.isNonSeparator(s.charAt(i)))
                return true;
        }

        return false;
    }
}
