/*
 * Feeds a ListView with CaseItem rows bound into the list_row layout, with a Volley thumbnail,
 * title, price and sector, and filters the rows by a case-insensitive substring of the item name.
 * The constructor copies the caller's list into originalItems and keeps the caller's list itself
 * as items, which filter clears and refills. getCount, getItem and getView read only items, and
 * notifyDataSetChanged tells the view to rebind after each filter.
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

public class DocumentListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Unfiltered snapshot that every filter starts from, so clearing the search text restores all
     * rows.
     */
    private ArrayList<CaseItem> originalItems;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private List<CaseItem> items;

    public DocumentListAdapter(Activity activity, List<CaseItem> items) {
        this.activity = activity;
        // Same list object the caller holds, so filtering changes the caller's list too.
        this.items = items;
        originalItems = new ArrayList<>();
        originalItems.addAll(items);
    }

    // Filtrar por nombre de documento
    public void filter(String charText) {
        // Takes the snapshot late when the adapter was constructed on a list that was still empty.
        if (originalItems.isEmpty()) originalItems.addAll(items);

        // Lowercasing both query and name makes "CON" match "contrato".
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(originalItems);
        } else {
            for (CaseItem caseItem : originalItems) {
                String docName = caseItem.getName().toLowerCase(Locale.getDefault());
                if (docName.contains(charText)) {
                    items.add(caseItem);
                }
            }
        }
        // Without this the ListView keeps showing the rows from before the filter.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and shift whenever filtering removes rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a row only when the ListView offers no recycled view.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        NetworkImageView thumbIcon = (NetworkImageView) convertView
                .findViewById(R.id.thumbnail);
        TextView docTitle = (TextView) convertView.findViewById(R.id.name);

        TextView price = (TextView) convertView.findViewById(R.id.worth);

        TextView docSector = (TextView) convertView.findViewById(R.id.source);

        TextView createdDate = (TextView) convertView.findViewById(R.id.inYear);

        CaseItem doc = items.get(position);
        thumbIcon.setImageUrl(doc.getThumbnailUrl(), imageLoader);
        docTitle.setText(doc.getName());
        // The sector is prefixed with a fixed label; a null source would print as "null".
        docSector.setText("SECTOR: " + doc.getSource());
        price.setText(doc.getWorth() + "");
        // Only the fixed label is shown here, no date from the item.
        createdDate.setText("DOCUMENTO ACTUALIZADO: ");
        return convertView;
    }
}
