/*
 * Builds reusable conditions for hand-statistics queries, each held in two forms: a raw SQL
 * where-clause fragment over the game_player, game_level and game tables, and a Cayenne Expression
 * over the matching object attributes. Instances come only from the static factories, and each
 * factory sets both forms for one condition whenever it builds one. Callers can pass the string to
 * a SQL builder such as StatisticsView and the expression to Cayenne queries. Instances can be
 * changed through their setters and share no state.
 */
package com.evberia.holdem.fish;

import java.util.Vector;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

public class StatisticsFilter {
    /**
     * Cayenne form of the condition; paths such as toGameLevel.tourneyFlag reach game-level
     * attributes through a relationship from the entity the query starts at.
     */
    protected Expression sqlExpression;
    /**
     * Raw SQL form, qualified with table names so it can be ANDed straight into a where clause
     * that names game_player, game_level or game.
     */
    protected String sqlString;

    // VPIP FLAGS
    public static final int VPIP_MONEY_IN=0;
    public static final int VPIP_COLD_CALL=1;
    public static final int VPIP_LIMPED_W_PC=2;

    // PFR FLAGS
    public static final int PFR_ANY=0;
    public static final int PFR_FIRST=1;
    public static final int PFR_LIMP_RERAISE=2;
    public static final int PFR_NONE=3;

    /**
     * Private so instances come only from the static factories below, which set both forms
     * together.
     */
    private StatisticsFilter() {
        super();

    }

    public void setSqlString(String s) {
        sqlString=s;
    }

    public String sqlString() {
        return sqlString;
    }

    /**
     * Returns the SQL form, so printing or concatenating a filter yields its where fragment.
     */
    public String toString() {
        return sqlString();
    }

    public void setSqlExpression(Expression s) {
        sqlExpression=s;
    }

    public Expression sqlExpression() {
        return sqlExpression;
    }

    /**
     * A null argument is treated as false, so the filter then selects non-tournament levels. The
     * SQL side wraps the column in ifnull so a null tourney_flag counts as false, while the
     * expression compares the attribute to the value directly.
     */
    public static StatisticsFilter gameTypeTourneyFilter(Boolean tourney) {
        if (tourney==null)
            tourney=Boolean.FALSE;
        StatisticsFilter sf=new StatisticsFilter();
        sf.setSqlString("ifnull(game_level.tourney_flag,false) = "+tourney.booleanValue());
        sf.setSqlExpression(ExpressionFactory.matchExp("toGameLevel.tourneyFlag", tourney));
        return sf;
    }

    /**
     * Unlike the boolean factories, a null limit type yields no filter at all, so callers must
     * skip a null result rather than add it to a filter list.
     */
    public static StatisticsFilter gameLevelLimitTypeFilter(Integer limitType) {
        if (limitType!=null) {
            StatisticsFilter sf=new StatisticsFilter();
            sf.setSqlString("game_level.limit_type = "+limitType.toString());
            sf.setSqlExpression(ExpressionFactory.matchExp("toGameLevel.limitType", limitType));
            return sf;
        }
        return null;
    }
    /**
     * Null means false, as in the tournament filter; passing null selects rows whose
     * real_money_flag is false or null in the SQL form.
     */
    public static StatisticsFilter gameLevelRealMoneyFilter(Boolean realMoney) {
        if (realMoney==null)
            realMoney=Boolean.FALSE;
        StatisticsFilter sf=new StatisticsFilter();
        sf.setSqlString("ifnull(game_level.real_money_flag,false)= "+realMoney.booleanValue());
        sf.setSqlExpression(ExpressionFactory.matchExp("toGameLevel.realMoneyFlag", realMoney));
        return sf;
    }
    /**
     * Builds the same condition as gameTypeTourneyFilter; only the spacing of the SQL text
     * differs.
     */
    public static StatisticsFilter gameLevelTournamentFilter(Boolean tourney) {
        if (tourney==null)
            tourney=Boolean.FALSE;
        StatisticsFilter sf=new StatisticsFilter();
        sf.setSqlString("ifnull(game_level.tourney_flag,false)= "+tourney.booleanValue());
        sf.setSqlExpression(ExpressionFactory.matchExp("toGameLevel.tourneyFlag", tourney));
        return sf;
    }
    /**
     * Picks one flag from choice; a value other than the three VPIP constants matches no branch
     * and returns a filter whose two forms are both still null.
     */
    public static StatisticsFilter gamePlayerVPIPFilter(int choice) {
        StatisticsFilter sf=new StatisticsFilter();
        if (choice==VPIP_MONEY_IN) {
            sf.setSqlExpression(ExpressionFactory.matchExp("vpipFlag",
                    Boolean.TRUE));
            sf.setSqlString("ifnull(game_player.vpip_flag,false)=true");
        } else if (choice==VPIP_COLD_CALL) {
            sf.setSqlExpression(ExpressionFactory.matchExp("pfCcFlag",
                    Boolean.TRUE));
            sf.setSqlString("ifnull(game_player.pf_cc_flag,false)=true");
        } else if (choice==VPIP_LIMPED_W_PC) {
            sf.setSqlExpression(ExpressionFactory.matchExp("limpWithCallersFlag",
                    Boolean.TRUE));
            sf.setSqlString("ifnull(game_player.limp_with_callers_flag,false)=true");
        }
        return sf;
    }

