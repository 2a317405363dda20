/*
 * Shows completed receipts as rows with the booking id, the completion time, the total charged and
 * the paid-by text. A ride-sharing icon appears only when the receipt is flagged as ride sharing.
 * Rows are recycled through a holder kept in each view's tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivitra.carresagroup.R;

public class ReceiptAdapter extends ArrayAdapter<Receipt> {
    private Context context;

    public ReceiptAdapter(Context context){
        super(context, 0);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ReceiptHolder holder;
        View view;

        if(convertView == null){
            holder = new ReceiptHolder();
            // The constructor context is cast to Activity here, so the adapter must be built with
            // an Activity.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            view = inflater.inflate(R.layout.receipt_item, parent, false);

            holder.bookIdView = view.findViewById(R.id.tvBookIdReceipt);
            holder.timeView = view.findViewById(R.id.tvTimeReceipt);
            holder.totalView = view.findViewById(R.id.tvTotalReceipt);
            holder.statusView = view.findViewById(R.id.tvStatusReceipt);
            holder.rideSharingIcon = view.findViewById(R.id.draw_ride_sharing);

            view.setTag(holder);
        }
        else{
            view = convertView;
            holder = (ReceiptHolder) view.getTag();
        }

        Receipt receipt = getItem(position);
        assert receipt != null;

        // show receipt
        holder.bookIdView.setText(receipt.getBookId());
        // The completion time is formatted in the destination's time zone, not the device's.
        String showTime = DateTimeUtils.formatDate(receipt.getCompletedTime(), receipt.getTimeZoneDestination(), context);
        holder.timeView.setText(showTime);
        // The total is rounded by the currency it was charged in, so rows in different currencies
        // each use their own.
        holder.totalView.setText(CurrencyUtils.roundNumber(receipt.getCurrencyISOCharged(), receipt.getTotalCharged()));
        holder.statusView.setText(receipt.getPaidByString());
        // Set in both branches because a recycled row may still show the icon from an earlier
        // receipt.
        if(receipt.isRideSharing()){
            holder.rideSharingIcon.setVisibility(View.VISIBLE);
        }else{
            holder.rideSharingIcon.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Its fields are private but still reachable from the enclosing adapter, since it is an inner
     * class.
     */
    class ReceiptHolder{
        private TextView bookIdView;
        private TextView timeView;
        private TextView totalView;
        private TextView statusView;
        private ImageView rideSharingIcon;
    }
}
