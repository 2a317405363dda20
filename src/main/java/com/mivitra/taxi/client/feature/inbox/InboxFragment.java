/*
 * Shows the inbox either as a paged, searchable list or as one message rendered as HTML in a
 * WebView, switching between them by swapping the visibility of the refresh layout and the
 * WebView. Page requests are handed to sendRequest, and list pages come back as InboxListResponse
 * bus events that either replace the adapter or append to it. The fields start, pageSize and
 * loadingMore are shared by onScroll, the response and error handlers, deleteSelected and
 * onSaveInstanceState. cachedJson mirrors the loaded rows as JSON text so the list can be restored
 * without a request. A message passed in the arguments is shown first, and the list is loaded only
 * once the user goes back.
 */
package com.mivitra.taxi.client.feature.inbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivitra.carresagroup.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

import unnamed.ActionHolder;
import unnamed.RequestErrorEvent;
import unnamed.BaseFragment;
import unnamed.DatabaseManager;
import unnamed.InboxListResponse;
import unnamed.Inbox;
import unnamed.InboxAdapter;
import unnamed.InboxChangedEvent;
import unnamed.JsonRequests;
import unnamed.DeleteInboxResponse;
import unnamed.Request;

public class InboxFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener, AbsListView.MultiChoiceModeListener, AbsListView.OnScrollListener {

    @BindView(R.id.lvInbox) ListView mListViewInbox;
    @BindView(R.id.tvContent) WebView mWebView;
    @BindView(R.id.swipe_refresh_list) SwipeRefreshLayout swipe_refresh_list;
    /**
     * Hidden while the multi-choice action mode is active and shown again when it ends.
     */
    @Inject ActionBar actionBar;

    /**
     * Stays null until the first list arrives or a saved list is restored.
     */
    private InboxAdapter adapter;
    /**
     * Checked rows keyed by list position; created on the first check, dropped after a delete or
     * when the action mode ends.
     */
    private SparseArray<Inbox> selectedItems;
    private SearchView searchView;
    private MenuItem menuSearch;
    /**
     * True while a next page asked for by onScroll is outstanding; it decides whether a response
     * replaces the list or is appended to it.
     */
    private boolean loadingMore;
    private String cachedJson;
    /**
     * Offset of the last page asked for, so a full list holds start + pageSize rows; after two
     * scroll loads start is 40 and 60 rows are shown.
     */
    private int start = 0;
    private int pageSize = 20;

    Menu menu;
    /**
     * Message from the arguments; while it is non-null no list has been requested, so leaving the
     * details view loads one and clears it.
     */
    private Inbox currentInbox;



