/*
 * Hosts the card pages in a ViewPager. On view creation it asks the server for the card list,
 * adding location when several gateways are configured. When a successful reply arrives, it stores
 * the returned AddCardInfo and builds one page for home cards, or two pages when cross-zone is
 * enabled. The tab strip stays hidden unless there are two pages. addCardInfo must be set before
 * setupViewPager runs, because the pager adapter reads it for the page count and for each page's
 * arguments.
 */
package com.mivitra.taxi.client.feature.payment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.google.android.gms.maps.model.LatLng;
import com.mivitra.carresagroup.R;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseFragment;
import unnamed.CardsResponse;
import unnamed.DatabaseManager;
import unnamed.DialogUtils;
import unnamed.Request;

public class CardManagerFragment extends BaseFragment {

    @BindView(R.id.pagerTabStrip) TabLayout mPagerTabStrip;
    @BindView(R.id.pager) ViewPager mViewPager;

    private CardsResponse.AddCardInfo addCardInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        assert view != null;
        if (DatabaseManager.getInstance(getActivity()).isMultiGateway()) {
            // With several gateways, the request waits for the last known location and is sent
            // from that callback, not during onCreateView.
            getLastLocation(location -> requestCardList(new LatLng(location.getLatitude(), location.getLongitude())));
        }
        else {
            requestCardList(null);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tabs start hidden. setupViewPager shows them only when the reply gives two pages.
        mPagerTabStrip.setVisibility(View.GONE);
        setTitle(R.string.menu_card_manager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void requestCardList(@Nullable LatLng latLng) {
        JSONObject getCards = new JSONObject();
        if (latLng != null) {
            JSONArray geo = new JSONArray();
            try {
                // Coordinates are written longitude first, then latitude.
                geo.put(latLng.longitude);
                geo.put(latLng.latitude);
                getCards.put("geo", geo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        FragmentActivity activity = getActivity();
        // Without an activity nothing is sent, so no reply arrives and the pager is never built.
        if (activity == null) {
            return;
        }
        DialogUtils.showProgress(activity);
        sendRequest(new Request(getCards, "getListCard"));
    }

    private void setupViewPager() {
        CardPagerAdapter adapter = new CardPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        mPagerTabStrip.setupWithViewPager(mViewPager);
        // Tab taps move the pager here, and the page change listener added below moves the tab
        // indicator on swipes. Together they keep tabs and pages in sync.
        mPagerTabStrip.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        if (adapter.getCount() >= 2) {
            mPagerTabStrip.setVisibility(View.VISIBLE);
        }
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mPagerTabStrip));
        mViewPager.setCurrentItem(0);
    }

    @Subscribe
    public void onGetListCardResponse(CardsResponse cardsResponse) {
        DialogUtils.closeMessage();
        // On any other return code the dialog is closed but no pages are built.
        if (1 == cardsResponse.getReturnCode()) {
            addCardInfo = cardsResponse.getAddCard();
            setupViewPager();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager_view;
    }

    class CardPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;
        private SparseArray<String> fragmentTags;

        CardPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
            fragmentTags = new SparseArray<>();
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 is the cross-zone page and position 0 the home page. Both pages get the
            // same addCardInfo.
            return CardFragment.newInstance(position == 1, addCardInfo);
        }

        @Override
        public int getCount() {
            // Reads addCardInfo, so the adapter must not be created before a successful reply has
            // set it.
            return addCardInfo.isCrossZone() ? 2 : 1;
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page's fragment tag is recorded by its position once the fragment is created or
            // reattached.
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof Fragment) {
                String fragmentTag = ((Fragment)fragment).getTag();
                fragmentTags.put(position, fragmentTag);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: return getString(R.string.card_home);
                case 1: return getString(R.string.affiliation);
            }
            // Positions past 1 fall back to the home title.
            return getString(R.string.card_home);
        }
    }
}
