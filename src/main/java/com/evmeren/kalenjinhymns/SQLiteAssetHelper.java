package com.evmeren.kalenjinhymns;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The hymn book's database: assets/databases/tienwogik.db, copied on first use by the library's
 * SQLiteAssetHelper. Table hymns holds the titles, the encrypted texts and the favourite flag;
 * table settings holds one row with the font size, the installation date, the activation status
 * ("1" Kalenjin, "0" English) and the activation date.
 */
public class SQLiteAssetHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    // The list's heading, "<n>. <Kalenjin title>"
    private static final String HEADING = "_id || '. ' || hymn_name";
    // List queries return _id, then the heading and the English title at indexes 1 and 2
    private static final String LIST_COLUMNS =
        "SELECT _id, " + HEADING + " AS hymn_name, hymn_name_eng FROM hymns ";

    public SQLiteAssetHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public Cursor getAllHymns() {
        return getReadableDatabase().rawQuery(LIST_COLUMNS + "ORDER BY _id", null);
    }

    public Cursor getFavouriteHymns() {
        return getReadableDatabase().rawQuery(LIST_COLUMNS + "WHERE favourite = '1' ORDER BY _id", null);
    }

    // Matches the search text anywhere in "<n>. <Kalenjin title>" or in the English title
    public Cursor getSearchHymns(String aSearchText) {
        String pattern = "%" + aSearchText + "%";
        return getReadableDatabase().rawQuery(LIST_COLUMNS +
            "WHERE " + HEADING + " LIKE ? OR hymn_name_eng LIKE ? ORDER BY _id",
            new String[]{pattern, pattern});
    }

    public Cursor getAllHymnsNos() {
        return getReadableDatabase().rawQuery("SELECT _id FROM hymns ORDER BY _id", null);
    }

    public String GetSelectedHymnTitle(String aHymnId) {
        return GetHymnColumn("hymn_name", aHymnId);
    }

    public String GetSelectedHymnTitleEng(String aHymnId) {
        return GetHymnColumn("hymn_name_eng", aHymnId);
    }

    public String GetSelectedHymnDetails(String aHymnId) {
        return GetHymnColumn("hymn_details", aHymnId);
    }

    public String GetSelectedHymnDetailsEng(String aHymnId) {
        return GetHymnColumn("hymn_details_eng", aHymnId);
    }

    public void MarkHymnAsFavourite(String aHymnId, String aFavourite) {
        getWritableDatabase().execSQL("UPDATE hymns SET favourite = ? WHERE _id = ?",
            new Object[]{aFavourite, aHymnId});
    }

    public int GetFontSize() {
        return Integer.parseInt(GetSetting("font_size"));
    }

    public void IncreaseFontSize(String aStep) {
        getWritableDatabase().execSQL("UPDATE settings SET font_size = font_size + ?", new Object[]{aStep});
    }

    public void DecreaseFontSize(String aStep) {
        getWritableDatabase().execSQL("UPDATE settings SET font_size = font_size - ?", new Object[]{aStep});
    }

    // Records the date once: later calls leave the first date in place
    public void SaveInstallationDate() {
        getWritableDatabase().execSQL("UPDATE settings SET installation_date = ? " +
            "WHERE installation_date IS NULL OR installation_date = ''",
            new Object[]{new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date())});
    }

    public void SaveActivationDetails(String aStatus, String aDate) {
        getWritableDatabase().execSQL("UPDATE settings SET activation_status = ?, activation_date = ?",
            new Object[]{aStatus, aDate});
    }

    // Status "0" is English; any other is Kalenjin
    public String GetActiveLanguage() {
        return "0".equals(GetSetting("activation_status")) ? "ENGLISH" : "KALENJIN";
    }

    private String GetHymnColumn(String aColumn, String aHymnId) {
        return GetFirstString("SELECT " + aColumn + " FROM hymns WHERE _id = ?", new String[]{aHymnId});
    }

    private String GetSetting(String aColumn) {
        return GetFirstString("SELECT " + aColumn + " FROM settings", null);
    }

    private String GetFirstString(String aQuery, String[] aArgs) {
        Cursor cursor = getReadableDatabase().rawQuery(aQuery, aArgs);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
