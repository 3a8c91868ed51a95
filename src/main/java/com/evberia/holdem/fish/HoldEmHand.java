/*
 * Turns two cards into a starting-hand label such as "AKs", "AKo" or "QQ", and compares, hashes
 * and looks up hands by that label alone. A static block builds every possible label once. Each
 * constructor either derives handStr from two cards through initialize or takes a label string as
 * given. equals, hashCode and compareTo all go through handStr, so two hands with different cards
 * but the same label count as equal.
 */
package com.evberia.holdem.fish;

import com.evberia.holdem.exception.PokerException;

import java.util.Vector;

public class HoldEmHand implements Comparable
{
    public static final String UNKNOWN_HAND = "??";
    private String handStr;
    private Card[] cards;
    /**
     * Filled once by the static block below and returned as is by allHands, so every caller shares
     * the same Vector.
     */
    private static Vector _allHands = null;
    static
    { 
    	// initialize value of allHands Vector (one time only)
    	_allHands = new Vector();
    	String [] ranks = {"A", "K", "Q", "J", "T", "9", "8", "7", "6", "5", "4", "3", "2"};
        // first add unknown hand
        _allHands.add(UNKNOWN_HAND);
    	
    	// Row i and column j over the 13 ranks give 169 labels, so with "??" first the Vector
    	// holds 170 entries: suited above the diagonal, offsuit below it, pairs on it.
    	for(int i = 0; i < ranks.length; i++)
        {
            for(int j = 0; j < ranks.length; j++)
            {
                String hand = new String(ranks[i] + ranks[j] + "s");
                // Example: i=0, j=1 gives "AKs" and i=1, j=0 gives "AKo", so the rank earlier in
                // the array is always written first.
                if(j < i)
                {
                    hand = new String(ranks[j] + ranks[i] + "o");
                }
                else if(j == i)
                {
                    hand = new String(ranks[j] + ranks[i]);
                }
                _allHands.add(hand);
            }
        }
    }
    
    public HoldEmHand(String card1, String card2) throws PokerException
    {
        Card [] cards = new Card[2];
        cards[0] = new Card(card1);
        cards[1] = new Card(card2);
        initialize(cards);
    }

    public HoldEmHand(Card [] theCards)
    throws com.evberia.holdem.exception.PokerException
    {
        initialize(theCards);
    }

    /**
     * Only handStr is set, so cards() returns null for a hand built this way.
     */
    public HoldEmHand(String arg) throws PokerException 
    {
        handStr = arg;
    }

    public Card[] cards()
    {
        return cards;
    }
    
    public int hashCode()
    {
        return handStr.hashCode();
    }
    
    public boolean equals(Object other)
    {
        if(!(other instanceof HoldEmHand))
        {
            return false;
        }
        
        // Compares against other.toString(), so hands are equal by label whatever cards lie behind
        // them.
        return handStr.equals(other.toString());
    }
    
    /** convenience method - allHands is vector of all possible starting hands, preceded by the unknown hand **/
    public static Vector allHands()
    {
        return _allHands;
    }

    private void initialize(Card [] theCards) throws PokerException
    {
        if(theCards.length != 2)
        {
            throw new PokerException("Expected 2 cards");
        }

        cards = new Card[2];
        // Puts the card that Card.compareTo ranks greater first, so the label does not depend on
        // the order the cards were passed in.
        if(theCards[0].compareTo(theCards[1]) > 0)
        {
            cards[0] = theCards[0];
            cards[1] = theCards[1];
        }
        else
        {
            cards[0] = theCards[1];
            cards[1] = theCards[0];
        }
        char[] handChars = null;
        // Equal rank values give a two-letter pair label with no suit letter; otherwise a third
        // letter records whether the suits match.
        if(cards[0].getRankValue() == cards[1].getRankValue())
        {
            handChars = new char[2];
            handChars[0] = cards[0].getRank();
            handChars[1] = cards[1].getRank();
        }
        else
        {
            handChars = new char[3];
            handChars[0] = cards[0].getRank();
            handChars[1] = cards[1].getRank();
            if(cards[0].getSuit() == cards[1].getSuit())
            {
                handChars[2] = 's';
            }
            else
            {
                handChars[2] = 'o';
            }
        }
        handStr = new String(handChars);        
    }
    
    public String toString()
    {
        return handStr;
    }

    /**
     * Plain string order on the labels; throws ClassCastException for an argument that is not a
     * HoldEmHand.
     */
    public int compareTo(Object arg)
    {
        HoldEmHand hand = (HoldEmHand)arg;
        return this.handStr.compareTo(hand.handStr);
    }
}
