/*
 * Fills a grid with one centred TextView for each string in texts, and uses the position as the
 * item id. Cells are styled once when created, and a reused cell gets only its new text.
 */
package com.evmeren.kalenjinhymns;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Grid cells of HymnNos: one TextView a hymn number.
 */
public class TextViewAdapter extends BaseAdapter {

    private final Context context;
    private final String[] texts;

    public TextViewAdapter(Context context, String[] texts) {
        this.context = context;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        return texts.length;
    }

    @Override
    public Object getItem(int position) {
        return texts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is one that this method built earlier, so the cast holds and the styling
        // carries over.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            // Padding is in pixels; setTextSize(float) takes its value in sp.
            cell.setPadding(8, 24, 8, 24);
            cell.setTextSize(18);
        }
        cell.setText(texts[position]);
        return cell;
    }
}
