/*
 * Holds SQL building blocks for poker statistics reports and assembles them into one select
 * statement. The constants are table names, column references, select-list expressions that end in
 * a result alias, join fragments and matching where conditions. Callers pick among these and pass
 * them, together with StatisticsFilter objects, to sqlForSelectTablesWhereGroupByFilters. That
 * method only joins text in a fixed clause order and keeps no state between calls. The select
 * expressions rely on the dialect functions ifnull, casewhen and datediff.
 */
package com.evberia.holdem.fish;

import java.util.Hashtable;
import java.util.Vector;

public class StatisticsView {

    // TABLES
    public static final String GAME_PLAYER_TABLE = "game_player";
    public static final String PLAYER_SESSION_TABLE = "player_session";
    public static final String GAME_LEVEL_TABLE = "game_level";

    // HAND DEFS
    public static final String HOLE_CARDS_DEF = "game_player.hole_cards";
    public static final String HOLE_CARD_ORDER1_DEF = "game_player.card_order1";
    public static final String HOLE_CARD_ORDER2_DEF = "game_player.card_order2";

    // GROUP DEFS
    public static final String GAME_LEVEL_DEF = "game_level.descriptor";
    public static final String GAME_LEVEL_ID_DEF = "game_level.id";
    public static final String PLAYER_DEF = "player.id";
    public static final String PLAYER_SESSION_DEF = "player_session.id";

    // ORDER BY DEFS
    public static final String PS_END_DATE_ORDER_DEF = "player_session.end_date";

