/*
 * Fills a list with Address rows: the address text, with the city on a second line that is hidden
 * when there is no city.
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
 * Recent, home and frequent places in the search list: the address, and its city below.
 */
public class HistoryAdapter extends ArrayAdapter<Address> {

    public HistoryAdapter(Context context) {
        super(context, 0);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is, so every field below must be set again for the new
        // item.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_location_history, parent, false);
        Address item = getItem(position);
        if (item != null) {
            ((TextView) view.findViewById(R.id.tvLocation)).setText(item.getAddress());
            TextView detail = view.findViewById(R.id.tvLocationDetail);
            detail.setText(item.getCity());
            // Visibility is set in both directions because a recycled row may still be GONE from
            // an earlier item that had no city.
            detail.setVisibility(item.getCity() == null || item.getCity().isEmpty() ? View.GONE : View.VISIBLE);
        }
        return view;
    }
}
