/*
 * Spinner adapter over plain strings that keeps its own list instead of ArrayAdapter's internal
 * one. It overrides addAll, getItem, getCount and clear to use that list. Both view methods
 * inflate the caller's layout, set each string into its spinnerTextCab text view, and reuse
 * recycled rows through a holder kept in the tag.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.mivitra.carresagroup.R;

import java.util.ArrayList;
import java.util.Collection;

public class StringSpinnerAdapter extends ArrayAdapter<String> implements SpinnerAdapter {
    private Activity activity;
    private int layoutRes;
    /**
     * Holds all the data the adapter shows. ArrayAdapter's own add, insert and remove do not touch
     * this list, so getCount and getItem do not see those changes.
     */
    private ArrayList<String> items;

    public StringSpinnerAdapter(Activity activity,
                                int layoutRes) {
        // layoutRes must contain a TextView with id spinnerTextCab, because both view methods look
        // it up.
        super(activity, layoutRes);
        this.activity = activity;
        this.items = new ArrayList<>();
        this.layoutRes = layoutRes;
    }

    @Override
    public void addAll(@NonNull Collection<? extends String> collection) {
        // Unlike clear, this does not call notifyDataSetChanged, so callers must notify after
        // adding for an attached spinner to refresh.
        items.addAll(collection);
    }

    @Nullable
    @Override
    public String getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        View view;
        StringSpinnerHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new StringSpinnerHolder();
            view = activity.getLayoutInflater().inflate(layoutRes, parent, false);
            mViewHolder.text = view.findViewById(R.id.spinnerTextCab);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (StringSpinnerHolder) convertView.getTag();
            view = convertView;
        }
        String title = items.get(position);
        mViewHolder.text.setText(title);
        return view;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view;
        StringSpinnerHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new StringSpinnerHolder();
            view = activity.getLayoutInflater().inflate(layoutRes, parent, false);
            mViewHolder.text = view.findViewById(R.id.spinnerTextCab);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (StringSpinnerHolder) convertView.getTag();
            view = convertView;
        }
        String title = items.get(position);
        mViewHolder.text.setText(title);
        return view;
    }

    @Override
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public class StringSpinnerHolder {
        TextView text;
    }
}
