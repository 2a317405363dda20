/*
 * Shows each LocationItem as a two-line row: the text the passenger searched for on top and the
 * found address below. Items are added through ArrayAdapter's own methods, so the constructor
 * passes 0 as the resource and getView inflates its own layout.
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
 * Places from the server's third-party search: the name searched for, and the address found.
 */
public class ThirdPartyAdapter extends ArrayAdapter<LocationItem> {

    public ThirdPartyAdapter(Context context) {
        super(context, 0);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reuses the recycled row when one is given; attachToRoot is false so the list attaches
        // the row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_location_3rd, parent, false);
        LocationItem item = getItem(position);
        if (item != null) {
            ((TextView) view.findViewById(R.id.tvLocation)).setText(item.getAddressSearch());
            // An item without a location gets an empty detail line, so a recycled row does not
            // keep an old address.
            Address location = item.getLocation();
            ((TextView) view.findViewById(R.id.tvLocationDetail)).setText(location != null ? location.getAddress() : "");
        }
        return view;
    }
}
