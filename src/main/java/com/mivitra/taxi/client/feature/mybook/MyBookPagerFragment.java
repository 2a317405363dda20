/*
 * Shows the user's bookings in two tabs, "now" and reservations, each a MyBookFragment inside a
 * ViewPager linked to a TabLayout. The tab to open comes from the "type" argument and is tracked
 * in selectedTab through onTabSelected. Otto events are routed to the tab fragments: a booking
 * update goes to each instantiated tab, while a loaded booking list goes only to the selected one.
 * The inner adapter records each fragment's tag when it is instantiated, so the fragment can be
 * found again through the child FragmentManager.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.mivitra.carresagroup.R;
import com.squareup.otto.Subscribe;

import unnamed.BaseFragment;
import unnamed.BooksResponse;
import unnamed.BookHolder;

public class MyBookPagerFragment extends BaseFragment {

    @BindView(R.id.pager) ViewPager mViewPager;
    @BindView(R.id.pagerTabStrip) TabLayout mPagerTabStrip;

    /**
     * Index of the current tab, 0 or 1. It also decides which fragment receives list responses and
     * is passed to each new fragment.
     */
    private int selectedTab;

    @Override
    protected int getLayoutId() {
        return R.layout.pager_view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.menu_my_book);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // Without arguments or a "type" key, the first tab is used.
            selectedTab = bundle.getInt("type", 0);
        }
        setupViewPager();
    }

    @Subscribe
    public void onUpdateBook( BookHolder updateBook) {
        MyBookPagerAdapter adapter = (MyBookPagerAdapter) mViewPager.getAdapter();
        if(adapter != null) {
            // Fragments not yet created are skipped because getFragmentAt returns null for them.
            for(int i = 0; i < adapter.getCount(); i++) {
                MyBookFragment fragment = (MyBookFragment)adapter.getFragmentAt(i);
                if(fragment != null) {
                    fragment.onBookUpdated(updateBook.getBook());
                }
            }
        }
    }

    @Subscribe
    public void onListBookResponse( BooksResponse response ) {
        MyBookPagerAdapter adapter = (MyBookPagerAdapter) mViewPager.getAdapter();
        if(adapter != null) {
            // Only the selected tab receives the loaded list; the other tab keeps what it already
            // had.
            MyBookFragment fragment = (MyBookFragment)adapter.getFragmentAt(selectedTab);
            if(fragment != null) {
                fragment.onBooksLoaded(response.getBooks());
            }
        }
    }

    private void setupViewPager() {
        final MyBookPagerAdapter pagerAdapter = new MyBookPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mPagerTabStrip.setupWithViewPager(mViewPager);
        mPagerTabStrip.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab records its index, moves the pager to it, and calls
                // reloadIfEmpty on that tab's fragment when it exists.
                selectedTab = tab.getPosition();
                mViewPager.setCurrentItem(selectedTab);

                MyBookPagerAdapter adapter = (MyBookPagerAdapter) mViewPager.getAdapter();
                if(adapter != null) {
                    MyBookFragment fragment = (MyBookFragment)adapter.getFragmentAt(selectedTab);
                    if(fragment != null) {
                        fragment.reloadIfEmpty();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Keeps the tab indicator in step when the user swipes between pages.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mPagerTabStrip));

        // Opens the tab chosen by the arguments.
        mViewPager.setCurrentItem(selectedTab);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class MyBookPagerAdapter extends FragmentPagerAdapter{
        /**
         * Maps each position to the tag the FragmentManager gave its fragment.
         */
        private SparseArray<String> fragmentTags;
        private FragmentManager fragmentManager;
        MyBookPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
            fragmentTags = new SparseArray<>();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position;
            // the current selectedTab is passed along with the position.
            return MyBookFragment.newInstance(position, selectedTab);
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return an existing fragment restored by the FragmentManager
            // instead of one from getItem, so the tag is read from whatever comes back.
            final Object fragmentObject = super.instantiateItem(container, position);
            if(fragmentObject instanceof Fragment) {
                Fragment fragment = (Fragment) fragmentObject;
                String tag = fragment.getTag();
                fragmentTags.put(position, tag);
            }
            return fragmentObject;
        }

        /**
         * Return fragment attached to main adapter, or null if none is known for the position.
         */
        Fragment getFragmentAt(int position) {
            String fragmentTag = fragmentTags.get(position);
            // A position that was never instantiated has no tag, so null is returned without
            // querying the manager.
            if(TextUtils.isEmpty(fragmentTag)) {
                return null;
            }
            return fragmentManager.findFragmentByTag(fragmentTag);
        }

        @Override public CharSequence getPageTitle(int position) {
            // Position 0 is titled "now"; any other position gets the reservation title.
            switch (position) {
                case 0:
                    return getString(R.string.now);
                default:
                    return getString(R.string.my_book_reservation);
            }
        }

        @Override
        public int getCount() {
            // Two pages, matching the two titles above.
            return 2;
        }
    }
}
