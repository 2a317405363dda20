/*
 * Shows one tab of the user's bookings as a paged list; position 1 sets the completed flag that is
 * passed to every database and server query. Each page of pageSize rows is read from the local
 * database first and requested from the server only when the database returns null, and loaded
 * pages reach appendBooks through onBooksLoaded. The offset, isLoading and books fields are shared
 * by scrolling, pull-to-refresh and the network error handler, which keep them in step so that a
 * finished or failed load lets the next page be asked for.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;

import com.mivitra.carresagroup.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.RequestErrorEvent;
import unnamed.BaseFragment;
import unnamed.Booking;
import unnamed.BookingAdapter;
import unnamed.DatabaseManager;
import unnamed.JsonRequests;
import unnamed.Request;

public class MyBookFragment extends BaseFragment implements AbsListView.OnScrollListener {

    private final int pageSize = 20;
    private final Object lock = new Object();
    private BookingAdapter adapter;
    private List<Booking> books = new ArrayList<>();
    /**
     * position is the tab index from the arguments; offset is the first row of the page being
     * loaded, e.g. 40 for the third page.
     */
    private int position, offset = 0;
    private boolean isLoading;

    @BindView(R.id.lvMyBook)
    ListView mListViewBook;
    @BindView(R.id.tvEmpty)
    View tvEmpty;
    @BindView(R.id.swipe_refresh_list)
    SwipeRefreshLayout swipe_refresh_list;

    // Loads the next page once the end of the list is reached and the last page was full.
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
        // Example: with offset 0 and 20 books loaded, reaching the bottom moves offset to 20 and
        // loads rows 20 to 39; if that page brings 15 rows, books.size() is 35, not 40, so no
        // further page is asked for.
        if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoading && (books.size() == offset + pageSize)) {
            offset += pageSize;
            isLoading = true;
            loadBooks(position);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public static MyBookFragment newInstance(int pos, int selectPos) {
        MyBookFragment fragment = new MyBookFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", pos);
        bundle.putInt("selectPosition", selectPos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mybook_fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initListView();

        int selectPosition = 0;
        final Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position");
            selectPosition = bundle.getInt("selectPosition");
        }

        // Only the tab selected at creation loads here; the others start empty until reloadIfEmpty
        // or a refresh loads them.
        if (selectPosition == position) {
            loadBooks(position);
        }

        // Refresh restarts at offset 0 and calls requestBooks directly, skipping the database
        // copy; isLoading is not set, so a failed refresh leaves offset unchanged in
        // onErrorNetwork.
        swipe_refresh_list.setOnRefreshListener(() -> {
            if (adapter != null)
                adapter.clear();

            if (books != null)
                books.clear();
            swipe_refresh_list.setColorSchemeResources(R.color.red,
                    R.color.green, R.color.yellow);
            offset = 0;
            requestBooks(pageSize, offset, isCompletedTab(position));
        });

        setupAds();
    }

    /**
     * requestBooks passes a null event, so this handler must not read it.
     */
    @Subscribe
    public void onErrorNetwork(RequestErrorEvent event){
        // A network error must clear isLoading, and move a failed next page's offset back, or
        // onScroll would never request another page.
        swipe_refresh_list.setRefreshing(false);
        if (isLoading) offset -= pageSize;
        isLoading = false;
    }

    private void initListView() {
        adapter = new BookingAdapter(getActivity());
        mListViewBook.setOnScrollListener(this);
        mListViewBook.setOnItemClickListener((parent, view, position, id) -> {
            openBookDetail(position);
        });
        mListViewBook.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds both the method monitor and lock, as onBookUpdated does, so a page append and a
     * single-booking update never change the adapter at the same time.
     */
    synchronized void onBooksLoaded(List<Booking> bookingList) {
        swipe_refresh_list.setRefreshing(false);
        synchronized (lock){
            appendBooks(bookingList);
        }
    }

    synchronized void onBookUpdated(final Booking booking) {
        synchronized (lock){
            adapter.updateBook(booking);
            adapter.notifyDataSetChanged();
        }
    }

    void reloadIfEmpty() {
        if (books.isEmpty()) {
            books.clear();
            adapter.clear();
            adapter.notifyDataSetChanged();
            loadBooks(position);
        }
    }

    /**
     * The first page replaces books with a copy and sets the adapter on the list again; later
     * pages go into both books and the adapter. A first page of zero rows leaves books empty and
     * shows the empty view.
     */
    private void appendBooks(List<Booking> bookingList) {
        if (books.isEmpty()) {
            books = new ArrayList<>(bookingList);
            adapter.addAll(books);
            mListViewBook.setAdapter(adapter);
        } else {
            books.addAll(bookingList);
            adapter.addAll(bookingList);
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
        isLoading = false;
    }

    private void openBookDetail(int position) {
        final Booking book = adapter.getItem(position);
        final Activity activity = this.getActivity();
        // Nothing opens when the row has no item or the fragment has no activity.
        if (book == null || activity == null) return;

        final Intent intent = new Intent(activity, MyBookDetailActivity.class);
        intent.putExtra("book", book.getBookId());
        activity.startActivityForResult(intent, 102);
    }

    private void loadBooks(int position) {
        // Any non-null list, even an empty one, is appended at once without a server request; only
        // null falls through to requestBooks.
        final List<Booking> bookingList = DatabaseManager.getInstance(getActivity()).getListBooking(offset, pageSize, isCompletedTab(position));
        if (bookingList != null) {
            this.onBooksLoaded(bookingList);
        } else {
            this.requestBooks(pageSize, offset, isCompletedTab(position));
        }
    }

    private void requestBooks(int pageSize, int offset, boolean loadCompleted) {
        try {
            final JSONObject jsonData = JsonRequests.getJSONGetListBook(pageSize, offset, loadCompleted);
            this.sendRequest(new Request(jsonData, "gListBooking"));
        } catch (NullPointerException e){
            onErrorNetwork(null);
        }
    }

    private boolean isCompletedTab(int position) {
        return (position == 1);
    }
}
