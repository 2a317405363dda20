/*
 * Connects the search fragment's list, remove button, two saved-address labels and two edit icons
 * to its fields, and routes their events to the fragment's handlers. A row click passes only the
 * row position to onItemClick. The five clickable views use debouncing listeners that call the
 * matching click handler. The header row and history label are bound without listeners. unbind
 * clears all eight fields and detaches all six listeners, and a second call throws.
 */
package com.mivitra.taxi.client.feature.location;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class SearchLocationFragment_ViewBinding implements Unbinder {
  private SearchLocationFragment target;

  private View lvLocationView;
  private View btnRemoveAddressView;
  private View tvAddressFrequentSavedView;
  private View tvAddressHomeSavedView;
  private View imvHomeSavedView;
  private View imvFrequentSavedView;

  /**
   * The fragment has no window, so the caller must supply the inflated root view to search in.
   */
  @UiThread
  public SearchLocationFragment_ViewBinding(final SearchLocationFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lvLocation, "field 'mListViewLocation' and method 'onItemClick'");
    target.mListViewLocation = Utils.castView(view, R.id.lvLocation, "field 'mListViewLocation'", ListView.class);
    // Each view with a listener is kept in its own field so unbind can detach that listener
    // without a new lookup.
    lvLocationView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only p2, the row position, is forwarded; the fragment reads the item from the adapter
        // that is current at click time.
        target.onItemClick(p2);
      }
    });
    // These two views get no listener, so no reference to them is kept for unbind.
    target.llHomeAddress = Utils.findRequiredViewAsType(source, R.id.llHomeAddress, "field 'llHomeAddress'", LinearLayout.class);
    target.tvHistory = Utils.findRequiredViewAsType(source, R.id.tvHistory, "field 'tvHistory'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_remove_address, "field 'btnRemoveAddress' and method 'onRemoveAddressClick'");
    target.btnRemoveAddress = Utils.castView(view, R.id.btn_remove_address, "field 'btnRemoveAddress'", Button.class);
    btnRemoveAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveAddressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAddressFrequentSaved, "field 'tvAddressFrequentSaved' and method 'onAddressFrequentClick'");
    target.tvAddressFrequentSaved = Utils.castView(view, R.id.tvAddressFrequentSaved, "field 'tvAddressFrequentSaved'", TextView.class);
    tvAddressFrequentSavedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressFrequentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAddressHomeSaved, "field 'tvAddressHomeSaved' and method 'onAddressHomeClick'");
    target.tvAddressHomeSaved = Utils.castView(view, R.id.tvAddressHomeSaved, "field 'tvAddressHomeSaved'", TextView.class);
    tvAddressHomeSavedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressHomeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imvHomeSaved, "field 'imvHomeSaved' and method 'onEditHomeAddress'");
    target.imvHomeSaved = Utils.castView(view, R.id.imvHomeSaved, "field 'imvHomeSaved'", ImageView.class);
    imvHomeSavedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditHomeAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.imvFrequentSaved, "field 'imvFrequentSaved' and method 'onEditFrequentAddress'");
    target.imvFrequentSaved = Utils.castView(view, R.id.imvFrequentSaved, "field 'imvFrequentSaved'", ImageView.class);
    imvFrequentSavedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditFrequentAddress();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchLocationFragment target = this.target;
    // The target is read and cleared first, so a repeated unbind fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListViewLocation = null;
    target.llHomeAddress = null;
    target.tvHistory = null;
    target.btnRemoveAddress = null;
    target.tvAddressFrequentSaved = null;
    target.tvAddressHomeSaved = null;
    target.imvHomeSaved = null;
    target.imvFrequentSaved = null;

    ((AdapterView<?>) lvLocationView).setOnItemClickListener(null);
    lvLocationView = null;
    // Detaching each listener stops later clicks from reaching a fragment whose view fields are
    // now null.
    btnRemoveAddressView.setOnClickListener(null);
    btnRemoveAddressView = null;
    tvAddressFrequentSavedView.setOnClickListener(null);
    tvAddressFrequentSavedView = null;
    tvAddressHomeSavedView.setOnClickListener(null);
    tvAddressHomeSavedView = null;
    imvHomeSavedView.setOnClickListener(null);
    imvHomeSavedView = null;
    imvFrequentSavedView.setOnClickListener(null);
    // All six listener views are released, so after this the binding holds no view and no
    // fragment.
    imvFrequentSavedView = null;
  }
}
