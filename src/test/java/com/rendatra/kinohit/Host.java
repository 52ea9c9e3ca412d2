package com.rendatra.kinohit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.rendatra.kinohit.utilits.NoInternet;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import backend.ApiServer;

/**
 * The host's part for the start and the tests: the stand-in API server and the kinohit.api
 * setting, once for the process; the content provider that Android would create; no user signed
 * in.
 */
final class Host {
    private Host() {
    }

    static void start() throws IOException {
        synchronized (Host.class) {
            if (System.getProperty("kinohit.api") == null) {
                System.setProperty("kinohit.api", ApiServer.start());
            }
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
        FirebaseAuth.getInstance().signOut();
    }

    /** Runs the main looper, with its clock, until the condition holds; fails after ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the step with the API out of reach: kinohit.api points at a port where nothing listens. */
    static void offline(Runnable step) {
        String api = System.getProperty("kinohit.api");
        System.setProperty("kinohit.api", "http://127.0.0.1:1");
        try {
            step.run();
        } finally {
            System.setProperty("kinohit.api", api);
        }
    }

    /** Starts a screen with the API out of reach; returns it once its requests have failed. */
    static <T extends Activity> T startOffline(Supplier<T> start) throws InterruptedException {
        List<T> started = new ArrayList<>();
        offline(() -> started.add(start.get()));
        waitFor(started.get(0)::isFinishing);
        settle();
        return started.get(0);
    }

    /** Lets the requests under way end, then runs what they posted to the main looper. */
    static void settle() throws InterruptedException {
        Thread.sleep(500);
        waitFor(() -> true);
    }

    /** How many no-internet screens the activity has started. */
    static int noInternet(Activity activity) {
        int count = 0;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            count += next.getComponent().getClassName().equals(NoInternet.class.getName()) ? 1 : 0;
        }
        return count;
    }

    /** The short class name of the next screen that was started. */
    static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    static int items(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
