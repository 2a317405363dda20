/*
 * Connects the search activity's pager, tab strip, search box and clear icon to its fields, and
 * routes their events to the activity. Every change of the search text is passed to
 * onSearchChange, and taps on the clear icon call onClearSearch. The constructor does all the
 * lookups, and each one throws if its view is missing or has the wrong type. unbind reverses this
 * work by clearing the fields and detaching both listeners. It may run only once per binding.
 */
package com.mivitra.taxi.client.feature.location;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class SearchLocationActivity_ViewBinding implements Unbinder {
  private SearchLocationActivity target;

  private View edtSearchView;
  private TextWatcher edtSearchTextWatcher;
  private View searchClearView;

  @UiThread
  public SearchLocationActivity_ViewBinding(SearchLocationActivity target) {
    // Uses the window's decor view as the lookup root, so the activity must already have its
    // content view set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchLocationActivity_ViewBinding(final SearchLocationActivity target, View source) {
    this.target = target;

    // The quoted text only names the field in the error that is thrown when the id is not found or
    // the view has another type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mPagerTabStrip = Utils.findRequiredViewAsType(source, R.id.pagerTabStrip, "field 'mPagerTabStrip'", TabLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.edtSearch, "field 'edtSearch' and method 'onSearchChange'");
    target.edtSearch = Utils.castView(view, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    // The view and watcher are kept so that unbind can remove exactly this watcher later.
    edtSearchView = view;
    edtSearchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards anything; p0 is the full current text of the box, not just
        // the changed part.
        target.onSearchChange(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(edtSearchTextWatcher);
    view = Utils.findRequiredView(source, R.id.search_clear, "field 'mIClearSearch' and method 'onClearSearch'");
    target.mIClearSearch = Utils.castView(view, R.id.search_clear, "field 'mIClearSearch'", ImageView.class);
    searchClearView = view;
    // The debouncing listener filters out rapid repeated taps, so onClearSearch is not run twice
    // by one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchLocationActivity target = this.target;
    // A second unbind fails here because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPagerTabStrip = null;
    target.edtSearch = null;
    target.mIClearSearch = null;

    ((TextView) edtSearchView).removeTextChangedListener(edtSearchTextWatcher);
    // With the watcher already detached above, clearing these references leaves no path from the
    // views back to the activity.
    edtSearchTextWatcher = null;
    edtSearchView = null;
    searchClearView.setOnClickListener(null);
    searchClearView = null;
  }
}
