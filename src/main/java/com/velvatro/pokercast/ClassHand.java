/*
 * Holds the state of one hand: the betting round, the minimum bet, a chip amount and five cards
 * decoded from their double encoding by ClassCard. setHand fills every field at once and then sets
 * isSet; until then the card fields are null.
 */
package com.velvatro.pokercast;

public class ClassHand {
    public int _chipsAmount;
    public HandType _currentHandType;
    public int _minimumBet;
    public ClassCard _Card1;
    public ClassCard _Card2;
    public ClassCard _Card3;
    public ClassCard _Card4;
    public ClassCard _Card5;
    public boolean isSet = false;


    /**
     * Each card double goes through the ClassCard constructor, so a malformed value throws here
     * and leaves isSet as it was, with some fields already overwritten.
     */
    public void setHand(int chipsAmount, int currentHandType, int minimumBet, double Card1, double Card2, double Card3, double Card4, double Card5) {
        _chipsAmount = chipsAmount;
        _currentHandType = getHandType(currentHandType);
        _minimumBet = minimumBet;
        _chipsAmount = chipsAmount;
        _Card1 = new ClassCard(Card1);
        _Card2 = new ClassCard(Card2);
        _Card3 = new ClassCard(Card3);
        _Card4 = new ClassCard(Card4);
        _Card5 = new ClassCard(Card5);
        isSet = true;
    }

    /**
     * Maps the round codes 0..3 to PREFLOP, FLOP, TURN and RIVER; any other code, such as 7 or -1,
     * falls back to PREFLOP.
     */
    private HandType getHandType(int currentHandType) {
        HandType returnHandType = HandType.PREFLOP;
        switch (currentHandType) {
            case 0:
                returnHandType = HandType.PREFLOP;
                break;
            case 1:
                returnHandType = HandType.FLOP;
                break;
            case 2:
                returnHandType = HandType.TURN;
                break;
            case 3:
                returnHandType = HandType.RIVER;
                break;
            default:
                break;
        }

        return returnHandType;
    }
    public enum HandType {
        PREFLOP,
        FLOP,
        TURN,
        RIVER
    }
}
