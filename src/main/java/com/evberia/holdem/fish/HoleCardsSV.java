/*
 * Builds per-hole-cards aggregate statistics for one player, either over all game levels or one
 * level, or for one player session. Each method assembles lists of tables, joins, where clauses,
 * group-by and order-by columns. It passes them, with BASE_SELECT and the caller's filter Vector,
 * to the inherited sqlForSelectTablesWhereGroupByFilters, then runs the resulting SQL through the
 * DataContext as raw data rows. Each row becomes a PokerStatistics tagged with a holeCardsOrder
 * rank, and the returned list keeps the query's order.
 */
package com.evberia.holdem.fish;

import com.evberia.holdem.cayenne.impl.GameLevel;
import com.evberia.holdem.cayenne.impl.GamePlayer;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.cayenne.DataObjectUtils;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.query.SQLTemplate;

public class HoleCardsSV
  extends StatisticsView
{
  /**
   * Each alias becomes a key in the row map handed to PokerStatistics. Hands with no recorded hole
   * cards are grouped under "??", the same label as HoldEmHand.UNKNOWN_HAND. Flag columns are
   * turned into 100 or 0 and averaged to give percentages. bbPerHand is net winnings divided by
   * the average big bet and then by the hand count: won 300 and bet 200 over 4 hands at an average
   * big bet of 10 gives (100/10)/4 = 2.5. aFactor divides the share of turn and river actions that
   * were bets or raises by the share that were calls.
   */
  private static final String BASE_SELECT =
    "ifnull(game_player.hole_cards, '??') holeCards" +
    ",((sum(game_player.won_amount)-sum(game_player.bet_amount))/avg(game_level.big_bet))/cast(count(game_player.*) as double) bbPerHand"  +
    ",(sum(game_player.won_amount)-sum(game_player.bet_amount))/cast(count(game_player.*) as double) avgWonPerHand" +
    ",count(game_player.*) handCount" +
    ",avg(cast(casewhen(game_player.vpip_flag,100,0) as double)) vpipPct" +
    ",sum(game_player.won_amount)-sum(game_player.bet_amount) profit" +
    ",avg(cast(casewhen(game_player.pf_raise_cnt>0,100,0) as double)) pfrPct" +
    ",avg(cast(casewhen(game_player.saw_flop_flag,100,0) as double)) flopPct" +
    ",avg(cast(casewhen(game_player.t_actions_cnt>0,100,0) as double)) turnPct" +
    ",avg(cast(casewhen(game_player.r_actions_cnt>0,100,0) as double)) riverPct" +
    ",avg(cast(casewhen(game_player.went_showdown_flag,100,0) as double)) showdownPct" +
    ",(sum(cast(casewhen(game_player.won_showdown_flag,1,0) as double))/sum(cast(casewhen(game_player.went_showdown_flag,1,0) as double)))*100 wonAtShowdownPct"  + 
    ",(sum(cast(casewhen(game_player.won_hand_flag=1 and game_player.f_actions_cnt>0,1.0,0.0) as double))/sum(cast(casewhen(game_player.f_actions_cnt>0,1.0,0.0) as double)))*100 wonWhenSawFlopPct" +

    ",(cast(sum(casewhen(game_player.t_bet_flag,1,0))+sum(ifnull(game_player.t_raise_cnt,0))+sum(casewhen(game_player.r_bet_flag,1,0))+sum(ifnull(game_player.r_raise_cnt,0)) as double)/cast(sum(ifnull(game_player.t_actions_cnt,0))+sum(ifnull(game_player.r_actions_cnt,0)) as double))/(cast(sum(ifnull(game_player.t_call_cnt,0))+sum(ifnull(game_player.r_call_cnt,0)) as double)/cast(sum(ifnull(game_player.t_actions_cnt,0))+sum(ifnull(game_player.r_actions_cnt,0)) as double)) aFactor" +
    ",sum(cast(game_player.pf_cc_flag as integer)) ccpfCount" +
    ",(cast(sum(cast(game_player.pf_cc_flag as integer)) as double)/cast(count(game_player.*) as double))*100 ccpfPct" +
    ",sum(cast(game_player.bb_flag as integer))+sum(cast(game_player.sb_flag as integer)) blindCount" +
    ",avg(cast(casewhen(game_player.won_hand_flag,100,0) as double)) wonPct" +
    ",avg(game_player.player_cnt) playerCount";
  
  /**
   * Returns null when forPlayer is null; a null forGameLevel drops the level filter, so all levels
   * are combined.
   */
  public List gamePlayerStatisticsForPlayerGameLevelGroupedByHoleCardsInDC(Player forPlayer, GameLevel forGameLevel, Vector statisticsFilterV, DataContext theDC)
  {
    if (forPlayer == null) return null;
    
    SQLTemplate selectQuery = null;
    String sql = null;

    Vector tablesV = new Vector();
    tablesV.add("game_player");

    // Joins are keyed by the table they hang off; here both hang off game_player.
    Hashtable joinByH = new Hashtable();
    Vector joinBySubV = new Vector();
    
    joinBySubV.add("player on game_player.id_player=player.id");
    joinBySubV.add("game_level on game_player.id_game_level=game_level.id");
    
    joinByH.put("game_player",joinBySubV);
    
    Vector whereV = new Vector();
    if (forGameLevel != null) {
      whereV.add("game_level.id = " + DataObjectUtils.intPKForObject(forGameLevel));
      whereV.add("game_player.id_game_level=game_level.id");
    }
    // The join conditions are repeated in the where list alongside the id filters.
    whereV.add("game_player.id_player = " + DataObjectUtils.intPKForObject(forPlayer));
    whereV.add("game_player.id_player=player.id");
    
    // card_order1 and card_order2 are grouped along with hole_cards so the descending order-by
    // below can use them.
    Vector groupByV = new Vector();
    groupByV.add("game_player.hole_cards");
    groupByV.add("game_player.card_order1");
    groupByV.add("game_player.card_order2");
    
    Vector orderByV = new Vector();
    orderByV.add("game_player.card_order1 desc");
    orderByV.add("game_player.card_order2 desc");
    
    sql = sqlForSelectTablesWhereGroupByFilters(BASE_SELECT, tablesV, joinByH, whereV, groupByV, orderByV, statisticsFilterV);
    
    selectQuery = new SQLTemplate(GamePlayer.class, sql, true);
    // Rows come back as maps keyed by the select aliases rather than as GamePlayer objects, hence
    // the HashMap cast below.
    selectQuery.setFetchingDataRows(true);
    
    List results = theDC.performQuery(selectQuery);
    
    List statResults = new Vector();
    Iterator i = results.iterator();
    // order counts down from the row count, so with 3 rows the first gets 2, the next 1 and the
    // last 0. The top row of the descending sort thus gets the highest holeCardsOrder.
    int order = results.size();
    while (i.hasNext())
    {
      order--;
      HashMap row = (HashMap) i.next();
      PokerStatistics pokerStatistics = new PokerStatistics(row);
      pokerStatistics.putStatisticValueForKey("holeCardsOrder",new Integer(order));
      statResults.add(pokerStatistics);
    }
    
    return statResults;
  }
  
  /**
   * Same query and result shaping as the per-level method, but filtered by player session instead
   * of game level, with player_session joined in.
   */
  public List gamePlayerStatisticsForPlayerSessionGroupedByHoleCardsInDC(PlayerSession forPlayerSession, Player forPlayer, Vector statisticsFilterV, DataContext theDC)
  {
    if (forPlayerSession == null) return null;
    // A null forPlayer falls back to the session's getToPlayer(), so callers can pass only the
    // session.
    if (forPlayer == null) forPlayer = forPlayerSession.getToPlayer();
    
    SQLTemplate selectQuery = null;
    String sql = null;

    Vector tablesV = new Vector();
    tablesV.add("game_player");

    Hashtable joinByH = new Hashtable();
    Vector joinBySubV = new Vector();
    
    joinBySubV.add("player on game_player.id_player=player.id");
    joinBySubV.add("game_level on game_player.id_game_level=game_level.id");
    joinBySubV.add("player_session on game_player.id_player_session=player_session.id");
    
    joinByH.put("game_player",joinBySubV);
    
    Vector whereV = new Vector();
    // There is no game level filter here; the session alone restricts the rows.
    whereV.add("player_session.id = " + DataObjectUtils.intPKForObject(forPlayerSession));
    
    whereV.add("game_player.id_player = " + DataObjectUtils.intPKForObject(forPlayer));
    whereV.add("game_player.id_player=player.id"); // TODO: is this add'l clause necessary?
    whereV.add("game_player.id_player_session=player_session.id"); // TODO: is this add'l clause necessary?
    whereV.add("game_player.id_game_level=game_level.id"); // TODO: is this add'l clause necessary?
    
    Vector groupByV = new Vector();
    groupByV.add("game_player.hole_cards");
    groupByV.add("game_player.card_order1");
    groupByV.add("game_player.card_order2");
    
    Vector orderByV = new Vector();
    orderByV.add("game_player.card_order1 desc");
    orderByV.add("game_player.card_order2 desc");
    
    sql = sqlForSelectTablesWhereGroupByFilters(BASE_SELECT, tablesV, joinByH, whereV, groupByV, orderByV, statisticsFilterV);
    
    selectQuery = new SQLTemplate(GamePlayer.class, sql, true);
    selectQuery.setFetchingDataRows(true);
    
    List results = theDC.performQuery(selectQuery);
    
    List statResults = new Vector();
    Iterator i = results.iterator();
    // order must be decremented to properly sort the result set
    int order = results.size();
    while (i.hasNext())
    {
      order--;
      HashMap row = (HashMap) i.next();
      PokerStatistics pokerStatistics = new PokerStatistics(row);
      pokerStatistics.putStatisticValueForKey("holeCardsOrder",new Integer(order));
      statResults.add(pokerStatistics);
    }
    
    return statResults;
  }
}
