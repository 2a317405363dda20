/*
 * Binds Country items into the country_item layout, showing name, code string and flag, for both a
 * spinner's closed view and its drop-down rows. Both methods inflate the same layout and bind it
 * the same way; only the order of the view lookups differs. Resources and the inflater are taken
 * once from the constructor context.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivitra.carresagroup.R;

public class CountryAdapter extends ArrayAdapter<Country> {
    private LayoutInflater layoutInflater;
    /**
     * Passed to Country.getResId so each item can resolve its own flag drawable.
     */
    private Resources resources;

    public CountryAdapter(Context context){
        super(context, 0);
        resources = context.getResources();
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Drop-down rows reuse the holder stored in the view's tag, so any convertView passed in must
     * have been inflated by this adapter.
     */
    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        View view;
        CountryHolder holder;

        if(convertView == null){
            view = layoutInflater.inflate(R.layout.country_item, parent, false);
            holder = new CountryHolder();
            // The country_item layout must declare the image id, or flagView is null and binding
            // throws.
            holder.flagView = view.findViewById(R.id.image);
            holder.nameView = view.findViewById(R.id.country_name);
            holder.codeView = view.findViewById(R.id.country_code);

            view.setTag(holder);
        }
        else{
            view = convertView;
            holder = (CountryHolder) view.getTag();
        }

        Country country = getItem(position);
        // A null item leaves a recycled row showing whatever country it showed before.
        if(country != null){
            holder.nameView.setText(country.getName());
            holder.codeView.setText(country.getCountryCodeStr());
            // The flag is applied as the view's background, not as its image source.
            holder.flagView.setBackgroundResource(country.getResId(resources));
        }
        return view;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view;
        CountryHolder holder;

        if(convertView == null){
            view = layoutInflater.inflate(R.layout.country_item, parent, false);
            holder = new CountryHolder();
            holder.nameView = view.findViewById(R.id.country_name);
            holder.codeView = view.findViewById(R.id.country_code);
            holder.flagView = view.findViewById(R.id.image);

            view.setTag(holder);
        }
        else{
            view = convertView;
            holder = (CountryHolder) view.getTag();
        }

        Country country = getItem(position);
        if(country != null){
            holder.nameView.setText(country.getName());
            holder.codeView.setText(country.getCountryCodeStr());
            // Same binding as the drop-down rows, so the closed spinner and its list look alike.
            holder.flagView.setBackgroundResource(country.getResId(resources));
        }
        return view;
    }

    class CountryHolder{
        TextView nameView;
        TextView codeView;
        ImageView flagView;
    }
}
