/*
 * Shows one hymn read from the bundled SQLite database, in Kalenjin or English. The reader can
 * switch language, step to neighbouring hymns, resize the text, mark favourites, share the app,
 * search for a video and play a bundled audio track. onCreate parses the "<number>. <title>" extra
 * into sHymnNo and loads the text through LoadHymnDetails or LoadHymnDetailsEng, which also
 * refresh sTitle. sHymnNo and the enabled state of the two language buttons are the shared state
 * that next, previous and language taps read to decide what to load. Audio runs through PlayAudio,
 * PausePlay, ResumePlay and StopMediaPlayer, which share mediaPlayer, the seek bar, the
 * audioStarted and audioPlaying flags and the UpdateSongTime poll on myHandler.
 */
package com.evmeren.kalenjinhymns;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class HymnDetails extends AppCompatActivity {

    SQLiteAssetHelper myDbHelper;
    String myData = "";
    String sTitle = "";
    /**
     * Number of the hymn on screen. It is set from the intent extra in onCreate and moved by
     * ShowNextHymn and ShowPreviousHymn within 1 to 246. Favourites, the audio resource name and
     * every reload key on it.
     */
    int sHymnNo = 1;
    /**
     * Holds either "ENGLISH" or "KALENJIN", set by SetActiveLanguage from the database. Only
     * onCreate reads it, to choose the first language shown.
     */
    String aActiveLanguage = "";
    private Button btnKalenjin;
    private Button btnEnglish;
    private Boolean bIsAppActive;
    private MediaPlayer mediaPlayer;
    /**
     * Playback position and duration in milliseconds, read from mediaPlayer. The seek bar runs
     * from 0 to finalTime.
     */
    private double startTime = 0;
    private double finalTime = 0;
    /**
     * Created with the activity on the main thread, so UpdateSongTime runs on the UI thread and
     * may update views.
     */
    private Handler myHandler = new Handler();
    private SeekBar seekbar;
    /**
     * audioStarted stays true from the first play tap until completion or StopMediaPlayer.
     * audioPlaying tells the menu whether the next tap pauses or resumes.
     */
    private boolean audioPlaying = false;
    private boolean audioStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hymn_details);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        // Opens the packaged database file at version 2. The read here lets SetActiveLanguage
        // query it before the rest of onCreate runs.
        myDbHelper = new SQLiteAssetHelper(this,"tienwogik.db",null,2);
        myDbHelper.getReadableDatabase();

        // Must run after the helper is open, because it queries the stored language.
        SetActiveLanguage();

        // Always leave the display on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /*******************************************************************
        * Set floating action buttons
        *******************************************************************/
        FloatingActionButton fabZoomIn = findViewById(R.id.fabZoomIn);
        fabZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IncreaseFont();
            }
        });
        FloatingActionButton fabZoomOut = findViewById(R.id.fabZoomOut);
        fabZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DecreaseFont();
            }
        });
        FloatingActionButton fabPlayVideo = findViewById(R.id.fabPlayVideo);
        fabPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a web search from the current title, lowercased with commas dropped; the
                // title "Abide, With Me" gives the query "abide with me". sTitle is whatever the
                // last load set, so the search follows the language on screen.
                Intent myIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/results?search_query=" + sTitle.toLowerCase().replace(",", "")));
                startActivity(myIntent);
            }
        });
        FloatingActionButton fabFavourite = findViewById(R.id.fabFavourite);
        fabFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same flag "1" as the menu's add action; the menu's remove action
                // passes "0".
                myDbHelper.MarkHymnAsFavourite(String.valueOf(sHymnNo),"1");
                Toast.makeText(getApplicationContext() , "Hymn has been added to favourites!", Toast.LENGTH_LONG).show();
            }
        });

        /*******************************************************************
         * Get a handle of buttons
         *******************************************************************/
        btnKalenjin = findViewById(R.id.btnKalenjin);
        btnEnglish = findViewById(R.id.btnEnglish);
        seekbar = findViewById(R.id.seekbar);
        btnKalenjin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the current hymn in Kalenjin and disables this button, so the disabled
                // button marks the language shown. ShowNextHymn and ShowPreviousHymn read that
                // state.
                LoadHymnDetails(sHymnNo);
                btnKalenjin.setEnabled(false);
                btnEnglish.setEnabled(true);
                // Passes "1" here and "0" in the English handler, each with a fixed date string.
                myDbHelper.SaveActivationDetails("1", "12-Jan-2020");
            }
        });
        btnEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadHymnDetailsEng(sHymnNo);
                btnKalenjin.setEnabled(true);
                btnEnglish.setEnabled(false);
                myDbHelper.SaveActivationDetails("0", "12-Jan-2020");
            }
        });

    /********************************************************************
     * Handle picture buttons
     *******************************************************************/
        ImageButton btnNext = findViewById(R.id.btnNext);
        ImageButton btnPrevious = findViewById(R.id.btnPrevious);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowNextHymn();
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowPreviousHymn();
            }
        });

    /*******************************************************************
    * Load selected hymn
     * ****************************************************************/
        String output=intent.getStringExtra("selected-item");
        // Any failure in this block lands in the empty catch: a null extra, no dot in it, or a
        // non-numeric prefix. The text view then stays unfilled, the font size is not applied,
        // sHymnNo stays at 1 unless the parse already set it, and the language buttons keep their
        // layout state.
        try
        {
            // The helper opened above is closed and replaced by a new one with the same arguments.
            // Every later call in the activity uses this second instance.
            myDbHelper.close();
            myDbHelper = new SQLiteAssetHelper(this,"tienwogik.db",null,2);
            myDbHelper.getReadableDatabase();
            // For "12. Some Title" the split gives "12" and " Some Title". A title with a further
            // dot is cut at that dot, but LoadHymnDetails replaces sTitle from the database right
            // after.
            String[] separated = output.split("\\.",-1); // Split on dot: "<number>. <title>"
            sTitle = separated[1].trim();
            int hymnId = Integer.valueOf(separated[0].trim());
            sHymnNo = hymnId;
            // aActiveLanguage holds one of the two literals assigned in SetActiveLanguage, so this
            // branch is taken when the stored language is English.
            if (aActiveLanguage == "ENGLISH")
            {
                LoadHymnDetailsEng(hymnId);
                btnKalenjin.setEnabled(true);
                btnEnglish.setEnabled(false);
            }
            else
            {
                LoadHymnDetails(hymnId);
                btnKalenjin.setEnabled(false);
                btnEnglish.setEnabled(true);
            }
            SetFontSize();
        }
        catch (Exception e)
        {
        }

        //Ad Mob
        try
        {
            // Ad loading failures are swallowed, so the hymn stays usable without the ad view.
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        catch (Exception e)
        {
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hymn_details, menu);
        return true;
    }

    /**
     * Builds the text as "<number>. <title>", a blank line, the decrypted body, then twelve
     * newlines of blank space; hymn 7 starts with "7. " and its title. It also stores the title in
     * sTitle, so the video search matches the shown language.
     */
    public void LoadHymnDetails(int hymnId){
        TextView lblHymnDetails = findViewById(R.id.lblHymnDetails);
        RijndaelCrypt myCrypto = new RijndaelCrypt("palacinapalacina");
        String tmpTitle = myDbHelper.GetSelectedHymnTitle(String.valueOf(hymnId));
        String rawText = hymnId + ". " + tmpTitle + "\n\n" +
            myCrypto.decrypt(myDbHelper.GetSelectedHymnDetails(String.valueOf(hymnId))) +
            "\n\n\n\n\n\n" + "\n\n\n\n\n\n";
        lblHymnDetails.setText(rawText);
        sTitle = tmpTitle;
    }

    /**
     * Builds the same layout as LoadHymnDetails; only the two helper getters differ, reading the
     * English title and body.
     */
    public void LoadHymnDetailsEng(int hymnId){
        TextView lblHymnDetails = findViewById(R.id.lblHymnDetails);
        RijndaelCrypt myCrypto = new RijndaelCrypt("palacinapalacina");
        String tmpTitle = myDbHelper.GetSelectedHymnTitleEng(String.valueOf(hymnId));
        String rawText = hymnId + ". " + tmpTitle + "\n\n" +
                myCrypto.decrypt(myDbHelper.GetSelectedHymnDetailsEng(String.valueOf(hymnId))) +
                "\n\n\n\n\n\n" + "\n\n\n\n\n\n";
        lblHymnDetails.setText(rawText);
        sTitle = tmpTitle;
    }

    /**
     * Applies the size kept in the database, in scale-independent pixels, so the setting carries
     * over to other hymns and later launches.
     */
    public void SetFontSize()
    {
        int fontSize = myDbHelper.GetFontSize();
        TextView lblHymnDetails = findViewById(R.id.lblHymnDetails);
        lblHymnDetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    /**
     * Changes the stored size first and then rereads it, so the view always shows the database
     * value rather than a local count.
     */
    public void IncreaseFont()
    {
        myDbHelper.IncreaseFontSize("1");
        SetFontSize();
    }

    public void DecreaseFont()
    {
        myDbHelper.DecreaseFontSize("1");
        SetFontSize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_PlayAudio:
                // First tap plays, then it pauses and resumes in turn
                if (!audioStarted)
                {
                    // The raw resource name is "k" plus the number, so hymn 12 plays "k12"
                    // whatever language is shown.
                    PlayAudio("k" + sHymnNo);
                    // Set even when PlayAudio found no file. The next tap then goes to ResumePlay,
                    // which calls PlayAudio again and shows the missing-file toast again.
                    audioStarted = true;
                }
                else if (audioPlaying)
                {
                    PausePlay();
                }
                else
                {
                    ResumePlay();
                }
                return true;

            case R.id.action_AddToFavorites:
                myDbHelper.MarkHymnAsFavourite(String.valueOf(sHymnNo),"1");
                Toast.makeText(getApplicationContext() , "Hymn has been added to favourites!", Toast.LENGTH_LONG).show();
                return true;

            case R.id.action_RemoveFromFavourites:
                myDbHelper.MarkHymnAsFavourite(String.valueOf(sHymnNo),"0");
                Toast.makeText(getApplicationContext() , "Hymn has been removed from favourites!", Toast.LENGTH_LONG).show();
                return true;

            case R.id.action_Details_Share:
                ShareHymn();
                return true;

            // Both this item and the home arrow close the activity and return to whichever screen
            // started it.
            case R.id.action_List:
                this.finish();
                return true;

            case R.id.action_about:
                openAbout();
                return true;

            case android.R.id.home:
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }

    }

    public void openAbout() {
        Intent intent = new Intent(this, About.class);
        startActivity(intent);
    }

    public void openActivationInfo() {
        Intent intent = new Intent(this, ActivationInfo.class);
        startActivity(intent);
    }

    /**
     * Shares a fixed message about the app, not the current hymn. The chooser lets the user pick
     * the target app.
     */
    public void ShareHymn()
    {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        String shareSub = "Kalenjin Hymns (Tienwogik che Kilosune Jehovah)";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Kalenjin Hymns App on PlayStore: \n" +
            "I like the app and recommend it :)\n\nhttps://play.google.com/store/apps/details?id=com.evmeren.kalenjinhymns");
        startActivity(Intent.createChooser(sharingIntent, "Share..."));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myDbHelper.close();
        try
        {
            // mediaPlayer is only assigned in PlayAudio. If no audio was played, this call throws
            // and the catch absorbs it. A playing player is stopped, and a paused or finished one
            // is released too.
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }



