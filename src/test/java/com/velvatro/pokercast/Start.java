/*
 * Runs as a program: main runs this class's only test through JUnitCore, prints each failure's
 * trace to standard error and exits with 0 on success or 1 otherwise. The test builds and shows
 * ActivityMain under Robolectric, runs pending main-thread work, then prints the title, every
 * button shown in the content view and each action bar item, marking the hidden ones.
 */
package com.velvatro.pokercast;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: Robolectric plays the host's part and starts CastClass and ActivityMain
 * as Android would, then this prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        // The exit status lets a calling script tell whether the screen came up.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showMainScreen() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().visible().get();
        // Runs queued main-looper work so the action bar menu is built before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + main.getTitle());
        printButtons(main.findViewById(android.R.id.content), "Button: ");
        Menu menu = ((Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Action bar item: " + menu.getItem(i).getTitle()
                    + (menu.getItem(i).isVisible() ? "" : " (hidden)"));
        }
    }

    private static void printButtons(View view, String prefix) {
        // isShown skips buttons hidden by themselves or by a parent; the recursion walks every
        // ViewGroup child depth first.
        if (view instanceof Button && view.isShown())
            System.out.println(prefix + ((Button) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printButtons(((ViewGroup) view).getChildAt(i), prefix);
    }
}
