package com.velvatro.pokercast;

import static com.velvatro.pokercast.Receiver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.ViewGroup;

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

/** The start, connecting to the TV, and the receiver's messages. */
@RunWith(RobolectricTestRunner.class)
public class CastClassTest {
    CastClass app;
    ActivityMain main;
    List<Intent> broadcasts = new ArrayList<Intent>();

    @Before
    public void startApp() {
        app = app();
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        BroadcastReceiver recorder = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        for (String action : new String[] {"UserList", "gameStarted", "gameDeleted", "gameOver", "overlay", "CheckData"})
            LocalBroadcastManager.getInstance(app).registerReceiver(recorder, new IntentFilter(action));
    }

    @Test
    public void startShowsTheMainScreenWhichOpensEachScreen() {
        assertFalse(app.isPremium);
        assertNotNull(app.mHelper);
        Menu menu = menu(main);
        assertTrue(menu.findItem(R.id.media_route_menu_item).isVisible());
        assertTrue(menu.findItem(R.id.action_buy_premium).isVisible());
        assertTrue(menu.findItem(R.id.help).isVisible());
        ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        List<Class<?>> screens = Arrays.<Class<?>>asList(ActivityUsers.class, ActivityNewGame.class, ActivityPreferences.class, ActivityTest.class);
        for (int i = 0; i < screens.size(); i++) {
            buttons.getChildAt(i).performClick();
            assertEquals(screens.get(i).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void premiumSavedInThePreferencesHidesBuyPremium() {
        app.getSharedPreferences(app.getString(R.string.PREFS_NAME), 0).edit().putBoolean(CastClass.premiumPref, true).commit();
        ActivityMain premiumMain = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertTrue(app.isPremium);
        assertFalse(menu(premiumMain).findItem(R.id.action_buy_premium).isVisible());
    }

    @Test
    public void castButtonConnectsAndAsksWhetherAGameRunsThenTearsDown() {
        clickCastButton(main);
        assertEquals(Arrays.asList("{\"isGameStarted\":[{\"sendgameprogress\":true}]}"), sent());
        receive("{\"setsenderid\":[{\"sender\":\"s1\"}],\"gamestarted\":[{\"isGameCreated\":true}]}");
        assertEquals("s1", app.SenderId);

        clickCastButton(main);
        assertNull(app.mApiClient);
        assertEquals("", app.SenderId);
        assertFalse(app.isGameCreated);
        assertFalse(app.sendListMessage("{}"));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(app.sendActionMessage("{}"));
        assertEquals(app.getString(R.string.cast_not_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void castButtonReachesCastClassAfterMovingBetweenScreens() {
        ActivityController<ActivityMain> mainScreen = Robolectric.buildActivity(ActivityMain.class).setup();
        mainScreen.pause();
        ActivityController<ActivityNewGame> newGame = Robolectric.buildActivity(ActivityNewGame.class).setup();
        mainScreen.stop();
        clickCastButton(newGame.get());
        assertEquals(Arrays.asList("{\"isGameStarted\":[{\"sendgameprogress\":true}]}"), sent());

        newGame.pause();
        mainScreen.restart().resume();
        newGame.stop().destroy();
        clickCastButton(mainScreen.get());
        assertNull(app.mApiClient);
    }

    @Test
    public void usersListBroadcastsAllRowsAndCountsThisPhonesUsers() {
        connect(main, "s1");
        receive("{\"userslist\":[{\"name\":\"Ann\",\"id\":\"1\",\"sender\":\"s1\"},"
                + "{\"name\":\"Bob\",\"id\":\"2\",\"sender\":\"s2\"},{\"name\":\"Cy\",\"id\":\"3\",\"sender\":\"s1\"}]}");
        assertEquals(2, app.numberOfPlayersSender);
        assertEquals("[[Ann, 1, s1], [Bob, 2, s2], [Cy, 3, s1]]",
                broadcasts.get(0).getSerializableExtra("UserListArray").toString());
    }

    @Test
    public void gameStartedBroadcastsOnlyACreatedGame() {
        connect(main, "s1");
        receive("{\"gamestarted\":[{\"isGameCreated\":false}]}");
        assertTrue(broadcasts.isEmpty());
        receive("{\"gamestarted\":[{\"isGameCreated\":true}]}");
        assertTrue(app.isGameCreated);
        assertEquals("gameStarted", broadcasts.get(0).getAction());
    }

    @Test
    public void gameDeletedAndGameOverClearTheGame() {
        connect(main, "s1");
        for (String end : new String[] {"gamedeleted", "gameOver"}) {
            receive("{\"gamestarted\":[{\"isGameCreated\":true}]," + PLAYERS + "," + HAND + "," + GAME + "}");
            receive("{\"" + end + "\":[{}]}");
            assertFalse(app.isGameCreated);
            assertTrue(app.PlayersList.isEmpty());
            assertFalse(app.mClassHand.isSet);
            assertFalse(app.mClassGame.isSet);
        }
        List<String> actions = new ArrayList<String>();
        for (Intent intent : broadcasts)
            actions.add(intent.getAction());
        assertEquals(Arrays.asList("gameStarted", "CheckData", "gameDeleted", "gameStarted", "CheckData", "gameOver"), actions);
    }

    @Test
    public void overlayIsKeptAndBroadcast() {
        connect(main, "s1");
        receive("{\"overlay\":[{}]}");
        assertTrue(app.showOverlay);
        assertEquals("overlay", broadcasts.get(0).getAction());
    }

    @Test
    public void errorMessagesShowTheirToasts() {
        connect(main, "s1");
        int[] texts = {R.string.castNumPlayersError, R.string.castChangePlayerError, R.string.castGameError};
        for (int code = 0; code < texts.length; code++) {
            receive("{\"errorMessage\":[{\"errorCode\":" + code + "}]}");
            assertEquals(app.getString(texts[code]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void senderIdIsSavedAndOnTheSameSessionTheSenderIsUpdated() {
        clickCastButton(main);
        sent().clear();
        receive("{\"setsenderid\":[{\"sender\":\"s1\"}]}");
        assertEquals(Arrays.asList("{\"premiumStatus\":[{\"premiumStatus\":false}]}"), sent());
        assertEquals("s1", app.getSharedPreferences(app.getString(R.string.PREFS_NAME), 0).getString(CastClass.senderPref, ""));

        sent().clear();
        receive("{\"setsenderid\":[{\"sender\":\"s2\"}]}");
        assertEquals(Arrays.asList("{\"updateSender\":[{\"oldSender\":\"s1\",\"newSender\":\"s2\"}]}",
                "{\"getusers\":\"true\"}", "{\"premiumStatus\":[{\"premiumStatus\":false}]}"), sent());
        assertEquals("s2", app.SenderId);
    }

    static final String PLAYERS = "\"playerstatus\":[{\"name\":\"Ann\",\"id\":1,\"sender\":\"s1\",\"chipsAmount\":950,"
            + "\"currentBet\":10,\"dealer\":true,\"littleBlind\":false,\"bigBlind\":true,\"isActive\":true,\"isAllin\":false,"
            + "\"hasPlayed\":false,\"card1\":1.1,\"card2\":3.12}]";
    static final String HAND = "\"handstatus\":[{\"chipsAmount\":40,\"currentHandType\":1,\"currentBet\":30,"
            + "\"card1\":2.5,\"card2\":4.13,\"card3\":1.1,\"card4\":0.0,\"card5\":0.0}]";
    static final String GAME = "\"gamestatus\":[{\"littleBlind\":5,\"bigBlind\":10,\"chipsAmount\":1000,"
            + "\"numberPlayers\":3,\"senderId\":\"s1\"}]";

    @Test
    public void playerHandAndGameStatusFillTheGameState() {
        connect(main, "s1");
        receive("{" + PLAYERS + "," + HAND + "," + GAME + "}");
        ClassPlayers ann = app.PlayersList.get(0);
        assertEquals(Arrays.asList("Ann", 1, "s1", 950, 10, true, false, true, true, false, 10, 12),
                Arrays.<Object>asList(ann._Name, ann._Id, ann._senderId, ann._chipsAmount, ann._currentBet, ann._Dealer,
                        ann._littleBlind, ann._bigBlind, ann._isActive, ann._isAllin, ann._Card1._Point, ann._Card2._Point));
        assertEquals("CheckData", broadcasts.get(0).getAction());
        assertEquals(ClassHand.HandType.FLOP, app.mClassHand._currentHandType);
        assertEquals(40, app.mClassHand._chipsAmount);
        assertEquals(30, app.mClassHand._minimumBet);
        assertEquals(4, app.mClassHand._Card2._Sign);
        assertEquals(1000, app.mClassGame._chipsAmount);
        assertEquals("s1", app.mClassGame._senderId);
    }
}
