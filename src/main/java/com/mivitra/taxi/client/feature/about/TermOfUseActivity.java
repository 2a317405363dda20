/*
 * Shows the terms of use or the privacy policy in a WebView with JavaScript enabled, choosing
 * between them by the fromAction extra sent from AboutFragment. A progress dialog is shown before
 * loading and is closed by the WebViewClient when the page finishes.
 */
package com.mivitra.taxi.client.feature.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.mivitra.carresagroup.R;

import unnamed.BaseActivity;
import unnamed.DialogUtils;

public class TermOfUseActivity extends BaseActivity {

    @BindView(R.id.wvTermOfUse)
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.term_of_user_activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                DialogUtils.closeMessage();
            }
        });
        DialogUtils.showProgress(this);
        webView.getSettings().setJavaScriptEnabled(true);
        Intent intent = getIntent();
        if (intent != null) {
            // Only 1 selects the terms page; 2, any other value, and the default 0 for a missing
            // extra all load the privacy page.
            int fromAction = intent.getIntExtra("fromAction", 0);
            if (fromAction == 1) {
                if ("flavorone".equals("flavorfive"))
                {
                    // This branch loads the terms link through the Google Docs viewer as an
                    // embedded document instead of opening it directly.
                    webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + getString(R.string.link_term));
                }
                else {
                    webView.loadUrl(getString(R.string.link_term));
                }
            } else {
                setTitle(getString(R.string.privacy));
                webView.loadUrl(getString(R.string.link_privacy));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home button and the back button both finish the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
