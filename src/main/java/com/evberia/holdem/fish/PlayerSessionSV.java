/*
 * Builds SQL strings for player-session poker statistics and runs them through a Cayenne
 * DataContext as raw data rows. Each method fills table, join, where, group-by and order-by lists
 * and hands them, with the caller's filters, to the inherited
 * sqlForSelectTablesWhereGroupByFilters. One path reads stored counters from a single
 * player_session row. Another aggregates game_player rows per session and links each result back
 * to its PlayerSession. A third sums tournament results per player. The only shared state is the
 * static select strings, so calls do not depend on each other or on call order.
 */
package com.evberia.holdem.fish;

import com.evberia.holdem.cayenne.impl.GameLevel;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;
import com.evberia.holdem.util.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.cayenne.DataObjectUtils;
import org.apache.cayenne.ObjectId;
import org.apache.cayenne.query.SQLTemplate;

public class PlayerSessionSV extends StatisticsView {
	/**
	 * Reads counters already stored on one player_session row. Flop and VPIP percentages divide by
	 * player_cnt, while the others divide by game_cnt: flop_cnt 12 over player_cnt 40 gives 30. A
	 * null won_cnt counts as 0.
	 */
	private static final String BASE_SELECT = "player_session.game_cnt handCount,"
			+ "(cast(player_session.flop_cnt as double)/cast(player_session.player_cnt as double))*100 flopPct,"
			+ "(cast(player_session.pfr_cnt as double)/cast(player_session.game_cnt as double))*100 pfrPct,"
			+ "player_session.total_pot_amount/cast(player_session.game_cnt as double) avgPot,"
			+ "player_session.profit_amount profit,"
			+ "(cast(player_session.showdown_cnt as double)/cast(player_session.game_cnt as double))*100 showdownPct,"
			+ "(cast(player_session.vpip_cnt as double)/cast(player_session.player_cnt as double))*100 vpipPct,"
			+ "ifnull(player_session.won_cnt,0) wonCount,"
			+ "(cast(ifnull(player_session.won_cnt,0) as double)/cast(player_session.game_cnt as double))*100 wonPct";

	
	/**
	 * Aggregates game_player rows for each group. Percentages average a 100-or-0 flag per hand, so
	 * VPIP in 3 of 10 hands gives 30. In aFactor the turn and river action count cancels, leaving
	 * bets plus raises over calls. bbPerHundred with profit 50 over 200 hands at big bet 2 gives
	 * (100/200*50)/2 = 12.5. bbPerHour divides by the session length in minutes over 60.
	 */
	private static final String LIST_SELECT = "player_session.id," + "count(game_player.*) handCount,"
			+ "avg(cast(casewhen(game_player.vpip_flag,100,0) as double)) vpipPct,"
			+ "sum(game_player.won_amount)-sum(game_player.bet_amount) profit,"
			+ "avg(cast(casewhen(game_player.pf_raise_cnt>0,100,0) as double)) pfrPct,"
			+ "avg(cast(casewhen(game_player.saw_flop_flag,100,0) as double)) flopPct,"
			+ "avg(cast(casewhen(game_player.t_actions_cnt>0,100,0) as double)) turnPct,"
			+ "avg(cast(casewhen(game_player.r_actions_cnt>0,100,0) as double)) riverPct,"
			+ "avg(cast(casewhen(game_player.went_showdown_flag,100,0) as double)) showdownPct,"
			+ "(sum(cast(casewhen(game_player.won_showdown_flag,1,0) as double))/sum(cast(casewhen(game_player.went_showdown_flag,1,0) as double)))*100 wonAtShowdownPct,"
			+ "(sum(cast(casewhen(game_player.won_hand_flag=1 and game_player.f_actions_cnt>0,1.0,0.0) as double))/sum(cast(casewhen(game_player.f_actions_cnt>0,1.0,0.0) as double)))*100 wonWhenSawFlopPct,"
			+ "(cast(sum(casewhen(game_player.t_bet_flag,1,0))+sum(ifnull(game_player.t_raise_cnt,0))+sum(casewhen(game_player.r_bet_flag,1,0))+sum(ifnull(game_player.r_raise_cnt,0)) as double)/cast(sum(ifnull(game_player.t_actions_cnt,0))+sum(ifnull(game_player.r_actions_cnt,0)) as double))/(cast(sum(ifnull(game_player.t_call_cnt,0))+sum(ifnull(game_player.r_call_cnt,0)) as double)/cast(sum(ifnull(game_player.t_actions_cnt,0))+sum(ifnull(game_player.r_actions_cnt,0)) as double)) aFactor,"
			+ "((100.0/cast(count(game_player.*) as double))*(sum(game_player.won_amount)-sum(game_player.bet_amount)))/avg(game_level.big_bet) bbPerHundred,"
			+ "(cast((sum(game_player.won_amount)-sum(game_player.bet_amount)) as double)/avg(game_level.big_bet))/(cast(datediff('mi',max(player_session.start_date), max(player_session.end_date)) as double)/60) bbPerHour,"
			+ "avg(game_player.player_cnt) playerCount";

