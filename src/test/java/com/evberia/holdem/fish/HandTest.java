/*
 * Checks the fish card and hand classes with no program running. Seven cards are scored into a
 * rank from 1 to 10 with a description, scored hands are compared, two-card starting hands are
 * named, and single cards are parsed. hand() scores a space-separated string of seven cards on a
 * new Hand. assertScore checks both the returned description and handRank.
 */
package com.evberia.holdem.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evberia.holdem.exception.PokerException;

import org.junit.Test;

public class HandTest {

    /**
     * Needs exactly seven space-separated cards; fewer throw ArrayIndexOutOfBoundsException.
     */
    private static Hand hand(String cards) {
        String[] c = cards.split(" ");
        Hand h = new Hand();
        h.computeHandScore(c[0], c[1], c[2], c[3], c[4], c[5], c[6]);
        return h;
    }

    private static void assertScore(int rank, String description, String cards) {
        Hand h = new Hand();
        String[] c = cards.split(" ");
        assertEquals(description, h.computeHandScore(c[0], c[1], c[2], c[3], c[4], c[5], c[6]));
        assertEquals(new Integer(rank), h.handRank());
    }

    @Test
    public void sevenCardsScoreTheirBestFiveCardHand() {
        assertScore(1, "ace high", "Ah Kd 7c 4s 9h 2d Jc");
        assertScore(2, "pair AA", "Ah Ad 7c 4s 9h 2d Jc");
        assertScore(3, "two pair KK and QQ", "Kh Kd Qc Qs 2h 2d Jc");
        assertScore(4, "set of aces", "Ah Ad Ac 7s 9h 2d Jc");
        assertScore(5, "straight nine high", "5h 6d 7c 8s 9h 2d Jc");
        // A-2-3-4-5 counts as a straight, with the ace playing low, so it is five high.
        assertScore(5, "straight five high", "Ah 2d 3c 4s 5h Kd Jc");
        assertScore(6, "flush ace high", "Ah 2h 7h 4h 9h 2d Jc");
        assertScore(7, "full house AAA77", "Ah Ad Ac 7s 7h 2d Jc");
        assertScore(8, "AAAA", "Ah Ad Ac As 9h 2d Jc");
        assertScore(9, "straight flush nine high", "5h 6h 7h 8h 9h 2d Jc");
        // A royal flush has its own rank, above the straight flush.
        assertScore(10, "royal flush", "Th Jh Qh Kh Ah 2d Jc");
        // Rescoring a Hand that held four aces must give the new result, with nothing kept from
        // the earlier score.
        Hand again = hand("Ah Ad Ac As 9h 2d Jc");
        assertEquals("ace high", again.computeHandScore("Ah", "Kd", "7c", "4s", "9h", "2d", "Jc"));
    }

    @Test
    public void theHigherCategoryThenTheKickersWin() {
        Hand flush = hand("Ah 2h 7h 4h 9h 2d Jc");
        Hand straight = hand("5h 6d 7c 8s 9h 2d Jc");
        assertTrue(flush.isBetterThanHand(straight));
        assertFalse(straight.isBetterThanHand(flush));
        // Both hold a pair of aces; only the king kicker against the queen differs.
        Hand acesKingKicker = hand("Ah Kd Ac 7s 9h 2d Jc");
        Hand acesQueenKicker = hand("As Qd Ac 7s 9h 2d Jc");
        assertTrue(acesKingKicker.isBetterThanHand(acesQueenKicker));
        assertFalse(acesQueenKicker.isBetterThanHand(acesKingKicker));
        // Equal hands are not better in either direction.
        assertFalse("a tie is not better", acesKingKicker.isBetterThanHand(hand("Ah Kd Ac 7s 9h 2d Jc")));
    }

    @Test
    public void startingHandsAreNamedHighCardFirst() throws PokerException {
        // The higher card comes first: "o" marks offsuit, "s" suited, and a pair gets no suffix.
        assertEquals("AKo", new HoldEmHand("Kd", "As").toString());
        assertEquals("AKs", new HoldEmHand("Ks", "As").toString());
        assertEquals("QQ", new HoldEmHand("Qd", "Qs").toString());
        // A hand built from its name equals the same hand built from cards.
        assertEquals(new HoldEmHand("AKs"), new HoldEmHand("Ks", "As"));
        assertEquals("AKs", Hand.stringRepresentationOfHoleCards("Ad", "Kd"));
        // Ace with two counts as connectors, while king with ace does not.
        assertTrue(Hand.areConnectors("Ad", "2c"));
        assertFalse(Hand.areConnectors("Kh", "Ad"));
        assertEquals(170, HoldEmHand.allHands().size());
        assertEquals("AKo", HoldEmHand.allHands().get(14));
    }

    @Test
    public void cardsAreReadFromTwoCharactersOrATen() throws PokerException {
        // "10" is read as rank T with value 10.
        assertEquals("Th", new Card("10h").toString());
        assertEquals(10, new Card("10h").getRankValue());
        // compareTo orders by rank alone; suits are ignored.
        assertEquals(1, new Card("Ac").compareTo(new Card("Kc")));
        assertEquals(0, new Card("As").compareTo(new Card("Ah")));
        // Rejects a lowercase rank, an unknown suit and a single character; fail(bad) names any
        // input that got through.
        for (String bad : new String[] { "ah", "Ax", "A" }) {
            try {
                new Card(bad);
                fail(bad);
            } catch (PokerException expected) {
            }
        }
    }
}