/*************************************************************************************
 * AUDIO PLAYER
*************************************************************************************/

    public void PlayAudio(String aFileName)
    {
        try
        {
            // Stops any earlier player and releases it, paused or finished too, before a new one is
            // created. With no earlier player, the exception goes to the catch and creation
            // continues below.
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // getIdentifier returns 0 when no raw resource has this name, which leads to the
            // missing-file toast.
            int fileResourceId = getResources().getIdentifier(aFileName, "raw", getPackageName());
            if (fileResourceId > 0)
            {
                // Makes a fresh player on each call, so playback always starts at 0; ResumePlay
                // seeks afterwards to restore the position.
                mediaPlayer = MediaPlayer.create(this, fileResourceId);
                mediaPlayer.setVolume(10, 100);
                mediaPlayer.start();
                audioPlaying = true;
                ((FloatingActionButton) findViewById(R.id.fabPlayVideo)).setImageResource(R.drawable.ic_action_pause_circle_outline);
                // Sets the seek bar range to the duration in milliseconds. Polling starts 100 ms
                // later through UpdateSongTime.
                finalTime = mediaPlayer.getDuration();
                startTime = mediaPlayer.getCurrentPosition();
                seekbar.setMax((int) finalTime);
                seekbar.setProgress((int)startTime);
                myHandler.postDelayed(UpdateSongTime,100);
                // On completion the flags are cleared, so the next menu tap takes the first-play
                // branch and builds a new player.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        ((FloatingActionButton) findViewById(R.id.fabPlayVideo)).setImageResource(R.drawable.ic_action_play_circle_outline);
                        seekbar.setProgress(0);
                        audioPlaying = false;
                        audioStarted = false;
                    }
                });
            }
            else
            {
                Toast.makeText(this, "Audio file is missing", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Polls the player position every 100 ms to keep the seek bar in sync
    private Runnable UpdateSongTime = new Runnable() {
        @Override
        public void run()
        {
            try
            {
                startTime = mediaPlayer.getCurrentPosition();
                seekbar.setProgress((int)startTime);
                // The repost happens before the end check, so polling continues after playback
                // reaches the end. It stops when an exception skips this line, or when PausePlay or
                // StopMediaPlayer removes it.
                myHandler.postDelayed(this, 100);
                // Both values are milliseconds from the player, and the icon resets only when a
                // poll lands exactly on the duration.
                if (startTime == finalTime)
                {
                    ((FloatingActionButton) findViewById(R.id.fabPlayVideo)).setImageResource(R.drawable.ic_action_play_circle_outline);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ((FloatingActionButton) findViewById(R.id.fabPlayVideo)).setImageResource(R.drawable.ic_action_play_circle_outline);
            }
        }
    };

    /**
     * Reads the seek bar before PlayAudio rebuilds the player, then seeks to that point; a bar at
     * 45000 resumes 45 seconds in. If PlayAudio found no file, seekTo runs on the old released or
     * null player and throws, and the catch shows the play icon.
     */
    public void ResumePlay()
    {
        try
        {
            int myProgress = seekbar.getProgress();
            PlayAudio("k" + sHymnNo);
            mediaPlayer.seekTo(myProgress);
            audioPlaying = true;
            ((FloatingActionButton) findViewById(R.id.fabPlayVideo)).setImageResource(R.drawable.ic_action_pause_circle_outline);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ((FloatingActionButton) findViewById(R.id.fabPlayVideo)).setImageResource(R.drawable.ic_action_play_circle_outline);
        }
    }

    public void PausePlay() {
        try
        {
            mediaPlayer.pause();
            // Polling stops, so a seek bar moved while paused keeps its place for ResumePlay
            myHandler.removeCallbacks(UpdateSongTime);
            audioPlaying = false;
            ((FloatingActionButton) findViewById(R.id.fabPlayVideo)).setImageResource(R.drawable.ic_action_play_circle_outline);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ((FloatingActionButton) findViewById(R.id.fabPlayVideo)).setImageResource(R.drawable.ic_action_play_circle_outline);
        }
    }

    /**
     * The flags, seek bar and icon are reset before the player is touched, so they are cleared
     * even when stop throws on a player PlayAudio already released; both callers catch that.
     * Setting mediaPlayer to null makes the check here skip it next time.
     */
    private void StopMediaPlayer() {
        myHandler.removeCallbacks(UpdateSongTime);
        seekbar.setProgress(0);
        audioPlaying = false;
        audioStarted = false;
        ((FloatingActionButton) findViewById(R.id.fabPlayVideo)).setImageResource(R.drawable.ic_action_play_circle_outline);
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    private void ShowNextHymn(){
        // Keeps the number within 1 to 246; at 246 a toast is shown and nothing else changes.
        if (sHymnNo < 246){
            sHymnNo = sHymnNo + 1;
            try
            {
                // Stops audio on every move, since the audio resource is tied to sHymnNo.
                StopMediaPlayer();
            }
            catch (Exception e){e.printStackTrace();}
            // An enabled English button means Kalenjin is on screen, so the new hymn keeps the
            // current language.
            if (btnEnglish.isEnabled()) //Show in Kalenjin
            {
                LoadHymnDetails(sHymnNo);
            }
            else{ //Show in English
                LoadHymnDetailsEng(sHymnNo);
            }

        }
        else
        {
            Toast.makeText(HymnDetails.this, "This is the last hymn", Toast.LENGTH_SHORT).show();
        }
    }

    private void ShowPreviousHymn(){
        // Works like ShowNextHymn, with 1 as the lower limit.
        if (sHymnNo > 1){
            sHymnNo = sHymnNo - 1;
            try
            {
                StopMediaPlayer();
            }
            catch (Exception e){e.printStackTrace();}

            if (btnEnglish.isEnabled()) //Show in Kalenjin
            {
                LoadHymnDetails(sHymnNo);
            }
            else{ //Show in English
                LoadHymnDetailsEng(sHymnNo);
            }
        }
        else
        {
            Toast.makeText(HymnDetails.this, "This is the first hymn", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes a View so it has the shape of a layout click handler. It opens the same screen as
     * openActivationInfo.
     */
    public void ShowActivationPage(View v)
    {
        Intent intent = new Intent(this, ActivationInfo.class);
        startActivity(intent);
    }

    public void SetActiveLanguage(){
        // Any stored value other than "ENGLISH" falls back to Kalenjin.
        if (myDbHelper.GetActiveLanguage().equals("ENGLISH"))
        {
            aActiveLanguage = "ENGLISH";
        }
        else
        {
            aActiveLanguage = "KALENJIN";
        }
    }

}
