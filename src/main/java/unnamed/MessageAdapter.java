/*
 * Binds each ChatMessage to a message_item row. The bubble is aligned and coloured by isSender,
 * and a status label appears only on the passenger's own messages. The status code sets both the
 * label and the tap handler. A retry goes through MessagesActivity.reSendMessage, so it only works
 * when the adapter's context is that activity.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.feature.mybook.MessagesActivity;

/**
 * Chat rows: the passenger's messages on the right with their send state, the driver's on the
 * left. Tapping a failed message sends it again.
 */
public class MessageAdapter extends ArrayAdapter<ChatMessage> {

    public MessageAdapter(Context context) {
        super(context, R.layout.message_item);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Rows are reused, so alignment, colour, visibility and the click listener are set on
        // every path; otherwise a recycled row would keep the previous message's values.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.message_item, parent, false);
        final ChatMessage message = getItem(position);
        LinearLayout bubble = view.findViewById(R.id.llMessage);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bubble.getLayoutParams();
        params.gravity = message.isSender() ? Gravity.END : Gravity.START;
        bubble.setLayoutParams(params);
        bubble.setBackgroundResource(message.isSender() ? R.color.chat_sent : R.color.chat_received);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(message.getMessage());
        ((TextView) view.findViewById(R.id.tvMessageTime)).setText(message.getTime());

        TextView status = view.findViewById(R.id.tvMessageStatus);
        status.setVisibility(message.isSender() ? View.VISIBLE : View.GONE);
        // Status 1 reads as sent and 2 as sending; any other value, including 0, reads as failed.
        status.setText(message.getStatus() == 1 ? R.string.message_sent
                : message.getStatus() == 2 ? R.string.message_sending : R.string.message_failed);
        // Only status 0 can be retried. A tap sets the status to 2 and redraws before resending,
        // so the row shows sending and loses its listener at once.
        if (message.isSender() && message.getStatus() == 0 && getContext() instanceof MessagesActivity) {
            bubble.setOnClickListener(v -> {
                message.setStatus(2);
                notifyDataSetChanged();
                ((MessagesActivity) getContext()).reSendMessage(message);
            });
        } else {
            bubble.setOnClickListener(null);
            bubble.setClickable(false);
        }
        return view;
    }
}
