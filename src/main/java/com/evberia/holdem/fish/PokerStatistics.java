package com.evberia.holdem.fish;

import java.util.HashMap;

import org.apache.cayenne.access.DataContext;

/**
 * Proxy for statistics HashMap
 */
public class PokerStatistics {
    /**
     * Starts empty. Keys are upper-cased on every put, get and contains, so "vpipCt" and "VPIPCT"
     * name the same entry.
     */
    public PokerStatistics() {
        super();
        statistics = new HashMap();
    }
    
    public PokerStatistics(HashMap h) {
        super();
        // Copies the entries, so later changes to h do not show here, though the value objects
        // themselves are shared.
        statistics = new HashMap(h);
    }
    
    /** Return an object representing the statistic value requested */
    public Object statisticValueForKey(String key, boolean neverNull) {
        Object returnVal = null;
        if (key != null) {
            returnVal = statistics.get(key.toUpperCase());
            // NaN or infinite Doubles, such as a percentage computed from 0/0, are treated as
            // missing.
            if (returnVal != null && returnVal instanceof Double) {
                if (((Double)returnVal).isNaN() || ((Double)returnVal).isInfinite())
                    returnVal = null;
            }
        }
        // neverNull substitutes Integer 0 even for Double statistics, so callers should read the
        // result as a Number.
        if (returnVal == null && neverNull) {
            returnVal = new Integer(0);
        }
        return returnVal;
    }

    public Object statisticValueForKey(String key) {
        return statisticValueForKey(key, false);
    }
    
    public boolean containsValueForKey(String key) {
        // A null key throws NullPointerException here, unlike the getter and setter. This also
        // returns true for a NaN entry that statisticValueForKey reports as null.
        return statistics.containsKey(key.toUpperCase());
    }
    
    public void putStatisticValueForKey(String key, Object value) {
        // A null value removes the entry, so this method never leaves a null value in the map.
        if (key != null)
        	if (value != null)
        		statistics.put(key.toUpperCase(), value);
        	else
        		statistics.remove(key.toUpperCase()) ;
    }
    
    public HashMap statistics() {
        // The live map is returned; its keys are upper-cased, so direct lookups on it must
        // upper-case too.
        return statistics;
    }
    
    public Object representedObject() { return representedObject; }
    
    public void setRepresentedObject(Object r) { representedObject = r; }
    
    /** Increment curInteger by newInteger, returns a new Integer */
    public static Integer incrementInteger(Integer curInteger, Integer newInteger) {
        // A null total starts at 0 and a null increment counts as 1: (null, null) gives 1, (5,
        // null) gives 6. The sum wraps on int overflow.
        if (curInteger == null)
            curInteger = new Integer(0);
        if (newInteger == null)
            newInteger = new Integer(1);
        return new Integer(curInteger.intValue() + newInteger.intValue());
    }
    
    /** Increment currentAmount by newAmount, returns a new Double */
    public static Double incrementAmount(Double currentAmount, Double newAmount) {
        // Unlike incrementInteger, a null amount adds 0: (2.5, null) gives 2.5 and (null, null)
        // gives 0.0.
        if (currentAmount == null)
            currentAmount = new Double(0);
        if (newAmount == null)
            newAmount = new Double(0);
        return new Double(currentAmount.doubleValue() + newAmount.doubleValue());
    }
    
    protected HashMap statistics = null;
    protected Object representedObject = null;
    
    private DataContext _dc = DataContext.createDataContext();
    
    /** "Stats dictionary keys" */
    public static final String HOLE_CARDS = "holeCards";
    public static final String HOLE_CARDS_ORDER = "holeCardsOrder"; // suited, offsuit, pair

    /* Game-related stats. */
    public static final String HAND_COUNT = "handCount";
    public static final String BLINDS_PAID = "blindsPaid";
    public static final String VPIP_COUNT = "vpipCt";
    public static final String VPIP_PCT = "vpipPct";
    public static final String PROFIT = "profit";
    public static final String RAKE_AMOUNT = "rakeAmount";
    public static final String AVG_POT_SIZE = "avgPot";
    public static final String AVG_WON_PER_HAND = "avgWonPerHand";
    public static final String PLAYER_COUNT = "playerCount";
    public static final String BB_PER_HUNDRED = "bbPerHundred";
    public static final String BB_PER_HAND = "bbPerHand";
    public static final String BB_PER_HOUR = "bbPerHour";

    public static final String BLIND_COUNT = "blindCount"; // how many times on the big blind

