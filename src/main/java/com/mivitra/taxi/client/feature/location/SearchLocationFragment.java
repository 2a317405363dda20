/*
 * Shows one list for location search, filled from recent history, place predictions or third-party
 * results, next to the saved home and frequent addresses. The search type in the arguments decides
 * the first content: history for from, to and extra, or a single saved address for home and
 * frequent. The update methods swap in a new adapter each time. onItemClick picks what to post on
 * the bus by checking which adapter is currently on the list. The edit flags currentView and
 * isHomeClick are set by the edit handlers, and onRemoveAddressClick reads isHomeClick to choose
 * which address to remove.
 */
package com.mivitra.taxi.client.feature.location;

import unnamed.Address;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.mivitra.carresagroup.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.BaseFragment;
import unnamed.DialogUtils;
import unnamed.DatabaseManager;
import unnamed.GeocodeResponse;
import unnamed.HistoryAdapter;
import unnamed.JsonRequests;
import unnamed.LocationItem;
import unnamed.PlaceAdapter;
import unnamed.PlacePrediction;
import unnamed.Request;
import unnamed.ThirdPartyAdapter;

public class SearchLocationFragment extends BaseFragment {

    @BindView(R.id.lvLocation)
    ListView mListViewLocation;

    /**
     * Read from the arguments in onViewCreated; it stays null until then.
     */
    SearchLocationActivity.SearchType searchType;

    /**
     * Loaded from DatabaseManager in onViewCreated; null means no address of that kind is saved.
     */
    Address homeAddress;
    Address frequentAddress;

    @BindView(R.id.llHomeAddress)
    LinearLayout llHomeAddress;
    @BindView(R.id.tvHistory)
    TextView tvHistory;

    @BindView(R.id.btn_remove_address)
    Button btnRemoveAddress;
    @BindView(R.id.tvAddressFrequentSaved)
    TextView tvAddressFrequentSaved;
    @BindView(R.id.tvAddressHomeSaved)
    TextView tvAddressHomeSaved;
    @BindView(R.id.imvHomeSaved)
    ImageView imvHomeSaved;
    @BindView(R.id.imvFrequentSaved)
    ImageView imvFrequentSaved;

    /**
     * Loaded from the database on first use and then reused, so later calls to setAdapterHistory
     * do not reload it.
     */
    private List<Address> recentLocations;

    /**
     * 0 by default, 1 while the home address is being edited, 2 while the frequent address is
     * being edited.
     */
    public int currentView = 0;
    public boolean isHomeClick;
    public String keySearch;
    /**
     * Set to true just before a removal request is sent; this class never resets it.
     */
    public boolean isRemove;

    @Override
    protected int getLayoutId() {
        return R.layout.search_location_fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the arguments have no "searchType" value, this is null, so none of the branches below
        // run.
        searchType = (SearchLocationActivity.SearchType) getArguments().getSerializable("searchType");
        if (searchType == SearchLocationActivity.SearchType.extra || searchType == SearchLocationActivity.SearchType.to
                || searchType == SearchLocationActivity.SearchType.from) {
            setAdapterHistory();
        }
        FragmentActivity activity = getActivity();
        homeAddress = DatabaseManager.getInstance(activity).getHome();
        frequentAddress = DatabaseManager.getInstance(activity).getFrequent();
        // The edit icon is shown only when an address is saved, so editing is offered only for an
        // existing entry.
        if (homeAddress != null) {
            tvAddressHomeSaved.setText(homeAddress.getAddress());
            imvHomeSaved.setVisibility(View.VISIBLE);
        } else {
            imvHomeSaved.setVisibility(View.GONE);
        }
        if (frequentAddress != null) {
            tvAddressFrequentSaved.setText(frequentAddress.getAddress());
            imvFrequentSaved.setVisibility(View.VISIBLE);
        } else {
            imvFrequentSaved.setVisibility(View.GONE);
        }
        // Must run after homeAddress and frequentAddress are loaded above, because the show
        // methods read them.
        if (searchType == SearchLocationActivity.SearchType.home) {
            showHomeAddress();
        } else if (searchType == SearchLocationActivity.SearchType.frequent) {
            showFrequentAddress();
        }
    }

