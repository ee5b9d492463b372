/*
 * Robolectric tests of HymnList on the bundled database, plus helpers that the other screen tests
 * share: tapMenu, nextStarted, setting and row. The field initialisers give each test a newly
 * set-up screen and its ListView. The tests type into the search box, pick menu items and tap
 * rows. They then check the rows shown, the stored settings and the intents the screen starts.
 */
package com.evmeren.kalenjinhymns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class HymnListTest {

    // Picks the item from the menu that the screen inflates, as a user's tap does
    static void tapMenu(Activity screen, int id) {
        // A new RoboMenu is filled by the screen's own onCreateOptionsMenu, so findItem finds only
        // items that the screen's menu declares.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(id));
    }

    static Intent nextStarted(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    static String setting(SQLiteAssetHelper db, String column) {
        // This reads the raw value from the first settings row, without the helper's conversions.
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT " + column + " FROM settings", null);
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    static String row(ListView list, int position) {
        // A new row is built with no recycled view, so the heading is read exactly as the adapter
        // renders it.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.lblHeading)).getText().toString();
    }

    /**
     * JUnit makes a new instance for each test, so these fields set up a separate screen every
     * time.
     */
    private final HymnList screen = Robolectric.buildActivity(HymnList.class).setup().get();
    private final ListView list = screen.findViewById(R.id.lstHymns);

    @Test
    public void listsEveryHymnAndRecordsTheFirstInstallationDate() {
        // The bundled database holds 246 hymns, listed in number order.
        assertEquals(246, list.getCount());
        assertEquals("1. Chamyet, Kalyaet", row(list, 0));
        assertEquals("Love, Peace", ((ChapterSection) list.getItemAtPosition(0)).subHeading);
        assertEquals("246. Ng'alek ak Ng'alek", row(list, 245));
        // The value must match the "dd-MMM-yyyy" form that SaveInstallationDate writes: two
        // digits, a three-letter month and four digits.
        assertTrue(setting(screen.myDbHelper, "installation_date").matches("\\d\\d-\\w{3}-\\d{4}"));
        screen.myDbHelper.getWritableDatabase().execSQL("UPDATE settings SET installation_date = '01-Jan-2020'");
        // A second launch leaves the overwritten value in place, because the update only fills an
        // empty or null date.
        Robolectric.buildActivity(HymnList.class).setup();
        assertEquals("01-Jan-2020", setting(screen.myDbHelper, "installation_date"));
    }

    @Test
    public void searchNarrowsByTitleOrNumberAndClearingListsAll() {
        EditText search = screen.findViewById(R.id.txtSearch);
        // The list filters as the text changes, with no button. LIKE ignores case for ASCII, so
        // "song" matches English titles in any case.
        search.setText("song");
        assertTrue(list.getCount() > 0 && list.getCount() < 246);
        for (int i = 0; i < list.getCount(); i++) {
            ChapterSection section = (ChapterSection) list.getItemAtPosition(i);
            assertTrue(section.subHeading.toLowerCase().contains("song"));
        }
        search.setText("246");
        assertEquals(1, list.getCount());
        // The apostrophe is passed as a bound argument to LIKE. The first match in number order is
        // hymn 5.
        search.setText("Ng'alek");
        assertEquals("5. Oret, Ng'alek", row(list, 0));
        search.setText("no such hymn");
        assertEquals(0, list.getCount());
        search.setText("");
        assertEquals(246, list.getCount());
    }

    @Test
    public void favouritesMenuShowsOnlyMarkedHymnsAndAllHymnsShowsAll() {
        // Hymn 12 is marked straight through the helper, and picking the favourites menu then
        // reloads the list from the database.
        screen.myDbHelper.MarkHymnAsFavourite("12", "1");
        tapMenu(screen, R.id.action_favourite);
        assertEquals(1, list.getCount());
        assertEquals("12. Yesu ak Tienwo", row(list, 0));
        tapMenu(screen, R.id.action_allHymns);
        assertEquals(246, list.getCount());
    }

    @Test
    public void tappingARowOpensThatHymn() {
        // Position 11 is hymn 12, since the rows run from 1 in number order. The extra carries the
        // row's heading text.
        list.performItemClick(list.getAdapter().getView(11, null, list), 11, 11);
        Intent intent = nextStarted(screen);
        assertEquals(HymnDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals("12. Yesu ak Tienwo", intent.getStringExtra("selected-item"));
    }

    @Test
    public void shareMenuStartsAChooserWithSubjectAndText() {
        tapMenu(screen, R.id.action_share);
        Intent chooser = nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Kalenjin Hymns (Tienwogik Che Kilosune Jehovah)", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.evmeren.kalenjinhymns"));
    }

    @Test
    public void menusAndTheActivationViewOpenTheirScreens() {
        tapMenu(screen, R.id.action_About);
        assertEquals(About.class.getName(), nextStarted(screen).getComponent().getClassName());
        tapMenu(screen, R.id.action_nos);
        assertEquals(HymnNos.class.getName(), nextStarted(screen).getComponent().getClassName());
        screen.findViewById(R.id.lblActivation).performClick();
        assertEquals(ActivationInfo.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
