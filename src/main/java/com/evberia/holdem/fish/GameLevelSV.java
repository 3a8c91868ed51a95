/*
 * Builds and runs one SQL aggregate over a player's game_player rows, grouped by
 * game_level.descriptor, and turns each result row into a PokerStatistics object tied to its
 * GameLevel. The tourney flag chooses between two select lists, adds a join to player_session, and
 * after the main query runs a separate session query. The session figures for profit, finish
 * percentage and profit per tourney hour then replace the values in each row with the same
 * descriptor. The caller's boolExpressions go to both queries, so the same filters apply to both.
 */
package com.evberia.holdem.fish;

import com.evberia.holdem.cayenne.impl.GameLevel;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.util.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.cayenne.DataObjectUtils;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.query.SQLTemplate;

public class GameLevelSV extends StatisticsView
{
  /**
   * Every statistic is computed in SQL per game level. vpipPct is the share of hands with
   * vpip_flag times 100. aFactor divides turn and river bets plus raises by calls, with both taken
   * over the same action total: 6 bets and raises, 3 calls and 20 actions give (6/20)/(3/20) = 2.
   * bbPerHundred, for 200 hands with a net of 50 and an average big bet of 2, is (100/200)*50/2 =
   * 12.5.
   */
  private static final String BASE_SELECT = "game_level.descriptor,count(game_player.*) handCount,avg(cast(casewhen(game_player.vpip_flag,100,0) as double)) vpipPct,sum(game_player.won_amount)-sum(game_player.bet_amount) profit,avg(cast(casewhen(game_player.pf_raise_cnt>0,100,0) as double)) pfrPct,avg(cast(casewhen(game_player.saw_flop_flag,100,0) as double)) flopPct,avg(cast(casewhen(game_player.t_actions_cnt>0,100,0) as double)) turnPct,avg(cast(casewhen(game_player.r_actions_cnt>0,100,0) as double)) riverPct,avg(cast(casewhen(game_player.went_showdown_flag,100,0) as double)) showdownPct,(sum(cast(casewhen(game_player.won_showdown_flag,1,0) as double))/sum(cast(casewhen(game_player.went_showdown_flag,1,0) as double)))*100 wonAtShowdownPct,(sum(cast(casewhen(game_player.won_hand_flag=1 and game_player.f_actions_cnt>0,1.0,0.0) as double))/sum(cast(casewhen(game_player.f_actions_cnt>0,1.0,0.0) as double)))*100 wonWhenSawFlopPct,(cast(sum(casewhen(game_player.t_bet_flag,1,0))+sum(ifnull(game_player.t_raise_cnt,0))+sum(casewhen(game_player.r_bet_flag,1,0))+sum(ifnull(game_player.r_raise_cnt,0)) as double)/cast(sum(ifnull(game_player.t_actions_cnt,0))+sum(ifnull(game_player.r_actions_cnt,0)) as double))/(cast(sum(ifnull(game_player.t_call_cnt,0))+sum(ifnull(game_player.r_call_cnt,0)) as double)/cast(sum(ifnull(game_player.t_actions_cnt,0))+sum(ifnull(game_player.r_actions_cnt,0)) as double)) aFactor,((100.0/cast(count(game_player.*) as double))*(sum(game_player.won_amount)-sum(game_player.bet_amount)))/avg(game_level.big_bet) bbPerHundred,avg(game_player.player_cnt) playerCount";

  /**
   * Same statistics as BASE_SELECT except that profit is the average player_session profit_amount,
   * plus finishPct, which is the summed finish places over the summed tourney player counts times
   * 100; this select needs the player_session join.
   */
  private static final String TOURNEY_SELECT = "game_level.descriptor,count(game_player.*) handCount,avg(cast(casewhen(game_player.vpip_flag,100,0) as double)) vpipPct,avg(player_session.profit_amount) profit,(cast(sum(player_session.TOURNEY_FINISH_PLACE) as double)/cast(sum(player_session.TOURNEY_PLAYER_CNT) as double))*100 finishPct,avg(cast(casewhen(game_player.pf_raise_cnt>0,100,0) as double)) pfrPct,avg(cast(casewhen(game_player.saw_flop_flag,100,0) as double)) flopPct,avg(cast(casewhen(game_player.t_actions_cnt>0,100,0) as double)) turnPct,avg(cast(casewhen(game_player.r_actions_cnt>0,100,0) as double)) riverPct,avg(cast(casewhen(game_player.went_showdown_flag,100,0) as double)) showdownPct,(sum(cast(casewhen(game_player.won_showdown_flag,1,0) as double))/sum(cast(casewhen(game_player.went_showdown_flag,1,0) as double)))*100 wonAtShowdownPct,(sum(cast(casewhen(game_player.won_hand_flag=1 and game_player.f_actions_cnt>0,1.0,0.0) as double))/sum(cast(casewhen(game_player.f_actions_cnt>0,1.0,0.0) as double)))*100 wonWhenSawFlopPct,(cast(sum(casewhen(game_player.t_bet_flag,1,0))+sum(ifnull(game_player.t_raise_cnt,0))+sum(casewhen(game_player.r_bet_flag,1,0))+sum(ifnull(game_player.r_raise_cnt,0)) as double)/cast(sum(ifnull(game_player.t_actions_cnt,0))+sum(ifnull(game_player.r_actions_cnt,0)) as double))/(cast(sum(ifnull(game_player.t_call_cnt,0))+sum(ifnull(game_player.r_call_cnt,0)) as double)/cast(sum(ifnull(game_player.t_actions_cnt,0))+sum(ifnull(game_player.r_actions_cnt,0)) as double)) aFactor,((100.0/cast(count(game_player.*) as double))*(sum(game_player.won_amount)-sum(game_player.bet_amount)))/avg(game_level.big_bet) bbPerHundred,avg(game_player.player_cnt) playerCount";


