/*
 * Robolectric tests of HymnDetails, run against the bundled database. open starts the screen with
 * a "selected-item" extra, and text reads its hymn label. The tests tap buttons, floating buttons
 * and menu items, borrowing tapMenu, nextStarted and row from HymnListTest. They then check the
 * text, the font size, the toasts, the stored settings and the started intents. Several checks
 * rely on settings stored by an earlier screen in the same test, so the order of steps inside a
 * test matters.
 */
package com.evmeren.kalenjinhymns;

import static com.evmeren.kalenjinhymns.HymnListTest.nextStarted;
import static com.evmeren.kalenjinhymns.HymnListTest.row;
import static com.evmeren.kalenjinhymns.HymnListTest.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HymnDetailsTest {

    static HymnDetails open(String selectedItem) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HymnDetails.class);
        // setup() takes the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(HymnDetails.class, intent.putExtra("selected-item", selectedItem)).setup().get();
    }

    static String text(HymnDetails screen) {
        return ((TextView) screen.findViewById(R.id.lblHymnDetails)).getText().toString();
    }

    private static float fontSize(HymnDetails screen) {
        return ((TextView) screen.findViewById(R.id.lblHymnDetails)).getTextSize();
    }

    private static void tap(HymnDetails screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void showsTheHymnInKalenjinAtTheStoredSizeWithTheScreenKeptOn() {
        // Kalenjin is the language showing at first open, which is why its button is disabled. The
        // label reads heading, blank line, then numbered verses.
        HymnDetails screen = open("12. Yesu ak Tienwo");
        assertTrue(text(screen).startsWith("12. Yesu ak Tienwo\n\n1. Kalenjin placeholder verse 1 of hymn 12: Yesu ak Tienwo.\n\n2."));
        assertEquals(18f, fontSize(screen), 0.01);
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertFalse(screen.findViewById(R.id.btnKalenjin).isEnabled());
    }

    @Test
    public void opensWithAnEmptyTextWhenTheItemHasNoNumber() {
        // A heading with no leading number and a missing extra both give an empty label rather
        // than a failure.
        assertEquals("", text(open("Wende Nyasaye")));
        assertEquals("", text(open(null)));
    }

    @Test
    public void languageChoiceIsStoredAndUsedWhenTheNextHymnOpens() {
        HymnDetails screen = open("1. Chamyet, Kalyaet");
        // Tapping English stores the choice, so the next screen opened starts in English, and its
        // English button is then disabled.
        tap(screen, R.id.btnEnglish);
        assertTrue(text(screen).startsWith("1. Love, Peace\n\n1. English placeholder verse 1 of hymn 1: Love, Peace."));
        screen.finish();
        HymnDetails next = open("12. Yesu ak Tienwo");
        assertTrue(text(next).startsWith("12. Jesus and Song\n\n1. English placeholder verse 1 of hymn 12"));
        assertFalse(next.findViewById(R.id.btnEnglish).isEnabled());
        tap(next, R.id.btnKalenjin);
        assertTrue(text(next).startsWith("12. Yesu ak Tienwo\n\n1. Kalenjin"));
        // Only the number before the dot picks the hymn: "7. Wende Nyasaye" opens hymn 7 under its
        // own title, in Kalenjin again after the tap above.
        assertTrue(text(open("7. Wende Nyasaye")).startsWith("7. Muguleldo ak Sobet\n\n1. Kalenjin"));
    }

    @Test
    public void nextAndPreviousKeepTheLanguageOnScreenAndStopAtBothEnds() {
        // On hymn 246, Next gives a toast and leaves the text unchanged. Previous after choosing
        // English shows 245 still in English.
        HymnDetails last = open("246. Ng'alek ak Ng'alek");
        tap(last, R.id.btnNext);
        assertEquals("This is the last hymn", ShadowToast.getTextOfLatestToast());
        assertTrue(text(last).startsWith("246. Ng'alek ak Ng'alek\n\n"));
        tap(last, R.id.btnEnglish);
        tap(last, R.id.btnPrevious);
        assertTrue(text(last).startsWith("245. Way, Way\n\n1. English placeholder verse 1 of hymn 245"));
        HymnDetails first = open("1. Chamyet, Kalyaet");
        tap(first, R.id.btnPrevious);
        assertEquals("This is the first hymn", ShadowToast.getTextOfLatestToast());
        tap(first, R.id.btnNext);
        assertTrue(text(first).startsWith("2. Peace and Joy\n\n1. English placeholder verse 1 of hymn 2"));
    }

    @Test
    public void zoomChangesTheStoredFontSize() {
        HymnDetails screen = open("12. Yesu ak Tienwo");
        // Each zoom step changes the stored size by one: 18, 19, 20, then zooming out gives 19. A
        // newly opened screen reads 20, so the size is kept in settings.
        tap(screen, R.id.fabZoomIn);
        tap(screen, R.id.fabZoomIn);
        assertEquals(20f, fontSize(screen), 0.01);
        assertEquals(20f, fontSize(open("1. Chamyet, Kalyaet")), 0.01);
        tap(screen, R.id.fabZoomOut);
        assertEquals(19f, fontSize(screen), 0.01);
    }

    @Test
    public void favouritesAreAddedAndRemovedAndSeenInTheList() {
        // Hymn 12 is marked by its button and hymn 7 by the menu. The list's favourites menu then
        // counts 2, and after 12 is removed it counts 1.
        HymnDetails twelve = open("12. Yesu ak Tienwo");
        tap(twelve, R.id.fabFavourite);
        assertEquals("Hymn has been added to favourites!", ShadowToast.getTextOfLatestToast());
        // The extra's title differs from hymn 7's own, but the number alone picks the hymn.
        tapMenu(open("7. Muguleldo ak Sobet"), R.id.action_AddToFavorites);
        HymnList list = Robolectric.buildActivity(HymnList.class).setup().get();
        ListView hymns = list.findViewById(R.id.lstHymns);
        tapMenu(list, R.id.action_favourite);
        assertEquals(2, hymns.getCount());
        tapMenu(twelve, R.id.action_RemoveFromFavourites);
        assertEquals("Hymn has been removed from favourites!", ShadowToast.getTextOfLatestToast());
        // The favourites item is picked again so that the list reloads after the removal.
        tapMenu(list, R.id.action_favourite);
        assertEquals(1, hymns.getCount());
        assertEquals("7. Muguleldo ak Sobet", row(hymns, 0));
    }

    @Test
    public void sharesSearchesTheVideoAndOpensAboutAndActivation() {
        HymnDetails screen = open("1. Chamyet, Kalyaet");
        tapMenu(screen, R.id.action_Details_Share);
        // The started activity is a chooser, and the share intent sits inside it under
        // EXTRA_INTENT.
        Intent share = nextStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Kalenjin Hymns (Tienwogik che Kilosune Jehovah)", share.getStringExtra(Intent.EXTRA_SUBJECT));
        tap(screen, R.id.fabPlayVideo);
        Intent video = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The expected search query is the hymn's title in lower case, without its number or
        // comma.
        assertEquals("https://www.youtube.com/results?search_query=chamyet kalyaet", video.getDataString());
        tapMenu(screen, R.id.action_about);
        assertEquals(About.class.getName(), nextStarted(screen).getComponent().getClassName());
        tap(screen, R.id.lblActivation);
        assertEquals(ActivationInfo.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void audioPlaysPausesResumesWhereTheSeekBarIsAndStopsWithTheHymn() {
        // Every media source reports a length of 1000 ms, so the seekbar's maximum becomes 1000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        HymnDetails screen = open("1. Chamyet, Kalyaet");
        SeekBar seekbar = screen.findViewById(R.id.seekbar);
        FloatingActionButton fab = screen.findViewById(R.id.fabPlayVideo);
        tapMenu(screen, R.id.action_PlayAudio);
        assertEquals(1000, seekbar.getMax());
        // getCreatedFromResId tells which drawable the button shows: pause while playing, play
        // otherwise.
        assertEquals(R.drawable.ic_action_pause_circle_outline, shadowOf(fab.getDrawable()).getCreatedFromResId());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Idling the main looper for 300 ms lets playback advance; checking for at least 200
        // leaves slack in how often the progress is copied.
        assertTrue(seekbar.getProgress() >= 200);
        tapMenu(screen, R.id.action_PlayAudio);
        assertEquals(R.drawable.ic_action_play_circle_outline, shadowOf(fab.getDrawable()).getCreatedFromResId());
        // Moving the seekbar while paused sets where playback resumes, so after resuming the
        // progress is 700 or more.
        seekbar.setProgress(700);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        tapMenu(screen, R.id.action_PlayAudio);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(seekbar.getProgress() >= 700);
        // Next stops the audio: the progress goes back to 0 and the icon returns to play. Playing
        // hymn 2 then reports a missing file.
        tap(screen, R.id.btnNext);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(0, seekbar.getProgress());
        assertEquals(R.drawable.ic_action_play_circle_outline, shadowOf(fab.getDrawable()).getCreatedFromResId());
        tapMenu(screen, R.id.action_PlayAudio);
        assertEquals("Audio file is missing", ShadowToast.getTextOfLatestToast());
    }
}
