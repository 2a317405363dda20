package com.mivitra.taxi.client.feature.refer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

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
        host.settle(5000, () -> !host.outside.isEmpty());
        Intent share = host.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ride with "));

        host.click(main, R.id.tvEmail1);
        Intent mail = host.outside.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        host.click(main, R.id.tvHotline);
        assertEquals("tel:+1 555 0100", host.outside.get(2).getDataString());

        InboxTest.openMenu(host, main, 7);
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).toString().contains("4.6.2201"));
        TextView terms = main.findViewById(R.id.txtTermsOfUser);
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.getText().length(), ClickableSpan.class);
        links[0].onClick(terms);
        TermOfUseActivity page = host.waitFor(TermOfUseActivity.class, 3000);
        assertEquals(page.getString(R.string.link_term), shadowOf((android.webkit.WebView) page.findViewById(R.id.wvTermOfUse)).getLastLoadedUrl());
    }
}
