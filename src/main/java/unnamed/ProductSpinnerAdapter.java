/*
 * Shows service packages in a spinner, labelling each with its name and, when its value is
 * positive, its price formatted in the adapter's currency. The first row with a positive price
 * also carries the best-price label. The closed view and the drop-down rows use the same layout
 * and text rules, and they reuse recycled rows through a view holder stored in the view's tag.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivitra.carresagroup.R;

/**
 * ArrayAdapter for Spinner
 */
public class ProductSpinnerAdapter extends ArrayAdapter<ServicePackage> {
    private Activity activity;
    private String currencyISO;

    public ProductSpinnerAdapter(Activity activity, String currencyISO) {
        // Resource 0 is passed because both view methods inflate their own layout instead of using
        // ArrayAdapter's.
        super(activity, 0);
        this.activity = activity;
        this.currencyISO = currencyISO;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        View view;
        ProductSpinnerHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ProductSpinnerHolder();
            // The holder is stored as the view's tag so that a recycled convertView skips
            // findViewById.
            view = activity.getLayoutInflater().inflate(R.layout.item_spinner_on_cub, parent, false);
            mViewHolder.text = view.findViewById(R.id.spinnerTextCab);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ProductSpinnerHolder) convertView.getTag();
            view = convertView;
        }
        ServicePackage item = getItem(position);
        assert item != null;
        double price = item.getValue();
        // A zero or negative value shows the name alone. For a package named Sedan at position 2
        // with value 12.5, the text is "Sedan - (" followed by the rounded price and ")".
        if(price > 0) {
            String title = String.format("%s - (%s)", item.getName(), CurrencyUtils.roundNumber(currencyISO, price));
            mViewHolder.text.setText(title);
        }
        else{
            mViewHolder.text.setText(item.getName());
        }

        // Replaces the text set above for the first row only, putting the best_price string before
        // the price; position 0 with value 0 keeps the plain name.
        if(position == 0 && price > 0) {
            String title = String.format("%s - (%s %s)", item.getName(), activity.getString(R.string.best_price), CurrencyUtils.roundNumber(currencyISO, price));
            mViewHolder.text.setText(title);
        }
        return view;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view;
        ProductSpinnerHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ProductSpinnerHolder();
            view = activity.getLayoutInflater().inflate(R.layout.item_spinner_on_cub, parent, false);
            mViewHolder.text = view.findViewById(R.id.spinnerTextCab);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ProductSpinnerHolder) convertView.getTag();
            view = convertView;
        }
        ServicePackage item = getItem(position);
        assert item != null;
        double price = item.getValue();
        if(price > 0) {
            String title = String.format("%s - (%s)", item.getName(), CurrencyUtils.roundNumber(currencyISO, price));
            mViewHolder.text.setText(title);
        }
        else{
            mViewHolder.text.setText(item.getName());
        }

        if(position == 0 && price > 0) {
            String title = String.format("%s - (%s %s)", item.getName(), activity.getString(R.string.best_price), CurrencyUtils.roundNumber(currencyISO, price));
            mViewHolder.text.setText(title);
        }
        return view;
    }

    public class ProductSpinnerHolder {
        TextView text;
    }
}