    /*
     * ************************** 
     * SQL AGGREGATE DEFINITIONS 
     * **************************
     */
    public static final String GP_HOLE_CARDS = "ifnull(game_player.hole_cards, '??') holeCards";
    public static final String GP_HAND_COUNT = "count(game_player.*) handCount";
    /**
     * Flag percentages average casewhen(flag,100,0) over the rows; flags true, false, false, true
     * give avg(100,0,0,100) = 50.
     */
    public static final String GP_VPIP_PCT = "avg(cast(casewhen(game_player.vpip_flag,100,0) as double)) vpipPct";
    public static final String GP_PROFIT = "sum(game_player.won_amount)-sum(game_player.bet_amount) profit";
    /**
     * Net result divided by the hand count; the cast to double keeps the division from truncating
     * to an integer.
     */
    public static final String GP_PROFIT_PER_HAND = "(sum(game_player.won_amount)-sum(game_player.bet_amount))/cast(count(game_player.*) as double) avgWonPerHand";
    public static final String GP_TOTAL_BET_AMOUNT = "sum(game_player.bet_amount) betAmount";
    public static final String G_RAKE_AMOUNT = "sum(g.rake_amount) rakeAmount";
    public static final String GP_PLAYER_COUNT = "avg(game_player.player_cnt) playerCount";
    public static final String GP_PFR_PCT = "avg(cast(casewhen(game_player.pf_raise_cnt>0,100,0) as double)) pfrPct";
    public static final String GP_FLOP_PCT = "avg(cast(casewhen(game_player.saw_flop_flag,100,0) as double)) flopPct";
    public static final String GP_TURN_PCT = "avg(cast(casewhen(game_player.t_actions_cnt>0,100,0) as double)) turnPct";
    public static final String GP_RIVER_PCT = "avg(cast(casewhen(game_player.r_actions_cnt>0,100,0) as double)) riverPct";
    public static final String GP_SHOWDOWN_PCT = "avg(cast(casewhen(game_player.went_showdown_flag,100,0) as double)) showdownPct";
    /**
     * Share of hands with flop actions that were won. The divisor counts only rows whose
     * f_actions_cnt is above zero, so 4 wins out of 16 such hands gives 25. The turn and river
     * versions follow the same pattern.
     */
    public static final String GP_WON_SAW_FLOP_PCT = "(sum(cast(casewhen(game_player.won_hand_flag=1 and game_player.f_actions_cnt>0,1.0,0.0) as double))/sum(cast(casewhen(game_player.f_actions_cnt>0,1.0,0.0) as double)))*100 wonWhenSawFlopPct";
    public static final String GP_WON_SAW_TURN_PCT = "(sum(cast(casewhen(game_player.won_hand_flag=1 and game_player.t_actions_cnt>0,1.0,0.0) as double))/sum(cast(casewhen(game_player.t_actions_cnt>0,1.0,0.0) as double)))*100 wonWhenSawTurnPct";
    public static final String GP_WON_SAW_RIVER_PCT = "(sum(cast(casewhen(game_player.won_hand_flag=1 and game_player.r_actions_cnt>0,1.0,0.0) as double))/sum(cast(casewhen(game_player.r_actions_cnt>0,1.0,0.0) as double)))*100 wonWhenSawRiverPct";
    /**
     * Showdowns won over showdowns reached, times 100.
     */
    public static final String GP_WON_SHOWDOWN_PCT = "(sum(cast(casewhen(game_player.won_showdown_flag,1,0) as double))/sum(cast(casewhen(game_player.went_showdown_flag,1,0) as double)))*100 wonAtShowdownPct";
    /**
     * Share of posted blinds that did not see the flop. With 10 blinds (sb plus bb flags) of which
     * 3 saw the flop, (1.0 - 3/10)*100 gives 70.
     */
    public static final String GP_FOLD_BLIND_PCT = "(1.0 - (cast(sum(casewhen(game_player.blind_saw_flop_flag,1,0)) as double)/cast(sum(casewhen(game_player.sb_flag,1,0))+sum(casewhen(game_player.bb_flag,1,0)) as double)))*100 foldBlindPct";
    public static final String GP_CR_FLOP_PCT = "avg(cast(casewhen(game_player.f_ck_raise_flag,100,0) as double)) crFlopPct";
    public static final String GP_CR_TURN_PCT = "avg(cast(casewhen(game_player.t_ck_raise_flag,100,0) as double)) crTurnPct";
    public static final String GP_CR_RIVER_PCT = "avg(cast(casewhen(game_player.r_ck_raise_flag,100,0) as double)) crRiverPct";
    /**
     * Folds on a street divided by hands with actions on that street, times 100.
     */
    public static final String GP_FOLD_FLOP_PCT = "(sum(cast(casewhen(game_player.f_fold_flag,1.0,0.0) as double))/sum(cast(casewhen(game_player.f_actions_cnt>0,1.0,0.0) as double)))*100 foldFlopPct";
    public static final String GP_FOLD_TURN_PCT = "(sum(cast(casewhen(game_player.t_fold_flag,1.0,0.0) as double))/sum(cast(casewhen(game_player.t_actions_cnt>0,1.0,0.0) as double)))*100 foldTurnPct";
    public static final String GP_FOLD_RIVER_PCT = "(sum(cast(casewhen(game_player.r_fold_flag,1.0,0.0) as double))/sum(cast(casewhen(game_player.r_actions_cnt>0,1.0,0.0) as double)))*100 foldRiverPct";
    /**
     * Cold-call share of all hands; the flag is cast to integer so it can be summed.
     */
    public static final String GP_CCPF_PCT = "(cast(sum(cast(game_player.pf_cc_flag as integer)) as double)/cast(count(game_player.*) as double))*100 ccpfPct";
    public static final String GP_WON_PCT = "avg(cast(casewhen(game_player.won_hand_flag,100,0) as double)) wonPct";
    /**
     * Aggression factor over turn and river: bets plus raises per action, divided by calls per
     * action. The action totals cancel, so 6 bets or raises, 3 calls and 20 actions give
     * (6/20)/(3/20) = 2.
     */
    public static final String GP_AF = "(cast(sum(casewhen(game_player.t_bet_flag,1,0))+sum(ifnull(game_player.t_raise_cnt,0))+sum(casewhen(game_player.r_bet_flag,1,0))+sum(ifnull(game_player.r_raise_cnt,0)) as double)/cast(sum(ifnull(game_player.t_actions_cnt,0))+sum(ifnull(game_player.r_actions_cnt,0)) as double))/(cast(sum(ifnull(game_player.t_call_cnt,0))+sum(ifnull(game_player.r_call_cnt,0)) as double)/cast(sum(ifnull(game_player.t_actions_cnt,0))+sum(ifnull(game_player.r_actions_cnt,0)) as double)) aFactor";
    /**
     * Profit in big bets per 100 hands: 200 hands, a profit of 40 and an average big bet of 2 give
     * (100/200*40)/2 = 10.
     */
    public static final String GP_BIG_BET_PER_HUNDRED = "((100.0/cast(count(game_player.*) as double))*(sum(game_player.won_amount)-sum(game_player.bet_amount)))/avg(game_level.big_bet) bbPerHundred";
    public static final String GP_BIG_BET_PER_HAND = "((sum(game_player.won_amount)-sum(game_player.bet_amount))/avg(game_level.big_bet))/cast(count(game_player.*) as double) bbPerHand";
    public static final String GP_CCPF_CNT = "sum(cast(game_player.pf_cc_flag as integer)) ccpfCount";
    public static final String GP_BLIND_CNT = "sum(cast(game_player.bb_flag as integer))+sum(cast(game_player.sb_flag as integer)) blindCount";
    /**
     * Takes the lowest seat number within each group.
     */
    public static final String GP_SEAT_NUMBER = "min(seat_number) gpSeat";