	/**
	 * Same as LIST_SELECT except for profit. Here profit averages player_session.profit_amount,
	 * which is one value per session group. profitPerTourneyHour divides that by the session's
	 * length in hours.
	 */
	private static final String TOURNEY_LIST_SELECT = "player_session.id," + "count(game_player.*) handCount,"
			+ "avg(cast(casewhen(game_player.vpip_flag,100,0) as double)) vpipPct,"
			+ "avg(player_session.profit_amount) profit," + "avg(player_session.profit_amount)/(cast(datediff('mi',max(player_session.start_date), max(player_session.end_date)) as double)/60) profitPerTourneyHour,"
			+ "avg(cast(casewhen(game_player.pf_raise_cnt>0,100,0) as double)) pfrPct,"
			+ "avg(cast(casewhen(game_player.saw_flop_flag,100,0) as double)) flopPct,"
			+ "avg(cast(casewhen(game_player.t_actions_cnt>0,100,0) as double)) turnPct,"
			+ "avg(cast(casewhen(game_player.r_actions_cnt>0,100,0) as double)) riverPct,"
			+ "avg(cast(casewhen(game_player.went_showdown_flag,100,0) as double)) showdownPct,"
			+ "(sum(cast(casewhen(game_player.won_showdown_flag,1,0) as double))/sum(cast(casewhen(game_player.went_showdown_flag,1,0) as double)))*100 wonAtShowdownPct,"
			+ "(sum(cast(casewhen(game_player.won_hand_flag=1 and game_player.f_actions_cnt>0,1.0,0.0) as double))/sum(cast(casewhen(game_player.f_actions_cnt>0,1.0,0.0) as double)))*100 wonWhenSawFlopPct,"
			+ "(cast(sum(casewhen(game_player.t_bet_flag,1,0))+sum(ifnull(game_player.t_raise_cnt,0))+sum(casewhen(game_player.r_bet_flag,1,0))+sum(ifnull(game_player.r_raise_cnt,0)) as double)/cast(sum(ifnull(game_player.t_actions_cnt,0))+sum(ifnull(game_player.r_actions_cnt,0)) as double))/(cast(sum(ifnull(game_player.t_call_cnt,0))+sum(ifnull(game_player.r_call_cnt,0)) as double)/cast(sum(ifnull(game_player.t_actions_cnt,0))+sum(ifnull(game_player.r_actions_cnt,0)) as double)) aFactor,"
			+ "((100.0/cast(count(game_player.*) as double))*(sum(game_player.won_amount)-sum(game_player.bet_amount)))/avg(game_level.big_bet) bbPerHundred,"
			+ "(cast((sum(game_player.won_amount)-sum(game_player.bet_amount)) as double)/avg(game_level.big_bet))/(cast(datediff('mi',max(player_session.start_date), max(player_session.end_date)) as double)/60) bbPerHour,"
			+ "avg(game_player.player_cnt) playerCount";

	/**
	 * finishPct is finish place over field size times 100, averaged over sessions: 3rd of 30 gives
	 * 10. Profit is summed across the sessions of each group, and so are their lengths for the
	 * hourly figure.
	 */
	private static final String TOURNEY_NET_SELECT = "avg(cast(player_session.TOURNEY_FINISH_PLACE as double)/cast(player_session.TOURNEY_PLAYER_CNT as double))*100 finishPct,"
			+ "sum(player_session.profit_amount) profit,"
			+ "sum(player_session.profit_amount)/(sum(cast(datediff('mi',player_session.start_date, player_session.end_date) as double))/60) profitPerTourneyHour";

	public PlayerSessionSV() {
	}

