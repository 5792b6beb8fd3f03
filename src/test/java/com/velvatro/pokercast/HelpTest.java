package com.velvatro.pokercast;

import static com.velvatro.pokercast.Receiver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each screen's help item shows DialogInfo with its own text. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpItemShowsTheScreensText() {
        Object[][] screens = {
            {ActivityMain.class, R.string.help_main},
            {ActivityUsers.class, R.string.help_users},
            {ActivityNewGame.class, R.string.help_newgame},
            {ActivityPreferences.class, R.string.help_preferences},
            {ActivityPlayGame.class, R.string.help_playgame},
        };
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen[0]).setup().get();
            shadowOf(activity).clickMenuItem(R.id.help);
            TextView text = (TextView) dialog(activity, "InfoDialogFragment").findViewById(R.id.text_info_dialog);
            assertEquals(activity.getString((Integer) screen[1]), text.getText().toString());
        }
    }
}
