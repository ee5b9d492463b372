/*
 * Lists hymns from the bundled database and opens HymnDetails for a tapped row. The list narrows
 * as the user types in the search box, or through the menu's all and favourites actions.
 * PopulateListView2 picks a query, copies each row into a ChapterSection, closes the cursor and
 * hands the list to CustomArrayAdapter. Each refresh replaces both the adapter and the click
 * handler. ListClickHandler passes the row heading as the "selected-item" extra, which HymnDetails
 * parses as "<number>. <title>".
 */
package com.evmeren.kalenjinhymns;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class HymnList extends AppCompatActivity {

    SQLiteAssetHelper myDbHelper;
    Boolean bIsAppActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hymn_list);

        myDbHelper = new SQLiteAssetHelper(this,"tienwogik.db",null,2);
        myDbHelper.getReadableDatabase();
        // Called on every creation of this screen.
        myDbHelper.SaveInstallationDate();

        // Starts with the full list, not favourites.
        PopulateListView2("",0);
        final EditText txtSearch = findViewById(R.id.txtSearch);

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    // Each keystroke runs the query again, and clearing the box returns to all
                    // hymns even if favourites were shown. A failed query is ignored and the
                    // previous list stays.
                    PopulateListView2(String.valueOf(s),0);
                }
                catch (Exception e)
                {

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Ad Mob
        try
        {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        catch (Exception e){}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myDbHelper.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hymn_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_About:
                openAbout();
                return true;

            case R.id.action_nos:
                openHymnNosPage();
                return true;

            case R.id.action_allHymns:
                PopulateListView2("",0);
                return true;

            // Flag 1 selects favourites, but only while the search text is empty.
            case R.id.action_favourite:
                PopulateListView2("",1);
                return true;

            case R.id.action_share:
                ShareHymnBook();
                return true;

            case android.R.id.home:
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void ShareHymnBook()
    {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        String shareSub = "Kalenjin Hymns (Tienwogik Che Kilosune Jehovah)";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Kalenjin Hymns App on PlayStore: \n" +
            "I like the app and recommend it :)\n\nhttps://play.google.com/store/apps/details?id=com.evmeren.kalenjinhymns");
        startActivity(Intent.createChooser(sharingIntent, "Share..."));
    }

    public void openAbout() {
        Intent intent = new Intent(this, About.class);
        startActivity(intent);
    }

    /**
     * Binds the cursor straight to a SimpleCursorAdapter, mapping hymn_name and hymn_name_eng to
     * the two row labels. startManagingCursor ties the cursor to the activity lifecycle, so it
     * stays open while the adapter reads it.
     */
    public void PopulateListView(String aSearchText) {
        Cursor cursor = null;
        if (aSearchText.length() == 0)
        {
            cursor = myDbHelper.getAllHymns();
        }
        else
        {
            cursor = myDbHelper.getSearchHymns(aSearchText);
        }

        startManagingCursor(cursor);

        ListView lstHymns = findViewById(R.id.lstHymns);

        String[] from = new String[]{"hymn_name","hymn_name_eng"};
        int[] to = new int[]{R.id.lblHymnName,R.id.lblHymnNameEng};

        SimpleCursorAdapter hymns = new SimpleCursorAdapter(this, R.layout.listview_row,cursor,from,to);

        lstHymns.setAdapter(hymns);
        lstHymns.setOnItemClickListener(new ListClickHandler());
    }

    /**
     * Search text wins over the favourite flag: a non-empty search always queries getSearchHymns.
     * Columns 1 and 2 of each row become a ChapterSection, and the cursor is closed once copied,
     * so the adapter holds only the list. A null cursor gives an empty list.
     */
    public void PopulateListView2(String aSearchText, Integer aFavouriteOnly)
    {
        Cursor cursor = null;
        if (aSearchText.length() == 0)
        {
            if (aFavouriteOnly == 0) {
                cursor = myDbHelper.getAllHymns();
            }
            else
            {
                cursor = myDbHelper.getFavouriteHymns();
            }
        }
        else
        {
            cursor = myDbHelper.getSearchHymns(aSearchText);
        }

        ArrayList<ChapterSection> sectionsArray = new ArrayList<ChapterSection>();
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                sectionsArray.add(new ChapterSection(cursor.getString(1), cursor.getString(2)));
            }

            cursor.close();
        }

        ListView lstHymns = findViewById(R.id.lstHymns);
        // Setting a new adapter on each call rebuilds the whole list view from sectionsArray.
        lstHymns.setAdapter(new CustomArrayAdapter(this,sectionsArray, "book_list", aSearchText));
        lstHymns.setOnItemClickListener(new ListClickHandler());
    }

    public class ListClickHandler implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
        {
            // Sends the heading text as is, so its "<number>. <title>" form must match what
            // HymnDetails splits at the first dot.
            TextView txtHymnNo = view.findViewById(R.id.lblHeading);
            String output = txtHymnNo.getText().toString();
            Intent myIntent = new Intent(HymnList.this,HymnDetails.class);
            myIntent.putExtra("selected-item", output);

            HymnList.this.startActivity(myIntent);
        }
    }

    public void ShowActivationPage(View v)
    {
        Intent intent = new Intent(this, ActivationInfo.class);
        startActivity(intent);
    }

    public void openHymnNosPage() {
        Intent intent = new Intent(this, HymnNos.class);
        startActivity(intent);
    }

}
