/*
 * Spinner adapter for FleetSelection items, inflating a caller-chosen layout and showing each
 * item's display name. Only the closed view is customised here.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivitra.carresagroup.R;

import java.util.List;

public class TextSpinnerAdapter extends ArrayAdapter<FleetSelection> {
    private final Context context;
    private int layoutRes;

    public TextSpinnerAdapter(@NonNull Context context, int resource, List<FleetSelection> items) {
        super(context, resource, items);
        this.context = context;
        // Kept because getView inflates this layout itself, and that layout must contain
        // spinnerTextCab.
        layoutRes = resource;
    }

    /**
     * Only this method is overridden, so drop-down rows come from ArrayAdapter's own
     * getDropDownView.
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view;
        SpinnerHolder holder;

        if(convertView == null){
            holder = new SpinnerHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(layoutRes, parent, false);

            holder.labelView = view.findViewById(R.id.spinnerTextCab);
            view.setTag(holder);
        }
        else{
            view = convertView;
            holder = (SpinnerHolder) view.getTag();
        }

        FleetSelection item = getItem(position);
        assert item != null;
        // The label comes from getShowName, not from the item's toString.
        holder.labelView.setText(item.getShowName());
        return view;
    }

    class SpinnerHolder{
        TextView labelView;
    }
}
