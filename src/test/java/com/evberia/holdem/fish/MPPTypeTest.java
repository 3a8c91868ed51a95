/*
 * Checks how MPPType classifies a player from VPIP %, PFR %, aggression factor and player count.
 * Nine-player and six-player tables use different bands, and missing figures are handled too.
 * type() puts those four statistics into a PokerStatistics and returns the type ID.
 */
package com.evberia.holdem.fish;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MPPTypeTest {

    private static int type(double vpip, double pfr, double af, int players) {
        PokerStatistics ps = new PokerStatistics();
        ps.putStatisticValueForKey("vpipPct", new Double(vpip));
        ps.putStatisticValueForKey("pfrPct", new Double(pfr));
        ps.putStatisticValueForKey("aFactor", new Double(af));
        ps.putStatisticValueForKey("playerCount", new Integer(players));
        return MPPType.type(ps).typeID().intValue();
    }

    @Test
    public void fullTablesUseTheFullTableBands() {
        assertEquals(0, type(40, 3, 1.0, 9));
        assertEquals(1, type(40, 3, 1.5, 9));
        assertEquals(5, type(35, 10, 2.0, 9));
        assertEquals(2, type(30, 4, 1.3, 9));
        assertEquals(8, type(20, 5, 1.0, 9));
        assertEquals(10, type(20, 10, 1.5, 9));
        assertEquals(11, type(20, 10, 2.0, 9));
        assertEquals(12, type(20, 10, 3.0, 9));
    }

    @Test
    public void shortTablesUseTheShortTableBands() {
        // The same 40/3/1.0 figures give 0 at nine players but 2 at six.
        assertEquals(2, type(40, 3, 1.0, 6));
        assertEquals(6, type(40, 15, 1.0, 6));
        assertEquals(8, type(30, 8, 1.0, 6));
    }

    @Test
    public void missingFiguresCountAsNone() {
        // A player count of 0 gives type 0 whatever the other figures are.
        assertEquals("no players", 0, type(20, 10, 3.0, 0));
        assertEquals("no aggression factor is passive", 10, type(20, 10, Double.NaN, 9));
        // Statistics with no figures at all still get a named type.
        assertEquals("Loose-Passive/Passive", MPPType.type(new PokerStatistics()).name());
    }
}