    @Override
    protected int getLayoutId() {
        return R.layout.inbox_activity;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        setTitle(R.string.menu_inbox);
        // A long press starts an action mode whose callbacks are the choice-mode methods below.
        mListViewInbox.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListViewInbox.setMultiChoiceModeListener(this);
        mListViewInbox.setOnScrollListener(this);
        Bundle b = getArguments();
        currentInbox = b != null ? (Inbox) b.getSerializable("NewInbox") : null;
        try {

            if (currentInbox != null) {
                setTitle(R.string.inbox_details);
                swipe_refresh_list.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.getSettings().setDefaultTextEncodingName("utf-8");
                mWebView.loadData(currentInbox.getContent(), "text/html; charset=utf-8", null);
                // Posts an ActionHolder with action 0 when a message opens;
                // onToolBarNavigationEvent reacts only to action 1.
                bus.post(new ActionHolder(0));
                markRead(currentInbox);
            } else if(savedInstanceState != null && savedInstanceState.getString("data") != null) {

                // Restores the list from the JSON cached in onSaveInstanceState, so no request is
                // sent after recreation; with nothing cached yet the first page is asked for.
                cachedJson = savedInstanceState.getString("data");
                start = savedInstanceState.getInt("start", 0);
                // The TypeToken keeps the generic element type, which Gson needs to build Inbox
                // objects instead of maps.
                List<Inbox> newData = new Gson().fromJson(cachedJson, new TypeToken<List<Inbox>>() {}.getType());
                adapter = new InboxAdapter(getActivity(), R.layout.inbox_item, newData);
                mListViewInbox.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {

                // First run: asks for the page at start, which is still 0 here.
                loadInbox(start, pageSize);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        // A pull-to-refresh drops the loaded rows and the cached JSON and reloads from offset 0.
        swipe_refresh_list.setOnRefreshListener(() -> {
            if (adapter != null) {
                adapter.clear();
            }
            cachedJson = null;
            swipe_refresh_list.setColorSchemeResources(R.color.red, R.color.green, R.color.yellow);
            start = 0;
            loadInbox(0, pageSize);
        });
        setupAds();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // A next page still pending is asked for again after recreation.
        outState.putInt("start", loadingMore ? start - pageSize : start);
        // A null cachedJson saves no usable data, so recreation falls to the first-page request
        // again.
        outState.putString("data", cachedJson);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchView != null){
            searchView.clearFocus();
        }
    }

    /**
     * The parameters shadow the fields; the user and fleet ids come from the local database, and
     * the reply arrives later as a bus event.
     */
    private void loadInbox(int start, int pageSize) {

        HashMap<String, String> user = DatabaseManager.getInstance(getActivity()).getUserIdAndFleetId();
        String userId = user.get("userId");
        JSONObject params = JsonRequests.getJSONGetListInbox(pageSize, user.get("fleetId"), start, userId);
        sendRequest(new Request(params, "getListInbox"));
    }

    @OnItemClick(R.id.lvInbox)
    void onItemClick(int position) {
        searchView.clearFocus();
        menuSearch.setVisible(false);
        swipe_refresh_list.setVisibility(View.GONE);
        Inbox inbox = adapter.getItem(position);
        mWebView.setVisibility(View.VISIBLE);
        setTitle(R.string.inbox_details);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        assert inbox != null;
        // Loading a blank page first drops the previous message before the new HTML is loaded.
        mWebView.loadUrl("about:blank");
        mWebView.loadData(inbox.getContent(), "text/html; charset=utf-8", null);
        bus.post(new ActionHolder(0));
        markRead(inbox);
    }

    /**
     * Unread messages only: the row is marked read locally first, then a "readInbox" request with
     * mode 7 is sent.
     */
    private void markRead(@NonNull Inbox inbox) {

        if (!inbox.isRead()) {
            markLocalAsRead(inbox);
            String userId = DatabaseManager.getInstance(getActivity()).getUserId();
            JSONObject params = JsonRequests.getJSONReadInbox(inbox.get_id(), userId);
            Request request = new Request(params, "readInbox");
            request.setMode(7);
            sendRequest(request);
        }
    }

    /**
     * Removes each checked row from the adapter, lowers the local unread count and posts
     * InboxChangedEvent once per unread row, then sends one request with all ids. Example: with
     * start 20 and 40 rows, deleting 3 leaves 37 rows and start 17, so 37 still equals start +
     * pageSize and scrolling to the end still asks for the next page.
     */
    private void deleteSelected() {

        if (selectedItems == null || selectedItems.size() == 0) return;
        ArrayList<String> ids = new ArrayList<>();
        int size = selectedItems.size();
        for (int i = 0; i < size; i++) {
            Inbox inbox = selectedItems.valueAt(i);
            adapter.remove(inbox);
            adapter.notifyDataSetChanged();
            if (!inbox.isRead()) {
                DatabaseManager.getInstance(getActivity()).updateInboxNumber(false);
                bus.post(new InboxChangedEvent());
            }
            ids.add(inbox.get_id());
        }
        selectedItems = null;
        // The server's list shifts up by the deleted rows, so the next page starts that much
        // earlier; onScroll compares the row count with start + pageSize.
        start -= ids.size();
        JSONObject params = JsonRequests.getJSONDeleteInbox(ids);
        sendRequest(new Request(params, "deleteListInbox"));
    }

    /**
     * Finds the matching row through the adapter's getPosition; nothing happens without an adapter
     * or a match, as when the message came from the arguments.
     */
    private void markLocalAsRead(Inbox inbox) {

        if (adapter != null) {
            int position = adapter.getPosition(inbox);
            if (position > -1) {
                Inbox item = adapter.getItem(position);
                item.setRead(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    // region Event

    @Subscribe
    public void onToolBarNavigationEvent(ActionHolder event) {

        // Only action 1 is handled, and only while the details view is shown; it returns to the
        // list.
        if (event.getAction() == 1) {
            if (mWebView.isShown()) {
                swipe_refresh_list.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                mWebView.clearCache(true);
                setTitle(R.string.menu_inbox);
                menuSearch.setVisible(true);
                if (currentInbox != null) {
                    loadInbox(start, pageSize);
                    currentInbox = null;
                }
            }
        }
    }

    @Subscribe
    public void onInboxDeleted(DeleteInboxResponse response) {

        // Clears the search field without submitting it; skipped before the options menu exists.
        if(menu != null) {
            ((SearchView) menu.findItem(R.id.actionSearch).getActionView()).setQuery("", false);
        }
    }
    @Subscribe
    public void onErrorNetwork(RequestErrorEvent errorEvent) {
        dropPendingPage();
    }

    /**
     * A failed next page moves start back and clears the flag so onScroll can ask for that page
     * again.
     */
    private void dropPendingPage() {
        if (loadingMore) start -= pageSize;
        loadingMore = false;
    }

    @Subscribe
    public void inboxResponse(InboxListResponse response) {
        // Stops the refresh spinner for every response, successful or not.
        swipe_refresh_list.setRefreshing(false);
        if (200 == response.getReturnCode()) {
            List<Inbox> listInbox = response.getResponse();
            if (listInbox != null) {
                // First loads, refreshes and back-to-list loads run with loadingMore false and so
                // replace the adapter.
                if(!loadingMore) {
                    adapter = new InboxAdapter(getActivity(), R.layout.inbox_item, listInbox);
                    mListViewInbox.setAdapter(adapter);
                } else {
                    adapter.addAll(listInbox);
                }
                adapter.notifyDataSetChanged();
                // Cleared before dropPendingPage runs below, so a page that arrived keeps its
                // start.
                loadingMore = false;
                String json = new Gson().toJson(listInbox);
                // A missing or empty cached array is replaced outright; joining onto "[]" would
                // give "[," followed by the rows.
                if(cachedJson != null && !"[]".equals(cachedJson)) {
                    // Joins two JSON arrays textually by dropping the "]" of the old text and the
                    // "[" of the new. For example, [a,b] and [c] become [a,b,c]; an empty page
                    // leaves the text as it is.
                    if (!listInbox.isEmpty()) cachedJson = cachedJson.substring(0, cachedJson.length() - 1) + "," + json.substring(1, json.length());
                } else {
                    cachedJson = json;
                }
            }
        }
        // A next page refused or without a list is asked for again, as after a network error.
        dropPendingPage();
    }
    // endregion

    // region Menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_search, menu);
        menuSearch = menu.findItem(R.id.actionSearch);
        searchView = (SearchView) menuSearch.getActionView();
        Activity activity = getActivity();
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        searchView.setIconified(true);
        this.menu = menu;
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Search stays hidden while a message from the arguments is shown.
        if(currentInbox == null) {
            menuSearch.setVisible(true);
        } else {
            menuSearch.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the details view is shown, any menu item returns to the list and consumes the
        // event.
        if (mWebView.isShown()) {
            swipe_refresh_list.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mWebView.clearCache(true);
            menuSearch.setVisible(true);
            if(currentInbox != null) {
                loadInbox(start, pageSize);
                currentInbox = null;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView run its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Narrows the rows through the adapter's Filter, which runs asynchronously.
        if (adapter != null) adapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public boolean onClose() {
        // Returning false lets the SearchView clear and collapse itself.
        return false;
    }
    // endregion

    // region Choice mode

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.action_delete, menu);
        actionBar.hide();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {return false;}

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Only the delete item is handled; finishing the mode leads to onDestroyActionMode.
        if (item.getItemId() != R.id.actionDelete) return false;
        deleteSelected();
        mode.finish();
        return true;
    }

    // The list unchecks every row when the mode ends, so the selection is dropped with it.
    @Override
    public void onDestroyActionMode(ActionMode mode) { selectedItems = null; actionBar.show(); }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

        if (selectedItems == null) selectedItems = new SparseArray<>();
        if (checked) {
            // Keys are list positions, so checking a row twice keeps one entry.
            selectedItems.put(position, adapter.getItem(position));
        } else {
            selectedItems.remove(position);
        }
    }
    // endregion

    // region Loadmore
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Asks for the next page only when the last row is visible and the list is exactly full.
        // Example: start 0 and 20 rows make start 20 and set loadingMore; a short last page never
        // matches, so paging stops there.
        if(adapter != null && adapter.getCount() == start + pageSize && firstVisibleItem + visibleItemCount == totalItemCount && !loadingMore) {
            start += pageSize;
            loadingMore = true;
            // request again
            loadInbox(start, pageSize);
        }
    }

    @SuppressLint("RestrictedApi")
    public void onBack() {
        if (mWebView.isShown()) {
            swipe_refresh_list.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mWebView.clearCache(true);
            setTitle(R.string.menu_inbox);
            menuSearch.setVisible(true);
            if(currentInbox != null) {
                loadInbox(start, pageSize);
                currentInbox = null;
            }
        }
    }

    /**
     * isShown is true only when the WebView and all its ancestors are visible.
     */
    public boolean isShowWebview(){
        return mWebView.isShown();
    }
    // endregion
}
