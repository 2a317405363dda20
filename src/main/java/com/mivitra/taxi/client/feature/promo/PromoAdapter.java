/*
 * Shows a list of promotions, one row each, with a title line, an optional note and validity
 * dates. Rows are inflated from a single layout and reuse recycled views through a holder stored
 * in each view's tag. This way the lookups run once per inflated row, not on every bind. Items
 * come from the ArrayAdapter base class, filled by whoever owns the adapter.
 */
package com.mivitra.taxi.client.feature.promo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivitra.carresagroup.R;

import java.util.Locale;

import unnamed.DateTimeUtils;
import unnamed.Promotion;

class PromoAdapter extends ArrayAdapter<Promotion> {

    @NonNull
    private final Context context;

    PromoAdapter(@NonNull final Context context) {
        // The resource id passed here is 0, because getView inflates its own row layout and never
        // uses the base class's default text view.
        super(context, 0);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A new view is inflated only when no recycled view is offered. Its holder goes into the
        // tag, and the next call for a recycled view reads that tag back.
        if (view == null) {
            LayoutInflater li = LayoutInflater.from(context);
            view = li.inflate(R.layout.promo_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        else
            holder = (ViewHolder) view.getTag();

        final Promotion promotion = getItem(position);
        assert promotion != null;
        // The title joins the promotion code and its value with one space, using a fixed locale,
        // so a code SAVE and a value 5 show as "SAVE 5".
        holder.tvTitle.setText(String.format(Locale.US, "%s %s", promotion.getPromotionCode(), promotion.getAllValue()));
        holder.tvNote.setText(promotion.getNotes());
        // The note view is hidden when the notes are null or empty, and shown otherwise.
        // Visibility is set on every bind, because a recycled row may still carry the state of its
        // last item.
        holder.tvNote.setVisibility(TextUtils.isEmpty(promotion.getNotes()) ? View.GONE : View.VISIBLE);
        // Both dates are formatted by the same helper and placed into their own string resources.
        holder.tvValidFrom.setText(context.getString(R.string.valid_from, DateTimeUtils.formatDateYY(promotion.getValidFrom())));
        holder.tvValidTo.setText(context.getString(R.string.valid_to, DateTimeUtils.formatDateYY(promotion.getValidTo())));
        return view;
    }

    class ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.tvNote)
        TextView tvNote;

        @BindView(R.id.tvValidFrom)
        TextView tvValidFrom;

        @BindView(R.id.tvValidTo)
        TextView tvValidTo;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
