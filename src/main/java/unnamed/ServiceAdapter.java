/*
 * Shows AdditionalService rows with a name and a fee in the chosen currency, for display only. It
 * reuses the item_service layout but hides its switch. Compulsory services are marked with a
 * leading asterisk.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.mivitra.carresagroup.R;

public class ServiceAdapter extends ArrayAdapter<AdditionalService> {
    private Context context;
    private String currencyIso;

    public ServiceAdapter(Context context){
        super(context, 0);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ServiceHolder holder;
        View view;

        if(convertView == null){
            holder = new ServiceHolder();
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            view = inflater.inflate(R.layout.item_service, parent, false);

            holder.checkBox = view.findViewById(R.id.cbService);
            // Hidden once at inflation; nothing else in this adapter shows it, so recycled rows
            // keep it hidden.
            holder.checkBox.setVisibility(View.GONE);
            holder.nameView = view.findViewById(R.id.tvName);
            holder.priceView = view.findViewById(R.id.tvPrice);

            view.setTag(holder);
        }
        else{
            view = convertView;
            holder = (ServiceHolder) view.getTag();
        }

        final AdditionalService s = getItem(position);

        if(s != null){
            holder.nameView.setText(s.getName());
            // Uses the currency set through setCurrencyISO, which needs to be set before rows
            // bind.
            holder.priceView.setText(CurrencyUtils.roundNumber(currencyIso, s.getFee()));

            // Overwrites the plain name set above with a starred one; getType must not return
            // null.
            if(s.getType().equals("Compulsory")){
                holder.nameView.setText("*" + s.getName());
            }
        }
        
        return view;
    }

    public void setCurrencyISO(String currencyIso){
        this.currencyIso = currencyIso;
    }

    final class ServiceHolder{
        TextView nameView;
        TextView priceView;
        Switch checkBox;
    }
}