    /**
     * Most of these read stored per-session counters without aggregating, so they fit queries with
     * one row per session or grouped by player_session.id.
     */
    public static final String PS_GAME_CNT = "player_session.game_cnt handCount";
    public static final String PS_FLOP_PCT = "(cast(player_session.flop_cnt as double)/cast(player_session.player_cnt as double))*100 flopPct";
    public static final String PS_PFR_PCT = "(cast(player_session.pfr_cnt as double)/cast(player_session.game_cnt as double))*100 pfrPct";
    public static final String PS_AVG_POT_AMOUNT = "player_session.total_pot_amount/cast(player_session.game_cnt as double) avgPot";
    /**
     * Profit in big bets divided by hours. The hours are the minutes between the latest start date
     * and the latest end date, divided by 60, so 120 minutes gives 2 hours.
     */
    public static final String PS_BIG_BET_PER_HOUR = "(cast((sum(game_player.won_amount)-sum(game_player.bet_amount)) as double)/avg(game_level.big_bet))/(cast(datediff('mi',max(player_session.start_date), max(player_session.end_date)) as double)/60) bbPerHour";
    public static final String PS_PROFIT_AMOUNT = "player_session.profit_amount profit";
    public static final String PS_SHOWDOWN_PCT = "(cast(player_session.showdown_cnt as double)/cast(player_session.game_cnt as double))*100 showdownPct";
    public static final String PS_VPIP_PCT = "(cast(player_session.vpip_cnt as double)/cast(player_session.player_cnt as double))*100 vpipPct";
    public static final String PS_WON_COUNT = "ifnull(player_session.won_cnt,0) wonCount";
    public static final String PS_WON_PCT = "(cast(ifnull(player_session.won_cnt,0) as double)/cast(player_session.game_cnt as double))*100 wonPct";

    // tourneys
    public static final String GP_TOURNEY_FINISH_PCT = "(cast(sum(player_session.TOURNEY_FINISH_PLACE) as double)/cast(sum(player_session.TOURNEY_PLAYER_CNT) as double))*100 finishPct";
    public static final String GP_TOURNEY_FINISH_GROUP_PCT = "avg(cast(player_session.TOURNEY_FINISH_PLACE as double)/cast(player_session.TOURNEY_PLAYER_CNT as double))*100 finishPct";

    /**
     * Average profit per session; the GROUP variant sums it instead.
     */
    public static final String GP_TOURNEY_PROFIT_AMOUNT = "avg(player_session.profit_amount) profit";
    public static final String GP_TOURNEY_PROFIT_GROUP_AMOUNT = "sum(player_session.profit_amount) profit";

    // profit/hour
    public static final String PS_TOURNEY_PROFIT_PER_HOUR = "avg(player_session.profit_amount)/(cast(datediff('mi',max(player_session.start_date), max(player_session.end_date)) as double)/60) profitPerTourneyHour";
    public static final String PS_TOURNEY_PROFIT_GROUP_PER_HOUR = "sum(player_session.profit_amount)/(cast(datediff('mi',player_session.start_date, player_session.end_date) as double)/60) profitPerTourneyHour";

