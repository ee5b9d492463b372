/*
 * Shows every hymn number from the database in a grid and opens HymnDetails for the tapped cell.
 * The numbers are copied from column 0 of getAllHymnsNos into NoList. The cursor is closed before
 * the grid adapter receives the array.
 */
package com.evmeren.kalenjinhymns;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

public class HymnNos extends AppCompatActivity {

    SQLiteAssetHelper myDbHelper;
    String[] NoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hymn_nos);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        myDbHelper = new SQLiteAssetHelper(this,"tienwogik.db",null,2);
        myDbHelper.getReadableDatabase();

        Cursor cursor = myDbHelper.getAllHymnsNos();
        NoList = new String[cursor.getCount()];

        int ndx=0;
        // moveToFirst is false for an empty result, which leaves NoList empty. Otherwise each row
        // fills the next slot, and since the array size equals the row count, ndx never overruns.
        if(cursor.moveToFirst()){
            do{
                NoList[ndx++]=cursor.getString(0);
            }while(cursor.moveToNext());
        }
        cursor.close();

        // Show the hymn numbers in the grid
        GridView gridview = findViewById(R.id.gridview);

        gridview.setAdapter(new TextViewAdapter(this,NoList));

        gridview.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent myIntent = new Intent(HymnNos.this,HymnDetails.class);
                // Takes the number from the grid position, so cell 0 opens hymn 1. The fixed title
                // only fills the "<number>. <title>" form, since HymnDetails reloads the real
                // title from the database.
                myIntent.putExtra("selected-item", (position + 1) + ". Wende Nyasaye");
                HymnNos.this.startActivity(myIntent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate; the grid keeps its own array, not a cursor.
        myDbHelper.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hymn_nos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;

            case R.id.action_List:
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
