/*
 * Runs the launcher screen once under Robolectric, either as a JUnit test or from main, and dumps
 * its visible texts to standard output. main runs this class through JUnitCore, writes each
 * failure's trace to standard error and exits with 0 on success and 1 otherwise. The test waits
 * until the new_mult list has rows and the message shows, then walks the window's view tree from
 * the decor view down.
 */
package com.rendatra.kinohit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the stand-in API server on 127.0.0.1 and the kinohit.api setting pointing at it,
 * then MainActivity, the manifest's launcher, created by Robolectric as Android would. It prints
 * what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void home() throws Exception {
        Host.start();
        // Shows which address the app's requests go to.
        System.out.println("API: " + System.getProperty("kinohit.api"));
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        TextView message = home.findViewById(R.id.mainMessage);
        Host.waitFor(() -> ((RecyclerView) home.findViewById(R.id.new_mult)).getChildCount() > 0
                && message.getVisibility() == View.VISIBLE);
        print(home.getWindow().getDecorView(), "");
    }

    /** Prints each shown text, and a list's rows one a line. */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // A RecyclerView's children are its rows. Each row is flattened by texts into a
                // single line indented two spaces, instead of being walked like other groups.
                if (view instanceof RecyclerView) {
                    StringBuilder row = new StringBuilder();
                    texts(group.getChildAt(i), row);
                    System.out.println(indent + "  " + row);
                } else {
                    // Other groups are walked with the same indent, so only list rows are
                    // indented.
                    print(group.getChildAt(i), indent);
                }
            }
        }
    }

    private static void texts(View view, StringBuilder row) {
        if (view.isShown() && view instanceof TextView) {
            // The separator goes before every text except the first. For example, a row showing
            // "Title" and then "2020" prints as "Title | 2020".
            row.append(row.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), row);
        }
    }
}
