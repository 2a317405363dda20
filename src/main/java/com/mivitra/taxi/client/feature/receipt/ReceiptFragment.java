/*
 * Shows the signed-in user's receipts as a list that loads one page at a time and opens a detail
 * screen when a row is tapped. The first page is requested when the view is created, and the next
 * page is requested when the list is scrolled to its end after a full page. Replies arrive on the
 * Otto bus as a TicketsResponse or a NetworkErrorEvent. Each page is added to the adapter and also
 * merged into cachedJson, which is saved with the instance state so that recreation rebuilds the
 * list without a request. The loadingMore flag decides which progress and error views react and
 * whether a retry asks for the first page or the next one.
 */
package com.mivitra.taxi.client.feature.receipt;

import unnamed.Request;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivitra.carresagroup.R;
import com.squareup.otto.Subscribe;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.JsonRequests;
import unnamed.NetworkErrorEvent;
import unnamed.BaseFragment;
import unnamed.DatabaseManager;
import unnamed.Receipt;
import unnamed.ReceiptAdapter;
import unnamed.TicketsResponse;

public class ReceiptFragment extends BaseFragment implements AbsListView.OnScrollListener{
    @BindView(R.id.lvReceipt)
    ListView mListViewReceipt;
    @BindView(R.id.swipe_refresh_list)
    SwipeRefreshLayout swipe_refresh_list;
    @BindView(R.id.llProgress)
    LinearLayout llProgress;
    @BindView(R.id.pbReceipt)
    View pbReceipt;
    @BindView(R.id.pbReceiptLM)
    View pbReceiptLM;
    @BindView(R.id.tvNoResult)
    TextView tvNoResult;
    @BindView(R.id.tvNoResultLM)
    TextView tvNoResultLM;