    /**
     * All three candidate expressions are built up front, but only the chosen one is stored.
     * PFR_ANY tests a raise count of at least one, which for whole counts equals the SQL test
     * pf_raise_cnt > 0. PFR_NONE tests a count of zero, and the SQL side counts a null as zero.
     * Any other choice leaves both forms null.
     */
    public static StatisticsFilter gamePlayerPFRFilter(int choice) {
        StatisticsFilter sf=new StatisticsFilter();
        Expression limpRaise=ExpressionFactory.matchExp("pfLimpRaiseFlag",
                Boolean.TRUE);
        Expression raiseFirst=ExpressionFactory.matchExp("pfRaisedFirstFlag",
                Boolean.TRUE);
        Expression raised=ExpressionFactory.greaterOrEqualExp("pfRaiseCnt", new Integer(1));

        if (choice==PFR_ANY) {
            sf.setSqlExpression(raised);
            sf.setSqlString("ifnull(game_player.pf_raise_cnt,0)>0");
        }
        else if (choice==PFR_FIRST) {
            sf.setSqlExpression(raiseFirst);
            sf.setSqlString("ifnull(game_player.pf_raised_first_flag,false)=true");
        } else if (choice==PFR_LIMP_RERAISE) {
            sf.setSqlExpression(limpRaise);
            sf.setSqlString("ifnull(game_player.pf_limp_raise_flag,false)=true");
        } else if (choice==PFR_NONE) {
            sf.setSqlExpression(ExpressionFactory.matchExp("pfRaiseCnt", new Integer(0)));
            sf.setSqlString("ifnull(game_player.pf_raise_cnt,0)=0");
        }
        return sf;
    }

    /**
     * Nulls default to false before the unboxing in the conditions below. One true flag selects
     * only that blind. Both true gives an OR, so a row matches if the player posted either blind.
     * Both false gives an AND of two false tests, so (false, false) selects rows where the player
     * posted neither blind.
     */
    public static StatisticsFilter gamePlayerBlindFilter(Boolean bigBlind, Boolean smallBlind) {
        if (bigBlind==null)
            bigBlind=Boolean.FALSE;
        if (smallBlind==null)
            smallBlind=Boolean.FALSE;

        StatisticsFilter sf=new StatisticsFilter();
        Expression bigBlindExp=ExpressionFactory.matchExp("bbFlag", bigBlind);
        Expression smallBlindExp=ExpressionFactory.matchExp("sbFlag", smallBlind);
        if (bigBlind && !smallBlind) {
            sf.setSqlString("ifnull(game_player.bb_flag,false)= "+bigBlind.booleanValue());
            sf.setSqlExpression(bigBlindExp);
        }
        else if (smallBlind && !bigBlind) {
            sf.setSqlString("ifnull(game_player.sb_flag,false)= "+smallBlind.booleanValue());
            sf.setSqlExpression(smallBlindExp);
        }
        else
            if (smallBlind && bigBlind) {
                sf.setSqlString("(ifnull(game_player.bb_flag,false)= "+bigBlind.booleanValue()
                        +" or "
                        +"ifnull(game_player.sb_flag,false)= "+smallBlind.booleanValue()
                        +")");
                Vector v=new Vector();
                v.add(bigBlindExp); v.add(smallBlindExp);
                sf.setSqlExpression(ExpressionFactory.joinExp(Expression.OR, v));
            } else {
                sf.setSqlString("(ifnull(game_player.bb_flag,false)= "+bigBlind.booleanValue()
                        +" and "
                        +"ifnull(game_player.sb_flag,false)= "+smallBlind.booleanValue()
                        +")");
                Vector v=new Vector();
                v.add(bigBlindExp); v.add(smallBlindExp);
                sf.setSqlExpression(ExpressionFactory.joinExp(Expression.AND, v));
            }
        return sf;
    }

