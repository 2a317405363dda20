/*
 * Runs a seven-page intro made of a ViewPager of pages, a TabHost whose seven empty tabs act only
 * as page-indicator dots, and next, back and skip buttons. When left alone, the pager moves
 * forward by itself every 7 seconds. Each page selection updates the tab and the buttons to match.
 * lastPageChangeTime is the shared state: page changes and button presses write it, and the
 * auto-advance task reads it. Leaving through skip or finish stores the IS_SKIP preference, then
 * opens the fleet code screen when no fleet id is stored, or sign-in otherwise.
 */
package com.mivitra.taxi.client.feature.intro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.feature.signin.FleetCodeActivity;
import com.mivitra.taxi.client.feature.signin.SignInActivity;

import java.util.Date;

import unnamed.BaseActivity;
import unnamed.DeviceDbHelper;
import unnamed.IntroPagerAdapter;

public class IntroActivity extends BaseActivity {
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.pagerIntro)
    ViewPager mViewPager;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.rlMain)
    RelativeLayout main;

    @SuppressWarnings("WeakerAccess")
    @BindView(android.R.id.tabhost)
    TabHost mTabHost;

    @SuppressWarnings({"WeakerAccess", "unused"})
    @BindView(R.id.imvBackground)
    ImageView imvBackground;

    /**
     * Written by startAutoAdvance, onPageSelected, onNextClick and onBackClick, so any manual
     * navigation postpones the next automatic step.
     */
    private Date lastPageChangeTime;
    /**
     * Fires every 7000 ms and advances one page only if no page change happened in the last 7 s
     * and the pager is not on the last page (6). It reschedules itself unconditionally, so onPause
     * removes it and onResume posts it again.
     */
    private final Runnable autoAdvanceTask = new Runnable() {
        @Override
        public void run() {
            int position = mViewPager.getCurrentItem();
            // lastPageChangeTime is set in startAutoAdvance before the first post, so it is never null
            // when this runs.
            if ((lastPageChangeTime.getTime() + 7000) < new Date().getTime() && position != 6) {
                onNextClick();
            }
            // The task checks once per 7000 ms period, so a press delays the automatic step by
            // more than 7 s. Example: a press at 5 s makes the check at 7 s fail (only 2 s
            // elapsed), and the next automatic page comes at 14 s.
            mViewPager.postDelayed(this, 7000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.intro_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tabs must exist before setupViewPager, whose page listener calls
        // mTabHost.setCurrentTab(position).
        setupTabs();
        setupViewPager();
        // Posts the first auto-advance run; onResume then removes it and posts it again, so only
        // one run is pending.
        startAutoAdvance();
        if ("carresa".equals("moovn") || "carresa".equals("yve")
                || "carresa".equals("moovnstanzania") || "carresa".equals("mom")) {
            imvBackground.setImageResource(R.drawable.background_second);
        } else {
            imvBackground.setImageResource(R.drawable.intro_background);
        }
    }

    private void setupViewPager() {
        // The navigation code assumes seven pages, indexes 0 to 6, matching the seven tabs built
        // in setupTabs.
        mViewPager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes also land here, so swiping counts as a page change and postpones the
                // auto-advance like a button press does.
                lastPageChangeTime = new Date();
                updateNavigationButtons(position);
                mTabHost.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is attached only now, so the button state for the first page is set
        // directly.
        updateNavigationButtons(0);
    }

    /**
     * Starts the 7000 ms cycle on page 0, with the elapsed time counted from this moment.
     */
    private void startAutoAdvance() {
        lastPageChangeTime = new Date();
        mViewPager.setCurrentItem(0);
        mViewPager.postDelayed(autoAdvanceTask, 7000);
    }

    private void setupTabs() {
        // setup() must run before addTab when the TabHost is not hosted by a TabActivity.
        mTabHost.setup();
        // Must equal the page count, because onPageSelected calls setCurrentTab with the pager
        // position.
        final int size = 7;
        for (int i = 0; i < size; ++i) {
            final View tabIndicator = getLayoutInflater().inflate(R.layout.intro_indicator_view, null, false);
            // Each tab gets a blank content view, so selecting a tab changes only its indicator.
            mTabHost.addTab(mTabHost.newTabSpec("Tab" + i).setIndicator(tabIndicator).setContent(new EmptyTabContentFactory(this)));
        }
    }

    @OnClick(R.id.btnNextIntro)
    public void onNextClick() {
        lastPageChangeTime = new Date();
        int position = mViewPager.getCurrentItem() + 1;
        // The next position is the current index plus one. From page 5 it is 6, which hides skip
        // and shows finish. From page 6 it is 7, which ends the intro.
        if (position != 7) {
            if (position == 6) {
                findById(R.id.btnSkipIntro).setVisibility(View.GONE);
                TextView txt = findById(R.id.btnNextIntro);
                txt.setText(getString(R.string.finish));
            }
            updateNavigationButtons(position);
        } else {
            finishIntro();
        }
        mViewPager.setCurrentItem(position);
    }

    /**
     * Shared by the finish and skip paths; SplashActivity reads IS_SKIP to decide whether to show
     * the intro again.
     */
    private void finishIntro() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IS_SKIP", true);
        // apply() writes the preference asynchronously, which is enough because the value is next
        // read on a later launch.
        editor.apply();
        // An empty or null fleet id sends the user to fleet-code entry first; a stored id goes
        // straight to sign-in.
        if (TextUtils.isEmpty(DeviceDbHelper.getInstance(this).getFleetId())) {
            startActivityClearTop(FleetCodeActivity.class);
        } else {
            startActivityClearTop(SignInActivity.class);
        }
        finish();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Posts again what onPause removed; removing first keeps the post from onCreate single.
        mViewPager.removeCallbacks(autoAdvanceTask);
        mViewPager.postDelayed(autoAdvanceTask, 7000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this removal, the self-rescheduling task would keep paging while the activity is
        // not visible.
        mViewPager.removeCallbacks(autoAdvanceTask);
    }

    @OnClick(R.id.btnBackIntro)
    public void onBackClick() {
        lastPageChangeTime = new Date();
        // The back button is gone on page 0, so a click here comes from page 1 or later and the
        // result is 0 or more.
        int position = mViewPager.getCurrentItem() - 1;
        updateNavigationButtons(position);
        mViewPager.setCurrentItem(position);
    }

    @OnClick(R.id.btnSkipIntro)
    public void onSkipClick() {
        finishIntro();
    }
    /**
     * Case 0 only hides back and leaves skip and the next label as they were. The default case
     * restores both; for example, going back from 6 to 5 shows skip again and relabels finish as
     * next.
     */
    private void updateNavigationButtons(int position) {
        switch (position) {
        case 0:
            findById(R.id.btnBackIntro).setVisibility(View.GONE);
            break;
        case 6:
            findById(R.id.btnSkipIntro).setVisibility(View.GONE);
            TextView txt = findById(R.id.btnNextIntro);
            txt.setText(getString(R.string.finish));
            break;
        default:
            findById(R.id.btnSkipIntro).setVisibility(View.VISIBLE);
            findById(R.id.btnBackIntro).setVisibility(View.VISIBLE);
            txt = findById(R.id.btnNextIntro);
            txt.setText(getString(R.string.next));
            break;
        }
    }
    @Override
    public void onBackPressed() {
        // Closes the intro without setting IS_SKIP, so the splash will route to the intro again
        // next time.
        finish();
    }

    /**
     * Empty TabContent Factory for Page Control;
     */
    final class EmptyTabContentFactory implements TabHost.TabContentFactory {
        private Context context;
        EmptyTabContentFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            return new View(this.context);
        }
    }
}