    private ReceiptAdapter adapter;
    /**
     * JSON array text of every receipt shown so far, or null before the first page arrives and
     * after a refresh.
     */
    private String cachedJson;
    /**
     * True from the moment a next page is requested until a reply with receipts is appended or an
     * empty page arrives; it is not cleared by an error.
     */
    private boolean loadingMore;
    /**
     * Start index of the most recently requested page; the start of the last page received is
     * saved with the instance state under "start".
     */
    private int offset = 0;
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.receipt_activity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.menu_receipt);
        setUpAdapter();

        // On recreation the list is rebuilt from the saved JSON and no request is sent, so both
        // progress views are hidden first; with nothing saved the first page is asked for.
        if (savedInstanceState != null && savedInstanceState.getString("data") != null) {
            pbReceipt.setVisibility(View.GONE);
            llProgress.setVisibility(View.GONE);
            cachedJson = savedInstanceState.getString("data");
            offset = savedInstanceState.getInt("start");

            Gson gson = new Gson();
            // Gson rebuilds the list from the saved array text; the TypeToken keeps the element
            // type so each entry becomes a Receipt.
            List<Receipt> receipts = gson.fromJson(cachedJson, new TypeToken<List<Receipt>>(){}.getType());
            if (receipts != null && !receipts.isEmpty()) {
                tvNoResult.setVisibility(View.GONE);
                appendReceipts(receipts);
            }
        } else {
            loadFirstPage();
        }

        // Pull-to-refresh empties the adapter and the cache and restarts at offset 0, so the reply
        // is treated like a first page.
        swipe_refresh_list.setOnRefreshListener(() -> {
            if(adapter!=null)
                adapter.clear();
            offset = 0;
            cachedJson = null;
            swipe_refresh_list.setColorSchemeResources(R.color.red, R.color.green, R.color.yellow);
            getListReceipt(offset, pageSize);
        });

        setupAds();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys "data" and "start" must match the ones read back in onViewCreated. A next
        // page still pending is asked for again after recreation.
        outState.putString("data", cachedJson);
        outState.putInt("start", loadingMore ? offset - pageSize : offset);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sends a request for up to length receipts starting at offset for the stored user and fleet;
     * the answer comes back later through handleSocketResponse or onErrorNetwork, not from this
     * call.
     */
    public void getListReceipt(int offset, int length) {
        HashMap<String, String> userInfo = DatabaseManager.getInstance(getActivity()).getUserIdAndFleetId();
        JSONObject params = JsonRequests.getJSONGetListReceipt(offset, userInfo.get("userId"), userInfo.get("fleetId"), 1, length);
        sendRequest(new Request(params, "listTicketsByUserAndStatus"));
    }

    private void loadFirstPage() {
        tvNoResult.setOnClickListener(null);
        tvNoResult.setVisibility(View.GONE);
        pbReceipt.setVisibility(View.VISIBLE);
        getListReceipt(offset, pageSize);
    }

    private void loadNextPage() {
        llProgress.setVisibility(View.VISIBLE);
        tvNoResultLM.setOnClickListener(null);
        tvNoResultLM.setVisibility(View.GONE);
        pbReceiptLM.setVisibility(View.VISIBLE);
        getListReceipt(offset, pageSize);
    }

    @Subscribe
    public void onErrorNetwork(NetworkErrorEvent event) {
        showError();
    }

    /**
     * A network error or a refused reply is routed by loadingMore, so it shows either the
     * full-screen retry text or the footer retry text.
     */
    private void showError() {
        // Without a next page pending, the error replaces the whole list area; otherwise only the
        // footer shows it.
        if (!loadingMore) {
            showConnectionError();
        } else {
            showLoadMoreError();
        }
    }

    private void showConnectionError() {
        pbReceipt.setVisibility(View.GONE);
        tvNoResult.setVisibility(View.VISIBLE);
        tvNoResult.setText(R.string.no_connection_try_again);
        tvNoResult.setOnClickListener(retryClickListener);
    }

    private void showLoadMoreError() {
        tvNoResultLM.setVisibility(View.VISIBLE);
        tvNoResultLM.setOnClickListener(retryClickListener);
        pbReceiptLM.setVisibility(View.GONE);
    }

    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The offset is left unchanged, so a retry asks again for the same page that failed.
            if (!loadingMore) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }
    };



    @Subscribe
    public void handleSocketResponse(TicketsResponse response){
        int returnCode = response.getReturnCode();
        // The refresh spinner is stopped for every reply, whether it succeeded or not.
        swipe_refresh_list.setRefreshing(false);

        if (HttpURLConnection.HTTP_OK == returnCode) {
            Gson gson = new Gson();
            pbReceipt.setVisibility(View.GONE);
            llProgress.setVisibility(View.GONE);
            List<Receipt> receipts = response.getResponse();

            if (receipts != null && !receipts.isEmpty() ) {
                String moreJson = gson.toJson(receipts);
                appendReceipts(receipts);

                if (cachedJson != null) {
                    // Merges two JSON arrays as text by dropping the closing bracket of the cache
                    // and the opening bracket of the new page; for example "[a,b]" and "[c]"
                    // become "[a,b" + "," + "c]", which is "[a,b,c]".
                    cachedJson = cachedJson.substring(0, cachedJson.length() - 1) + "," + moreJson.substring(1, moreJson.length());
                } else {
                    cachedJson = moreJson;
                }
            } else {
                // Set loading more to false so that we can try to load more when the user scroll to bottom again
                if (!loadingMore) {
                    tvNoResult.setVisibility(View.VISIBLE);
                    tvNoResult.setText(R.string.list_empty);
                }

                loadingMore = false;
            }
        } else {
            showError();
        }
    }

    private void appendReceipts(List<Receipt> receipts) {
        try{
            adapter.addAll(receipts);
            // The adapter is set again only for a first page, because setting it on a ListView
            // moves the list back to the top.
            if (!loadingMore) {
                mListViewReceipt.setAdapter(adapter);
            }

            loadingMore = false;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpAdapter(){
        adapter = new ReceiptAdapter(getActivity());
        mListViewReceipt.setOnScrollListener(this);
        mListViewReceipt.setOnItemClickListener((parent, view, position, id) -> openReceipt(position));
        mListViewReceipt.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void openReceipt(int position) {
        Receipt receipt = adapter.getItem(position);
        Intent intent = new Intent(getActivity(), ReceiptDetailActivity.class);
        intent.putExtra("receipt", receipt);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (adapter != null) {
            // A next page is asked for only when the last row is visible and the previous page
            // came back full. For example, 20 rows at offset 0 give 20 == 0 + 20, so the offset
            // becomes 20. If that page brings 15 rows, the count is 35, not 40, and no further
            // request is made.
            if (((firstVisibleItem + visibleItemCount) == totalItemCount) &&
                    (adapter.getCount() == (offset + pageSize))) {
                if(!loadingMore){
                    offset += pageSize;
                    loadingMore = true;
                    loadNextPage();
                }
            }
        }
    }
}
