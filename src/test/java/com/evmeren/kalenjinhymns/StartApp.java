package com.evmeren.kalenjinhymns;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The README's start, not a test: `mvn -B -q test -Dtest=StartApp` launches HymnList under
 * Robolectric (the host) on the real database and prints the rows that its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // The host's part: the length of the app's sounds (1 s), which MediaPlayer asks for
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        HymnList screen = Robolectric.buildActivity(HymnList.class).setup().get();
        ListView list = screen.findViewById(R.id.lstHymns);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.lblHeading)).getText() + "  /  "
                + ((TextView) row.findViewById(R.id.lblSubHeading)).getText());
        }
    }
}
