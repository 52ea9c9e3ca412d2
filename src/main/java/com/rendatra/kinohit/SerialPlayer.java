/*
 * Plays episodes of one series with ExoPlayer and lists them by season. onCreate keeps the screen
 * on and starts ParseSerialEpisode for the "idSerial" extra. That task builds one fragment per
 * season in a ViewPager with tabs. playVideo, given an episode URL and an activity context,
 * creates the player and the fullscreen toggle on its first call and swaps in a new player on
 * later calls. The fullscreen state and the resume fields are saved to and restored from the
 * instance-state Bundle. Back must be pressed twice within 2 seconds to leave.
 */
package com.rendatra.kinohit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.rendatra.kinohit.adapter.homeFragment;
import com.rendatra.kinohit.utilits.NoInternet;
import com.rendatra.kinohit.utilits.ParserMainSlider;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerialPlayer extends AppCompatActivity {


    private SimpleExoPlayer simpleExoPlayer;
    private PlayerView playerView;
    private ImageView mFullScreenIcon;
    private FrameLayout mFullScreenButton;
    private Dialog mFullScreenDialog;
    private Context context;
    private Context pContext;
    private ViewGroup mViewGroup;
    private InterstitialAd interad;

    /**
     * Bundle keys for the values saved in onSaveInstanceState and read back in onCreate.
     */
    private final String STATE_RESUME_WINDOW = "resumeWindow";
    private final String STATE_RESUME_POSITION = "resumePosition";
    private final String STATE_PLAYER_FULLSCREEN = "playerFullscreen";
    private int mResumeWindow;
    private long mResumePosition;
    /**
     * True while playerView is inside mFullScreenDialog rather than in main_media_frame; both the
     * fullscreen button and the dialog's back handler test and flip it.
     */
    private boolean mExoPlayerFullscreen = false;
    public boolean showads = false;

    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial_player);
        context = this;

        // The flag keeps the display awake while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        URL get_link_episodes = ParserMainSlider.generateUrl("http://media-api.example/api/getSerialPlayList.php?movie_id=" +
                getIntent().getStringExtra("idSerial"), this);

        // The constructor starts the request, so no separate execute call follows.
        new ParseSerialEpisode(this, get_link_episodes);

        playerView = findViewById(R.id.exoplayer);

        // Restore player state on rotation
        if (savedInstanceState != null) {
            mResumeWindow = savedInstanceState.getInt(STATE_RESUME_WINDOW);
            mResumePosition = savedInstanceState.getLong(STATE_RESUME_POSITION);
            mExoPlayerFullscreen = savedInstanceState.getBoolean(STATE_PLAYER_FULLSCREEN);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_RESUME_WINDOW, mResumeWindow);
        outState.putLong(STATE_RESUME_POSITION, mResumePosition);
        outState.putBoolean(STATE_PLAYER_FULLSCREEN, mExoPlayerFullscreen);
        super.onSaveInstanceState(outState);
    }

    /**
     * mContext must be an Activity whose content view holds R.id.exoplayer and
     * R.id.main_media_frame, because it is cast to Activity and both views are looked up from its
     * content root.
     */
    public void playVideo(final String videoUrl, final Context mContext) {
        // Kept as final so the fullscreen handlers can find main_media_frame again when moving the
        // player back.
        final View rootView = ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content);
        playerView = rootView.findViewById(R.id.exoplayer);
        pContext = mContext;
        // Having no player attached marks the first call; only that call sets up the fullscreen
        // dialog and button listener, so they are wired once.
        if (playerView.getPlayer() == null) {
            // Create a player instance.
            simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext);
            playerView.setPlayer(simpleExoPlayer);
            // Produces DataSource instances through which media data is loaded.
            DataSource.Factory dataSourceFactory
                    = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "KinohitApp"));

            // This is the MediaSource representing the media to be played.
            MediaSource videoSource
                    = new ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(videoUrl));

            // Prepare the player with the source.
            simpleExoPlayer.prepare(videoSource);

            // Playback starts on its own once preparation finishes.
            simpleExoPlayer.setPlayWhenReady(true);

            // The fullscreen icon and button are looked up inside the controller layout, so the
            // custom controller must contain both ids.
            PlayerControlView custom_controller = playerView.findViewById(R.id.exo_controller);

            mFullScreenIcon = custom_controller.findViewById(R.id.exo_fullscreen_icon);
            mFullScreenButton = custom_controller.findViewById(R.id.exo_fullscreen_button);

            // The dialog is created once and reused for every switch into and out of fullscreen.
            mFullScreenDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                public void onBackPressed() {
                    // Back inside fullscreen first moves playerView back to the normal frame, then
                    // the dialog's own back handling runs.
                    if (mExoPlayerFullscreen) {
                        ((ViewGroup) playerView.getParent()).removeView(playerView);
                        ((FrameLayout) rootView.findViewById(R.id.main_media_frame)).addView(playerView);

                        mExoPlayerFullscreen = false;
                        mFullScreenDialog.dismiss();
                        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_expand));

                    }
                    super.onBackPressed();
                }
            };

            mFullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // The view is detached from its current parent first because a View can have
                    // only one parent; adding it elsewhere while still attached throws
                    // IllegalStateException.
                    if (!mExoPlayerFullscreen) {
                        ((ViewGroup) playerView.getParent()).removeView(playerView);
                        mFullScreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fullscreen_skrink));
                        mExoPlayerFullscreen = true;
                        mFullScreenDialog.show();
                    } else {
                        ((ViewGroup) playerView.getParent()).removeView(playerView);
                        ((FrameLayout) rootView.findViewById(R.id.main_media_frame)).addView(playerView);
                        mExoPlayerFullscreen = false;
                        mFullScreenDialog.dismiss();
                        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fullscreen_expand));
                    }
                }
            });
        } else {
            // Later episodes release the old player and create a new one. The new player is kept
            // only in playerView, not in the simpleExoPlayer field, so it is reached through
            // playerView.getPlayer().
            playerView.getPlayer().release();
            // The old player was released just above, so only one player holds decoders at a time.
            SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(mContext);
            playerView.setPlayer(player);
            // Produces DataSource instances through which media data is loaded.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "KinohitApp"));
            // This is the MediaSource representing the media to be played.
            MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
            // Prepare the player with the source.
            player.prepare(videoSource);
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whichever player playerView holds, so players created on later episodes are
        // released too.
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
        }
    }

    @Override
    public void onBackPressed() {
        // The second press within the 2-second window finishes the activity; the first press only
        // shows a hint.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Нажмите еще раз для закрытия", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Fetches the playlist JSON in the background and builds the season tabs on the main thread.
     */
    class ParseSerialEpisode extends AsyncTask<URL, Void, String> {
        private Context context;
        private Context mainContext;

        private ViewPager viewPager;
        private TabLayout tabLayout;
        private ArrayList<Fragment> fragments;


        ParseSerialEpisode(Context context, URL getUrl) {
            this.context = context;
            // Both fields hold the same activity; mainContext is handed to each season fragment.
            this.mainContext = context;
            super.execute(getUrl);
        }

        @Override
        protected String doInBackground(URL... params) {
            String response = null;
            try {
                response = ParserMainSlider.getAnswer(params[0]);
            } catch (IOException IOexecption) {
                // On a network failure, it opens the NoInternet screen and closes the player
                // activity.
                Intent intent = new Intent(context, NoInternet.class);
                startActivity(intent);
                finish();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // the request failed and the no-internet screen is already shown
            if (result == null) {
                return;
            }
            try {
                JSONObject jso = new JSONObject(result);
                // The first element of "serial_episodes" holds "count_season", an episode count
                // under each season number, and the episode list under "<number>_series".
                JSONObject episodes = jso.getJSONArray("serial_episodes").getJSONObject(0);

                int count_season = episodes.getInt("count_season");

                viewPager = findViewById(R.id.viewpager_series);
                tabLayout = findViewById(R.id.sliding_tabs_season);
                fragments = new ArrayList<Fragment>();

                // Seasons are 1-based in the JSON. Example: with count_season 2, the keys read are
                // "1", "1_series", "2" and "2_series".
                for (int s = 0; s < count_season; s++) {
                    ArrayList<String> array_serial_episodes = new ArrayList<>();
                    int count_serial_episodes = episodes.getInt(String.valueOf(s + 1));
                    JSONArray serials = jso.getJSONArray("serial_episodes").getJSONObject(0).getJSONArray(String.valueOf(s + 1) + "_series");
                    for (int i = 0; i < serials.length(); i++) {
                        array_serial_episodes.add(serials.get(i).toString());
                    }

                    fragments.add(new homeFragment(count_serial_episodes, array_serial_episodes, mainContext));

                    // A new adapter is set after each season is added, so when the loop ends the
                    // pager holds all seasons. With count_season 0, no adapter is set at all.
                    FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), getApplicationContext(), fragments);
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                }
            } catch (JSONException e) {
                // Seasons parsed before the error stay in the pager, because the adapter was
                // already set on each earlier pass.
                Log.e("log_tag", "Error in http connection " + e.toString());
            }
        }
    }
}
