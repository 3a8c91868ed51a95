/*
 * Checks the SQL statistics layer on hands stored through the running program. Setup makes Hero
 * the FullTiltPoker.com master and follows four hands: two at Lyra ($0.25/$0.50), one at Mensa
 * ($1/$2) and one at a play-chip table at 25/50. Hero raises and wins in two hands, posts the
 * small blind and folds at Mensa, and posts the big blind and folds in Lyra's second hand. total()
 * asks for Hero's figures over every level and session with the given filters.
 */
package com.evberia.holdem.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evberia.MacPokerPro.ProgramTestCase;
import com.evberia.holdem.cayenne.impl.GameLevel;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class StatisticsSqlTest extends ProgramTestCase {
    /**
     * Set only after all hands are stored.
     */
    private static Player hero;

    @BeforeClass
    public static void storeHands() throws Exception {
        makeMaster("Hero", "FullTiltPoker.com");
        follow(hand(6000001, "Lyra", "Hero", "Ann", "Bob") + hand(6000002, "Lyra", "Ann", "Bob", "Hero")).mainWin.close();
        follow(hand(6000003, "Mensa", "$1/$2", "Bob", "Hero", "Ann")).mainWin.close();
        follow(hand(6000004, "Play Chip Norma", "25/50", "Hero", "Ann", "Bob")).mainWin.close();
        hero = program.masterPlayer();
    }

    private static Vector filters(StatisticsFilter... filters) {
        return new Vector(Arrays.asList(filters));
    }

    /**
     * Passes null level and session for totals over everything, with the last flag off.
     */
    private static Object total(String key, StatisticsFilter... filters) {
        return hero.playerStatsForGameLevelSessionWithFilters(null, null, filters(filters), null, false).statisticValueForKey(key);
    }

    private static int hands(StatisticsFilter... filters) {
        return ((Number) total("handCount", filters)).intValue();
    }

    @Test
    public void theSelectIsBuiltFromTablesJoinsConditionsAndFilters() {
        Hashtable joins = new Hashtable();
        joins.put("game_player", new Vector(Arrays.asList("player on game_player.id_player=player.id")));
        Vector orderBy = new Vector(Arrays.asList("player.name"));
        String sql = new StatisticsView().sqlForSelectTablesWhereGroupByFilters("count(game_player.*) handCount",
                new Vector(Arrays.asList("game_player")), joins, new Vector(Arrays.asList("game_player.id_player = 7")),
                null, orderBy, filters(StatisticsFilter.holeCardsPairFilter()));
        // Joins come from the map entry of their table, and the where conditions and the filter's
        // expression are joined with "and".
        assertEquals("select count(game_player.*) handCount from game_player join player on game_player.id_player=player.id"
                + " where game_player.id_player = 7 and ifnull(game_player.pair_hand_flag,false)=true", sql);
        sql = new StatisticsView().sqlForSelectTablesWhereGroupByFilters("player.name", new Vector(Arrays.asList("player")), null, null,
                new Vector(Arrays.asList("player.name")), orderBy, filters(StatisticsFilter.gamesWonFilter(false)));
        // With no where conditions, the filter alone still opens a where clause. The group-by is
        // added here, and the order by appears only in this select, not in the first, which had no
        // group-by.
        assertEquals("select player.name from player where ifnull(game_player.won_hand_flag,false)=false group by player.name"
                + " order by player.name", sql);
    }

    @Test
    public void levelsAreGroupedAndFilteredByStakesAndLimit() {
        // Three levels: $0.25/$0.50, $1/$2 and the play-chip 25/50.
        assertEquals(3, hero.playerStatsForGameLevelsWithFilters(null, false).size());
        assertEquals(2, hero.playerStatsForGameLevelsWithFilters(program.generalTab.defaultFilters(), false).size());
        List play = hero.playerStatsForGameLevelsWithFilters(filters(StatisticsFilter.gameLevelRealMoneyFilter(Boolean.FALSE)), false);
        assertEquals("$25.0/$50.0 (play)", ((PokerStatistics) play.get(0)).statisticValueForKey("descriptor"));
        // All four hands are limit, so no-limit finds none.
        assertEquals(0, hero.playerStatsForGameLevelsWithFilters(filters(StatisticsFilter.gameLevelLimitTypeFilter(GameLevel.NO_LIMIT)), false).size());
        // a tournament at the stakes of a ring level is a level of its own
        assertTrue(GameLevel.gameLevelForBigBetSmallBetAndTypeInDC(true, new Double(0.5), new Double(0.25), GameLevel.LIMIT, true,
                hero.getDataContext()).isTournament());
    }

    @Test
    public void tournamentFiguresComeFromTheSessions() {
        // 0.35 won over the sessions' one minute of play
        PokerStatistics all = hero.playerStatsForGameLevelSessionWithFilters(null, null, filters(), null, true);
        // 0.35 per 1/60 hour = 0.35 × 60 = 21.
        assertEquals(21.0, ((Number) all.statisticValueForKey("profitPerTourneyHour")).doubleValue(), 0.001);
        assertEquals(3, hero.playerStatsForGameLevelsWithFilters(null, true).size());
    }

    @Test
    public void handFiltersSelectTheHandsTheyName() {
        assertEquals(4, hands());
        // 0.35 = +0.35 (Lyra raise) − 0.25 (Lyra big blind) − 0.10 (Mensa small blind) + 0.35
        // (Norma raise); each raise nets 0.60 won − 0.25 kept in.
        assertEquals(0.35, ((Number) total("profit")).doubleValue(), 0.001);
        // Hero posted the small blind once and the big blind once, and posted no blind in the
        // other two hands, which gives counts of 1, 1, 2 and 2.
        assertEquals(1, hands(StatisticsFilter.gamePlayerBlindFilter(Boolean.TRUE, Boolean.FALSE)));
        assertEquals(1, hands(StatisticsFilter.gamePlayerBlindFilter(Boolean.FALSE, Boolean.TRUE)));
        assertEquals(2, hands(StatisticsFilter.gamePlayerBlindFilter(Boolean.TRUE, Boolean.TRUE)));
        assertEquals(2, hands(StatisticsFilter.gamePlayerBlindFilter(Boolean.FALSE, Boolean.FALSE)));
        // Hero raised before the flop in two hands and put no money in voluntarily in the other
        // two.
        assertEquals(2, hands(StatisticsFilter.gamePlayerPFRFilter(StatisticsFilter.PFR_ANY)));
        assertEquals(2, hands(StatisticsFilter.gamePlayerPFRFilter(StatisticsFilter.PFR_NONE)));
        assertEquals(2, hands(StatisticsFilter.gamePlayerVPIPFilter(StatisticsFilter.VPIP_MONEY_IN)));
        // None of the four hands is a tournament hand.
        assertEquals(0, hands(StatisticsFilter.gameTypeTourneyFilter(Boolean.TRUE)));
        assertEquals(4, hands(StatisticsFilter.gameTypeTourneyFilter(Boolean.FALSE)));
    }

    @Test
    public void handsAndSessionsAreGroupedNewestSessionFirst() {
        List holeCards = hero.handStatsForGameLevelWithFilters(null, null);
        // No hole cards are known, so every hand falls into one "??" group.
        assertEquals(1, holeCards.size());
        assertEquals("??", ((PokerStatistics) holeCards.get(0)).statisticValueForKey("holeCards"));
        List sessions = hero.playerSessionStatsForGameLevelWithFilters(null, null, false);
        assertEquals(3, sessions.size());
        // Lyra was stored first, so as the oldest session it comes last.
        PokerStatistics lyra = (PokerStatistics) sessions.get(2);
        assertEquals("Lyra", ((PlayerSession) lyra.representedObject()).getTableName());
        assertEquals(2, ((Number) lyra.statisticValueForKey("handCount")).intValue());
        // 0.10 = +0.35 − 0.25 over Lyra's two hands.
        assertEquals(0.10, ((Number) lyra.statisticValueForKey("profit")).doubleValue(), 0.001);
    }
}
