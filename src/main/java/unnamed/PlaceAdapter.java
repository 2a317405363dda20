/*
 * Shows each PlacePrediction's description in an item_location_place row, reusing convertView when
 * it is given.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivitra.carresagroup.R;

/**
 * Autocomplete predictions in the search list, one description a row.
 */
public class PlaceAdapter extends ArrayAdapter<PlacePrediction> {

    /**
     * Resource 0 is passed because getView inflates its own layout. The adapter starts with an
     * empty list.
     */
    public PlaceAdapter(Context context) {
        super(context, 0);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_location_place, parent, false);
        PlacePrediction item = getItem(position);
        // A null item leaves the row unchanged, so a recycled row would keep its old text.
        if (item != null) {
            ((TextView) view.findViewById(R.id.tvLocation)).setText(item.description);
        }
        return view;
    }
}
