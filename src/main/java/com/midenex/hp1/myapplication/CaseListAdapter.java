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
    private ArrayList<CaseItem> originalItems;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private List<CaseItem> items;

    public CaseListAdapter(Activity activity, List<CaseItem> items) {
        this.activity = activity;
        this.items = items;
        originalItems = new ArrayList<>();
        originalItems.addAll(items);
    }

    // Filtrado por el valor mostrado en el campo worth
    public void filter(String requirementType) {
        if (originalItems.isEmpty()) originalItems.addAll(items);

        String charText = requirementType.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(originalItems);
        } else {
            for (CaseItem caseItem : originalItems) {
                String caseName = caseItem.getWorth().toLowerCase(Locale.getDefault());
                if (caseName.contains(charText)) {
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
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null)
            view = inflater.inflate(R.layout.list_row2, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        NetworkImageView requestImage = (NetworkImageView) view
                .findViewById(R.id.thumbnail);
        TextView caseName = (TextView) view.findViewById(R.id.name);
        TextView description = (TextView) view.findViewById(R.id.worth);
        TextView reqType = (TextView) view.findViewById(R.id.source);
        TextView reqYear = (TextView) view.findViewById(R.id.inYear);

        CaseItem caseItem = items.get(i);
        requestImage.setImageUrl(caseItem.getThumbnailUrl(), imageLoader);
        caseName.setText(caseItem.getName());
        reqType.setText(caseItem.getSource() + "");
        description.setText(caseItem.getWorth() + "");
        reqYear.setText("2018");
        return view;
    }
}