  /**
   * Returns one PokerStatistics per game level the player has hands at, or null when no player is
   * given. The rows come back as data rows, not as Player objects.
   */
  public List gamePlayerStatisticsForPlayerGroupedByGameLevelInDC(Player forPlayer, Vector boolExpressions, boolean tourneyFlag, DataContext dc)
  {
    if (forPlayer == null) {
      return null;
    }

    SQLTemplate selectQuery = null;
    String pkJoin = null;
    String sql = null;

    Vector tables = new Vector();
    tables.add("game_player");
    Vector groupBy = new Vector();
    // Grouping only by descriptor means two game levels sharing a descriptor would be merged into
    // one row.
    groupBy.add("game_level.descriptor");

    Hashtable joinBy = new Hashtable();

    Vector jbv = new Vector();
    jbv.add("player on game_player.id_player=player.id");
    jbv.add("game_level on game_player.id_game_level=game_level.id");
    // Joins are keyed by the table they hang off, so the tourney branch can append to this same
    // list later.
    joinBy.put("game_player", jbv);

    Vector where = new Vector();

    // The player's integer primary key is put straight into the SQL text as the filter.
    pkJoin = "game_player.id_player = " + (DataObjectUtils.intPKForObject(forPlayer));
    where.add(pkJoin);
    where.add("game_player.id_player=player.id");
    where.add("game_player.id_game_level=game_level.id");

    // Both a where clause and a join to player_session are added, because TOURNEY_SELECT reads
    // player_session columns.
    if (tourneyFlag) {
      where.add("game_player.id_player_session=player_session.id");
      jbv.add("player_session on game_player.id_player_session=player_session.id");
    }

    String selectString = BASE_SELECT;
    if (tourneyFlag) {
      selectString = TOURNEY_SELECT;
    }

    // The builder inherited from StatisticsView assembles the final SQL from these parts plus the
    // caller's boolean filters.
    sql = sqlForSelectTablesWhereGroupByFilters(selectString, tables, joinBy, where, groupBy, null, boolExpressions);

    selectQuery = new SQLTemplate(Player.class, sql, true);
    selectQuery.setFetchingDataRows(true);

    List results = dc.performQuery(selectQuery);

    Map tResults = null;
    if (tourneyFlag) {
      PlayerSessionSV psv = new PlayerSessionSV();
      // Runs a second, session-level query grouped by game level, so tourney profit is counted per
      // session rather than per hand row.
      List tr = psv.tourneySessionGroupedResultsForPlayerAndGameLevelInDC(forPlayer, null, boolExpressions, true, dc);
      // The column name is passed in upper case; the result is keyed by descriptor value for the
      // lookup in the loop below.
      tResults = Utils.mapListToMap(tr, "descriptor".toUpperCase());
      Utils.debugMessage("com.evberia.holdem: gamePlayerStatisticsForPlayerGroupedByGameLevelInDC() returned: " + tResults);
    }

    List statResults = new Vector();
    Iterator i = results.iterator();
    while ( i.hasNext() ) {
      HashMap row = (HashMap) i.next();
      PokerStatistics ps = new PokerStatistics(row);
      String glDesc = (String) ps.statisticValueForKey("descriptor");
      // One GameLevel fetch per result row, so that each statistic object carries its game level.
      GameLevel nextGL = GameLevel.fetchGameLevelForDescriptorInDC(glDesc, dc);
      ps.setRepresentedObject(nextGL);
      // In tourney mode the session figures overwrite the per-hand profit and finishPct from the
      // SQL. If a level has no session row, these values are set to null rather than left as the
      // SQL values.
      if ((tourneyFlag) && (tResults != null)) {
        Map m = (Map) tResults.get(glDesc);
        if (m != null) {
          ps.putStatisticValueForKey("profit", m.get("profit".toUpperCase()));
          ps.putStatisticValueForKey("finishPct", m.get("finishPct".toUpperCase()));
          ps.putStatisticValueForKey("profitPerTourneyHour", m.get("profitPerTourneyHour".toUpperCase()));
        } else {
          ps.putStatisticValueForKey("profit", null);
          ps.putStatisticValueForKey("finishPct", null);
          ps.putStatisticValueForKey("profitPerTourneyHour", null);
        }
      }
      statResults.add(ps);
    }
    return statResults;
  }
}
