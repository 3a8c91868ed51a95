/*
 * Scores poker hands of up to seven cards and describes them in text, plus helpers that convert
 * card text such as "Ah" into a padded numeric form such as "14h" and classify two hole cards.
 * computeHandScore formats the cards, getHandScore sorts them high to low, fills the shared
 * ranksint and kickers arrays and returns a category from 1 (high card) to 10 (royal flush), and
 * handScore turns category and kickers into text. isBetterThanHand compares two evaluated hands by
 * category, then kickers in order. checkHandForPairsOrBetter and checkForStraightAndFlushCombos
 * read the same instance arrays and only raise or overwrite the stored score.
 */
package com.evberia.holdem.fish;

import com.evberia.holdem.util.Utils;

import java.util.HashMap;

/**
  * Poker hand evaluator.
  * Returns a "score" that is comparable to others for determining winner.
  */
public class Hand
  implements ICards
{
  /**
   * Maps a rank letter to a two-digit zero-padded rank, so "9" becomes "09"; the padding makes
   * string order match rank order when arraySort compares formatted cards.
   */
  public static HashMap cardsTextToNumeric  = new HashMap();
  public static HashMap cardsNumericToText;
  public static HashMap cardsNumericToName;
  /**
   * All three maps use the same thirteen keys "02" to "14", so a rank formatted by one can be
   * looked up in the others.
   */
  static
  {
    cardsTextToNumeric.put("A", "14");
    cardsTextToNumeric.put("K", "13");
    cardsTextToNumeric.put("Q", "12");
    cardsTextToNumeric.put("J", "11");
    cardsTextToNumeric.put("T", "10");
    cardsTextToNumeric.put("9", "09");
    cardsTextToNumeric.put("8", "08");
    cardsTextToNumeric.put("7", "07");
    cardsTextToNumeric.put("6", "06");
    cardsTextToNumeric.put("5", "05");
    cardsTextToNumeric.put("4", "04");
    cardsTextToNumeric.put("3", "03");
    cardsTextToNumeric.put("2", "02");
    cardsNumericToText = new HashMap();
    cardsNumericToText.put("14", "A");
    cardsNumericToText.put("13", "K");
    cardsNumericToText.put("12", "Q");
    cardsNumericToText.put("11", "J");
    cardsNumericToText.put("10", "T");
    cardsNumericToText.put("09", "9");
    cardsNumericToText.put("08", "8");
    cardsNumericToText.put("07", "7");
    cardsNumericToText.put("06", "6");
    cardsNumericToText.put("05", "5");
    cardsNumericToText.put("04", "4");
    cardsNumericToText.put("03", "3");
    cardsNumericToText.put("02", "2");
    cardsNumericToName = new HashMap();
    cardsNumericToName.put("14", "ace");
    cardsNumericToName.put("13", "king");
    cardsNumericToName.put("12", "queen");
    cardsNumericToName.put("11", "jack");
    cardsNumericToName.put("10", "ten");
    cardsNumericToName.put("09", "nine");
    cardsNumericToName.put("08", "eight");
    cardsNumericToName.put("07", "seven");
    cardsNumericToName.put("06", "six");
    cardsNumericToName.put("05", "five");
    cardsNumericToName.put("04", "four");
    cardsNumericToName.put("03", "three");
    cardsNumericToName.put("02", "two");
  }

  /**
   * Turns "Ah" into "14h" and "9S" into "09s": the rank letter goes through cardsTextToNumeric and
   * the suit is lowercased. Only the first two characters are read. An unknown rank letter makes
   * get return null, and the result then starts with "null".
   */
  public static String formatCard(String theCardText)
  {
    // Empty input passes through as "", so an absent card reaches getHandScore, which replaces it
    // with a placeholder.
    if(theCardText.equals(""))
      return "";
    else
      return (String)cardsTextToNumeric.get(new String(new char[] { theCardText.charAt(0) })) + Character.toLowerCase(theCardText.charAt(1));
  }

  /**
   * Reverses formatCard: "14h" becomes "Ah". The suit character is kept exactly as given.
   */
  public static String restoreCard(String theCardText)
  {
    if(theCardText.equals(""))
      return "";
    else
      return (String)cardsNumericToText.get(new String(new char[] { theCardText.charAt(0), theCardText.charAt(1) })) + theCardText.charAt(2);
  }

  /**
   * Returns the rank letter, doubled when plural: (13, true) gives "KK" and (9, false) gives "9".
   */
  public static String getCardShortName(int number, boolean plural)
  {
    // Ranks below 10 need a leading zero to match the map keys, so 9 becomes "09".
    String key = (number < 10 ? "0" : "") + number;
    return (String)cardsNumericToText.get(key) + (plural ? (String)cardsNumericToText.get(key) : "");
  }

  /**
   * Returns the rank word with an English plural: (6, true) gives "sixes" and (14, true) gives
   * "aces".
   */
  public static String getCardName(int number, boolean plural)
  {
    String key = (number < 10 ? "0" : "") + number;
    return (String)cardsNumericToName.get(key) + (plural ? (number == 6 ? "es" : "s") : "");
  }

  /**
   * Reads the two-digit rank from the formatted card, so "Td" becomes "10d" and then 10.
   */
  public static int getCardRank(String cardLetters)
  {
    return Integer.parseInt(formatCard(cardLetters).substring(0, 2));
  }

  /**
   * Returns the lowercased suit letter as a one-character string, so "Ah" gives "h".
   */
  public static String getCardSuit(String cardLetters)
  {
    return formatCard(cardLetters).substring(2, 3);
  }

  public static boolean areSuited(String card1, String card2)
  {
    return getCardSuit(card1).equals(getCardSuit(card2));
  }

  public static boolean arePocketPairs(String card1, String card2)
  {
    return getCardRank(card1) == getCardRank(card2);
  }

  /**
   * The result depends on argument order. The first card must be exactly one rank above the
   * second, so ("Kh", "Qs") is true and ("Qs", "Kh") is false. An ace counts below a two only as
   * the pair (ace, two).
   */
  public static boolean areConnectors(String card1, String card2)
  {
    return (getCardRank(card1) - getCardRank(card2)) == 1 || (getCardRank(card1) == 14 && getCardRank(card2) == 2);/* AK QJ JT ..  A2 */
  }

  /**
   * Builds a short label from the rank letters as given, in argument order: "Ah","Kh" gives "AKs",
   * "Ah","Kd" gives "AKo", and "9c","9d" gives "99".
   */
  public static String stringRepresentationOfHoleCards(String card1, String card2)
  {
    String suitedness = "o"; //dont care if suited or not unless...
    if(arePocketPairs(card1, card2))
      suitedness = "";
    // This check runs after the pair check, so "s" wins whenever both cards share a suit.
    if(areSuited(card1, card2))
      suitedness = "s";
    return (card1.substring(0, 1) + card2.substring(0, 1) + suitedness);/* xxo/xxs */
  }

  char[] suits = new char[7];
  String[] cards;
  /**
   * Tie-break ranks for the stored category, most significant first. isBetterThanHand compares
   * them index by index, and unused slots stay 0.
   */
  int[] kickers = {0, 0, 0, 0, 0};
  /**
   * The ranks of the seven cards, high to low. getHandScore fills this array and the other methods
   * read it.
   */
  int[] ranksint = { 0, 0, 0, 0, 0, 0, 0 };
  /**
   * Counts per suit at fixed indexes: clubs 0, diamonds 1, hearts 2, spades 3.
   */
  int[] suitCount = { 0, 0, 0, 0 };
  /**
   * Distinct ranks high to low, with strcnt entries used, as checkForStraightAndFlushCombos reads
   * them.
   */
  int[] strarray = new int[7];
  int strcnt = 0;
  int[] sfarray = new int[7];
  int sfcnt = 0;
  /**
   * Category scale: 1 high card, 2 pair, 3 two pair, 4 three of a kind, 5 straight, 6 flush, 7
   * full house, 8 four of a kind, 9 straight flush, 10 royal flush.
   */
  int score = 0;
  char flushsuit = 'x';
  boolean isStraight = false;
  boolean isFlush = false;
  boolean isStraightFlush = false;
  boolean isRoyalFlush = false;

  /**
   * Slots 5 and 6 hold 99, which can never equal a real rank minus 4 (at most 10). So the straight
   * windows that start at 1 or 2 fail when fewer than six or seven distinct ranks exist.
   */
  public Hand()
  {
    strarray[5] = 99;
    strarray[6] = 99;
    sfarray[5] = 99;
    sfarray[6] = 99;
  }

  /**
   * Finds runs of equal adjacent ranks in the sorted ranksint. The first run gets a local code: 2
   * for a pair, 4 for three, 8 for four. Pair and three then look for a second run. The codes
   * combine into the category scale: pair plus pair gives 3, any pair plus three gives 7, and no
   * run gives 1.
   */
  public int checkHandForPairsOrBetter()
  {
    int position = 0;
    int position2 = 0;
    int score1 = 0;
    int score2 = 0;
    int kickers0 = 0;
    int kickers1 = 0;
/* find any sets of cards (pair, set of three, or set of four) */
    for(int i = 0; i < ranksint.length - 1; i++)
    {
      // Because ranksint is sorted, equal ranks sit next to each other, and position ends on the
      // last card of the run.
      if(ranksint[i] == ranksint[i + 1])
      {
        score1 = 2;
        position = i + 1;
        if(i + 2 < ranksint.length && ranksint[i + 1] == ranksint[i + 2])
        {
          score1 = 4;
          position = i + 2;
          if(i + 3 < ranksint.length && ranksint[i + 2] == ranksint[i + 3])
          {
            score1 = 8;
            position = i + 3;
          }
        }
      }
      // Stops at the first run, which is the highest-ranked set, not the largest. With 13,13,9,9,9
      // the kings come first and the nines come second.
      if(score1 > 0)
        break;
    }
    if((score1 == 2)/* found a pair */ || (score1 == 4)/* set of 3 */)
      /* look for 2nd, if there is one then we have two pair or a full house */
      for(int i = position + 1; i < ranksint.length - 1; i++)
      {
        // Searches only past the first run, so the second set is always lower-ranked.
        if(ranksint[i] == ranksint[i + 1])
        {
          score2 = 2;
          position2 = i;
          if(i + 2 < ranksint.length && ranksint[i + 1] == ranksint[i + 2])
          {
            score2 = 4;
            if(i + 3 < ranksint.length && ranksint[i + 2] == ranksint[i + 3])
              score2 = 8;
          }
        }
        // Reading position2+4 can run past index 6; the exception is swallowed and the pair
        // stands. For example, a second pair found at i=3 reads ranksint[7].
        try
        {
          // Handles a pair followed by three of a kind. With 13,13,9,9,5,5,5, the nines pair is
          // found at i=2, slots 4 to 6 match, and it becomes three fives at position2 4. This
          // later gives fives full of kings.
          if(score2 == (2)/* found a 2nd pair of cards */ && position2 == i && ranksint[position2 + 2] == ranksint[position2 + 3] && ranksint[position2 + 3] == ranksint[position2 + 4])/* three of a kind further on */
          {
            score2 = 4;
            position2 = i + 2;
          }
        }
        catch(Exception e)
        {
        }
        if(score2 > 0)
          break;
      }
    if(score1 == 8)/* found a set of 4 */
    {
      kickers0 = ranksint[position];
      // If the four end at slot 4 or later, the highest other card is ranksint[0]; otherwise it is
      // the next slot. With 9,9,9,9,5 the position is 3, so the kicker is ranksint[4], which is 5.
      kickers1 = ranksint[position > 3 ? 0 : position + 1];
    }
    else if(score2 == 8)/* found a set of 4 */
    {
      score1 = score2;
      kickers0 = ranksint[position2];
      kickers1 = ranksint[0];
    }
    else if(score2 > 0)/* found multiple hands above */
    {
      // For a full house the three-card rank goes first in kickers, whichever run it came from.
      // For two pair the higher pair goes first.
      switch (score1)
      {
        case 2:
          if(score2 == 4)
          {
            score1 = 7;/* full house */
            kickers0 = ranksint[position2];
            kickers1 = ranksint[position];
          }
          else if(score2 == 2)
          {
            score1 = 3;/* two pair */
            kickers0 = ranksint[position];
            kickers1 = ranksint[position2];
          }
          break;
        case 4:
          score1 = 7;/* full house */
          kickers0 = ranksint[position];
          kickers1 = ranksint[position2];
          break;
      }
    }
    else if(score1 > 0)
    {
      kickers0 = ranksint[position];
    }
    // No run at all: high card, with the top rank as the kicker.
    if(score1 == 0)/* straight flush royal flush taken care of in checkForStraightAndFlushCombos method */
    {
      score1 = 1;
      kickers0 = ranksint[0];
    }
    // Only a better category replaces the stored score and kickers. The return value is always
    // this check's own result.
    if(score1 > score)
    {
      score = score1;
      kickers[0] = kickers0;
      kickers[1] = kickers1;
    }
    return score1;
  }

  /**
   * Reads the instance fields suits, strarray, strcnt and ranksint and overwrites score and
   * kickers for straight (5), flush (6), straight flush (9) or royal flush (10). The flush check
   * sets 6 whenever a flush suit is found, regardless of the score before it.
   */
  public int checkForStraightAndFlushCombos()
  {
    // Five or more distinct ranks are needed for any straight.
    if(strcnt > 4)
    {
      // Five consecutive distinct ranks span exactly 4. For 10,9,8,7,6, 10 minus 4 equals 6.
      // Windows starting at 0, 1 and 2 cover seven distinct ranks.
      if((strarray[0] - 4) == strarray[4])
      {
        score = 5;
        kickers[0] = strarray[0];
        kickers[1] = strarray[4];
      }
      else if((strarray[1] - 4) == strarray[5])
      {
        score = 5;
        kickers[0] = strarray[1];
        kickers[1] = strarray[5];
      }
      else if(strarray[2] - 4 == strarray[6])
      {
        score = 5;
        kickers[0] = strarray[2];
        kickers[1] = strarray[6];
      }
      else if(strarray[0] == 14)/* acefirst - check for A2345 straight */
      {
        // A five-to-ace straight shows as an ace first, then 5 and 2 three slots apart. For
        // A,K,5,4,3,2, strarray[2] is 5 and strarray[5] is 2. The kickers 5 then 14 rank it as
        // five-high.
        if((strarray[1] == 5 && strarray[4] == 2) || (strarray[2] == 5 && strarray[5] == 2) || (strarray[3] == 5 && strarray[6] == 2))
        {
          score = 5;
          kickers[0] = 5;
          kickers[1] = 14;
        }
      }
    }
    isStraight = (score == 5);
    // Walks from the lowest rank (index 6) upward; the fifth card of one suit sets flushsuit.
    for(int i = 6; i >= 0; i--)
    {
      if(Character.toLowerCase(suits[i]) == 'h')
      {
        if(++suitCount[2] == 5)
          flushsuit = 'h';
      }
      else if(Character.toLowerCase(suits[i]) == 'd')
      {
        if(++suitCount[1] == 5)
          flushsuit = 'd';
      }
      else if(Character.toLowerCase(suits[i]) == 'c')
      {
        if(++suitCount[0] == 5)
          flushsuit = 'c';
      }
      else if(Character.toLowerCase(suits[i]) == 's')
      {
        if(++suitCount[3] == 5)
          flushsuit = 's';
      }
      // Since the loop runs downward, the last match is the lowest index, so both kickers end on
      // the highest rank of the flush suit.
      if(suits[i] == flushsuit)
      {
        score = 6;
        kickers[0] = ranksint[i];
        kickers[1] = ranksint[i];
      }
    }
    isFlush = (score == 6);
    if(isFlush && isStraight)
    {
      for(int i = 0; i < 7; i++)
        if(suits[i] == flushsuit)
        {
          // Collects the flush-suit ranks in descending order, so the same window tests apply to
          // them alone.
          sfarray[sfcnt] = ranksint[i];
          sfcnt++;
        }
      // A window topped by an ace is ace-high, so it scores 10 instead of 9.
      if((sfarray[0] - 4) == sfarray[4])
        if(sfarray[0] < 14)
        {
          score = 9;
          kickers[0] = sfarray[0];
          kickers[1] = sfarray[4];
        }
        else
        {
          score = 10;/* royal flush */
        }
      else if((sfarray[1] - 4) == sfarray[5])
      {
        score = 9;
        kickers[0] = sfarray[1];
        kickers[1] = sfarray[5];
      }
      else if(sfarray[2] - 4 == sfarray[6])
      {
        score = 9;
        kickers[0] = sfarray[2];
        kickers[1] = sfarray[6];
      }
      else if(sfarray[0] == 14)/* acefirst - check for A2345 straight */
        if((sfarray[1] == 5 && sfarray[4] == 2) || (sfarray[2] == 5 && sfarray[5] == 2) || (sfarray[3] == 5 && sfarray[6] == 2))
        {
          score = 9;
          kickers[0] = 5;
          kickers[1] = 14;
        }
    }
    return score;
  }

  public Integer handRank()
  {
    // Boxes the stored category; the result is never null here.
    return new Integer(this.score);
  }

  /**
   * A higher category wins. On equal categories the kickers decide from index 0, and the first
   * difference settles it. A full tie returns false, so neither of two equal hands is better than
   * the other.
   */
  public boolean isBetterThanHand(Hand other)
  {
    if(handRank() == null || other.handRank() == null)
      return false;
    if(handRank().intValue() > other.handRank().intValue())
      return true;
    if(handRank().intValue() < other.handRank().intValue())
      return false;
    for(int z = 0; z < 5 ; z++)
    {
      if(kickers[z] == other.kickers[z])
        continue;
      else if(kickers[z] > other.kickers[z])
        return true;
      return false;
    }
    return false;
  }

  /**
   * Reads cards[0] through cards[6] first, so computeHandScore must have run. The text follows the
   * stored score and kickers: category 7 with kickers 10 and 4 gives "full house TTT44", 8 with 14
   * gives "AAAA", and 4 with 6 gives "set of sixes".
   */
  public String handScore()
  {
    String handText = "hand=" +
        cards[0] + ", " +
        cards[1] + ", " +
        cards[2] + ", " +
        cards[3] + ", " +
        cards[4] + ", " +
        cards[5] + ", " +
        cards[6] + " --";
    // A score outside 1 to 10, such as before any evaluation, keeps this text.
    String hand = "no hand found";
    switch (score)
    {
      case 1:
        hand = getCardName(kickers[0], false) + " high";
        break;
      case 2:
        hand = "pair " + getCardShortName(kickers[0], true);
        break;
      case 3:
        hand = "two pair " + getCardShortName(kickers[0], true) + " and " + getCardShortName(kickers[1], true);
        break;
      case 4:
        hand = "set of " + getCardName(kickers[0], true);
        break;
      case 5:
        hand = "straight " + getCardName(kickers[0], false) + " high";
        break;
      case 6:
        hand = "flush " + getCardName(kickers[0], false) + " high";
        break;
      case 7:
        hand = "full house " + getCardShortName(kickers[0], true) + getCardShortName(kickers[0], false) + getCardShortName(kickers[1], true);
        break;
      case 8:
        hand = getCardShortName(kickers[0], true) + getCardShortName(kickers[0], true);
        break;
      case 9:
        hand = "straight flush " + getCardName(kickers[0], false) + " high";
        break;
      case 10:
        hand = "royal flush";
        break;
    }
    return hand;
  }

  /*
   * computeHandScore is passed 7 cards and will figure out the best hand possible and the score for that hand. Resulting
   * score can be used to compare with other hands.
   */
  public String computeHandScore(String card1, String card2, String card3, String card4, String card5, String card6, String card7)
  {
    // Each card becomes its padded form, such as "14h", or stays "" when empty, which is what
    // getHandScore parses.
    cards = new String[] { formatCard(card1), formatCard(card2), formatCard(card3), formatCard(card4), formatCard(card5), formatCard(card6), formatCard(card7) };
    // getHandScore works on a local score, so the category is stored in the field only here.
    score = getHandScore();
    return handScore();
  }
  /**
   * Logs each of the five kickers through Utils.logMessage.
   */
  private void printKickers()
  {
    for(int z = 0; z < 5; z++)
      Utils.logMessage("computeHandScore kickers[" + z + "]: " + kickers[z]);
  }

  /**
   * Logs each of the seven sorted ranks through Utils.logMessage.
   */
  private void printCardRanks()
  {
    for(int z = 0; z < 7; z++)
      Utils.logMessage("computeHandScore ranksint[" + z + "]: " + ranksint[z]);
  }

  /**
   * Sorts cards in place, parses ranks into the instance ranksint, then tests in order: four of a
   * kind, pairs, three of a kind or full house, straight, flush, straight flush, high card. It
   * returns the category and leaves tie-breaks in the instance kickers. The locals suits,
   * strarray, sfarray, strcnt, sfcnt, score and flushsuit hide the fields of the same names, which
   * stay untouched. cards must hold seven formatted cards or "".
   */
  public int getHandScore()
  {
    char flushsuit = 'x';
    int i = 0;
    int hearts = 0;
    int clubs = 0;
    int spades = 0;
    int diamonds = 0;
    int score = 1;/* high card */
    int strcnt = 0;
    int count = 0;
    int arraylen = 0;
    int sfcnt = 0;
    boolean straight = false;
    char[] suits = new char[7];
    int[] strarray = new int[7];
    int[] sfarray = new int[7];
    // The same 99 sentinels as the constructor, so short distinct-rank lists never form false
    // windows at slots 5 and 6.
    strarray[5] = 99;
    strarray[6] = 99;
    sfarray[5] = 99;
    sfarray[6] = 99;
    // A descending string sort equals a rank sort because ranks are two-digit padded: "14h" >
    // "10s" > "09d". Equal ranks are ordered by suit letter. Empty strings sort last.
    arraySort(cards, 0, 6);/* sort cards from high to low */
    /* fill missing cards with placeholders that never match a real rank */
    if(cards[5].equals(""))
      cards[5] = "77y";
    // Parsed below as ranks 77 and 99, which lie outside 2 to 14, so they neither pair with real
    // cards nor extend a straight.
    if(cards[6].equals(""))
      cards[6] = "99z";
    for(i = 0; i < 7; i++)
    {
      // Both branches give the same integer: "09s" gives 9 and "14h" gives 14.
      if(cards[i].charAt(0) == '0')
        ranksint[i] = Character.getNumericValue(cards[i].charAt(1));
      else
        ranksint[i] = Integer.parseInt(cards[i].substring(0, 2));
      suits[i] = cards[i].charAt(2);
      /*
       * strarray holds the distinct ranks, used for the straight evaluation
       */
      if(i == 0 || ranksint[i] != ranksint[i - 1])
      {
        // A rank goes in only when it differs from the previous card, which yields the distinct
        // ranks high to low.
        strarray[strcnt] = ranksint[i];
        strcnt++;
      }
    }
    // Clears tie-breaks left by an earlier evaluation; the four-of-a-kind test below relies on
    // this.
    kickers = new int[] {0, 0, 0, 0, 0};
    /*
     * four of a kind check first
     */
    if(ranksint[0] == ranksint[1] && ranksint[1] == ranksint[2] && ranksint[2] == ranksint[3])
    {
      // Four at the top take ranksint[4] as the kicker; the later windows take ranksint[0], the
      // highest other card.
      kickers[0] = ranksint[0];
      kickers[1] = ranksint[4];
    }
    else if(ranksint[1] == ranksint[2] && ranksint[2] == ranksint[3] && ranksint[3] == ranksint[4])
    {
      kickers[0] = ranksint[1];
      kickers[1] = ranksint[0];
    }
    else if(ranksint[2] == ranksint[3] && ranksint[3] == ranksint[4] && ranksint[4] == ranksint[5])
    {
      kickers[0] = ranksint[2];
      kickers[1] = ranksint[0];
    }
    else if(ranksint[3] == ranksint[4] && ranksint[4] == ranksint[5] && ranksint[5] == ranksint[6])
    {
      kickers[0] = ranksint[3];
      kickers[1] = ranksint[0];
    }
    // The kickers were cleared above, so a set kickers[0] means four of a kind.
    if(kickers[0] != 0)
      return 8;
    /*
     * if two pair then three of a kind is next option. if three of a kind, then pair of same card is next choice.
     */
    if(ranksint[0] == ranksint[1])
    {
      // Pair at the top: the pair rank, then the next three cards as kickers.
      score = 2;
      kickers[0] = ranksint[0];
      kickers[1] = ranksint[2];
      kickers[2] = ranksint[3];
      kickers[3] = ranksint[4];
      // Looks for a lower second pair. With 13,13,9,9,5,4,2 this gives two pair with kickers 13, 9
      // and 5, and the last slot cleared.
      if(ranksint[2] == ranksint[3])
      {
        score = 3;
        kickers[0] = ranksint[0];
        kickers[1] = ranksint[2];
        kickers[2] = ranksint[4];
        kickers[3] = 0;
      }
      else if(ranksint[3] == ranksint[4])
      {
        score = 3;
        kickers[0] = ranksint[0];
        kickers[1] = ranksint[3];
        kickers[2] = ranksint[2];
        kickers[3] = 0;
      }
      else if(ranksint[4] == ranksint[5])
      {
        score = 3;
        kickers[0] = ranksint[0];
        kickers[1] = ranksint[4];
        kickers[2] = ranksint[2];
        kickers[3] = 0;
      }
      else if(ranksint[5] == ranksint[6])
      {
        score = 3;
        kickers[0] = ranksint[0];
        kickers[1] = ranksint[5];
        kickers[2] = ranksint[2];
        kickers[3] = 0;
      }
    }
    else if(ranksint[1] == ranksint[2])
    {
      // Pair in slots 1 and 2: the card in slot 0 is the top kicker, and only lower pairs are
      // searched.
      score = 2;
      kickers[0] = ranksint[1];
      kickers[1] = ranksint[0];
      kickers[2] = ranksint[3];
      kickers[3] = ranksint[4];
      if(ranksint[3] == ranksint[4])
      {
        score = 3;
        kickers[0] = ranksint[1];
        kickers[1] = ranksint[3];
        kickers[2] = ranksint[0];
        kickers[3] = 0;
      }
      else if(ranksint[4] == ranksint[5])
      {
        score = 3;
        kickers[0] = ranksint[1];
        kickers[1] = ranksint[4];
        kickers[2] = ranksint[0];
        kickers[3] = 0;
      }
      else if(ranksint[5] == ranksint[6])
      {
        score = 3;
        kickers[0] = ranksint[1];
        kickers[1] = ranksint[5];
        kickers[2] = ranksint[0];
        kickers[3] = 0;
      }
    }
    else if(ranksint[2] == ranksint[3])
    {
      score = 2;
      kickers[0] = ranksint[2];
      kickers[1] = ranksint[0];
      kickers[2] = ranksint[1];
      kickers[3] = ranksint[4];
      if(ranksint[4] == ranksint[5])
      {
        score = 3;
        kickers[0] = ranksint[2];
        kickers[1] = ranksint[4];
        kickers[2] = ranksint[0];
        kickers[3] = 0;
      }
      else if(ranksint[5] == ranksint[6])
      {
        score = 3;
        kickers[0] = ranksint[2];
        kickers[1] = ranksint[5];
        kickers[2] = ranksint[0];
        kickers[3] = 0;
      }
    }
    else if(ranksint[3] == ranksint[4])
    {
      score = 2;
      kickers[0] = ranksint[3];
      kickers[1] = ranksint[0];
      kickers[2] = ranksint[1];
      kickers[3] = ranksint[2];
      if(ranksint[5] == ranksint[6])
      {
        score = 3;
        kickers[0] = ranksint[3];
        kickers[1] = ranksint[5];
        kickers[2] = ranksint[0];
        kickers[3] = 0;
      }
    }
    else if(ranksint[4] == ranksint[5])
    {
      score = 2;
      kickers[0] = ranksint[4];
      kickers[1] = ranksint[0];
      kickers[2] = ranksint[1];
      kickers[3] = ranksint[2];
    }
    else if(ranksint[5] == ranksint[6])
    {
      score = 2;
      kickers[0] = ranksint[5];
      kickers[1] = ranksint[0];
      kickers[2] = ranksint[1];
      kickers[3] = ranksint[2];
    }

    /*
     * check for three of a kind, and for a full house on top of it
     */
    if(score == 2 || score == 3)/* pair or two pair kicker */
    {
      // Any three of a kind contains an adjacent pair, so score is already 2 or 3 here. Three at
      // the top with a lower pair is a full house: 14,14,14,9,9,5,2 gives 7 with kickers 14 and 9.
      if(ranksint[0] == ranksint[1] && ranksint[1] == ranksint[2])
      {
        score = 4;
        kickers[0] = ranksint[0];
        kickers[1] = ranksint[3];
        kickers[2] = ranksint[4];
        kickers[3] = 0;
        if(ranksint[3] == ranksint[4])
        {
          score = 7;
          kickers[2] = 0;
        }
        else if(ranksint[4] == ranksint[5])
        {
          score = 7;
          kickers[1] = ranksint[4];
          kickers[2] = 0;
        }
        else if(ranksint[5] == ranksint[6])
        {
          score = 7;
          kickers[1] = ranksint[5];
          kickers[2] = 0;
        }
      }
      else if(ranksint[1] == ranksint[2] && ranksint[2] == ranksint[3])
      {
        score = 4;
        kickers[0] = ranksint[1];
        kickers[1] = ranksint[0];
        kickers[2] = ranksint[4];
        kickers[3] = 0;
        if(ranksint[4] == ranksint[5])
        {
          score = 7;
          kickers[1] = ranksint[4];
          kickers[2] = 0;
        }
        else if(ranksint[5] == ranksint[6])
        {
          score = 7;
          kickers[1] = ranksint[5];
          kickers[2] = 0;
        }
      }
      else if(ranksint[2] == ranksint[3] && ranksint[3] == ranksint[4])
      {
        score = 4;
        kickers[0] = ranksint[2];
        kickers[1] = ranksint[0];
        kickers[2] = ranksint[1];
        kickers[3] = 0;
        // With three in slots 2 to 4 and a pair in slots 0 and 1, kickers[1] already holds that
        // pair rank.
        if(ranksint[0] == ranksint[1])
        {
          score = 7;
          kickers[2] = 0;
        }
        else if(ranksint[5] == ranksint[6])
        {
          score = 7;
          kickers[1] = ranksint[5];
          kickers[2] = 0;
        }
      }
      else if(ranksint[3] == ranksint[4] && ranksint[4] == ranksint[5])
      {
        score = 4;
        kickers[0] = ranksint[3];
        kickers[1] = ranksint[0];
        kickers[2] = ranksint[1];
        kickers[3] = 0;
        if(ranksint[0] == ranksint[1])
        {
          score = 7;
          kickers[2] = 0;
        }
        else if(ranksint[1] == ranksint[2])
        {
          score = 7;
          kickers[1] = ranksint[1];
          kickers[2] = 0;
        }
      }
      else if(ranksint[4] == ranksint[5] && ranksint[5] == ranksint[6])
      {
        score = 4;
        kickers[0] = ranksint[4];
        kickers[1] = ranksint[0];
        kickers[2] = ranksint[1];
        kickers[3] = 0;
        if(ranksint[0] == ranksint[1])
        {
          score = 7;
          kickers[2] = 0;
        }
        else if(ranksint[1] == ranksint[2])
        {
          score = 7;
          kickers[1] = ranksint[1];
          kickers[2] = 0;
        }
        else if(ranksint[2] == ranksint[3])
        {
          score = 7;
          kickers[1] = ranksint[2];
          kickers[2] = 0;
        }
      }
    }
    // Returning here loses nothing. In seven cards a straight flush takes five distinct ranks, and
    // the two spare cards can make only three of a kind, never a full house too.
    if(score == 7)
      return score;
    if(strcnt > 4)// test for straight
    {
      // Same window test as checkForStraightAndFlushCombos: 10,9,8,7,6 passes because 10 minus 4
      // equals 6. It replaces any pair, two pair or three of a kind.
      if((strarray[0] - 4) == strarray[4])
      {
        score = 5;
        kickers[0] = strarray[0];
        kickers[1] = strarray[4];
        kickers[2] = 0;
        kickers[3] = 0;
      }
      else if((strarray[1] - 4) == strarray[5])
      {
        score = 5;
        kickers[0] = strarray[1];
        kickers[1] = strarray[5];
        kickers[2] = 0;
        kickers[3] = 0;
      }
      else if(strarray[2] - 4 == strarray[6])
      {
        score = 5;
        kickers[0] = strarray[2];
        kickers[1] = strarray[6];
        kickers[2] = 0;
        kickers[3] = 0;
      }
      else if(strarray[0] == 14)/* acefirst - check for A2345 straight */
      {
        // Five-to-ace straight: the kickers 5 and 14 make it lose to a six-high straight.
        if((strarray[1] == 5 && strarray[4] == 2) || (strarray[2] == 5 && strarray[5] == 2) || (strarray[3] == 5 && strarray[6] == 2))
        {
          score = 5;
          kickers[0] = 5;
          kickers[1] = 14;
          kickers[2] = 0;
          kickers[3] = 0;
          straight = true;
        }
      }
    }
    straight = (score == 5);
    for(i = 0; i < 7; i++)
    {
      // Counts suits from the highest card down and stops at the fifth of one suit; only one suit
      // can reach five in seven cards.
      if(Character.toLowerCase(suits[i]) == 'h')
      {
        hearts++;
        if(hearts == 5)
        {
          flushsuit = 'h';
          break;
        }
      }
      else if(Character.toLowerCase(suits[i]) == 'd')
      {
        diamonds++;
        if(diamonds == 5)
        {
          flushsuit = 'd';
          break;
        }
      }
      else if(Character.toLowerCase(suits[i]) == 'c')
      {
        clubs++;
        if(clubs == 5)
        {
          flushsuit = 'c';
          break;
        }
      }
      else if(Character.toLowerCase(suits[i]) == 's')
      {
        spades++;
        if(spades == 5)
        {
          flushsuit = 's';
          break;
        }
      }
    }
    // A flush replaces a straight or any smaller set; full house and four of a kind have already
    // returned.
    if(flushsuit != 'x')
    {
      score = 6;
      count = 0;
      for(i = 0; i < 7; i++)
      {
        if(suits[i] == flushsuit)
        {
          // Cards are sorted, so the first five flush-suit cards are the five highest and become
          // the kickers.
          kickers[count] = ranksint[i];
          count++;
          if(count == 5)
            break;
        }
      }
    }
    // The straight found above may use cards of other suits, so the flush-suit ranks are tested
    // again on their own.
    if(score == 6 && straight)
    {
      for(i = 0; i < 7; i++)
      {
        if(suits[i] == flushsuit)
        {
          sfarray[sfcnt] = ranksint[i];
          sfcnt++;
        }
      }
      // An ace-topped window scores 10 and keeps the flush kickers 14, 13, 12, 11 and 10.
      if((sfarray[0] - 4) == sfarray[4])
      {
        if(sfarray[0] < 14)
        {
          score = 9;
          kickers[0] = sfarray[0];
          kickers[1] = sfarray[4];
          kickers[2] = 0;
          kickers[3] = 0;
          kickers[4] = 0;
        }
        else
          score = 10; /* royal flush */
      }
      else if((sfarray[1] - 4) == sfarray[5])
      {
        score = 9;
        kickers[0] = sfarray[1];
        kickers[1] = sfarray[5];
        kickers[2] = 0;
        kickers[3] = 0;
        kickers[4] = 0;
      }
      else if((sfarray[2] - 4) == sfarray[6])
      {
        score = 9;
        kickers[0] = sfarray[2];
        kickers[1] = sfarray[6];
        kickers[2] = 0;
        kickers[3] = 0;
        kickers[4] = 0;
      }
      else if(sfarray[0] == 14)
        if((sfarray[1] == 5 && sfarray[4] == 2) || (sfarray[2] == 5 && sfarray[5] == 2) || (sfarray[3] == 5 && sfarray[6] == 2))
        {
          // A five-to-ace straight flush, ranked five-high like the plain straight.
          score = 9;
          kickers[0] = 5;
          kickers[1] = 14;
          kickers[2] = 0;
          kickers[3] = 0;
          kickers[4] = 0;
        }
    }
    /* high card: the five highest ranks are the kickers, cards are already sorted */
    if(score == 1)
    {
      // No category matched, so the five highest ranks are the kickers.
      kickers[0] = ranksint[0];
      kickers[1] = ranksint[1];
      kickers[2] = ranksint[2];
      kickers[3] = ranksint[3];
      kickers[4] = ranksint[4];
    }
    return score;
  }

  /**
   * Sorts list[first..last] inclusive in place, high to low by String.compareTo, as a recursive
   * quicksort around the middle value. Both bounds must be valid indexes.
   */
  public void arraySort(String[] list, int first, int last)
  {
    int low = first;
    int high = last;
    String listsep = list[(first + last) / 2];
    while(true)
    {
      // The scans stop at the pivot value itself at the latest, so low and high stay inside the
      // range.
      while(list[low].compareTo(listsep) > 0)
        low++;
      while(list[high].compareTo(listsep) < 0)
        high--;
      // Swaps an out-of-place pair and moves both scans past it; the loop ends once they cross.
      if(low <= high)
      {
        String temp = list[low];
        list[low] = list[high];
        low++;
        list[high] = temp;
        high--;
      }
      if(low >= high)
      {
        break;
      }
    }
    // Each side is sorted only while it holds more than one element, which ends the recursion.
    if(first < high)
      arraySort(list, first, high);
    if(low < last)
      arraySort(list, low, last);
  }
}
