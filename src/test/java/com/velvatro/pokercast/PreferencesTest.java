/*
 * Checks ActivityPreferences against a gamestatus and userslist delivered before it opens: blinds
 * 5/10, 1000 chips, 3 players, a chosen creator sender and a second user whose sender varies.
 * Blind fields show for the creator, and the next-player field only when the phone is shared.
 * Saving turns typed seconds into milliseconds in SharedPreferences, and the creator's valid
 * blinds go to the receiver as changegame. Any invalid field shows its own toast and saves
 * nothing.
 */
package com.velvatro.pokercast;

import static com.velvatro.pokercast.Receiver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The creator's blinds and this phone's timeouts in ActivityPreferences. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * The same preferences file the screen writes; the bad-values test reads it to prove no
     * timeout was stored.
     */
    SharedPreferences prefs;

    @Before
    public void connectToAGameOfThisPhone() {
        connect(Robolectric.buildActivity(ActivityMain.class).setup().get(), "s1");
        prefs = app().getSharedPreferences(app().getString(R.string.PREFS_NAME), 0);
    }

    private ActivityPreferences open(String creator, String secondSender) {
        // Game and users come in one JSON object, so a single receive sets both before the screen
        // is built and reads them.
        receive("{\"gamestatus\":[{\"littleBlind\":5,\"bigBlind\":10,\"chipsAmount\":1000,\"numberPlayers\":3,\"senderId\":\"" + creator + "\"}],"
                + "\"userslist\":[{\"name\":\"Ann\",\"id\":\"1\",\"sender\":\"s1\"},{\"name\":\"Bob\",\"id\":\"2\",\"sender\":\"" + secondSender + "\"}]}");
        return Robolectric.buildActivity(ActivityPreferences.class).setup().get();
    }

    private String text(ActivityPreferences preferences, int id) {
        return ((EditText) preferences.findViewById(id)).getText().toString();
    }

    @Test
    public void blindsShowForTheCreatorAndNextPlayerForASharedPhone() {
        // Creator s2 and second user on s2: this phone is neither creator nor shared, so the blind
        // and next-player fields are gone.
        ActivityPreferences guest = open("s2", "s2");
        assertEquals(View.GONE, guest.findViewById(R.id.littleBlindEditText).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.nextplayerEditText).getVisibility());

        ActivityPreferences creator = open("s1", "s1");
        assertEquals(View.VISIBLE, creator.findViewById(R.id.bigBlindEditText).getVisibility());
        assertEquals(View.VISIBLE, creator.findViewById(R.id.nextplayerTextView).getVisibility());
        // The blind fields start from the game's 5 and 10.
        assertEquals(Arrays.asList("5", "10"), Arrays.asList(text(creator, R.id.littleBlindEditText), text(creator, R.id.bigBlindEditText)));
    }

    @Test
    public void timeoutsShowInSecondsAndSaveInMilliseconds() {
        ActivityPreferences preferences = open("s2", "s1");
        // Default timeouts show in seconds: 3 for undo, 2 for next player.
        assertEquals("3", text(preferences, R.id.undotimeoutEditText));
        assertEquals("2", text(preferences, R.id.nextplayerEditText));
        type(preferences, R.id.undotimeoutEditText, "7");
        type(preferences, R.id.nextplayerEditText, "0");
        clickButton(preferences, R.string.save);
        // 7 seconds are stored as 7000 ms and 0 stays 0; a non-creator's save sends nothing to the
        // receiver.
        assertEquals(7000, prefs.getInt(ActivityPreferences.undoPref, -1));
        assertEquals(0, prefs.getInt(ActivityPreferences.undoNextPlayer, -1));
        assertEquals(preferences.getString(R.string.preferencesSaved), ShadowToast.getTextOfLatestToast());
        assertTrue(preferences.isFinishing());
        assertTrue(sent().isEmpty());
        // A new screen reads the stored 7000 ms back as 7.
        assertEquals("7", text(open("s2", "s1"), R.id.undotimeoutEditText));
    }

    @Test
    public void creatorsValidBlindsSendChangeGame() {
        ActivityPreferences preferences = open("s1", "s2");
        type(preferences, R.id.littleBlindEditText, "20");
        type(preferences, R.id.bigBlindEditText, "40");
        clickButton(preferences, R.string.save);
        // The blinds go out as strings, and the timeouts are not part of the message.
        assertEquals(Arrays.asList("{\"changegame\":[{\"littleBlind\":\"20\",\"bigBlind\":\"40\"}]}"), sent());
    }

    @Test
    public void badValuesToastAndSaveNothing() {
        // Columns: little blind, big blind, undo seconds, next-player seconds, expected toast. A
        // little blind of 0, equal blinds, a big blind of 1000 against 1000 chips, a negative
        // timeout and an int overflow each fail.
        Object[][] cases = {
            {"0", "10", "5", "5", R.string.littleBlindError},
            {"10", "10", "5", "5", R.string.bigBlindError},
            {"5", "1000", "5", "5", R.string.bigBlindChipsError},
            {"5", "10", "-1", "5", R.string.undoTimeoutError},
            {"5", "10", "5", "-1", R.string.nextPlayerTimeoutError},
            {"5", "10", "99999999999", "5", R.string.numberFormatError},
        };
        for (Object[] c : cases) {
            // A fresh screen per row, so one row's typing cannot carry into the next.
            ActivityPreferences preferences = open("s1", "s1");
            type(preferences, R.id.littleBlindEditText, (String) c[0]);
            type(preferences, R.id.bigBlindEditText, (String) c[1]);
            type(preferences, R.id.undotimeoutEditText, (String) c[2]);
            type(preferences, R.id.nextplayerEditText, (String) c[3]);
            clickButton(preferences, R.string.save);
            assertEquals(preferences.getString((Integer) c[4]), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(sent().isEmpty());
        // If a timeout was stored, the failure message lists the keys present.
        assertTrue(prefs.getAll().keySet().toString(), !prefs.contains(ActivityPreferences.undoPref) && !prefs.contains(ActivityPreferences.undoNextPlayer));
    }

    @Test
    public void gameDeletedOrOverOpensTheMainScreen() {
        // Both end messages must start the main screen and finish the preferences screen.
        for (String end : new String[] {"gamedeleted", "gameOver"}) {
            ActivityPreferences preferences = open("s1", "s1");
            receive("{\"" + end + "\":[{}]}");
            assertEquals(ActivityMain.class.getName(), shadowOf(preferences).getNextStartedActivity().getComponent().getClassName());
            assertTrue(preferences.isFinishing());
        }
    }
}