	/* other stats */
	//  these two stats denote "Cold Call Preflop", or in other words, if a raise
//	is before the player and they call
// 	it bumps VPIP AND CCPF
	public static final String CCPF_COUNT = "ccpfCount";
	public static final String CCPF_PCT = "ccpfPct";
// these two stats indicate if the player has raised preflop before hand
	public static final String PREFLOP_RAISE_COUNT = "pfrCount";
	public static final String PREFLOP_RAISE_PCT = "pfrPct";
	
	//keys for flop, turn and river check raising
	public static final String CHECK_RAISE_FLOP_PCT = "crFlopPct";
	public static final String CHECK_RAISE_TURN_PCT = "crTurnPct";
	public static final String CHECK_RAISE_RIVER_PCT = "crRiverPct";

//	fold stats for the blinds and for each of FLOP, TURN and RIVER separately
	public static final String FOLD_BLIND_PCT = "foldBlindPct";
	public static final String FOLD_FLOP_PCT = "foldFlopPct";
	public static final String FOLD_TURN_PCT = "foldTurnPct";
	public static final String FOLD_RIVER_PCT = "foldRiverPct";

	public static final String FLOP_COUNT = "flopCount";
	public static final String FLOP_PCT = "flopPct";
	public static final String TURN_COUNT = "turnCount";
	public static final String TURN_PCT = "turnPct";
	public static final String RIVER_COUNT = "riverCount";
	public static final String RIVER_PCT = "riverPct";
    public static final String SHOWDOWN_COUNT = "showdownCount";
	public static final String SHOWDOWN_PCT = "showdownPct";
	public static final String WON_COUNT = "wonCount";
	public static final String WON_PCT = "wonPct";
    /*
     *  stat keys to count number of times won at showdown
     */
    public static final String WON_SHOWDOWN_COUNT = "wonAtShowdownCount" ;
    public static final String WON_SHOWDOWN_PCT = "wonAtShowdownPct" ;
    /*
     *  stat keys for hands won after seeing the flop, turn or river
     */
    
    public static final String WON_SAW_FLOP_COUNT = "wonWhenSawFlopCount";     // Regardless if showdown
    public static final String WON_SAW_FLOP_PCT = "wonWhenSawFlopPct";
    public static final String WON_SAW_TURN_PCT = "wonWhenSawTurnPct";
    public static final String WON_SAW_RIVER_PCT = "wonWhenSawRiverPct";
    
    //  this key is for aggression factor
    public static final String A_FACTOR = "aFactor" ;
    
//	 keys to store call and bet counts
	public static final String CALL_COUNT = "callCount" ;
	public static final String BET_COUNT = "betCount" ;
	
    /* Game stats */
    public static final String GAME_DESCRIPTOR = "descriptor";
    public static final String GAME_LEVEL = "gameLevel";
    public static final String GAME_POT_AMOUNT = "gamePot";
    public static final String GAME_BOARD_CARDS = "boardCards";
    public static final String GAME_FLOP_CARDS = "flopCards";
    public static final String GAME_TURN_CARD = "turn";
    public static final String GAME_RIVER_CARD = "river";
    public static final String GAME_NUMBER = "gameNumber";
    public static final String GAME_DATE = "gameDate";
    
    /* GamePlayer stats */
    public static final String GP_BLIND_DESC = "blindDesc";
    public static final String GP_SEAT_NUMBER = "gpSeat";
    public static final String GP_NAME = "playerName";
    public static final String GP_CHIPS = "gpChips";
    public static final String GP_CARDS = "gpCards";
    public static final String GP_PFR_FLAG = "gpPFR";
    public static final String GP_CCPF_FLAG = "gpCCPF";
    public static final String GP_FLOP_FLAG = "gpSawFlop";
    public static final String GP_FOLD_DESC = "gpFolded";
    public static final String GP_AVG_STAKE = "avgStake";
    
    public static final String GP_BLIND_FLAG = "blindFlag";
    public static final String GP_PF_CC_FLAG = "ccFlag";
    public static final String GP_OTB_COUNT = "otbCount";  // Others to act behind the subject
    public static final String GP_FINAL_HAND = "finalHand";
    
    public static final String GAME_WINNER_NAME = "winnerName";
    public static final String GAME_WINNER_HAND = "winnerHand";
    
    /* PlayerSession stats */
    public static final String PS_SEAT_NUMBER = "seatNumber";
    public static final String PS_TABLE_NAME = "tableName";
    public static final String PS_START_DATE = "startDate";
    public static final String PS_END_DATE = "endDate";
    public static final String PS_TOURNEY_FINISH = "finishPlace";
    public static final String PS_TOURNEY_FINISH_PCT = "finishPct";
    public static final String PS_TOURNEY_PROFIT_PER_HOUR = "profitPerTourneyHour";
}
