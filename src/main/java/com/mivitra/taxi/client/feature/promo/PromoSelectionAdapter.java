/*
 * Lists promotions as rows with a radio button and tracks one selected position, where -1 means
 * none. Each row shows the promotion code and the value looked up with the key given at
 * construction. Changing the selection redraws the rows, so exactly the selected row, or none,
 * shows as checked. getItem() without arguments returns the selected promotion, or null when
 * nothing is selected.
 */
package com.mivitra.taxi.client.feature.promo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivitra.carresagroup.R;

import unnamed.Promotion;

class PromoSelectionAdapter extends ArrayAdapter<Promotion> {

    @NonNull
    private final Context context;
    private String valueKey;
    /**
     * -1 means no selection; any other value is used directly as an index into the items.
     */
    private int selectedPosition;

    PromoSelectionAdapter(@NonNull final Context context, String valueKey) {
        super(context, 0);
        // Starting at -1 means no row is checked until a caller selects one.
        selectedPosition = -1;
        this.context = context;
        this.valueKey = valueKey;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            LayoutInflater li = LayoutInflater.from(context);
            view = li.inflate(R.layout.promo_selection_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        else
            holder = (ViewHolder) view.getTag();

        final Promotion promotion = getItem(position);
        assert promotion != null;
        holder.tvTitle.setText(promotion.getPromotionCode());
        // The shown value depends on the key passed at construction, so the same promotion can
        // show different values in different dialogs.
        holder.tvValue.setText(promotion.getValue(valueKey));
        // The radio state is set both ways on every bind, because a recycled view may still be
        // checked from another row.
        holder.cbDefault.setChecked(selectedPosition == position);
        return view;
    }

    void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redrawing here clears the old checked row and marks the new one.
        notifyDataSetChanged();
    }

    /**
     * A selection that is not -1 must still lie within the item count, since it goes straight to
     * the base class's getItem.
     */
    public Promotion getItem() {
        if (selectedPosition != -1)
            return super.getItem(selectedPosition);
        return null;
    }

    class ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.tvValue)
        TextView tvValue;

        @BindView(R.id.cbDefault)
        RadioButton cbDefault;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
