/*
 * Builds the rows of the hymn list from ChapterSection items and marks search matches in them. The
 * constructor finds the row layout by name at runtime and lower-cases the search text once.
 * getView inflates a new row or reuses a recycled one, then passes both titles through Mark. Mark
 * scans a lower-cased copy of each title and puts a yellow background span over every match. An
 * empty search text leaves the rows unmarked.
 */
package com.evmeren.kalenjinhymns;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows ChapterSection rows in the layout named by the list type ("book_list": lblHeading and
 * lblSubHeading), with every occurrence of the search text marked.
 */
public class CustomArrayAdapter extends ArrayAdapter<ChapterSection> {

    private final int rowLayout;
    private final String searchText;

    public CustomArrayAdapter(Context context, ArrayList<ChapterSection> sections, String aListType, String aSearchText) {
        super(context, 0, sections);
        // getIdentifier looks the layout up by its resource name; it returns 0 when no layout has
        // that name.
        rowLayout = context.getResources().getIdentifier(aListType, "layout", context.getPackageName());
        // Locale.ROOT keeps the case folding the same on every device locale, and Mark folds the
        // titles the same way.
        searchText = aSearchText.toLowerCase(Locale.ROOT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the right layout, so only its two texts are replaced.
        View row = convertView != null ? convertView
            : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        ChapterSection section = getItem(position);
        ((TextView) row.findViewById(R.id.lblHeading)).setText(Mark(section.heading));
        ((TextView) row.findViewById(R.id.lblSubHeading)).setText(Mark(section.subHeading));
        return row;
    }

    private CharSequence Mark(String aText) {
        SpannableString marked = new SpannableString(aText);
        // Without this return, indexOf("") would give 0 and the step of at + 0 would repeat it
        // without end.
        if (searchText.isEmpty()) {
            return marked;
        }
        String lower = aText.toLowerCase(Locale.ROOT);
        // Each search resumes after the end of the previous match, so matches never overlap: "aa"
        // in "aaaa" is marked at 0 and at 2.
        for (int at = lower.indexOf(searchText); at >= 0; at = lower.indexOf(searchText, at + searchText.length())) {
            marked.setSpan(new BackgroundColorSpan(Color.YELLOW), at, at + searchText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return marked;
    }
}
