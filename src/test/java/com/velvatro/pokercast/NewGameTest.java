/*
 * Drives ActivityNewGame through Receiver's helpers. Each test opens the screen connected as
 * sender s1, fills the four fields, presses the start button, then checks the JSON sent to the
 * receiver, the toast shown, or the next screen started. The cases cover typed strings sent as
 * they stand, each bad input giving exactly one toast and no message, and a gamestarted message
 * sending the player on to ActivityPlayGame.
 */
package com.velvatro.pokercast;

import static com.velvatro.pokercast.Receiver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new game is checked and started from ActivityNewGame. */
@RunWith(RobolectricTestRunner.class)
public class NewGameTest {
    ActivityNewGame newGame;

    @Before
    public void openNewGame() {
        newGame = Robolectric.buildActivity(ActivityNewGame.class).setup().get();
        // connect clears the sent list, so later assertions see only what this screen sends.
        connect(newGame, "s1");
    }

    /**
     * Fills little blind, big blind, chips per person and player count in that order, then presses
     * the button whose text is start_game; an empty string leaves a field blank.
     */
    private void startGame(String littleBlind, String bigBlind, String chips, String players) {
        type(newGame, R.id.littleBlindEditText, littleBlind);
        type(newGame, R.id.bigBlindEditText, bigBlind);
        type(newGame, R.id.chipsPersonEditText, chips);
        type(newGame, R.id.numberplayersEditText, players);
        clickButton(newGame, R.string.start_game);
    }

    @Test
    public void goodValuesSendOneStartGameWithTheTypedStrings() {
        startGame("5", "10", "999999", "10");
        // Values go out as JSON strings, not numbers; 999999 chips and 10 players are accepted,
        // while the next values up, 1000000 and 11, are refused below.
        assertEquals(Arrays.asList("{\"startgame\":[{\"littleBlind\":\"5\",\"bigBlind\":\"10\","
                + "\"chipsAmount\":\"999999\",\"playersNumber\":\"10\"}]}"), sent());
    }

    @Test
    public void eachRuleRefusesWithItsOwnToastAndSendsNothing() {
        // Each row holds little blind, big blind, chips, players and expected message: 1, 11 or no
        // players fail; a little blind of 0 fails; a big blind equal to the little one fails; 10
        // chips fail against 5/10 blinds; 1000000 chips hit the limit; and 99999999999, beyond the
        // int range, gives the number format error.
        Object[][] cases = {
            {"5", "10", "100", "1", R.string.playerNumberError},
            {"5", "10", "100", "11", R.string.playerNumberError},
            {"5", "10", "100", "", R.string.playerNumberError},
            {"0", "10", "100", "2", R.string.littleBlindError},
            {"5", "5", "100", "2", R.string.bigBlindError},
            {"5", "10", "10", "2", R.string.chipsAmountError},
            {"5", "10", "1000000", "2", R.string.chipsAmountLimitError},
            {"5", "10", "99999999999", "2", R.string.numberFormatError},
        };
        for (Object[] c : cases) {
            // Toasts pile up across iterations, so the count is reset and each row must show
            // exactly one of its own.
            ShadowToast.reset();
            startGame((String) c[0], (String) c[1], (String) c[2], (String) c[3]);
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(newGame.getString((Integer) c[4]), ShadowToast.getTextOfLatestToast());
        }
        // Checked once after all rows: a message from any refused row would still be in the list.
        assertTrue(sent().isEmpty());
    }

    @Test
    public void gameStartedOrAGameAlreadyCreatedOpensThePlayScreen() {
        // isGameCreated true in the receiver's gamestarted reply must start the play screen and
        // finish this one.
        receive("{\"gamestarted\":[{\"isGameCreated\":true}]}");
        assertEquals(ActivityPlayGame.class.getName(), shadowOf(newGame).getNextStartedActivity().getComponent().getClassName());
        assertTrue(newGame.isFinishing());

        // A fresh new-game screen opened after that message moves straight on as well, so the
        // created game is remembered beyond the first screen.
        ActivityNewGame again = Robolectric.buildActivity(ActivityNewGame.class).setup().get();
        assertEquals(ActivityPlayGame.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
