/*
 * Covers SerialPage and SerialPlayer under Robolectric, with Host.start called before each test.
 * The page tests open a serial by id or link and check details, actors, comments, rating and
 * favorites, plus the play button, which passes the serial id as idSerial. The player tests share
 * three helpers: episodes selects a season and waits for its list, tap presses an episode's
 * number, and playing returns the URI of the active ExoPlayer after asserting it plays. Together
 * they check the season tabs, the highlighted episode, recreation, replacing the player and the
 * fullscreen toggle.
 */
package com.rendatra.kinohit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SerialPageTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    static SerialPage open(Intent intent) {
        SerialPage page = Robolectric.buildActivity(SerialPage.class, intent).setup().get();
        // Waits until the body shows and the comments list has an adapter. If the layout has an
        // actor_list, its adapter must be set too; a layout without actor_list passes that check.
        Host.waitFor(() -> page.findViewById(R.id.mainConstaintPage).getVisibility() == View.VISIBLE
                && ((RecyclerView) page.findViewById(R.id.commentsRV)).getAdapter() != null
                && (page.findViewById(R.id.actor_list) == null
                || ((RecyclerView) page.findViewById(R.id.actor_list)).getAdapter() != null));
        return page;
    }

    static SerialPage open(String id) {
        return open(new Intent(RuntimeEnvironment.getApplication(), SerialPage.class).putExtra("id", id));
    }

    @Test
    public void linkOpensThePageWithActorsCommentsAndPlay() {
        SerialPage page = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cinema.example/serials/301-homicide.html"),
                RuntimeEnvironment.getApplication(), SerialPage.class));
        assertEquals("Отдел убийств", Host.text(page, R.id.title_movie));
        // last_episode is the number of seasons followed by the last season's episode count. 301
        // has seasons of 3 and 2 episodes, which gives "2 сезон 2 серия".
        assertEquals("2 сезон 2 серия", Host.text(page, R.id.last_episode));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.progressBarOpen).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.actor_list_layout).getVisibility());
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.actor_list)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.commentsRV)).getAdapter().getItemCount());

        page.findViewById(R.id.img_play_top_big_poster).performClick();
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(SerialPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("301", player.getStringExtra("idSerial"));
    }

    @Test
    public void oneActorAndNoComments() {
        SerialPage page = open("302");
        assertEquals(View.VISIBLE, page.findViewById(R.id.actor_list_layout).getVisibility());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.actor_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_comments).getVisibility());
    }

    @Test
    public void failedRequestsOpenOneNoInternet() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SerialPage.class).putExtra("id", "304");
        assertEquals(1, Host.noInternet(Host.startOffline(() -> Robolectric.buildActivity(SerialPage.class, intent).setup().get())));

        SerialPage rated = open("304");
        // Here the rating is sent from like_imageview. As with movies, a failed rating request
        // must finish the page and start NoInternet once.
        Host.offline(() -> rated.findViewById(R.id.like_imageview).performClick());
        Host.waitFor(rated::isFinishing);
        assertEquals(1, Host.noInternet(rated));
    }

    @Test
    public void signedInUserRatesAndAddsAFavorite() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("serial@example.com", "secret1");
        SerialPage page = open("303");
        // This is the first vote on 303 from this address, so the dislike count rises from 10 to
        // 11 and the success toast shows.
        page.findViewById(R.id.disslike_value).performClick();
        Host.waitFor(() -> Host.text(page, R.id.disslike_value).equals("11"));
        assertEquals("Вы успешно поставили оценку", ShadowToast.getTextOfLatestToast());

        Host.waitFor(() -> page.findViewById(R.id.go_favorite).getVisibility() == View.VISIBLE);
        // The favorite is stored by the server, so a new page for 303 must show del_favorite_text.
        page.findViewById(R.id.go_favorite).performClick();
        SerialPage again = open("303");
        Host.waitFor(() -> again.findViewById(R.id.del_favorite_text).getVisibility() == View.VISIBLE);
    }

    static RecyclerView episodes(SerialPlayer player, int season) {
        ViewPager seasons = player.findViewById(R.id.viewpager_series);
        // Selecting the page first makes the pager attach that season's fragment. The helper
        // relies on FragmentAdapter.getItem returning the same attached fragment; otherwise its
        // view stays null and the wait cannot succeed.
        seasons.setCurrentItem(season);
        Fragment fragment = ((FragmentAdapter) seasons.getAdapter()).getItem(season);
        // The fragment's view is itself the episode RecyclerView. Its rows are awaited so that tap
        // can reach them.
        Host.waitFor(() -> fragment.getView() != null && ((RecyclerView) fragment.getView()).getChildCount() > 0);
        return (RecyclerView) fragment.getView();
    }

    static Uri playing(SerialPlayer player) {
        SimpleExoPlayer exo = (SimpleExoPlayer) ((PlayerView) player.findViewById(R.id.exoplayer)).getPlayer();
        assertTrue(exo.getPlayWhenReady());
        // Unlike the movie player, the episode source here is a plain ExtractorMediaSource with no
        // ads wrapper.
        return ((ExtractorMediaSource) exo.getMediaSource()).getUri();
    }

    static void tap(RecyclerView episodes, int row) {
        // Clicks series_number inside the row rather than the row itself, because that view is
        // what starts an episode.
        episodes.getChildAt(row).findViewById(R.id.series_number).performClick();
    }

    @Test
    public void playerListsSeasonsAndPlaysTheTappedEpisode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SerialPlayer.class).putExtra("idSerial", "301");
        SerialPlayer player = Robolectric.buildActivity(SerialPlayer.class, intent).setup().get();
        // The server's playlist holds count_season plus, for each season n, the key "n" and the
        // link list "n_series". 301 has two seasons, hence two tabs.
        Host.waitFor(() -> ((TabLayout) player.findViewById(R.id.sliding_tabs_season)).getTabCount() == 2);
        assertEquals("Сезон 2", ((TabLayout) player.findViewById(R.id.sliding_tabs_season)).getTabAt(1).getText().toString());
        // Season 2 holds two episodes; season 1 holds three, as checked below.
        assertEquals(2, episodes(player, 1).getAdapter().getItemCount());

        RecyclerView first = episodes(player, 0);
        assertEquals(3, first.getAdapter().getItemCount());
        tap(first, 0);
        String api = System.getProperty("kinohit.api");
        assertEquals(Uri.parse(api + "/media/301_s1e1.mp4"), playing(player));
        int blue = player.getResources().getColor(R.color.blue);
        // The playing row turns blue. The background is read inside the wait because the adapter
        // rebinds the row after the tap.
        Host.waitFor(() -> ((ColorDrawable) first.getChildAt(0).getBackground()).getColor() == blue);

        player.onBackPressed();
        assertEquals("Нажмите еще раз для закрытия", ShadowToast.getTextOfLatestToast());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void recreatedPlayerKeepsItsEpisodes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SerialPlayer.class).putExtra("idSerial", "301");
        ActivityController<SerialPlayer> screen = Robolectric.buildActivity(SerialPlayer.class, intent).setup();
        episodes(screen.get(), 0);
        SerialPlayer player = screen.recreate().get();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". That
        // tag finds the restored first-season fragment after recreate, and it must still list
        // three episodes.
        Fragment season = player.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_series + ":0");
        assertEquals(3, Host.items((RecyclerView) season.getView()));
    }

    @Test
    public void anotherEpisodeReplacesThePlayer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SerialPlayer.class).putExtra("idSerial", "303");
        SerialPlayer player = Robolectric.buildActivity(SerialPlayer.class, intent).setup().get();
        RecyclerView first = episodes(player, 0);
        tap(first, 0);
        SimpleExoPlayer before = (SimpleExoPlayer) ((PlayerView) player.findViewById(R.id.exoplayer)).getPlayer();
        tap(first, 1);
        // A second episode builds a new ExoPlayer. The old one must be a different object that no
        // longer plays, and the first row goes back to black.
        assertNotSame(before, ((PlayerView) player.findViewById(R.id.exoplayer)).getPlayer());
        assertFalse(before.getPlayWhenReady());
        assertEquals(Uri.parse(System.getProperty("kinohit.api") + "/media/303_s1e2.mp4"), playing(player));
        int black = player.getResources().getColor(R.color.black);
        Host.waitFor(() -> ((ColorDrawable) first.getChildAt(0).getBackground()).getColor() == black);
    }

    @Test
    public void fullscreenMovesThePlayerAndBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SerialPlayer.class).putExtra("idSerial", "302");
        SerialPlayer player = Robolectric.buildActivity(SerialPlayer.class, intent).setup().get();
        tap(episodes(player, 0), 0);
        View view = player.findViewById(R.id.exoplayer);
        View frame = player.findViewById(R.id.main_media_frame);
        ImageView icon = view.findViewById(R.id.exo_fullscreen_icon);

        // Fullscreen moves the PlayerView out of main_media_frame into another parent and shows
        // the shrink icon. A second click puts the view back and restores the expand icon.
        view.findViewById(R.id.exo_fullscreen_button).performClick();
        assertNotSame(frame, view.getParent());
        assertEquals(R.drawable.ic_fullscreen_skrink, shadowOf(icon.getDrawable()).getCreatedFromResId());
        view.findViewById(R.id.exo_fullscreen_button).performClick();
        assertSame(frame, view.getParent());
        assertEquals(R.drawable.ic_fullscreen_expand, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
