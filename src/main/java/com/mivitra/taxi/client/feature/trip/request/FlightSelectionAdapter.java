/*
 * Lists flight results as rows with radio buttons, and tracks the one selected row by its
 * position. Each row view is reused through a ViewHolder kept in the view's tag. Setting a
 * position redraws the list so only that row is checked. The no-argument getItem() returns the
 * flight at that position, or null if nothing is selected.
 */
package com.mivitra.taxi.client.feature.trip.request;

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

import java.util.Locale;

import unnamed.FlightResult;

public class FlightSelectionAdapter extends ArrayAdapter<FlightResult.FlightInfo> {

    private final Context context;
    /**
     * The value -1 means no flight is selected.
     */
    private int selectedPosition = -1;

    public FlightSelectionAdapter(@NonNull Context context) {
        super(context, 0);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view. Recycled views carry their
        // holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.flight_select_item, parent, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FlightResult.FlightInfo flight = getItem(position);

        assert flight != null;

        // For example, IATA "AB12", origin "LHR" and destination "JFK" give "AB12 (LHR - JFK)".
        // Locale.US keeps the formatting fixed whatever the device locale.
        holder.tvFlight.setText(String.format(Locale.US, "%s (%s - %s)",
                flight.getIATAShow(),
                flight.getOrigin(),
                flight.getDestination()));
        holder.tvTime.setText(flight.getDepartureTime());

        // Every row's radio button is set on each bind. Without this, a recycled view could keep a
        // stale check.
        holder.cbDefault.setChecked(selectedPosition == position);

        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The full redraw unchecks the row that was selected before.
        notifyDataSetChanged();
    }

    public FlightResult.FlightInfo getItem() {
        if (selectedPosition != -1) {
            // A position outside the current item range makes ArrayAdapter's getItem throw.
            return super.getItem(selectedPosition);
        } else {
            return null;
        }
    }

    class ViewHolder {
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.tvFlight)
        TextView tvFlight;
        @BindView(R.id.cbDefault)
        RadioButton cbDefault;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
