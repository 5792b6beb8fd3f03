package com.velvatro.pokercast;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.CastMediaControlIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The play screen. The player whose turn it is sees the cards and acts when that player sits at
 * this phone; otherwise the screen only says whose turn it is.
 */
public class ActivityPlayGame extends ActionBarActivity implements DialogNextPlayer.NextPlayerDialogListener,
DialogOverlay.OverlayDialogListener, DialogError.ErrorDialogListener {

    private static final String TAG = ActivityMain.class.getSimpleName();

    protected CastClass app;

    public boolean isPremium = false;

    BroadcastReceiver receiverCheckData;
    BroadcastReceiver receiverOverlay;
    BroadcastReceiver receiverGameEnd;

    /** The player to act, from the last PlayersList. */
    ClassPlayers activePlayer;
    /** The player of this phone whose cards were shown last, or -1. */
    int shownPlayerId = -1;
    String pendingMessage;
    final Handler handler = new Handler();

    final Runnable sendPendingAction = new Runnable() {
        public void run() {
            findViewById(R.id.undo_bar).setVisibility(View.GONE);
            app.sendActionMessage(pendingMessage);
        }
    };

    final Runnable askNextPlayer = new Runnable() {
        public void run() {
            DialogNextPlayer dialog = new DialogNextPlayer();
            dialog.SetData(getString(R.string.nextPlayerTitle), getString(R.string.nextPlayerMessage), activePlayer._Name);
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "NextPlayerDialogFragment");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        app = (CastClass) getApplication();
        app.mMediaRouter = MediaRouter.getInstance(getApplicationContext());
        app.mMediaRouteSelector = new MediaRouteSelector.Builder()
          .addControlCategory(CastMediaControlIntent.categoryForCast(getString(R.string.app_id)))
          .build();

        receiverCheckData = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        receiverOverlay = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showOverlay();
            }
        };
        receiverGameEnd = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean over = "gameOver".equals(intent.getAction());
                DialogError dialog = new DialogError();
                dialog.SetData(getString(over ? R.string.gameOverTitle : R.string.gameDeletedTitle),
                        getString(over ? R.string.gameOverMessage : R.string.gameDeletedMessage), "");
                dialog.show(getFragmentManager(), "ErrorDialogFragment");
            }
        };

        isPremium = app.isPremiumVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.mMediaRouter.addCallback(app.mMediaRouteSelector, app.mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        if ( app.isPremiumVersion() && ! isPremium )
        {
            isPremium = app.isPremiumVersion();
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onPause() {
        app.mMediaRouter.removeCallback(app.mMediaRouterCallback);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(receiverCheckData, new IntentFilter("CheckData"));
        manager.registerReceiver(receiverOverlay, new IntentFilter("overlay"));
        manager.registerReceiver(receiverGameEnd, new IntentFilter("gameDeleted"));
        manager.registerReceiver(receiverGameEnd, new IntentFilter("gameOver"));
        app.mMediaRouter.addCallback(app.mMediaRouteSelector, app.mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        refresh();
        if (app.showOverlay)
            showOverlay();
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(receiverCheckData);
        manager.unregisterReceiver(receiverOverlay);
        manager.unregisterReceiver(receiverGameEnd);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu, menu);
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        MediaRouteActionProvider mediaRouteActionProvider =
                (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
        mediaRouteActionProvider.setRouteSelector(app.mMediaRouteSelector);
        MenuItem item = menu.findItem(R.id.action_buy_premium);
        item.setVisible(!isPremium);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_buy_premium:
                startActivity(new Intent(this, ActivityBilling.class));
                break;
            case R.id.help:
                DialogInfo mInfo = new DialogInfo();
                mInfo.SetData(getString(R.string.help_title), getString(R.string.help_playgame));
                mInfo.show(getFragmentManager(), "InfoDialogFragment");
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the player to act. A player of this phone other than the one shown last, on a phone
     * that several players share, gets the phone handed over after the next-player timeout.
     */
    private void refresh() {
        activePlayer = null;
        for (ClassPlayers player : app.PlayersList)
            if (player._isActive)
                activePlayer = player;
        handler.removeCallbacks(askNextPlayer);
        boolean atThisPhone = activePlayer != null && app.SenderId.equals(activePlayer._senderId);
        if (atThisPhone && app.numberOfPlayersSender > 1 && shownPlayerId != -1 && shownPlayerId != activePlayer._Id) {
            showTurn(false);
            handler.postDelayed(askNextPlayer, getTimeout(ActivityPreferences.undoNextPlayer, R.integer.nextplayer_hide_delay));
        } else {
            if (atThisPhone)
                shownPlayerId = activePlayer._Id;
            showTurn(atThisPhone);
        }
    }

    private void showTurn(boolean atThisPhone) {
        TextView turnText = (TextView) findViewById(R.id.turn_text);
        findViewById(R.id.turn_layout).setVisibility(atThisPhone ? View.VISIBLE : View.GONE);
        if (activePlayer == null) {
            turnText.setText("");
            return;
        }
        if (!atThisPhone) {
            turnText.setText(getString(R.string.turn_of, activePlayer._Name));
            return;
        }
        turnText.setText(getString(R.string.player_chips, activePlayer._Name, activePlayer._chipsAmount));
        setCard(R.id.card1_image, activePlayer._Card1);
        setCard(R.id.card2_image, activePlayer._Card2);

        ClassHand hand = app.mClassHand;
        int dealt = hand.isSet ? new int[] {0, 3, 4, 5}[hand._currentHandType.ordinal()] : 0;
        ClassCard[] tableCards = {hand._Card1, hand._Card2, hand._Card3, hand._Card4, hand._Card5};
        int[] tableViews = {R.id.table_card1, R.id.table_card2, R.id.table_card3, R.id.table_card4, R.id.table_card5};
        for (int i = 0; i < tableViews.length; i++)
            setCard(tableViews[i], i < dealt ? tableCards[i] : null);
        ((TextView) findViewById(R.id.pot_text)).setText(
                getString(R.string.pot_and_call, hand._chipsAmount, hand._minimumBet - activePlayer._currentBet));

        findViewById(R.id.actions_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.fold_button).setVisibility(activePlayer.isFoldable(app.PlayersList) ? View.VISIBLE : View.GONE);
    }

    /** getCardImage maps suit 1 to 4 and rank 1 to 13 only; any other card shows no image. */
    private void setCard(int viewId, ClassCard card) {
        ImageView view = (ImageView) findViewById(viewId);
        if (card != null && card._Sign >= 1 && card._Sign <= 4 && card._Point >= 1 && card._Point <= 13)
            view.setImageDrawable(card.getCardImage(this));
        else
            view.setImageDrawable(null);
    }

    /** A stored -1 means nothing was saved yet, so the default comes from the integer resource. */
    private int getTimeout(String pref, int defaultId) {
        int timeout = getSharedPreferences(getString(R.string.PREFS_NAME), 0).getInt(pref, -1);
        return timeout == -1 ? getResources().getInteger(defaultId) : timeout;
    }

    public void fold(View view) {
        queueAction("fold", null);
    }

    public void call(View view) {
        queueAction("call", null);
    }

    public void raise(View view) {
        String amount = ((EditText) findViewById(R.id.raise_amount)).getText().toString();
        if (amount.isEmpty())
            Toast.makeText(getApplicationContext(), getString(R.string.raiseEmptyError), Toast.LENGTH_SHORT).show();
        else
            queueAction("raise", amount);
    }

    public void undo(View view) {
        handler.removeCallbacks(sendPendingAction);
        findViewById(R.id.undo_bar).setVisibility(View.GONE);
        findViewById(R.id.actions_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Builds {"playeraction":[{"id":...,"action":...,"amount":...}]}, the amount only for a raise,
     * and sends it once the undo timeout has passed without Undo.
     */
    private void queueAction(String action, String amount) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", activePlayer._Id);
            object.put("action", action);
            if (amount != null)
                object.put("amount", amount);
        } catch (JSONException e) {
            Log.e(TAG, "Sending message failed", e);
        }
        JSONArray ja = new JSONArray();
        ja.put(object);
        JSONObject mainObj = new JSONObject();
        try {
            mainObj.put("playeraction", ja);
        } catch (JSONException e) {
            Log.e(TAG, "Sending message failed", e);
        }
        pendingMessage = mainObj.toString();

        findViewById(R.id.actions_layout).setVisibility(View.GONE);
        int timeout = getTimeout(ActivityPreferences.undoPref, R.integer.undobar_hide_delay);
        if (timeout == 0) {
            sendPendingAction.run();
            return;
        }
        ((TextView) findViewById(R.id.undo_text)).setText(amount == null ? action : action + " " + amount);
        findViewById(R.id.undo_bar).setVisibility(View.VISIBLE);
        handler.postDelayed(sendPendingAction, timeout);
    }

    private void showOverlay() {
        DialogOverlay dialog = new DialogOverlay();
        dialog.SetData(getString(R.string.overlayTitle), getString(R.string.overlayMessage), "");
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "OverlayDialogFragment");
    }

    @Override
    public void onNextPlayerPositiveClick(DialogFragment dialog, boolean canceled) {
        if (!canceled) {
            shownPlayerId = -1;
            refresh();
        }
    }

    @Override
    public void onOverlayPositiveClick(DialogFragment dialog, boolean confirmed) {
        app.showOverlay = false;
        ((DialogOverlay) dialog).setDismissable(true);
        dialog.dismiss();
    }

    @Override
    public void onErrorDialogPositiveClick(DialogFragment dialog) {
        startActivity(new Intent(this, ActivityMain.class));
        finish();
    }
}
