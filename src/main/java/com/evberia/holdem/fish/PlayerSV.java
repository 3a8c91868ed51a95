/*
 * Builds one aggregate SQL query over a player's game_player rows and turns its single result row
 * into a PokerStatistics. The rows are joined to player and game_level, and to player_session when
 * a session or tournament mode needs it. The table list, join map, where list and caller filters
 * go to the inherited sqlForSelectTablesWhereGroupByFilters, which returns the SQL text run
 * through a Cayenne SQLTemplate. In tournament mode with no session, a second grouped query from
 * PlayerSessionSV then replaces profit, finishPct and profitPerTourneyHour in the result.
 */
package com.evberia.holdem.fish;

import com.evberia.holdem.cayenne.impl.GameLevel;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;
import com.evberia.holdem.util.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.cayenne.DataObjectUtils;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.query.SQLTemplate;

/**
 * Class containing methods for collecting statistics for Players.
 * 
 */
public class PlayerSV extends StatisticsView {

	/*
	 * Fields for use in the select() part of the SQL query. The user provides all else.
	 */
	private static final String BASE_SELECT = 
			"count(game_player.*) handCount,"+
			"min(seat_number) gpSeat," +
			"avg(cast(casewhen(game_player.vpip_flag,100,0) as double)) vpipPct," +
			"sum(game_player.won_amount)-sum(game_player.bet_amount) profit," +
			"avg(cast(casewhen(game_player.pf_raise_cnt>0,100,0) as double)) pfrPct," +
			"avg(cast(casewhen(game_player.saw_flop_flag,100,0) as double)) flopPct," +
			"avg(cast(casewhen(game_player.t_actions_cnt>0,100,0) as double)) turnPct," +
			"avg(cast(casewhen(game_player.r_actions_cnt>0,100,0) as double)) riverPct," +
			"avg(cast(casewhen(game_player.went_showdown_flag,100,0) as double)) showdownPct," +
			"(sum(cast(casewhen(game_player.won_showdown_flag,1,0) as double))/sum(cast(casewhen(game_player.went_showdown_flag,1,0) as double)))*100 wonAtShowdownPct," +
			"(sum(cast(casewhen(game_player.won_hand_flag=1 and game_player.f_actions_cnt>0,1.0,0.0) as double))/sum(cast(casewhen(game_player.f_actions_cnt>0,1.0,0.0) as double)))*100 wonWhenSawFlopPct," +
			"(cast(sum(casewhen(game_player.t_bet_flag,1,0))+sum(ifnull(game_player.t_raise_cnt,0))+sum(casewhen(game_player.r_bet_flag,1,0))+sum(ifnull(game_player.r_raise_cnt,0)) as double)/"+
			"cast(sum(ifnull(game_player.t_actions_cnt,0))+sum(ifnull(game_player.r_actions_cnt,0)) as double))/(cast(sum(ifnull(game_player.t_call_cnt,0))+sum(ifnull(game_player.r_call_cnt,0)) as double)/"+
			"cast(sum(ifnull(game_player.t_actions_cnt,0))+sum(ifnull(game_player.r_actions_cnt,0)) as double)) aFactor," +
			"sum(cast(game_player.pf_cc_flag as integer)) ccpfCount," +
			"(cast(sum(cast(game_player.pf_cc_flag as integer)) as double)/cast(count(game_player.*) as double))*100 ccpfPct," +
			"sum(cast(game_player.bb_flag as integer))+sum(cast(game_player.sb_flag as integer)) blindCount," +
			"avg(cast(casewhen(game_player.won_hand_flag,100,0) as double)) wonPct," +
			
