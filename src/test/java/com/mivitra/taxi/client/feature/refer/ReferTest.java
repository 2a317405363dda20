/*
 * Robolectric tests of the refer and about menu pages. Taps that leave the app are collected in
 * host.outside in the order they happen, and the tests read them back by index. The about page is
 * checked once with its built-in text and terms link, and once with a fleet's own web page set on
 * the test server.
 */
package com.mivitra.taxi.client.feature.refer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.feature.about.TermOfUseActivity;
import com.mivitra.taxi.client.feature.inbox.InboxTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferTest {
    @Test
    public void referSharesTheServersTextMailsAndDialsSupportThenAboutOpensTheTerms() {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025550146", "Ada", "Lovelace");
        InboxTest.openMenu(host, main, 5);
        host.click(main, R.id.llShare);
        // The share text comes from the server, so the wait lasts until the first outgoing intent
        // is recorded; the share intent itself is wrapped in its EXTRA_INTENT.
        host.settle(5000, () -> !host.outside.isEmpty());
        Intent share = host.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ride with "));

        host.click(main, R.id.tvEmail1);
        // Intents are read by index, so the mail tap must follow the share and come before the
        // call.
        Intent mail = host.outside.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The call permission is granted before the hotline tap so that tap yields the third
        // outgoing intent, a tel: URI.
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        host.click(main, R.id.tvHotline);
        assertEquals("tel:+1 555 0100", host.outside.get(2).getDataString());

        InboxTest.openMenu(host, main, 7);
        // Menu entry 7 is the about page, which shows the app version.
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).toString().contains("4.6.2201"));
        TextView terms = main.findViewById(R.id.txtTermsOfUser);
        // The terms text carries clickable spans; clicking the first opens the terms screen, whose
        // web view must load the link_term string.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.getText().length(), ClickableSpan.class);
        links[0].onClick(terms);
        TermOfUseActivity page = host.waitFor(TermOfUseActivity.class, 3000);
        assertEquals(page.getString(R.string.link_term), shadowOf((WebView) page.findViewById(R.id.wvTermOfUse)).getLastLoadedUrl());
    }

    @Test
    public void aFleetWithItsOwnAboutPageShowsItInAbout() {
        // The fleet setting is changed before the host starts so the app reads it at sign-in;
        // finally puts back the default content so later tests keep the old about page.
        AppHost.server().fleetSetting("demo", "about", JsonParser.parseString("{paxApp:{isDefaultContent:false,url:'about/demo.html'}}"));
        try {
            AppHost host = new AppHost();
            QUpMainActivity main = host.signIn("2025551292", "Ada", "Lovelace");
            InboxTest.openMenu(host, main, 7);
            WebView about = main.findViewById(R.id.wvAbout);
            assertEquals(View.VISIBLE, about.getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.rlOldFlow).getVisibility());
            String url = shadowOf(about).getLastLoadedUrl();
            assertEquals(AppHost.server().url() + "/about/demo.html", url);
            // the progress shows until the page has loaded
            assertTrue(AppHost.dialog() != null);
            shadowOf(about).getWebViewClient().onPageFinished(about, url);
            assertNull(AppHost.dialog());
        } finally {
            AppHost.server().fleetSetting("demo", "about", JsonParser.parseString("{paxApp:{isDefaultContent:true,url:''}}"));
        }
    }
}
