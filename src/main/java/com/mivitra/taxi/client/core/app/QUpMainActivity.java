/*
 * Main screen hosting a navigation drawer whose items swap fragments into content_frame. onCreate
 * starts the service if needed, builds the drawer menu and requests banner ads; on a fresh start
 * it then opens either the screen named by an ActivityEvent extra or the id-2 menu item.
 * selectedMenu holds the list position of the screen on show and is saved across recreation.
 * OnItemClick and updateFragment both compare against it to avoid reopening the current screen.
 * Bus events drive logout, network errors, toolbar icon mode and inbox badge refreshes.
 */
package com.mivitra.taxi.client.core.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.menu.MenuAdapter;
import com.mivitra.taxi.client.feature.about.AboutFragment;
import com.mivitra.taxi.client.feature.inbox.InboxFragment;
import com.mivitra.taxi.client.feature.mybook.MyBookPagerFragment;
import com.mivitra.taxi.client.feature.payment.CardManagerFragment;
import com.mivitra.taxi.client.feature.profile.ProfileFragment;
import com.mivitra.taxi.client.feature.promo.PromoFragment;
import com.mivitra.taxi.client.feature.receipt.ReceiptFragment;
import com.mivitra.taxi.client.feature.refer.ReferFragment;
import com.mivitra.taxi.client.feature.signin.SignInActivity;
import com.mivitra.taxi.client.feature.trip.NewBookFragment;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import unnamed.InboxChangedEvent;
import unnamed.ActionHolder;
import unnamed.BaseActivity;
import unnamed.ActivityEvent;
import unnamed.Request;
import unnamed.DatabaseManager;
import unnamed.DrawerMenuItem;
import unnamed.Inbox;
import unnamed.RequestErrorEvent;
import unnamed.LogoutEvent;

public class QUpMainActivity extends BaseActivity {

	@Inject
	ActionBar actionBar;

	@BindView(R.id.drawer_layout)
	DrawerLayout mDrawerLayout;
	@BindView(R.id.left_drawer)
	ListView mDrawerList;
	@BindView(R.id.drawer_left)
	RelativeLayout mDrawerLeft;

	private ActionBarDrawerToggle drawerToggle;

	/**
	 * -1 means nothing is shown yet, so the first selection of any position, including 0, passes
	 * the position != selectedMenu check.
	 */
	private int selectedMenu = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.book_activity;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        startServiceIfNeeded();
		setUpDrawer();
		// the fleet's banners, for the ads strip of the other screens
		callSocket(new Request("getBannerAds"));