    /**
     * The SQL form counts a null won_hand_flag as not won.
     */
    public static StatisticsFilter gamesWonFilter(boolean won) {
        StatisticsFilter sf=new StatisticsFilter();
        sf.setSqlExpression(ExpressionFactory.matchExp("wonHandFlag", new Boolean(won)));
        String wonValue=(won)?"true":"false";
        sf.setSqlString("ifnull(game_player.won_hand_flag,false)="+wonValue);
        return sf;
    }

    /**
     * A not-match against null becomes an is-not-null test on the related game's notes, mirroring
     * the SQL string.
     */
    public static StatisticsFilter gamesNotesFilter() {
        StatisticsFilter sf=new StatisticsFilter();
        Expression gn=ExpressionFactory.noMatchExp("toGame.notes",null);
        sf.setSqlExpression(gn);
        sf.setSqlString("game.notes is not null");
        return sf;
    }


    /**
     * Requires both flags to equal the given values together; (true, false) selects suited hands
     * that are not connectors.
     */
    public static StatisticsFilter holeCardsSuitedConnectorFilter(boolean suited, boolean connected) {
        StatisticsFilter sf=new StatisticsFilter();
        Vector v=new Vector();
        v.add(ExpressionFactory.matchExp("suitedHandFlag", new Boolean(suited)));
        v.add(ExpressionFactory.matchExp("connectorHandFlag", new Boolean(connected)));
        String suitedValue=(suited)?"true":"false";
        String connectorValue=(connected)?"true":"false";
        sf.setSqlString("(ifnull(game_player.suited_hand_flag,false)="+suitedValue+" and ifnull(game_player.connector_hand_flag,false)="+connectorValue+")");
        sf.setSqlExpression(ExpressionFactory.joinExp(Expression.AND,v));
        return sf;
    }

    public static StatisticsFilter holeCardsSuitedFilter(boolean suited) {
        StatisticsFilter sf=new StatisticsFilter();
        String suitedValue=(suited)?"true":"false";
        sf.setSqlString("ifnull(game_player.suited_hand_flag,false)="+suitedValue);
        sf.setSqlExpression(ExpressionFactory.matchExp("suitedHandFlag", new Boolean(suited)));
        return sf;
    }

    public static StatisticsFilter holeCardsPairFilter() {
        StatisticsFilter sf=new StatisticsFilter();
        sf.setSqlString("ifnull(game_player.pair_hand_flag,false)=true");
        sf.setSqlExpression(ExpressionFactory.matchExp("pairHandFlag", Boolean.TRUE));
        return sf;
    }

    /**
     * Matches when either hole card's order value is 14, so the OR makes the card position
     * irrelevant.
     */
    public static StatisticsFilter holeCardsAceXFilter() {
        StatisticsFilter sf=new StatisticsFilter();
        sf.setSqlString("(game_player.card_order1=14 or game_player.card_order2=14)");
        Vector v=new Vector();
        v.add(ExpressionFactory.matchExp("cardOrder1", new Integer(14)));
        v.add(ExpressionFactory.matchExp("cardOrder2", new Integer(14)));
        sf.setSqlExpression(ExpressionFactory.joinExp(Expression.OR, v));
        return sf;
    }

}
