/*
 * Plays the video at the "link" extra with ExoPlayer, wrapped in an AdsMediaSource driven by an
 * IMA ads loader, and asks an interstitial ad to show each time the screen starts. The ad objects
 * are made once in onCreate. The player is built anew in every onStart and released in onStop,
 * which saves the content position so the next onStart seeks back to it. Back must be pressed
 * twice within two seconds to leave.
 */
package com.rendatra.kinohit;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MoviePlayerActivity extends AppCompatActivity {
    private PlayerView playerView;
    private SimpleExoPlayer simpleExoPlayer;
    private ImageView mFullScreenIcon;
    public String url_link;
    /**
     * Null until the first onStop, so the first start plays from the beginning. It holds the
     * position in the content, not in an ad that may be playing.
     */
    Long contentPosition;
    public ImaAdsLoader imaAdsLoader;
    public Uri adsUrl = Uri.parse("");
    private InterstitialAd interad;
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);
        // Keeps the screen awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        url_link = getIntent().getStringExtra("link");
        imaAdsLoader = new ImaAdsLoader(this, adsUrl);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        interad = new InterstitialAd(this);
        interad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adReq = new AdRequest.Builder().build();
        interad.loadAd(adReq);
        // Each closed interstitial starts loading the next one, so a later onStart has an ad to
        // show.
        interad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adReq = new AdRequest.Builder().build();
                interad.loadAd(adReq);
            }
        });
    }

    public void startAds(){
        interad.show();
    }
    @Override
    protected void onStart() {
        super.onStart();
        startAds();
        playerView = findViewById(R.id.movie_player);
        // A new player is needed here because onStop released the previous one, and the IMA loader
        // is pointed at each new player before prepare.
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this);
        playerView.setPlayer(simpleExoPlayer);
        imaAdsLoader.setPlayer(simpleExoPlayer);
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(this, Util.getUserAgent(this,"KinohitApp"));
        Uri videoUri = Uri.parse(url_link);
        ExtractorMediaSource.Factory mediaSourceFactory = new ExtractorMediaSource.Factory(factory);
        ExtractorMediaSource extractorMediaSource = mediaSourceFactory.createMediaSource(videoUri);
        // One data source factory serves both the content and the ad media, and playerView gives
        // the ads loader its view to show ads over.
        AdsMediaSource adsMediaSource = new AdsMediaSource(extractorMediaSource, factory, imaAdsLoader, playerView);

        simpleExoPlayer.prepare(adsMediaSource);
        simpleExoPlayer.setPlayWhenReady(true);
        // Playback goes on from where onStop left it.
        if (contentPosition != null) simpleExoPlayer.seekTo(contentPosition);

    }

    @Override
    protected void onStop() {
        contentPosition = simpleExoPlayer.getContentPosition();
        simpleExoPlayer.release();
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        simpleExoPlayer.release();
    }

    @Override
    public void onBackPressed() {
        // The first press arms the flag and shows a hint, and a second press within 2000 ms exits.
        // Example: presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s only re-arm it.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Нажмите еще раз для закрытия", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }
}
