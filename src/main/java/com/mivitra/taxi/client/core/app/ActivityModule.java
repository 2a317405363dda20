/*
 * Activity-scoped Dagger module built around one AppCompatActivity. It adds to AppModule's graph,
 * so createListener can take the Bus provided there. It also lists the screens that graph may
 * inject. It supplies the activity itself, its support action bar and a QUpListener built on the
 * shared Bus.
 */
package com.mivitra.taxi.client.core.app;

import android.support.v7.app.AppCompatActivity;
import android.app.Activity;
import android.support.v7.app.ActionBar;

import com.mivitra.taxi.client.core.service.QUpImplement;
import com.mivitra.taxi.client.core.service.QUpListener;
import com.mivitra.taxi.client.feature.about.AboutFragment;
import com.mivitra.taxi.client.feature.about.TermOfUseActivity;
import com.mivitra.taxi.client.feature.inbox.InboxFragment;
import com.mivitra.taxi.client.feature.intro.IntroActivity;
import com.mivitra.taxi.client.feature.launch.SplashActivity;
import com.mivitra.taxi.client.feature.location.SearchLocationActivity;
import com.mivitra.taxi.client.feature.mybook.MessagesActivity;
import com.mivitra.taxi.client.feature.mybook.MyBookPagerFragment;
import com.mivitra.taxi.client.feature.mybook.MyBookDetailActivity;
import com.mivitra.taxi.client.feature.payment.CardEditActivity;
import com.mivitra.taxi.client.feature.profile.AddCorporateActivity;
import com.mivitra.taxi.client.feature.profile.CorporateDetailActivity;
import com.mivitra.taxi.client.feature.profile.ProfileEditActivity;
import com.mivitra.taxi.client.feature.receipt.PaymentCompletedActivity;
import com.mivitra.taxi.client.feature.receipt.ReceiptDetailActivity;
import com.mivitra.taxi.client.feature.signin.FleetCodeActivity;
import com.mivitra.taxi.client.feature.signin.SignInActivity;
import com.mivitra.taxi.client.feature.update.UpdateActivity;
import com.squareup.otto.Bus;

import dagger.Provides;

import javax.inject.Singleton;


/**
 * library=true keeps Dagger from flagging provides methods that none of the listed classes
 * consume.
 */
@dagger.Module(
        addsTo = AppModule.class,
        injects = {
                SignInActivity.class,
                IntroActivity.class,
                QUpMainActivity.class,
                ProfileEditActivity.class,
                CardEditActivity.class,
                MyBookPagerFragment.class,
                MyBookDetailActivity.class,
                ReceiptDetailActivity.class,
                InboxFragment.class,
                TermOfUseActivity.class,
                AboutFragment.class,
                SearchLocationActivity.class,
                SplashActivity.class,
                PaymentCompletedActivity.class,
                MessagesActivity.class,
                UpdateActivity.class,
                FleetCodeActivity.class,
                AddCorporateActivity.class,
                CorporateDetailActivity.class
        },
        library = true
)
public class ActivityModule implements BaseModule {

    // The activity this graph is built for; every provides method reads from it.
    private final AppCompatActivity activity;

    public ActivityModule(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Provides @Singleton Activity getActivity() {
        return activity;
    }

    // getSupportActionBar returns null when the activity has no action bar, and as a singleton
    // that first result is kept for the graph.
    @Provides @Singleton ActionBar getActionBar() {
        return activity.getSupportActionBar();
    }

    // Not a singleton, so each injection point gets its own QUpImplement tied to this activity.
    @Provides QUpListener createListener(Bus bus) {
        return new QUpImplement(bus, getActivity());
    }

}
