/*
 * Exercises ActivityPlayGame and the ClassCard, ClassPlayers and ClassHand rules beneath it.
 * Before each test ActivityMain connects as sender s1, and a userslist gives this phone two users,
 * Ann (id 1) and Cy (id 3), so a turn for either is a turn at this phone; then the play screen is
 * built. Tests feed handstatus, playerstatus, overlay and gameOver messages through Receiver, move
 * the main looper's clock to fire delayed sends and dialogs, and read views, dialogs by fragment
 * tag and the sent messages.
 */
package com.velvatro.pokercast;

import static com.velvatro.pokercast.Receiver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The play screen, and the card and player rules that it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {
    /**
     * Kept so the gameOver test can recreate the activity and take the new instance from it.
     */
    ActivityController<ActivityPlayGame> controller;
    ActivityPlayGame play;

    @Before
    public void openPlayScreen() {
        connect(Robolectric.buildActivity(ActivityMain.class).setup().get(), "s1");
        receive("{\"userslist\":[{\"name\":\"Ann\",\"id\":\"1\",\"sender\":\"s1\"},{\"name\":\"Cy\",\"id\":\"3\",\"sender\":\"s1\"}]}");
        controller = Robolectric.buildActivity(ActivityPlayGame.class).setup();
        play = controller.get();
    }

    /** Records what DialogNextPlayer reports to the screen that shows it. */
    public static class NextPlayerHost extends Activity implements DialogNextPlayer.NextPlayerDialogListener {
        /**
         * One entry per callback holding its canceled flag, so both the number of calls and their
         * values can be asserted.
         */
        final List<Boolean> reports = new ArrayList<Boolean>();

        public void onNextPlayerPositiveClick(DialogFragment dialog, boolean canceled) {
            reports.add(canceled);
        }
    }

    /**
     * Builds one playerstatus entry with 900 chips and no dealer or blind role; cards is pasted in
     * as raw JSON members, so callers pass a card1 and card2 pair such as CARDS.
     */
    static String player(String name, int id, String sender, int bet, boolean active, boolean allIn, String cards) {
        return "{\"name\":\"" + name + "\",\"id\":" + id + ",\"sender\":\"" + sender + "\",\"chipsAmount\":900,\"currentBet\":" + bet
                + ",\"dealer\":false,\"littleBlind\":false,\"bigBlind\":false,\"isActive\":" + active + ",\"isAllin\":" + allIn
                + ",\"hasPlayed\":false," + cards + "}";
    }

    /**
     * Joins the entries into a single playerstatus message and delivers it, letting the looper run
     * so the screen's response can be checked.
     */
    static void players(String... players) {
        receive("{\"playerstatus\":[" + String.join(",", players) + "]}");
    }

    /**
     * Suit before the point and rank after it, by the rule cardsDecodeSuitAndRank checks: 3.12 is
     * suit 3, rank 12.
     */
    static final String CARDS = "\"card1\":1.1,\"card2\":3.12";

    /**
     * Moves the paused main looper's clock forward and runs whatever falls due; this is how the
     * undo and next-player delays are passed.
     */
    private void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * isShown is false if the view or any parent is hidden, so it also reflects groups such as
     * undo_bar and turn_layout.
     */
    private boolean shown(int id) {
        return play.findViewById(id).isShown();
    }

    private boolean hasImage(int id) {
        return ((ImageView) play.findViewById(id)).getDrawable() != null;
    }

    private String text(int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    @Test
    public void turnAtThisPhoneShowsCardsAndFlopAndSendsCallAfterTheUndoTimeout() {
        // Hand type 1 is the flop here, so only the first three of the five table cards sent get
        // images.
        receive("{\"handstatus\":[{\"chipsAmount\":40,\"currentHandType\":1,\"currentBet\":30,"
                + "\"card1\":2.5,\"card2\":4.13,\"card3\":1.1,\"card4\":2.2,\"card5\":2.3}]}");
        players(player("Ann", 1, "s1", 10, true, false, CARDS), player("Bob", 2, "s2", 30, false, false, CARDS));
        assertEquals("Ann: 900 chips", text(R.id.turn_text));
        // Ann's bet of 10 against the table bet of 30 gives to call 30 - 10 = 20; the pot is
        // handstatus's chipsAmount of 40.
        assertEquals("Pot: 40, to call: 20", text(R.id.pot_text));
        ArrayList<Boolean> images = new ArrayList<Boolean>();
        for (int id : new int[] {R.id.card1_image, R.id.card2_image, R.id.table_card1, R.id.table_card2,
                R.id.table_card3, R.id.table_card4, R.id.table_card5})
            images.add(hasImage(id));
        assertEquals(Arrays.asList(true, true, true, true, true, false, false), images);

        clickButton(play, R.string.call);
        assertTrue(shown(R.id.undo_bar));
        // With the default undo timeout of 3 seconds, nothing is sent at 2999 ms and the call goes
        // out at 3000.
        advance(2999);
        assertTrue(sent().isEmpty());
        advance(1);
        assertEquals(Arrays.asList("{\"playeraction\":[{\"id\":1,\"action\":\"call\"}]}"), sent());
        assertFalse(shown(R.id.undo_bar));
    }

    @Test
    public void undoDropsTheActionAndATimeoutOf0SendsAtOnce() {
        players(player("Ann", 1, "s1", 0, true, false, CARDS));
        clickButton(play, R.string.raise);
        // With raise_amount empty the raise is refused by toast and no undo bar appears, so no
        // action is pending.
        assertEquals(play.getString(R.string.raiseEmptyError), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.undo_bar));

        type(play, R.id.raise_amount, "50");
        clickButton(play, R.string.raise);
        assertEquals("raise 50", text(R.id.undo_text));
        // Undo drops the pending raise: even 10 seconds later nothing is sent, and the action
        // buttons are back.
        clickButton(play, R.string.undo);
        advance(10000);
        assertTrue(sent().isEmpty());
        assertTrue(shown(R.id.actions_layout));

        // An undo timeout of 0 ms, written to the preferences file the screen reads, makes the
        // next raise go out at once without moving the clock.
        app().getSharedPreferences(app().getString(R.string.PREFS_NAME), 0).edit().putInt(ActivityPreferences.undoPref, 0).commit();
        clickButton(play, R.string.raise);
        // The amount goes out as the typed string, while the id is a number.
        assertEquals(Arrays.asList("{\"playeraction\":[{\"id\":1,\"action\":\"raise\",\"amount\":\"50\"}]}"), sent());
    }

    @Test
    public void sharedPhoneIsHandedToTheNextPlayerBeforeTheCardsShow() {
        // Both players belong to sender s1, so the phone is shared; while Ann is active her turn
        // layout shows.
        players(player("Ann", 1, "s1", 0, true, false, CARDS), player("Cy", 3, "s1", 0, false, false, CARDS));
        assertTrue(shown(R.id.turn_layout));
        // When the turn passes to Cy on the same phone, the turn layout hides and only a notice
        // naming Cy shows, before any of Cy's cards.
        players(player("Ann", 1, "s1", 0, false, false, CARDS), player("Cy", 3, "s1", 0, true, false, CARDS));
        assertFalse(shown(R.id.turn_layout));
        assertEquals("It is Cy's turn.", text(R.id.turn_text));
        // The hand-over dialog waits out the next-player delay, 2 seconds by default, so it is
        // absent at 1999 ms and present at 2000.
        advance(1999);
        assertNull(dialog(play, "NextPlayerDialogFragment"));
        advance(1);
        Dialog handOver = dialog(play, "NextPlayerDialogFragment");
        assertEquals("Cy", ((TextView) handOver.findViewById(R.id.textholder_textview)).getText().toString());
        // Confirming the hand-over brings back the turn layout, now with Cy's chips.
        handOver.findViewById(R.id.nextplayer_confirm_button).performClick();
        idle();
        assertTrue(shown(R.id.turn_layout));
        assertEquals("Cy: 900 chips", text(R.id.turn_text));
    }

    @Test
    public void overlayShowsUntilConfirmedAlsoWhenSetBeforeTheScreenStarts() {
        // An overlay message opens the overlay dialog right away on the running screen.
        receive("{\"overlay\":[{}]}");
        Dialog overlay = dialog(play, "OverlayDialogFragment");
        assertEquals(play.getString(R.string.overlayMessage), ((TextView) overlay.findViewById(R.id.text_textview)).getText().toString());
        overlay.findViewById(R.id.overlay_confirm_button).performClick();
        idle();
        // Confirming clears the app-wide showOverlay flag as well as closing the dialog.
        assertFalse(app().showOverlay);
        assertFalse(overlay.isShowing());

        // With the flag set before a screen is built, the dialog shows on setup without any
        // message.
        app().showOverlay = true;
        ActivityPlayGame again = Robolectric.buildActivity(ActivityPlayGame.class).setup().get();
        assertTrue(dialog(again, "OverlayDialogFragment").isShowing());
    }

    @Test
    public void nextPlayerDialogReportsOnePressOnceAndBackNotAtAll() {
        NextPlayerHost host = Robolectric.buildActivity(NextPlayerHost.class).setup().get();
        // The first round presses confirm and the second cancels as Back does; only the press may
        // report, with canceled false.
        for (boolean press : new boolean[] {true, false}) {
            new DialogNextPlayer().show(host.getFragmentManager(), "NextPlayerDialogFragment");
            Dialog handOver = dialog(host, "NextPlayerDialogFragment");
            if (press)
                handOver.findViewById(R.id.nextplayer_confirm_button).performClick();
            else
                handOver.cancel();
            idle();
        }
        assertEquals(Arrays.asList(false), host.reports);
    }

    @Test
    public void gameOverIsShownAndLeadsBackToTheMainScreen() {
        // gameOver arrives while the screen runs, then the activity is recreated to check that the
        // end dialog comes back on the new instance.
        receive("{\"gameOver\":[{}]}");
        controller.recreate();
        idle();
        // The old instance started nothing, so the game does not leave the screen before the user
        // confirms.
        assertNull(shadowOf(play).getNextStartedActivity());
        // After recreate the controller holds a new activity, so play must be refreshed before its
        // dialog is looked up.
        play = controller.get();
        Dialog end = dialog(play, "ErrorDialogFragment");
        assertEquals(play.getString(R.string.gameOverMessage), ((TextView) end.findViewById(R.id.text_textview)).getText().toString());
        end.findViewById(R.id.yes_button).performClick();
        idle();
        assertEquals(ActivityMain.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumes each intent, so null here proves that only one screen
        // was started.
        assertNull(shadowOf(play).getNextStartedActivity());
        assertTrue(play.isFinishing());
    }

    @Test
    public void cardsDecodeSuitAndRank() {
        // The whole part is the suit and the decimal digits the rank, with 2.1 read as rank 10 and
        // 4.0 as rank 0.
        int[][] expected = {{3, 12}, {2, 10}, {1, 13}, {4, 0}};
        double[] values = {3.12, 2.1, 1.13, 4.0};
        for (int i = 0; i < values.length; i++) {
            ClassCard card = new ClassCard(values[i]);
            assertArrayEquals(expected[i], new int[] {card._Sign, card._Point});
        }
    }

    @Test
    public void cardsOutsideTheDeckShowNoImage() {
        // Rank 0 and suit 5 fall outside the deck, so the turn still shows but both hand card
        // views stay empty.
        players(player("Ann", 1, "s1", 0, true, false, "\"card1\":4.0,\"card2\":5.1"));
        assertTrue(shown(R.id.turn_layout));
        assertFalse(hasImage(R.id.card1_image));
        assertFalse(hasImage(R.id.card2_image));
    }

    @Test
    public void foldIsOfferedUnlessEveryOtherPlayerIsAllInBelowThisBet() {
        // Ann is active with a current bet of 150; the others differ in bet and in the last flag,
        // which is true for the two all-in players.
        ClassPlayers ann = new ClassPlayers("Ann", 1, "s1", 900, 150, false, false, false, 1.1, 1.2, true, false, false);
        ClassPlayers allIn100 = new ClassPlayers("Bob", 2, "s2", 0, 100, false, false, false, 1.1, 1.2, false, false, true);
        ClassPlayers allIn150 = new ClassPlayers("Cy", 3, "s2", 0, 150, false, false, false, 1.1, 1.2, false, false, true);
        ClassPlayers playing = new ClassPlayers("Dee", 4, "s2", 0, 10, false, false, false, 1.1, 1.2, false, false, false);
        // Ann may not fold when the only other player is all in for 100, below her 150. An all-in
        // at 150, or a player still in play, makes fold available, and with no other player she
        // cannot fold.
        assertFalse(ann.isFoldable(new ArrayList<ClassPlayers>(Arrays.asList(ann, allIn100))));
        assertTrue(ann.isFoldable(new ArrayList<ClassPlayers>(Arrays.asList(ann, allIn100, allIn150))));
        assertTrue(ann.isFoldable(new ArrayList<ClassPlayers>(Arrays.asList(ann, allIn100, playing))));
        assertFalse(ann.isFoldable(new ArrayList<ClassPlayers>(Arrays.asList(ann))));

        // The screen applies the same rule to the fold button.
        players(player("Ann", 1, "s1", 150, true, false, CARDS), player("Bob", 2, "s2", 100, false, true, CARDS));
        assertFalse(shown(R.id.fold_button));
        players(player("Ann", 1, "s1", 150, true, false, CARDS), player("Dee", 4, "s2", 10, false, false, CARDS));
        assertTrue(shown(R.id.fold_button));
    }

    @Test
    public void unknownHandTypeFallsBackToPreflopWithNoTableCards() {
        // Hand type 7 is unknown, so ClassHand falls back to PREFLOP and the table shows no cards
        // though five are sent.
        receive("{\"handstatus\":[{\"chipsAmount\":40,\"currentHandType\":7,\"currentBet\":30,"
                + "\"card1\":2.5,\"card2\":4.13,\"card3\":1.1,\"card4\":2.2,\"card5\":2.3}]}");
        assertEquals(ClassHand.HandType.PREFLOP, app().mClassHand._currentHandType);
        players(player("Ann", 1, "s1", 0, true, false, CARDS));
        assertFalse(hasImage(R.id.table_card1));
    }
}
