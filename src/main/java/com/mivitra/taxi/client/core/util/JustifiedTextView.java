/*
 * Renders text as justified HTML inside a WebView. Text comes from the justifiedText XML attribute
 * or from setText, and its newlines become <br /> tags. The result is wrapped in a page that links
 * justified_textview.css and is loaded with the app's asset folder as base URL, so that relative
 * stylesheet link resolves there. Each load is followed by setTransparentBackground so the page
 * shows over the parent's background.
 */
package com.mivitra.taxi.client.core.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;

import com.mivitra.carresagroup.R;

/**
 * Justified html text view
 */

public class JustifiedTextView extends WebView {

    /**
     * Holds the HTML body after newline conversion, so getText returns the <br /> form, not the
     * string that was passed in.
     */
    private String text;

    public JustifiedTextView(final Context context) {
        this(context, null);
    }

    public JustifiedTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JustifiedTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        
        if (attrs != null) {
            TypedValue value = new TypedValue();
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.JustifiedTextView, defStyle, 0);

            if (array != null) {
                array.getValue(R.styleable.JustifiedTextView_justifiedText, value);
                // Only a resource reference (resourceId above zero) is read; a literal string
                // written directly in the attribute is ignored.
                if (value.resourceId > 0 && TextUtils.isEmpty(text)) {
                    text = context.getString(value.resourceId);
                    text = text.replace("\n", "<br />");
                    // The text is inserted without escaping, so any markup characters in the
                    // string are parsed as HTML.
                    loadDataWithBaseURL("file:///android_asset/", "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"justified_textview.css\" /></head><body>" + text  + "</body></html>", "text/html", "UTF8", null);
                }
                array.recycle();
                setTransparentBackground();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void setTransparentBackground() {
        try {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        setBackgroundColor(Color.TRANSPARENT);
        setBackgroundDrawable(null);
        setBackgroundResource(0);
    }

    public String getText() {
        return text;
    }

    /**
     * The argument must be non-null, since replace is called on it straight away.
     */
    public void setText(String text) {
        this.text = text;
        this.text = this.text.replace("\n","<br />");
        loadDataWithBaseURL("file:///android_asset/", "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"justified_textview.css\" /></head><body>" + this.text + "</body></html>", "text/html", "UTF8", null);
        setTransparentBackground();
    }
}
