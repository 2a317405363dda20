/*
 * Lists ServiceInfo rows, each with a name, a price in the chosen currency and an on/off switch.
 * Switch changes are not written to the items right away. They are kept per position in a sparse
 * map and copied into the items only when getListService or getSumFee runs. Both of those and
 * getView read the currency set through setCurrencyISO, so set it before the list draws or totals.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.mivitra.carresagroup.R;

import java.util.ArrayList;
import java.util.List;

public class ActiveServiceAdapter extends ArrayAdapter<ServiceInfo> {
    private Context context;
    private String currencyIso;
    /**
     * Maps a row position to the state the user last toggled; a position with no entry falls back
     * to the item's own isActive flag. Entries are keyed by position, so they stay with positions,
     * not items, if the adapter's contents change.
     */
    private SparseArray<Boolean> activeStates;

    public ActiveServiceAdapter(Context context){
        super(context, 0);
        this.context = context;
        activeStates = new SparseArray<>();
    }

    /**
     * Writes each pending toggle into its item in place, then returns every non-null item in
     * adapter order, active or not.
     */
    public List<ServiceInfo> getListService(){
        List<ServiceInfo> result = new ArrayList<>();
        for (int i = 0, count = getCount(); i < count; i++) {
            ServiceInfo item = getItem(i);
            if (item != null) {
                Boolean active = activeStates.get(i);
                if (active != null) {
                    item.setActive(active);
                }
                result.add(item);
            }
        }
        return result;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ServiceViewHolder holder;
        View view;

        if(convertView == null){
            holder = new ServiceViewHolder();
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            view = inflater.inflate(R.layout.item_service, parent, false);

            holder.activeSwitch = view.findViewById(R.id.cbService);
            holder.nameView = view.findViewById(R.id.tvName);
            holder.priceView = view.findViewById(R.id.tvPrice);

            view.setTag(holder);
        }
        else{
            view = convertView;
            holder = (ServiceViewHolder) view.getTag();
        }

        final ServiceInfo s = getItem(position);

        if(s != null){
            holder.nameView.setText(s.getServiceName());
            holder.priceView.setText(CurrencyUtils.roundNumber(currencyIso, s.filterModelByCurrencyISO(currencyIso).getValue()));
            // Compulsory services cannot be toggled by tapping, but their checked state is still
            // shown from the map or the item.
            holder.activeSwitch.setClickable(!"Compulsory".equals(s.getServiceType()));
            // The listener is detached before setChecked, so binding a recycled row does not
            // record that row's old state under the new position. A pending toggle wins over the
            // item's own flag.
            holder.activeSwitch.setOnCheckedChangeListener(null);
            holder.activeSwitch.setChecked(activeStates.get(position, s.isActive()));
            // The lambda captures this bind's position, and the next bind of the row replaces the
            // listener, so a toggle is always stored under the row's current position.
            holder.activeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                activeStates.put(position, isChecked);
            });
        }

        return view;
    }

    /**
     * Like getListService, this first writes pending toggles into the items, then adds up the
     * value in the current currency for active items only. Example: two items worth 10 and 5, both
     * active, with position 1 toggled off, give 10.
     */
    public double getSumFee(){
        double sum = 0;
        for(int i = 0, count = getCount(); i < count; i++){
            ServiceInfo s = getItem(i);
            Boolean active = activeStates.get(i);
            assert s != null;
            if(active != null){
                s.setActive(active);
            }
            if(s.isActive()){
                sum += (s.filterModelByCurrencyISO(currencyIso).getValue());
            }
        }
        return sum;
    }

    /**
     * Read on every bind for the price text and by getSumFee; changing it does not redraw rows
     * already shown.
     */
    public void setCurrencyISO(String currencyIso){
        this.currencyIso = currencyIso;
    }

    final class ServiceViewHolder{
        TextView nameView;
        TextView priceView;
        Switch activeSwitch;
    }
}
