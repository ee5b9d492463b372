/*
 * Robolectric tests of the number grid HymnNos, and of the up and List actions on four screens.
 * The first test checks grid cells 1, 7 and 246 and follows each tap into HymnDetails, built from
 * the intent the grid started. The second test checks that each screen is finishing after up or
 * after its List menu item.
 */
package com.evmeren.kalenjinhymns;

import static com.evmeren.kalenjinhymns.HymnDetailsTest.open;
import static com.evmeren.kalenjinhymns.HymnDetailsTest.text;
import static com.evmeren.kalenjinhymns.HymnListTest.nextStarted;
import static com.evmeren.kalenjinhymns.HymnListTest.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HymnNosTest {

    @Test
    public void gridShowsEveryNumberAndTappingOneOpensThatHymn() {
        HymnNos screen = Robolectric.buildActivity(HymnNos.class).setup().get();
        GridView grid = screen.findViewById(R.id.gridview);
        assertEquals(246, grid.getCount());
        for (int n : new int[]{1, 7, 246}) {
            // The cell at position n - 1 shows n, because the grid holds the numbers in order from
            // 1.
            TextView cell = (TextView) grid.getAdapter().getView(n - 1, null, grid);
            assertEquals(String.valueOf(n), cell.getText().toString());
            grid.performItemClick(cell, n - 1, n - 1);
            // HymnDetails is built from the exact intent the grid started, so the test reads the
            // same extra that the grid put there.
            HymnDetails hymn = Robolectric.buildActivity(HymnDetails.class, nextStarted(screen)).setup().get();
            String title = screen.myDbHelper.GetSelectedHymnTitle(String.valueOf(n));
            // The expected title comes from the database through the helper, so the check holds
            // for any stored title.
            assertTrue(text(hymn).startsWith(n + ". " + title + "\n\n1. Kalenjin placeholder verse 1 of hymn " + n + ":"));
        }
    }

    @Test
    public void upAndListCloseTheScreens() {
        Activity[] screens = {Robolectric.buildActivity(HymnNos.class).setup().get(), open("1. Chamyet, Kalyaet"),
            Robolectric.buildActivity(About.class).setup().get(), Robolectric.buildActivity(ActivationInfo.class).setup().get()};
        for (Activity screen : screens) {
            // clickMenuItem with android.R.id.home stands for the up arrow; About and
            // ActivationInfo both handle it in About.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertTrue(screen.isFinishing());
        }
        HymnNos numbers = Robolectric.buildActivity(HymnNos.class).setup().get();
        tapMenu(numbers, R.id.action_List);
        assertTrue(numbers.isFinishing());
        HymnDetails hymn = open("1. Chamyet, Kalyaet");
        tapMenu(hymn, R.id.action_List);
        assertTrue(hymn.isFinishing());
    }
}
