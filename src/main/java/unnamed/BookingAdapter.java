package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivitra.carresagroup.R;

/**
 * Rows of the my-bookings lists: id, pick-up time, pick-up and drop-off addresses and status.
 */
public class BookingAdapter extends ArrayAdapter<Booking> {

    public BookingAdapter(Context context) {
        super(context, R.layout.mybook_item);
    }

    /**
     * Applies a pushed change to the listed copy of a booking. Booking.REMOVE drops it;
     * Booking.REMOVE_ADD means it moved between the "now" and the reservation tab, so the list
     * that holds it drops it and the other one puts it first; otherwise a listed copy is replaced.
     */
    public void updateBook(Booking book) {
        int position = getPosition(book);
        if (book.getUpdateStatus() == Booking.REMOVE) {
            if (position >= 0) {
                remove(getItem(position));
            }
        } else if (book.getUpdateStatus() == Booking.REMOVE_ADD) {
            if (position >= 0) {
                remove(getItem(position));
            } else {
                insert(book, 0);
            }
        } else if (position >= 0) {
            remove(getItem(position));
            insert(book, position);
        }
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.mybook_item, parent, false);
        Booking book = getItem(position);
        Context context = getContext();
        ((TextView) view.findViewById(R.id.tvItemBookId)).setText(context.getString(R.string.book_id_title, book.getBookId()));
        String time = book.getPickUpTime();
        ((TextView) view.findViewById(R.id.tvItemTime)).setText(TextUtils.isEmpty(time) || "Now".equals(time)
                ? context.getString(R.string.now) : DateTimeUtils.formatDate(time, context));
        ((TextView) view.findViewById(R.id.tvItemPickup)).setText(book.getPickup() != null ? book.getPickup().getAddress() : "");
        TextView destination = view.findViewById(R.id.tvItemDestination);
        destination.setText(book.getDestination() != null ? book.getDestination().getAddress() : "");
        destination.setVisibility(TextUtils.isEmpty(destination.getText()) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tvItemStatus)).setText(getStatusText(context, book));
        return view;
    }

    /**
     * The status label; a reservation still being dispatched shows the fleet's waiting text.
     */
    public static String getStatusText(Context context, Booking book) {
        int res = book.getStatusString();
        if (res != 0) {
            return context.getString(res);
        }
        String waiting = DatabaseManager.getInstance(context).getTextWaitingStatus();
        return waiting != null ? waiting : "";
    }
}