			"((100.0/cast(count(game_player.*) as double))*(sum(game_player.won_amount)-sum(game_player.bet_amount)))/avg(game_level.big_bet) bbPerHundred," + 
			"((sum(game_player.won_amount)-sum(game_player.bet_amount))/avg(game_level.big_bet))/cast(count(game_player.*) as double) bbPerHand," +
			"(sum(game_player.won_amount)-sum(game_player.bet_amount))/cast(count(game_player.*) as double) avgWonPerHand," +
			"(sum(cast(casewhen(game_player.won_hand_flag=1 and game_player.t_actions_cnt>0,1.0,0.0) as double))/sum(cast(casewhen(game_player.t_actions_cnt>0,1.0,0.0) as double)))*100 wonWhenSawTurnPct," +
			"avg(cast(casewhen(game_player.f_ck_raise_flag,100,0) as double)) crFlopPct," +
			"avg(cast(casewhen(game_player.t_ck_raise_flag,100,0) as double)) crTurnPct," +
			"avg(cast(casewhen(game_player.r_ck_raise_flag,100,0) as double)) crRiverPct," +
			"(sum(cast(casewhen(game_player.f_fold_flag,1.0,0.0) as double))/sum(cast(casewhen(game_player.f_actions_cnt>0,1.0,0.0) as double)))*100 foldFlopPct," +
			"(sum(cast(casewhen(game_player.t_fold_flag,1.0,0.0) as double))/sum(cast(casewhen(game_player.t_actions_cnt>0,1.0,0.0) as double)))*100 foldTurnPct," +
			"(sum(cast(casewhen(game_player.r_fold_flag,1.0,0.0) as double))/sum(cast(casewhen(game_player.r_actions_cnt>0,1.0,0.0) as double)))*100 foldRiverPct,"+
			"(1.0 - (cast(sum(casewhen(game_player.blind_saw_flop_flag,1,0)) as double)/cast(sum(casewhen(game_player.sb_flag,1,0))+sum(casewhen(game_player.bb_flag,1,0)) as double)))*100 foldBlindPct," +
			"avg(game_player.player_cnt) playerCount";
	
	/**
	 * One of the statistics will be based on the playerSession table.  Here's the select clause for that.
	 */
	private static final String TOURNEY_SELECT = 
			"count(game_player.*) handCount,"+
			"min(seat_number) gpSeat," +
			"avg(cast(casewhen(game_player.vpip_flag,100,0) as double)) vpipPct," +
			"sum(game_player.won_amount)-sum(game_player.bet_amount) profit," +
			"(cast(sum(player_session.TOURNEY_FINISH_PLACE) as double)/cast(sum(player_session.TOURNEY_PLAYER_CNT) as double))*100 finishPct," +
			"avg(cast(casewhen(game_player.pf_raise_cnt>0,100,0) as double)) pfrPct," +
			"avg(cast(casewhen(game_player.saw_flop_flag,100,0) as double)) flopPct," +
			"avg(cast(casewhen(game_player.t_actions_cnt>0,100,0) as double)) turnPct," +
			"avg(cast(casewhen(game_player.r_actions_cnt>0,100,0) as double)) riverPct," +
			"avg(cast(casewhen(game_player.went_showdown_flag,100,0) as double)) showdownPct," +
			"(sum(cast(casewhen(game_player.won_showdown_flag,1,0) as double))/sum(cast(casewhen(game_player.went_showdown_flag,1,0) as double)))*100 wonAtShowdownPct," +
			"(sum(cast(casewhen(game_player.won_hand_flag=1 and game_player.f_actions_cnt>0,1.0,0.0) as double))/sum(cast(casewhen(game_player.f_actions_cnt>0,1.0,0.0) as double)))*100 wonWhenSawFlopPct," +
			"(cast(sum(casewhen(game_player.t_bet_flag,1,0))+sum(ifnull(game_player.t_raise_cnt,0))+sum(casewhen(game_player.r_bet_flag,1,0))+sum(ifnull(game_player.r_raise_cnt,0)) as double)/"+
			"cast(sum(ifnull(game_player.t_actions_cnt,0))+sum(ifnull(game_player.r_actions_cnt,0)) as double))/(cast(sum(ifnull(game_player.t_call_cnt,0))+sum(ifnull(game_player.r_call_cnt,0)) as double)/"+
			"cast(sum(ifnull(game_player.t_actions_cnt,0))+sum(ifnull(game_player.r_actions_cnt,0)) as double)) aFactor," +
			"sum(cast(game_player.pf_cc_flag as integer)) ccpfCount," +
			"(cast(sum(cast(game_player.pf_cc_flag as integer)) as double)/cast(count(game_player.*) as double))*100 ccpfPct," +
			"sum(cast(game_player.bb_flag as integer))+sum(cast(game_player.sb_flag as integer)) blindCount," +
			"avg(cast(casewhen(game_player.won_hand_flag,100,0) as double)) wonPct," +
			
