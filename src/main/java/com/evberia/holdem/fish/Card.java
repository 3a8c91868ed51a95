/*
 * Parses card text such as "Kh" into a rank character, a numeric rank value from 2 (deuce) to 14
 * (ace) and a lower-case suit. All validation happens in the constructor, so each Card that exists
 * has a known rank and suit; bad input is rejected with PokerException. toString returns the
 * accepted text, and ordering compares rank values only.
 */
package com.evberia.holdem.fish;

import com.evberia.holdem.exception.PokerException;

public class Card implements Comparable, ICards
{
  private char rank;
  /**
   * Numeric rank used for ordering, from 2 up to 14 for an ace.
   */
  private int rankValue;

  private char suit;

  private String cardString;

  public char getRank()
  {
    return rank;
  }

  public int getRankValue()
  {
    return rankValue;
  }

  public char getSuit()
  {
    return suit;
  }

  public String toString()
  {
    return this.cardString;
  }

  /**
   * A null argument fails with NullPointerException from length(), not with PokerException.
   */
  public Card(String data) throws PokerException
  {
    // A three-character input is taken as a ten: only its third character is kept as the suit, so
    // "10h" becomes "Th".
    if (data.length() == 3) {
      this.suit = data.charAt(2);
      data = "T" + suit;
    }
    if (data.length() != 2) {
      throw new PokerException("Card data not two characters: " + data);
    }
    this.rank = data.charAt(0);
    // The suit is lower-cased but the rank is not, so "KH" is accepted while "kh" fails as a bad
    // rank; cardString keeps the suit's original case.
    this.suit = Character.toLowerCase(data.charAt(1));
    this.cardString = data;
    // The suit is checked first, so a string with both a bad suit and a bad rank reports the suit.
    switch (this.suit) {
    case 's':
    case 'h':
    case 'd':
    case 'c':
      switch (this.rank) {
      case 'A':
        this.rankValue = 14;
        break;
      case 'K':
        this.rankValue = 13;
        break;
      case 'Q':
        this.rankValue = 12;
        break;
      case 'J':
        this.rankValue = 11;
        break;
      case 'T':
        this.rankValue = 10;
        break;
      case '9':
        this.rankValue = 9;
        break;
      case '8':
        this.rankValue = 8;
        break;
      case '7':
        this.rankValue = 7;
        break;
      case '6':
        this.rankValue = 6;
        break;
      case '5':
        this.rankValue = 5;
        break;
      case '4':
        this.rankValue = 4;
        break;
      case '3':
        this.rankValue = 3;
        break;
      case '2':
        this.rankValue = 2;
        break;
      default:
        throw new PokerException("Bad card rank: " + data);
      }
      break;
    default:
      throw new PokerException("Bad card suit: " + data);
    }
  }

  /**
   * Returns the difference of rank values and ignores suits, so "Ah" and "As" compare as equal,
   * and K against 9 gives 13 - 9 = 4.
   */
  public int compareTo(Object raw) throws ClassCastException
  {
    if (!(raw instanceof Card)) throw new ClassCastException("A Card object expected.");
    return this.rankValue - ((Card) raw).getRankValue();
  }
}
