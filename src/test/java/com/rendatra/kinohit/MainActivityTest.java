/*
 * Drives MainActivity and the NoInternet screen under Robolectric, with Host.start called before
 * each test. The first test checks that the home screen fills its slider and lists, and that
 * tapping a serial row or a slide starts the matching page with the title's id. The second
 * switches the shadow ConnectivityManager's active network off and on to go from the home screen
 * to NoInternet and back. The last checks that loading the home screen while requests fail starts
 * NoInternet exactly once.
 */
package com.rendatra.kinohit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rendatra.kinohit.utilits.NoInternet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void homeShowsWhatTheServerHolds() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        TextView message = home.findViewById(R.id.mainMessage);
        // The lists fill asynchronously, so the asserts wait until the new_mult list has rows and
        // the welcome message shows. The asserts below assume the other lists are filled by then.
        Host.waitFor(() -> Host.items(home.findViewById(R.id.new_mult)) > 0 && message.getVisibility() == View.VISIBLE);

        assertEquals(R.id.action_main, ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.progressBarLoad).getVisibility());
        assertTrue(message.getText().toString().startsWith("Добро пожаловать"));
        // The three slider pages are the titles the server marks for the slider. Each list count
        // below is how many titles the server returns for that list's request.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.slider_main)).getAdapter().getCount());
        assertEquals(6, Host.items(home.findViewById(R.id.Rv_movies_2019)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.watch_online_2020_txt).getVisibility());
        assertEquals(6, Host.items(home.findViewById(R.id.new_movie_rus)));
        assertEquals(4, Host.items(home.findViewById(R.id.new_serial_rv)));
        assertEquals(3, Host.items(home.findViewById(R.id.new_mult)));

        RecyclerView serials = home.findViewById(R.id.new_serial_rv);
        // Row 0 is the first laid-out row, expected to be serial 301. The click must start
        // SerialPage with that id as the "id" string extra.
        serials.getChildAt(0).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(SerialPage.class.getName(), page.getComponent().getClassName());
        assertEquals("301", page.getStringExtra("id"));

        ViewPager slider = home.findViewById(R.id.slider_main);
        // Tapping the first slide starts a movie page rather than a serial page, here for title
        // 101.
        slider.getChildAt(0).performClick();
        page = shadowOf(home).getNextStartedActivity();
        assertEquals(MoviePage.class.getName(), page.getComponent().getClassName());
        assertEquals("101", page.getStringExtra("id"));
    }

    @Test
    public void noConnectionOpensNoInternet() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadow ConnectivityManager report no connection.
        // MainActivity is then expected to start NoInternet and finish itself during setup.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals(NoInternet.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        NoInternet screen = Robolectric.setupActivity(NoInternet.class);
        // Retrying while the network is still absent must leave NoInternet open.
        screen.findViewById(R.id.btn_retry).performClick();
        assertFalse(screen.isFinishing());
        // Connected Wi-Fi info (subtype 0, marked available) makes the next retry start
        // MainActivity and close NoInternet.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen.findViewById(R.id.btn_retry).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedRequestsOpenOneNoInternet() throws Exception {
        MainActivity home = Host.startOffline(() -> Robolectric.setupActivity(MainActivity.class));
        // The home screen issues several loads that all fail here, yet Host.noInternet must report
        // exactly 1. Repeated failures must therefore not each open the screen.
        assertEquals(1, Host.noInternet(home));
    }
}
