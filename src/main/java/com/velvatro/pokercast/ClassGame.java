/*
 * Holds blinds, starting chips, player count and sender id, all set together by setGame, which
 * also raises isSet so readers can tell whether the values are filled in.
 */
package com.velvatro.pokercast;

public class ClassGame {
    public int _littleBlind;
    public int _bigBlind;
    public int _chipsAmount;
    public int _numberPlayers;
    public String _senderId;
    public boolean isSet = false;

    public void setGame(int littleBlind, int bigBlind, int chipsAmount, int numberPlayers, String senderId) {
        _littleBlind = littleBlind;
        _bigBlind = bigBlind;
        _chipsAmount = chipsAmount;
        _numberPlayers = numberPlayers;
        _senderId = senderId;
        isSet = true;
    }
}
