/*
 * Feeds a ListView with CaseItem rows, each bound into the list_row2 layout with a Volley network
 * thumbnail and four text fields, and narrows the rows by a case-insensitive substring of the
 * worth value. The constructor snapshots the given list into originalItems, while items stays the
 * caller's own list object and is cleared and refilled by each filter call. getCount, getItem and
 * getView read only items, so notifyDataSetChanged after filtering makes the list redraw with the
 * matching rows.
 */
package com.midenex.hp1.myapplication;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.cases.data.model.CaseItem;
import com.mobilesiri.volleycustomlistviewSS.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CaseListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Full unfiltered copy; every filter rebuilds from it, so narrowing and then widening a search
     * brings removed rows back.
     */
    private ArrayList<CaseItem> originalItems;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private List<CaseItem> items;

    public CaseListAdapter(Activity activity, List<CaseItem> items) {
        this.activity = activity;
        // Kept by reference, so filter also clears and refills the list the caller passed in.
        this.items = items;
        originalItems = new ArrayList<>();
        originalItems.addAll(items);
    }

    // Filtrado por el valor mostrado en el campo worth
    public void filter(String searchText) {
        // Covers an adapter built on an empty list that was filled later: for example constructed
        // with no rows, then given three, the first filter snapshots those three.
        if (originalItems.isEmpty()) originalItems.addAll(items);

        // Both sides are lowercased with the default locale, so typing "AB" matches a worth of
        // "xaby".
        String charText = searchText.toLowerCase(Locale.getDefault());
        items.clear();
        // An empty search restores every original row.
        if (charText.length() == 0) {
            items.addAll(originalItems);
        } else {
            for (CaseItem caseItem : originalItems) {
                String worth = caseItem.getWorth().toLowerCase(Locale.getDefault());
                if (worth.contains(charText)) {
                    items.add(caseItem);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it refers to a different item after a filter changes the
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is; only a new one is inflated.
        if (view == null)
            view = inflater.inflate(R.layout.list_row2, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        NetworkImageView thumbnail = (NetworkImageView) view
                .findViewById(R.id.thumbnail);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView worth = (TextView) view.findViewById(R.id.worth);
        TextView source = (TextView) view.findViewById(R.id.source);
        TextView year = (TextView) view.findViewById(R.id.inYear);

        CaseItem caseItem = items.get(position);
        thumbnail.setImageUrl(caseItem.getThumbnailUrl(), imageLoader);
        name.setText(caseItem.getName());
        // Appending "" turns the value into text whatever its type, so a null source shows as
        // "null".
        source.setText(caseItem.getSource() + "");
        worth.setText(caseItem.getWorth() + "");
        // Every row shows the same fixed year, regardless of the item.
        year.setText("2018");
        return view;
    }
}