		// Only a fresh start picks a screen; after recreation the fragment manager restores the
		// shown fragment, so only its position is read back.
		if(savedInstanceState == null) {
			ActivityEvent event = (ActivityEvent) getIntent().getSerializableExtra("event");
			if (event != null) {
				updateFragment(event);
			} else {
				try {
					// getPositionById turns a stable item id into its current list position, and
					// id 2 opens NewBookFragment; any exception here is caught and ignored,
					// leaving no screen selected.
					int home = ((MenuAdapter) mDrawerList.getAdapter()).getPositionById(2);
					OnItemClick(home);
				} catch (Exception ignored) {
				}
			}
		} else {
			// The default of 0 applies only when the key is absent, because onSaveInstanceState
			// always writes it.
			selectedMenu = savedInstanceState.getInt("currentMenu", 0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("currentMenu", selectedMenu);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An already running instance receiving a new intent routes the event extra through the
		// same updateFragment path used on create.
		ActivityEvent event = (ActivityEvent) intent.getSerializableExtra("event");
		if (event != null) {
			updateFragment(event);
		}
	}

	@OnItemClick(R.id.left_drawer)
	void OnItemClick(int position) {
		runInBackground(new Runnable() {
			@Override
			public void run() {
				mDrawerLayout.closeDrawers();
			}
		});
		if (position != selectedMenu) {
			DrawerMenuItem item = (DrawerMenuItem) mDrawerList.getAdapter().getItem(position);

			Fragment fragment = null;
			// Cases switch on the item id, not the list position, so reordering the menu in
			// setUpDrawer does not change which fragment opens.
			switch (item.getId()) {
				case 2:
					fragment = new NewBookFragment();
					break;
				case 0:
					fragment = new ProfileFragment();
					break;
				case 1:
					fragment = new CardManagerFragment();
					break;
				case 9:
					fragment = new PromoFragment();
					break;
				case 3:
					fragment = new MyBookPagerFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("type", 0);
					fragment.setArguments(bundle);
					break;
				case 4:
					fragment = new ReceiptFragment();
					break;
				case 5:
					fragment = new ReferFragment();
					break;
                case 6:
                    fragment = new InboxFragment();
                    fragment.setArguments(new Bundle());
                    break;
				case 7:
					fragment = new AboutFragment();
					break;
				// Logout opens no fragment, so the selection stays as it was; the LogoutEvent or
				// RequestErrorEvent handler continues the flow.
				case 8:
                    Request request = new Request("logout");
                    request.setMode(5);
                    callSocket(request);
					break;
			}
			// selectedMenu changes only when a fragment was chosen, so logout or an unknown id
			// keeps the previous row marked.
			if (fragment != null) {
				selectedMenu = position;
				mDrawerList.setSelection(selectedMenu);
				mDrawerList.setItemChecked(selectedMenu, true);
				drawerToggle.setDrawerIndicatorEnabled(true);
				Fragment finalFragment = fragment;
				runInBackground(new Runnable() {
					@Override
					public void run() {
						FragmentManager fragmentManager = getSupportFragmentManager();
						fragmentManager.beginTransaction().replace(R.id.content_frame, finalFragment).commit();
					}
				});
			}

		}
	}

    @Subscribe
    public void onSignOutResponse(LogoutEvent event) {
        startActivityClearTop(SignInActivity.class);
        finish();
    }

    @Subscribe
    public void onErrorNetwork(RequestErrorEvent event) {
		// A failed logout re-marks the current row and restores the drawer icon; failures of other
		// actions are left to other handlers.
		if ("logout".equals(event.getAction())) {
			mDrawerList.setSelection(selectedMenu);
			mDrawerList.setItemChecked(selectedMenu, true);
			drawerToggle.setDrawerIndicatorEnabled(true);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Brings the drawer icon into line with the drawer's restored open or closed state.
		drawerToggle.syncState();
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		drawerToggle.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle only takes the home press while the drawer icon is shown; in back-arrow mode
		// (updateActionBar action 0) the press goes to the superclass.
		return (drawerToggle.isDrawerIndicatorEnabled() && drawerToggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the drawer menu and the toggle. Id 2 uses the stored home
	 * heading when present, otherwise the default string.
	 */
	private void setUpDrawer() {
		// The order of the add calls fixes the list positions; callers look positions up by id so
		// that this order can change freely.
		MenuAdapter menuAdapter = new MenuAdapter(this);
		String homeHeading = DatabaseManager.getInstance(this).getHomeHeading();
		if (TextUtils.isEmpty(homeHeading)) {
			menuAdapter.add(new DrawerMenuItem(2, R.string.menu_book, R.drawable.menu_newbook));
		} else {
			menuAdapter.add(new DrawerMenuItem(2, homeHeading, R.drawable.menu_newbook));
		}
		menuAdapter.add(new DrawerMenuItem(0, R.string.menu_profile, R.drawable.menu_profile));
		menuAdapter.add(new DrawerMenuItem(1, R.string.menu_card_manager, R.drawable.menu_payment));
		menuAdapter.add(new DrawerMenuItem(3, R.string.menu_my_book, R.drawable.menu_mybooking));
		menuAdapter.add(new DrawerMenuItem(9, R.string.menu_promo, R.drawable.menu_promo));
		menuAdapter.add(new DrawerMenuItem(4, R.string.menu_receipt, R.drawable.menu_receipt));
		menuAdapter.add(new DrawerMenuItem(5, R.string.menu_refer_friends, R.drawable.menu_refer));
        menuAdapter.add(new DrawerMenuItem(6, R.string.menu_inbox, R.drawable.menu_inbox));
		menuAdapter.add(new DrawerMenuItem(7, R.string.menu_about, R.drawable.menu_about));
		menuAdapter.add(new DrawerMenuItem(8, R.string.exit, R.drawable.menu_exit));

		mDrawerList.setAdapter(menuAdapter);
		// Hides the soft keyboard whenever the drawer opens.
		drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
            }
        };
		// While the drawer icon is disabled, tapping the toolbar navigation icon posts
		// ActionHolder(1), which updateActionBar turns back into drawer mode.
		drawerToggle.setToolbarNavigationClickListener(view -> bus.post(new ActionHolder(1)));
		mDrawerLayout.addDrawerListener(drawerToggle);
		if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
	}

	@Subscribe
	public void updateFragment(final ActivityEvent event) {
		Fragment fragment = null;
		int selectedMenuInner = -1;
		runInBackground(new Runnable() {
			@Override
			public void run() {
				mDrawerLayout.closeDrawers();
			}
		});
		switch (event.getAction()) {
			case 3:
				selectedMenuInner = ((MenuAdapter) mDrawerList.getAdapter()).getPositionById(2);
				fragment = new NewBookFragment();
				break;
			case 4:
				selectedMenuInner = ((MenuAdapter) mDrawerList.getAdapter()).getPositionById(4);
				fragment = new ReceiptFragment();
				break;
			case 2:
				selectedMenuInner = ((MenuAdapter) mDrawerList.getAdapter()).getPositionById(3);
				// The model must be a Boolean here: true gives type 1 and false gives type 0.
				boolean isBooking = (boolean) event.getModel();
				fragment = new MyBookPagerFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("type", isBooking ? 1 : 0);
				fragment.setArguments(bundle);
				break;
            case 1:
				selectedMenuInner = ((MenuAdapter) mDrawerList.getAdapter()).getPositionById(6);
                // The model is cast to Inbox and reaches the fragment under the NewInbox key.
                Inbox inbox = (Inbox) event.getModel();
                fragment = new InboxFragment();
                Bundle extras = new Bundle();
                extras.putSerializable("NewInbox", inbox);
                fragment.setArguments(extras);
                break;
		}
		if (fragment != null && selectedMenuInner != selectedMenu) {
			selectedMenu = selectedMenuInner;
			mDrawerList.setSelection(selectedMenu);
			mDrawerList.setItemChecked(selectedMenu, true);
			drawerToggle.setDrawerIndicatorEnabled(true);

			Fragment finalFragment = fragment;
			runInBackground(new Runnable() {
				@Override
				public void run() {
					FragmentManager fragmentManager = getSupportFragmentManager();
					fragmentManager.beginTransaction().replace(R.id.content_frame, finalFragment).commit();
				}
			});
		}

	}

	@Subscribe
	public void updateActionBar(ActionHolder holder) {
		// Action 0 swaps the drawer icon for the back arrow and action 1 restores the drawer icon;
		// any other value only resyncs the toggle.
		switch (holder.getAction()) {
			case 0:
				drawerToggle.setDrawerIndicatorEnabled(false);
				actionBar.setDisplayHomeAsUpEnabled(true);
				break;
			case 1:
				drawerToggle.setDrawerIndicatorEnabled(true);
				actionBar.setDisplayHomeAsUpEnabled(true);
				break;
		}
		drawerToggle.syncState();
	}

    @Subscribe
    public void updateInboxNumber(InboxChangedEvent event){
        // Redraws the menu rows so inbox-dependent content in the adapter can refresh; nothing
        // happens before setUpDrawer has set the adapter.
        MenuAdapter menuAdapter = (MenuAdapter)mDrawerList.getAdapter();
        if(menuAdapter != null){
            menuAdapter.notifyDataSetChanged();
        }
    }

	@Override
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
			mDrawerLayout.closeDrawers();
			bus.post(new ActionHolder(1));
		} else {
			Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
			if (currentFragment == null || currentFragment instanceof NewBookFragment) {
				super.onBackPressed();
			} else {
				if (currentFragment instanceof InboxFragment) {
					InboxFragment inboxFragment = (InboxFragment) currentFragment;
					if (inboxFragment.isShowWebview()) {
						inboxFragment.onBack();
						bus.post(new ActionHolder(1));
					} else {
						int home = ((MenuAdapter) mDrawerList.getAdapter()).getPositionById(2);
						OnItemClick(home);
					}
				} else {
					int home = ((MenuAdapter) mDrawerList.getAdapter()).getPositionById(2);
					OnItemClick(home);
				}
			}
		}
	}
}
