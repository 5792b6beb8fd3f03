/*
 * Holds one player's seat state, including chips, current bet, role flags and two cards decoded by
 * ClassCard. It also decides, from the other players' bets, whether this player may fold.
 */
package com.velvatro.pokercast;

import java.util.ArrayList;

public class ClassPlayers {
    public int _Id;
    public boolean _littleBlind;
    public boolean _hasPlayed;
    public boolean _bigBlind;
    public String _Name;
    public String _senderId;
    public int _chipsAmount;
    public int _currentBet;
    public boolean _isActive;
    public boolean _Dealer;
    public ClassCard _Card1;
    public ClassCard _Card2;
    public boolean _isAllin;

    public ClassPlayers(String Name, int Id, String senderId, int chipsAmount, int currentBet, boolean Dealer, boolean littleBlind, boolean bigBlind,
                        double Card1, double Card2, boolean isActive, boolean hasPlayed, boolean isAllin) {
        _Name = Name;
        _Id = Id;
        _senderId = senderId;
        _chipsAmount = chipsAmount;
        _currentBet = currentBet;
        _Dealer = Dealer;
        _littleBlind = littleBlind;
        _bigBlind = bigBlind;
        _isActive = isActive;
        _hasPlayed = hasPlayed;
        _Card1 = new ClassCard(Card1);
        _Card2 = new ClassCard(Card2);
        _isAllin = isAllin;
    }

    /**
     * Looks at every player except this one, matched by _Id. Folding is refused only when all of
     * them are all-in and this player's bet exceeds their highest bet. Example: others all-in at
     * 50 and 80 with an own bet of 100 gives false, and an own bet of 80 gives true. With nobody
     * else in the list, only a bet of 0 or less returns true.
     */
    public boolean isFoldable(ArrayList<ClassPlayers> playerList) {
        int maxAmount = 0;
        boolean allAllin = true;
        for (int i = 0; i < playerList.size(); i++) {
            if (playerList.get(i)._Id != _Id) {
                if (!playerList.get(i)._isAllin) {
                    allAllin = false;
                }

                if (playerList.get(i)._currentBet > maxAmount) {
                    maxAmount = playerList.get(i)._currentBet;
                }
            }
        }
        return (!(allAllin) || _currentBet <= maxAmount);
    }
}