			"(sum(cast(casewhen(game_player.won_hand_flag=1 and game_player.t_actions_cnt>0,1.0,0.0) as double))/sum(cast(casewhen(game_player.t_actions_cnt>0,1.0,0.0) as double)))*100 wonWhenSawTurnPct," +
			"avg(cast(casewhen(game_player.f_ck_raise_flag,100,0) as double)) crFlopPct," +
			"avg(cast(casewhen(game_player.t_ck_raise_flag,100,0) as double)) crTurnPct," +
			"avg(cast(casewhen(game_player.r_ck_raise_flag,100,0) as double)) crRiverPct," +
			"(sum(cast(casewhen(game_player.f_fold_flag,1.0,0.0) as double))/sum(cast(casewhen(game_player.f_actions_cnt>0,1.0,0.0) as double)))*100 foldFlopPct," +
			"(sum(cast(casewhen(game_player.t_fold_flag,1.0,0.0) as double))/sum(cast(casewhen(game_player.t_actions_cnt>0,1.0,0.0) as double)))*100 foldTurnPct," +
			"(sum(cast(casewhen(game_player.r_fold_flag,1.0,0.0) as double))/sum(cast(casewhen(game_player.r_actions_cnt>0,1.0,0.0) as double)))*100 foldRiverPct,"+
			"(1.0 - (cast(sum(casewhen(game_player.blind_saw_flop_flag,1,0)) as double)/cast(sum(casewhen(game_player.sb_flag,1,0))+sum(casewhen(game_player.bb_flag,1,0)) as double)))*100 foldBlindPct," +
			"avg(game_player.player_cnt) playerCount";

	
	/**
	 * Computes the aggregated statistics of a player, restricted to a session, a game level
	 * or the player's tournament sessions, plus the given filters.
	 * @param player
	 * @param playerSession
	 * @param gameLevel
	 * @param filters
	 * @param tournamentFlag
	 * @param dc
	 * @return the statistics, or null if there is no player or the query did not return a single row
	 */
	public PokerStatistics computeWithSessionGameLevelPlayerAndFiltersInDC (Player player, PlayerSession playerSession, GameLevel gameLevel,
												Vector filters, boolean tournamentFlag, DataContext dc) {

        // A null player returns null before any SQL is built, since the player's primary key is
        // needed for the first where condition.
        if (player == null) {
            return null;
        }

        SQLTemplate selectQuery = null;
        
        String sql = null;

        //	FROM clause
        Vector tables = new Vector();
        // game_player is the only FROM table; every other table comes in through the join clauses
        // registered under this name further down.
        tables.add("game_player");

        //	JOIN-BY clause
        Hashtable joinBy = new Hashtable();
        // Join clauses for game_player; player and game_level are always joined, and BASE_SELECT
        // reads game_level.big_bet for the big-bet-based columns.
        Vector jbv = new Vector();
            jbv.add("player on game_player.id_player=player.id");
            jbv.add("game_level on game_player.id_game_level=game_level.id");
        
        //	WHERE clause
        StringBuffer cmp = null; // for other where clauses
        // Each entry is one condition string handed to the SQL helper; the first two tie every row
        // to the given player's primary key.
        Vector where = new Vector();
        cmp = new StringBuffer();

        where.add(cmp.append("game_player.id_player = ").append(DataObjectUtils.intPKForObject(player)).toString());
        where.add("game_player.id_player=player.id");
        
        // Only one narrowing applies, checked in this order: a given session, then tournament mode
        // without a session (all of the player's session rows), then a game level. For example, a
        // non-null session with a non-null gameLevel filters by session only, and gameLevel is
        // ignored in this query.
        if (playerSession == null && tournamentFlag) {
        	where.add("game_player.id_player_session=player_session.id");
        	// TOURNEY_SELECT reads player_session.TOURNEY_FINISH_PLACE and TOURNEY_PLAYER_CNT, so
        	// this join must be present whenever that select is used without a specific session.
        	jbv.add("player_session on game_player.id_player_session=player_session.id");
        }
        else if (playerSession != null) {
            // A fresh buffer keeps this condition from being appended onto the text of the player
            // condition built earlier.
            cmp = new StringBuffer();
            where.add(cmp.append("player_session.id = ").append(DataObjectUtils.intPKForObject(playerSession)).toString());
	        where.add("game_player.id_player_session=player_session.id");
	        jbv.add("player_session on game_player.id_player_session=player_session.id");
        } else if (gameLevel != null) {
        	// The game-level filter applies only when there is no session and tournament mode is
        	// off; the game_level join itself is already in jbv.
        	cmp = new StringBuffer();
	        where.add(cmp.append("game_level.id = ").append(DataObjectUtils.intPKForObject(gameLevel)).toString());
	        where.add("game_player.id_game_level=game_level.id");
        }
        
        // The key matches the FROM table name so the helper can attach these joins to game_player.
        joinBy.put("game_player", jbv);

        // BASE_SELECT carries bbPerHundred, bbPerHand and avgWonPerHand; TOURNEY_SELECT drops
        // those and adds finishPct computed from player_session columns.
        String selectString = BASE_SELECT;
		if (tournamentFlag) {
			selectString = TOURNEY_SELECT;
		}

		// Group-by and order-by are passed as null; every selected column is an aggregate, so the
		// query collapses all matching rows into one result row.
		sql = sqlForSelectTablesWhereGroupByFilters(selectString,tables,joinBy,where,null,null,filters);
        
        //	Execute actual query
            selectQuery = new SQLTemplate(PlayerSession.class, sql, true);
        // Fetching data rows makes each result a map of column names to values rather than a
        // PlayerSession object, which is why the row is cast to HashMap below.
        selectQuery.setFetchingDataRows(true);
        List results = dc.performQuery(selectQuery);
        
        // A null list or more than one row is logged and returns null; the statistics are only
        // built from a single aggregate row.
        if (results==null || results.size()>1) {
            Utils.logMessage("com.evberia.holdem: computeWithSessionGameLevelPlayerAndFiltersInDC() returned many rows");
            return null;
        }
        
        HashMap row = (HashMap)results.get(0);
        // PokerStatistics takes its values from the column map of the single row.
        PokerStatistics ps = new PokerStatistics(row);
        
		// With a specific session the single query already holds finishPct, so only the
		// all-sessions tournament case runs the second query.
		if (tournamentFlag && playerSession==null) {
			// Ok, now let's do it again just to get the three values from player_session
			PlayerSessionSV psv = new PlayerSessionSV();
			// This query receives the same player, game level and caller filters, so the three
			// replaced values are narrowed the same way; gameLevel counts here even though the
			// first query ignored it in this case.
			List tr = psv.tourneySessionGroupedResultsForPlayerAndGameLevelInDC(player,gameLevel,filters,false,dc);
			
			// The whole result list is written to the debug output, which helps when the size
			// check below skips the replacement.
			Utils.debugMessage("com.evberia.holdem: computeWithSessionGameLevelPlayerAndFiltersInDC() returned: "+tr);
			
			// Only a result of exactly one row replaces values; any other size leaves the first
			// query's profit and finishPct in place and adds no profitPerTourneyHour.
			if (tr!=null && tr.size()==1) {
				Map m = (Map)tr.get(0);
				if (m!=null) {
					// Keys are upper-cased to match the column keys of the returned map, so
					// "profit" is looked up as "PROFIT".
					ps.putStatisticValueForKey("profit",m.get("profit".toUpperCase()));
					ps.putStatisticValueForKey("finishPct",m.get("finishPct".toUpperCase()));
					ps.putStatisticValueForKey("profitPerTourneyHour",m.get("profitPerTourneyHour".toUpperCase()));
				} else {
					// A null row entry clears all three values, so profit and finishPct from the
					// first query are not reported in that case.
					ps.putStatisticValueForKey("profit",null);
					ps.putStatisticValueForKey("finishPct",null);
					ps.putStatisticValueForKey("profitPerTourneyHour",null);
				}
			}
		}
		
		// The result holds either the first query's values alone or those values with the three
		// tournament figures replaced.
		return ps;
	}
}