    /**
     * The JOIN fragments are meant as joinBy values, written after the builder's join keyword. The
     * WHERE fragments state the same links for tables listed with commas and linked through the
     * where list.
     */
    public static final String GP_PLAYER_JOIN = "player on game_player.id_player=player.id";
    public static final String PS_GAME_LEVEL_JOIN = "game_level on player_session.id_game_level=game_level.id";
    public static final String GP_SESSION_JOIN = "player_session on game_player.id_player_session=player_session.id";
    public static final String GP_GAME_LEVEL_JOIN = "game_level on game_player.id_game_level=game_level.id";
    public static final String GP_PLAYER_WHERE = "game_player.id_player=player.id";
    public static final String GP_SESSION_WHERE = "game_player.id_player_session=player_session.id";
    public static final String GP_GAME_LEVEL_WHERE = "game_player.id_game_level=game_level.id";

    public StatisticsView() {
        super();
    }

    /**
     * Appends clauses in a fixed order: select, from, where, group by, order by. tables must be
     * non-null; joinBy, where, groupBy, orderBy and filters may be null or empty, and their
     * clauses are then left out. For example, tables [game_player], joinBy mapping game_player to
     * [GP_GAME_LEVEL_JOIN], one pair filter and groupBy [GAME_LEVEL_DEF] yield: from game_player
     * join game_level on game_player.id_game_level=game_level.id where
     * ifnull(game_player.pair_hand_flag,false)=true group by game_level.descriptor.
     */
    public String sqlForSelectTablesWhereGroupByFilters(String select,
            Vector tables, Hashtable joinBy, Vector where, Vector groupBy,
            Vector orderBy, Vector filters) {
        StringBuffer sb = new StringBuffer();
        sb.append("select ");
        sb.append(select);
        sb.append(" from ");
        // Tables are separated by commas, and each may be followed by its joins, looked up in
        // joinBy by the table name.
        for (int x = 0; x < tables.size(); x++) {
            sb.append((String) tables.get(x));
            if (joinBy != null && joinBy.get(tables.get(x)) != null) {
                Vector jbv = (Vector) joinBy.get(tables.get(x));

                for (int j = 0; j < jbv.size(); j++) {
                    sb.append(" join ");
                    sb.append((String) jbv.get(j));
                    if (j < jbv.size() - 1)
                        sb.append(" ");
                }

            }
            if (x < tables.size() - 1)
                sb.append(", ");
        }
        // Plain where conditions are all ANDed together.
        if (where != null && where.size() > 0) {
            sb.append(" where ");
            for (int w = 0; w < where.size(); w++) {
                sb.append((String) where.get(w));
                if (w < where.size() - 1)
                    sb.append(" and ");
            }
        }
        // Filters continue the where clause with and when where conditions exist, and otherwise
        // open it. Each filter contributes its SQL string, never its Cayenne expression.
        if (filters != null && filters.size() > 0) {
            if (where != null && where.size() != 0) {
                sb.append(" and ");
            } else {
                sb.append(" where ");
            }
            for (int w = 0; w < filters.size(); w++) {
                // Every element of filters must be a StatisticsFilter, or this cast throws
                // ClassCastException.
                sb.append(((StatisticsFilter) filters.get(w)).sqlString());
                if (w < filters.size() - 1)
                    sb.append(" and ");
            }
        }
        if (groupBy != null && groupBy.size() > 0) {
            sb.append(" group by ");
            for (int gb = 0; gb < groupBy.size(); gb++) {
                sb.append((String) groupBy.get(gb));
                if (gb < groupBy.size() - 1) {
                    sb.append(", ");
                }
            }
            // order by sits inside the group-by branch, so orderBy is used only when groupBy is
            // non-empty.
            if (orderBy != null && orderBy.size() > 0) {
                sb.append(" order by ");
                for (int w = 0; w < orderBy.size(); w++) {
                    sb.append((String) orderBy.get(w));
                    if (w < orderBy.size() - 1)
                        sb.append(", ");
                }
            }
        }
        return sb.toString();

    }
}
