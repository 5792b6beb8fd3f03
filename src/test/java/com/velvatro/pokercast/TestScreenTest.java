/*
 * Connects as s1 through ActivityMain, then presses ActivityTest's buttons in order and checks the
 * exact list of messages sent. Typing 2 users yields two createuser messages named User0 and User1
 * and a getusers request. Then come reload, a fakeCards message with only the two typed card
 * fields filled and empty strings for the rest, and a startgame with fixed values.
 */
package com.velvatro.pokercast;

import static com.velvatro.pokercast.Receiver.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The test screen's buttons send their messages to the receiver. */
@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

    @Test
    public void buttonsSendTheirMessages() {
        connect(Robolectric.buildActivity(ActivityMain.class).setup().get(), "s1");
        ActivityTest test = Robolectric.buildActivity(ActivityTest.class).setup().get();
        type(test, R.id.usersEditText, "2");
        clickButton(test, R.string.create_users);
        clickButton(test, R.string.reload);
        type(test, R.id.card11Text, "1");
        type(test, R.id.card52Text, "13");
        clickButton(test, R.string.set_cards);
        clickButton(test, R.string.start_game);
        // sent() keeps messages in the order they went out, so this list also checks the order of
        // the button presses.
        assertEquals(Arrays.asList(
                "{\"createuser\":[{\"name\":\"User0\",\"isPremium\":false}]}",
                "{\"createuser\":[{\"name\":\"User1\",\"isPremium\":false}]}",
                "{\"getusers\":\"true\"}",
                "{\"reload\":\"true\"}",
                "{\"fakeCards\":[{\"user\":\"hand\",\"card11\":\"1\",\"card12\":\"\",\"card21\":\"\",\"card22\":\"\",\"card31\":\"\","
                        + "\"card32\":\"\",\"card41\":\"\",\"card42\":\"\",\"card51\":\"\",\"card52\":\"13\"}]}",
                "{\"startgame\":[{\"littleBlind\":\"5\",\"bigBlind\":\"10\",\"chipsAmount\":\"100\",\"playersNumber\":2}]}"), sent());
    }
}
