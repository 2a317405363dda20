/*
 * An ArrayAdapter that keeps every message in its own list, all. It uses the adapter's built-in
 * list only as the filtered view that is shown. add, addAll, remove and clear change all, then
 * show rebuilds the view from all using the current query. getFilter only normalizes the typed
 * text; the real matching happens in show when the result is published. getView binds the shown
 * row at a given position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.mivitra.carresagroup.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Inbox rows (title, date, text), unread ones in bold. The filter keeps the messages whose title
 * or text contains the query; adding and removing work on the whole list and keep the filter.
 */
public class InboxAdapter extends ArrayAdapter<Inbox> {
    private final int layoutId;
    /**
     * This is the full list. The adapter's own items are rebuilt from it on every change and must
     * not be edited directly.
     */
    private final List<Inbox> all = new ArrayList<>();
    /**
     * The query is stored trimmed and lower-cased, and an empty query shows every message.
     */
    private String query = "";

    public InboxAdapter(Context context, int layoutId, List<Inbox> items) {
        super(context, layoutId);
        this.layoutId = layoutId;
        if (items != null) {
            // This calls the overridden addAll. That works because field initializers run before
            // the constructor body, so all and query are already set.
            addAll(items);
        }
    }

    @Override
    public void add(Inbox item) {
        all.add(item);
        show();
    }

    @Override
    public void addAll(@NonNull Collection<? extends Inbox> items) {
        all.addAll(items);
        show();
    }

    @Override
    public void remove(Inbox item) {
        // Removal uses Inbox.equals, so it removes the first stored message with the same _id.
        all.remove(item);
        show();
    }

    @Override
    public void clear() {
        all.clear();
        show();
    }

    private void show() {
        // Notifying is turned off so that super.clear and super.add do not redraw the list for
        // each message. A single notifyDataSetChanged runs at the end.
        setNotifyOnChange(false);
        super.clear();
        for (Inbox inbox : all) {
            // Both sides are lower-cased and the HTML is stripped before matching. For example,
            // the query "fare" matches the title "New Fare" and the content "<b>fare</b>".
            if (query.isEmpty() || text(inbox.getTitle()).contains(query) || text(inbox.getContent()).contains(query)) {
                super.add(inbox);
            }
        }
        notifyDataSetChanged();
    }

    private static String text(String html) {
        return html == null ? "" : Html.fromHtml(html).toString().toLowerCase(Locale.getDefault());
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // This runs off the UI thread and only normalizes the text. A null constraint
                // becomes "", which clears the filter.
                results.values = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores a String.
                query = (String) results.values;
                show();
            }
        };
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        // The position indexes the filtered rows, not the full list.
        Inbox inbox = getItem(position);
        TextView title = view.findViewById(R.id.tvInboxTitle);
        title.setText(inbox.getTitle());
        // The typeface is set for both states because a recycled row may still be bold from an
        // unread message.
        title.setTypeface(null, inbox.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) view.findViewById(R.id.tvInboxDate)).setText(inbox.getCreatedDate() == null ? ""
                : DateTimeUtils.formatDateInBox(inbox.getCreatedDate(), getContext()));
        ((TextView) view.findViewById(R.id.tvInboxContent)).setText(inbox.getContent() == null ? "" : Html.fromHtml(inbox.getContent()).toString().trim());
        return view;
    }
}
