/*
 * Builds a dialog that lists the promotions available to a booking screen and lets the user pick
 * one with a radio selection. The constructor inflates the dialog layout, binds the add-promo
 * click, fills a selection adapter and preselects the first item when the list is not empty. Apply
 * passes the selected promotion back to the booking fragment, and cancel closes the dialog.
 * Callers can add promotions or select one by code after construction, and the built dialog is
 * held only once show is called.
 */
package com.mivitra.taxi.client.feature.promo;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.feature.trip.NewBookFragment;

import java.util.List;

import unnamed.PromoListResponse;
import unnamed.Promotion;

/**
 * Extends the builder rather than the dialog, so the actual dialog exists only after show.
 */
public class PromoDialog extends AlertDialog.Builder {

    private NewBookFragment fragment;
    /**
     * Null until show runs, which is why isShowing checks it first.
     */
    private AlertDialog dialog;
    private PromoSelectionAdapter adapter;

    public PromoDialog(@NonNull NewBookFragment fragment, PromoListResponse promoList, String valueKey) {
        super(fragment.getActivity(), R.style.AppCompat_AlertDialog);
        FragmentActivity activity = fragment.getActivity();
        View layout = LayoutInflater.from(activity).inflate(R.layout.promo_dialog, null, false);
        setView(layout);
        // Binding this builder to the inflated layout wires the add-promo text to onAddPromoClick.
        ButterKnife.bind(this, layout);
        this.fragment = fragment;

        ListView lvPromo = ButterKnife.findById(layout, R.id.lvPromo);

        adapter = new PromoSelectionAdapter(activity, valueKey);

        List<Promotion> listPromotions = promoList.getList();
        // The first promotion is preselected only when there is at least one, so an empty list
        // leaves the selection at none.
        if (listPromotions != null && !listPromotions.isEmpty()) {
            adapter.addAll(listPromotions);
            // select first promotion
            adapter.setSelectedPosition(0);
        }
        lvPromo.setAdapter(adapter);
        // Tapping a row only moves the selection; nothing is applied until the positive button is
        // pressed.
        lvPromo.setOnItemClickListener((parent, view, position, id) -> adapter.setSelectedPosition(position));

        setPositiveButton(R.string.apply, (dialog, which) -> {
            final Promotion promotion = adapter.getItem();
            // The adapter returns null when nothing is selected, and in that case apply does
            // nothing.
            if (promotion != null)
                fragment.callSocketPromo(promotion);
        });

        setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void addAll(List<Promotion> list) {
        if (list != null && !list.isEmpty())
            adapter.addAll(list);
    }

    /**
     * getPosition matches by equals against a new Promotion carrying only the code, so a match
     * depends on how Promotion compares. When nothing matches, the position is -1 and the
     * selection is cleared.
     */
    public void selectPromoCode(final String promoCode) {
        final Promotion model = new Promotion();
        model.setPromoCode(promoCode);
        int position = adapter.getPosition(model);
        adapter.setSelectedPosition(position);
    }

    public void add(final Promotion promotion) {
        if (promotion != null)
            adapter.add(promotion);
    }

    @Override
    public AlertDialog show() {
        // Keeps the dialog that the builder creates so that isShowing can report on it.
        dialog = super.show();
        return dialog;
    }

    @OnClick(R.id.tvAddPromo)
    void onAddPromoClick() {
        fragment.showAddPromo();
    }

}