    /**
     * A null address empties the label and hides the edit icon. The label's text is what
     * onAddressHomeClick later checks.
     */
    void updateHomeAddressView(String address) {
        if (address == null) {
            tvAddressHomeSaved.setText("");
            imvHomeSaved.setVisibility(View.GONE);
        } else {
            tvAddressHomeSaved.setText(address);
            imvHomeSaved.setVisibility(View.VISIBLE);
        }

    }

    void updateFrequentAddressView(String address) {
        if (address == null) {
            tvAddressFrequentSaved.setText("");
            imvFrequentSaved.setVisibility(View.GONE);
        } else {
            tvAddressFrequentSaved.setText(address);
            imvFrequentSaved.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty history still gets an empty HistoryAdapter, which clears the list and keeps
     * row clicks on the history branch.
     */
    public void setAdapterHistory() {
        FragmentActivity activity = getActivity();
        HistoryAdapter adapter;
        if (recentLocations == null) {
            recentLocations = DatabaseManager.getInstance(activity).getRecentLocation();
        }
        if (recentLocations != null && !recentLocations.isEmpty()) {
            updateViewHistory(recentLocations, null);
        } else {
            adapter = new HistoryAdapter(activity);
            mListViewLocation.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With a saved address, the list holds only that one entry and the remove button is shown;
     * with none, the list is left unchanged. In both cases the saved-address row and the history
     * label are hidden.
     */
    private void showFrequentAddress() {
        if (frequentAddress != null) {
            btnRemoveAddress.setVisibility(View.VISIBLE);
            List<Address> list = new ArrayList<>();
            list.add(frequentAddress);
            updateViewHistory(list, null);
        }
        llHomeAddress.setVisibility(View.GONE);
        tvHistory.setVisibility(View.GONE);
    }

    private void showHomeAddress() {
        if (homeAddress != null) {
            List<Address> list = new ArrayList<>();
            list.add(homeAddress);
            updateViewHistory(list, null);
            btnRemoveAddress.setVisibility(View.VISIBLE);
        }
        llHomeAddress.setVisibility(View.GONE);
        tvHistory.setVisibility(View.GONE);
    }

    /**
     * The icon is visible only when a home address exists, so showHomeAddress always finds one
     * here to list.
     */
    @OnClick(R.id.imvHomeSaved)
    void onEditHomeAddress() {
        setHomeEditing();
        showHomeAddress();
    }

    @OnClick(R.id.imvFrequentSaved)
    void onEditFrequentAddress() {
        setFrequentEditing();
        showFrequentAddress();
    }

    /**
     * Marks home editing, which makes onRemoveAddressClick choose the home address even when
     * searchType is not home.
     */
    private void setHomeEditing() {
        currentView = 1;
        isHomeClick = true;
    }

    private void setFrequentEditing() {
        currentView = 2;
        isHomeClick = false;
    }

    /**
     * A non-empty label means an address is saved; the handler reads it again from the database
     * and posts it. An empty label switches to an empty list and enters home-editing mode instead.
     * Any exception is printed and ignored.
     */
    @OnClick(R.id.tvAddressHomeSaved)
    void onAddressHomeClick() {
        try {
            if (!TextUtils.isEmpty(tvAddressHomeSaved.getText())) {
                Address home = DatabaseManager.getInstance(getActivity()).getHome();
                bus.post(home);
            } else {
                llHomeAddress.setVisibility(View.GONE);
                tvHistory.setVisibility(View.GONE);
                HistoryAdapter adapter = new HistoryAdapter(getActivity());
                mListViewLocation.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                setHomeEditing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tvAddressFrequentSaved)
    void onAddressFrequentClick() {
        try {
            if (!TextUtils.isEmpty(tvAddressFrequentSaved.getText())) {
                Address frequent = DatabaseManager.getInstance(getActivity()).getFrequent();
                bus.post(frequent);
            } else {
                llHomeAddress.setVisibility(View.GONE);
                tvHistory.setVisibility(View.GONE);
                HistoryAdapter adapter = new HistoryAdapter(getActivity());
                mListViewLocation.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                setFrequentEditing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses home when the search type is home or home editing was entered; otherwise it chooses
     * frequent. It builds an update with kind 0 or 1 and passes the geo array's element 1 before
     * element 0. The chosen address must already be saved, because its fields are read without a
     * check.
     */
    @OnClick(R.id.btn_remove_address)
    void onRemoveAddressClick() {
        FragmentActivity activity = getActivity();
        DialogUtils.showProgress(activity);
        JSONObject json;
        if (searchType == SearchLocationActivity.SearchType.home || isHomeClick) {
            Address home = DatabaseManager.getInstance(activity).getHome();
            json = JsonRequests.getJSONUpdateHomeAddress(0, home.getAddress(), home.getZipCode(), "", home.getCity(), true, home.getGeo()[1], home.getGeo()[0]);
        } else {
            Address frequent = DatabaseManager.getInstance(activity).getFrequent();
            json = JsonRequests.getJSONUpdateHomeAddress(1, frequent.getAddress(), frequent.getZipCode(), "", frequent.getCity(), true, frequent.getGeo()[1], frequent.getGeo()[0]);
        }
        // The flag is set before the request is sent, so it is already true when any response to
        // this request arrives.
        isRemove = true;
        sendRequest(new Request(json, "editProfileAddressPax"));
    }

    /**
     * The list can hold three kinds of rows, so the adapter's type decides how the clicked item is
     * cast and what gets posted.
     */
    @OnItemClick(R.id.lvLocation)
    public void onItemClick(int position) {
        Adapter adapter = mListViewLocation.getAdapter();
        if (adapter instanceof HistoryAdapter) {
            Address item = (Address) adapter.getItem(position);
            bus.post(item);
        } else if (adapter instanceof ThirdPartyAdapter) {
            // Third-party rows post a GeocodeResponse that wraps the item's address, marked with
            // from "3rd". For example, after updateViewPlace3rd, tapping row 2 posts a response
            // whose search detail is that row's location.
            LocationItem item = (LocationItem) adapter.getItem(position);
            Address address = item.getLocation();
            address.setFrom("3rd");
            GeocodeResponse geocodeResponse = new GeocodeResponse();
            geocodeResponse.setSearchDetail(address);
            bus.post(geocodeResponse);
        } else if (adapter instanceof PlaceAdapter) {
            PlacePrediction item = (PlacePrediction) adapter.getItem(position);
            bus.post(item);
        }
    }

    /**
     * Each call replaces the old adapter, and the header text shows which source filled the list.
     * updateViewHistory leaves the header text as it was.
     */
    public void updateViewPlace(List<PlacePrediction> places, String keySearch) {
        this.keySearch = keySearch;
        PlaceAdapter adapter = new PlaceAdapter(getActivity());
        adapter.addAll(places);
        mListViewLocation.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tvHistory.setText(R.string.gg_location);
    }

    public void updateViewPlace3rd(List<LocationItem> locations, String keySearch) {
        this.keySearch = keySearch;
        ThirdPartyAdapter adapter = new ThirdPartyAdapter(getActivity());
        adapter.addAll(locations);
        mListViewLocation.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tvHistory.setText(R.string.third_party_location);
    }

    public void updateViewHistory(List<Address> locations, String keySearch) {
        this.keySearch = keySearch;
        HistoryAdapter adapter = new HistoryAdapter(getActivity());
        adapter.addAll(locations);
        mListViewLocation.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
