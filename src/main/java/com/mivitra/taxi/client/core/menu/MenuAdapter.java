package com.mivitra.taxi.client.core.menu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivitra.carresagroup.R;

import unnamed.DatabaseManager;
import unnamed.DrawerMenuItem;

/**
 * Rows of the drawer menu: icon and title (a string resource, or the literal title when the item
 * has none), and for the inbox item (id 6) the stored count of unread messages as a badge.
 */
public class MenuAdapter extends ArrayAdapter<DrawerMenuItem> {

    private static final int INBOX_ID = 6;

    public MenuAdapter(Context context) {
        super(context, R.layout.menu_item);
    }

    /**
     * Position of the item with the given id, or -1 when the menu has none.
     */
    public int getPositionById(int id) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.menu_item, parent, false);
        }
        DrawerMenuItem item = getItem(position);
        ImageView icon = view.findViewById(R.id.imvMenuIcon);
        TextView title = view.findViewById(R.id.tvMenuTitle);
        TextView badge = view.findViewById(R.id.tvMenuBadge);

        icon.setImageResource(item.getIcon());
        if (item.getTitle() != 0) {
            title.setText(item.getTitle());
        } else {
            title.setText(item.getTitleStr());
        }

        int count = item.getId() == INBOX_ID ? DatabaseManager.getInstance(getContext()).getInboxNumber() : 0;
        if (count > 0) {
            badge.setText(String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
        return view;
    }
}