	/**
	 * Returns statistics for one session from BASE_SELECT, or null when the session is null or no
	 * row matches. If several rows come back, it logs a message and uses the first.
	 */
	public PokerStatistics computeWithSessionAndFiltersInDC(PlayerSession playerSession, Vector filters, org.apache.cayenne.access.DataContext dc) {

		if (playerSession == null) {
			return null;
		}

		SQLTemplate selectQuery = null;
		String sql = null;

		Vector tables = new Vector();
		tables.add("player_session");

		Vector where = new Vector();
		where.add("player_session.id = " + DataObjectUtils.intPKForObject(playerSession));

		// Filters the single table by its integer primary key, with no joins, grouping or
		// ordering.
		sql = sqlForSelectTablesWhereGroupByFilters(BASE_SELECT, tables, null, where, null, null, filters);

		// With data rows fetched, each result is a HashMap keyed by the column aliases instead of
		// a PlayerSession object.
		selectQuery = new SQLTemplate(PlayerSession.class, sql, true);
		selectQuery.setFetchingDataRows(true);
		List results = dc.performQuery(selectQuery);

		List statResults = new Vector();

		Iterator i = results.iterator();
		while (i.hasNext()) {
			HashMap row = (HashMap) i.next();
			PokerStatistics ps = new PokerStatistics(row);
			statResults.add(ps);
		}
		// statResults is built just above and is never null, so only the many-rows case is logged.
		if (statResults == null || statResults.size() > 1) {
			Utils.logMessage("com.evberia.holdem: " + "computeWithSessionAndFilters() returned many rows");
		}

		if (statResults != null && statResults.size() > 0) {
			return (PokerStatistics) statResults.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Returns one PokerStatistics per session of the player, newest end date first. Each one
	 * carries its PlayerSession as the represented object. The list is empty when nothing matches,
	 * and the method returns null only for a null player.
	 */
	public List gamePlayerStatisticsForPlayerGameLevelGroupedBySessionInDC(Player player, GameLevel gameLevel, Vector filters, boolean tournamentFlag, org.apache.cayenne.access.DataContext dc) {
		if (player == null) {
			return null;
		}

		SQLTemplate selectQuery = null;
		String sql = null;

		Vector tables = new Vector();
		tables.add("game_player");

		Vector groupBy = new Vector();
		groupBy.add("player_session.id");
		// end_date is grouped as well as id so that the order by on end_date can be used with the
		// aggregates.
		groupBy.add("player_session.end_date");

		Hashtable joinBy = new Hashtable();
		Vector jbv = new Vector();
		jbv.add("player on game_player.id_player=player.id");
		jbv.add("game_level on game_player.id_game_level=game_level.id");
		jbv.add("player_session on game_player.id_player_session=player_session.id");
		joinBy.put("game_player", jbv);
		Vector where = new Vector();
		where.add("game_player.id_player = " + DataObjectUtils.intPKForObject(player));
		// Without a game level, hands at every level are included, and game_level is still joined
		// for big_bet.
		if (gameLevel != null) {
			where.add("game_level.id=" + DataObjectUtils.intPKForObject(gameLevel));
			where.add("game_player.id_game_level=game_level.id");
		}
		where.add("game_player.id_player=player.id");
		where.add("game_player.id_player_session=player_session.id");

		Vector orderBy = new Vector();
		orderBy.add("player_session.end_date desc");

		String selectString = LIST_SELECT;
		// Tournament mode keeps the same grouping and only changes the selected columns.
		if (tournamentFlag == true) selectString = TOURNEY_LIST_SELECT;

		sql = sqlForSelectTablesWhereGroupByFilters(selectString, tables, joinBy, where, groupBy, orderBy, filters);

		selectQuery = new SQLTemplate(Player.class, sql, true);
		selectQuery.setFetchingDataRows(true);
		List results = dc.performQuery(selectQuery);

		List statResults = new Vector();

		Iterator i = results.iterator();
		while (i.hasNext()) {
			HashMap row = (HashMap) i.next();
			PokerStatistics ps = new PokerStatistics(row);
			// The ID column is player_session.id, since it is the first select column. It is
			// looked up as a PlayerSession in the same DataContext.
			ObjectId pk = new ObjectId(PlayerSession.class, "ID", (Integer) row.get("ID"));
			PlayerSession nextPS = (PlayerSession) DataObjectUtils.objectForPK(dc, pk);
			ps.setRepresentedObject(nextPS);
			statResults.add(ps);
		}
		return statResults;

	}

	/**
	 * Returns the raw data rows, not PokerStatistics. Results are split by game level descriptor
	 * only when no level is given and doGroupBy is true. Otherwise one aggregate row covers all
	 * matching sessions.
	 */
	public List tourneySessionGroupedResultsForPlayerAndGameLevelInDC(Player player, GameLevel gameLevel, Vector filters, boolean doGroupBy, org.apache.cayenne.access.DataContext dc) {
		if (player == null) {
			return null;
		}

		SQLTemplate selectQuery = null;
		String selectString = TOURNEY_NET_SELECT;
		String sql = null;

		Vector tables = new Vector();
		tables.add("player_session");

		Vector groupBy = new Vector();
		if (gameLevel == null && doGroupBy) {
			groupBy.add("game_level.descriptor");
			// The descriptor is prepended so that each grouped row names its level.
			selectString = "game_level.descriptor," + selectString;
		}

		Hashtable joinBy = new Hashtable();
		Vector jbv = new Vector();
		jbv.add("game_level on player_session.id_game_level=game_level.id");
		joinBy.put("player_session", jbv);
		Vector where = new Vector();
		where.add("player_session.id_player = " + DataObjectUtils.intPKForObject(player));
		// Sessions are tied to a level through player_session.id_game_level, set in the join
		// above.
		if (gameLevel != null) {
			where.add("game_level.id=" + DataObjectUtils.intPKForObject(gameLevel));
		}

		sql = sqlForSelectTablesWhereGroupByFilters(selectString, tables, joinBy, where, groupBy, null, filters);

		selectQuery = new SQLTemplate(Player.class, sql, true);
		selectQuery.setFetchingDataRows(true);
		return dc.performQuery(selectQuery);
	}
}
