package com.evberia.holdem.fish;

import com.evberia.holdem.cayenne.impl.Game;
import com.evberia.holdem.exception.PokerException;
import com.evberia.holdem.secret.StringLiteralDecoder;
import com.evberia.holdem.util.Utils;

import java.text.ParseException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the dealer's plain-text chat lines instead of the encoded patterns of RealTimePRParser.
 * Player names are normalized before any lookup, and the dealer line, not the rake line, ends a
 * hand.
 */
public class RealTimePRBotParser extends RealTimePRParser
{
    /**
     * The pattern is built fresh on every call, and processLine calls it once per log line.
     */
    public Pattern gameNumberPattern() {
	return Pattern.compile("------ Starting hand #(\\S+) .*", Pattern.CASE_INSENSITIVE);
    }

    public Pattern flopPattern() {
	return Pattern.compile("Dealing flop \\["+StringLiteralDecoder.PRHP_CARD_RX+", "+StringLiteralDecoder.PRHP_CARD_RX+", "+StringLiteralDecoder.PRHP_CARD_RX+"\\]", Pattern.CASE_INSENSITIVE);
    }

    public Pattern turnPattern() {
	return Pattern.compile("Dealing turn \\["+StringLiteralDecoder.PRHP_CARD_RX+"\\]", Pattern.CASE_INSENSITIVE);
    }

    public Pattern riverPattern() {
	return Pattern.compile("Dealing river \\["+StringLiteralDecoder.PRHP_CARD_RX+"\\]", Pattern.CASE_INSENSITIVE);
    }

    public Pattern winPattern() {
	// The reluctant group stops before the optional space, so "Bob Smith wins pot $12.50" gives
	// "Bob Smith" and "12.50".
	return Pattern.compile("([\\S ]+?)\\s?wins pot \\$([0-9.,]+).*", Pattern.CASE_INSENSITIVE);
    }

    public Pattern dealerPattern() {
	return Pattern.compile("([\\S ]+?)\\s?starts as dealer.*", Pattern.CASE_INSENSITIVE);
    }

    public Pattern mySeatCardsPattern() {
	return Pattern.compile("Dealing pocket cards \\["+StringLiteralDecoder.PRHP_CARD_RX+", "+StringLiteralDecoder.PRHP_CARD_RX+"\\]", Pattern.CASE_INSENSITIVE);
    }

    public Pattern tableNamePattern() {
	// Example: "T1, No-limit Texas Hold'em, $1+$0.10 (real money), Blinds 10-20" gives groups 1-7
	// as "T1", "No-limit", "1", "0.10", "real", "10", "20". Without the Blinds part, groups 6 and
	// 7 are null.
	return Pattern.compile("([\\S ]+), (Limit|No-limit|Pot-limit)?\\s*Texas Hold'em, \\$([0-9.,]+)(?:\\+|-)\\$([0-9.,]+)\\s*\\((real|play)(?: money)?\\)(?:, Blinds ([0-9.,]+)-([0-9.,]+))?.*", Pattern.CASE_INSENSITIVE);
    }

    public Pattern allInOtherPattern() {
	// The greedy group keeps the space before "has", as in "Bob ", and fixPlayerName later removes
	// it.
	return Pattern.compile("([\\S ]+)\\s?has gone all-in.*", Pattern.CASE_INSENSITIVE);
    }

    public Pattern showsPattern() {
	// Captures only the name. No cards are read from a show or muck line.
	return Pattern.compile("([\\S ]+?)\\s?(shows|mucks cards).*", Pattern.CASE_INSENSITIVE);
    }

    public Pattern hurryUpPattern() {
	return Pattern.compile("([\\S ]+),.*Please hurry up.", Pattern.CASE_INSENSITIVE);
    }

    public boolean isGameNumber(String line) {
	Matcher matcher = gameNumberPattern().matcher(line);
	return(matcher.matches());
    }


    public RealTimePRBotParser() {
	super();
	// Start every parser in the pre-flop phase until a PRE-FLOP line resets it again.
	gamePhase = Game.PREFLOP;
    }

    public RealTimePRBotParser(RTPObserver o) {
	this();
	observer = o;
    }

    // removes whitespace, underscores, hyphens and dots, then lowercases
    protected String fixPlayerName(String s) {
	if (s == null) return s;
	return Utils.stripReplace(s,"[\\s_\\-.]+","").toLowerCase();
    }

    /**
     * Must keep the same rule as fixPlayerName so names from both paths compare equal.
     */
    public static String fixPlayerNameForBot(String s) {
	if (s == null) return s;
	return Utils.stripReplace(s,"[\\s_\\-.]+","").toLowerCase();
    }


    public void doBetForPlayer(String pname, String verb, String money, boolean allIn)
    {
	// Normalize before the membership test so every handler looks players up by the same form.
	pname = fixPlayerName(pname);

	Utils.debugMessage("com.evberia.holdem: " + pname + " " + verb + " " + money);

	if (!activePlayers.contains(pname)) {
	    pname = fuzzyNameMatchForSeatedPlayer(pname);
	}

	// Runs before the bet is recorded, as in the check and fold handlers.
	doPRBotBlindPost(pname);

	// The last argument is true here, while the base parser passes false for the same bet line.
	super.doBetForPlayer(pname,verb,money,allIn,true);
    }

    public void doCheckForPlayer(String p)
    {
	p = fixPlayerName(p);

	Utils.debugMessage("com.evberia.holdem:" + p + " checks");

	if (!activePlayers.contains(p)) {
	    p = fuzzyNameMatchForSeatedPlayer(p);
	}

	doPRBotBlindPost(p);

	super.doCheckForPlayer(p);
    }

    public void doFoldForPlayer(String p)
    {
	p = fixPlayerName(p);

	Utils.debugMessage("com.evberia.holdem: " + p + " folds");

	if (!activePlayers.contains(p)) {
	    p = fuzzyNameMatchForSeatedPlayer(p);
	}

	doPRBotBlindPost(p);

	super.doFoldForPlayer(p);
    }

    public void doShowCardsForPlayer(String p, String h1, String h2)
    {
	p = fixPlayerName(p);

	if (!activePlayers.contains(p)) {
	    p = fuzzyNameMatchForSeatedPlayer(p);
	}

	super.doShowCardsForPlayer(p,h1,h2);
    }

    public void doAllInForPlayer(String p)
    {
	p = fixPlayerName(p);

	Utils.debugMessage("com.evberia.holdem: " + p + " is all-in");

	if (!activePlayers.contains(p)) {
	    p = fuzzyNameMatchForSeatedPlayer(p);
	}

	super.doAllInForPlayer(p);
    }

    public boolean isHurryUp(String line, String p)
    {
	Matcher matcher = hurryUpPattern().matcher(line);

	if (matcher.matches()) {
	    // Assigning p does not reach the caller. Only the boolean result reports whether the
	    // hurry-up is for myLogin.
	    p = fixPlayerName(matcher.group(1));

	    Utils.debugMessage("com.evberia.holdem: hurry up " + p);

	    return(p.equals(myLogin));
	}

	return false;
    }

    public boolean processLine(String line) throws PokerException, ParseException, Exception
    {
	Matcher matcher;

	Utils.debugMessage("com.evberia.holdem: **** Raw line is:'"+line+"'");

	// Exact, case-sensitive comparison that does not return, so the same line still runs through
	// the patterns below.
	if (preflopMarker().equals(line)) {
	    gamePhase = Game.PREFLOP;
	}

	matcher=gameNumberPattern().matcher(line);
        if (matcher.matches()) {
	    setGameNumber(matcher.group(1));
            return false;
        }

	matcher=priorNextHandPattern().matcher(line);
        if (matcher.matches()) {
	    setPriorNextHandNumber(matcher.group(1));
            return false;
        }

        matcher=tableNamePattern().matcher(line);
	if (matcher.matches()){
	    setTableName(matcher.group(1));
	    _gameType = matcher.group(2);
	    _sBlind = matcher.group(3);
	    _bBlind = matcher.group(4);
	    _realMoney = "real".equalsIgnoreCase(matcher.group(5));

	    // A Blinds part marks a tournament. Groups 3 and 4 then become buy-in and rake, and the
	    // blinds come from groups 6 and 7.
	    if (matcher.group(6) != null) {
		_sBlind = matcher.group(6);
		_bBlind = matcher.group(7);
		_tBuyIn = matcher.group(3);
		_tRake  = matcher.group(4);
		_tourney = true;
	    }

	    setGameLevel(_gameType, _sBlind, _bBlind, _tBuyIn, _tRake, _realMoney, _tourney);

	    return false;
	}

	matcher=tourneyTablePattern().matcher(line);
	if (matcher.matches()){
	    setTableName(matcher.group(1));

	    setGameLevel(_gameType, _sBlind, _bBlind, _tBuyIn, _tRake, _realMoney, _tourney);

	    return false;
	}

	matcher = gameDate().matcher(line);
	if (matcher.matches())	{
	    // The deprecated Date(String) constructor throws IllegalArgumentException on text it
	    // cannot parse.
	    setTimestamp(new Date(matcher.group(1)));

	    return false;
	}

        matcher=gameTypePattern().matcher(line);
	if (matcher.matches()){
	    _gameType = matcher.group(3);
	    _sBlind = matcher.group(1);
	    _bBlind = matcher.group(2);
	    _realMoney = "real".equalsIgnoreCase(matcher.group(4));
	    _tourney = false;

	    return(false);
	}

        matcher=gameTypeTourneyPattern().matcher(line);
	if (matcher.matches()){
	    _gameType = matcher.group(1);
	    _sBlind = matcher.group(2);
	    _bBlind = matcher.group(3);
	    _realMoney = "real".equalsIgnoreCase(matcher.group(4));
	    _tourney = true;

	    return(false);
	}

	// the dealer line announces the next hand, so the current one is over
	matcher=dealerPattern().matcher(line);
	if (matcher.matches()) {
	    Utils.debugMessage("com.evberia.holdem: dealer found for NEXT game: "+
			       fixPlayerName(matcher.group(1)));

	    Utils.debugMessage("com.evberia.holdem: Game has ended");

	    // The dealer line names the dealer of the next hand, so status is cleared and true tells
	    // the caller this hand is over.
	    game.setGameStatus(Game.COMPLETED);

	    return(true);
	}

        matcher=mySeatCardsPattern().matcher(line);
	if (matcher.matches()) {
	    String h1=null, h2=null, pName=null;

	    h1 = matcher.group(1);
	    h2 = matcher.group(2);
	    // The pocket-card line carries no name, so the cards are always given to myLogin.
	    pName = myLogin;

	    setCardsForPlayer(pName, h1, h2);
            return false;
        }

        matcher=seatPattern().matcher(line);
	if (matcher.matches()) {
	    setSeatForPlayer(matcher.group(2), Integer.parseInt(matcher.group(1)), matcher.group(3));
            return false;
        }

	matcher=joinedPattern().matcher(line);
	if (matcher.matches()) {
	    Utils.debugMessage("com.evberia.holdem: Joined table: "+matcher.group(1));

	    return(false);
	}

	matcher=blindPattern().matcher(line);
	if (matcher.matches()) {
	    postBlindForPlayer(matcher.group(1),
			       matcher.group(2),
			       false,
			       Game.NO_ACTION);

	    return false;
	}

	matcher=betPattern().matcher(line);
	if (matcher.matches()) {
	    // Group 4 only flags all-in by being present, and its text is ignored.
	    doBetForPlayer(matcher.group(1), matcher.group(2), matcher.group(3), (matcher.group(4) != null));
	    return false;
	}

	matcher=checksPattern().matcher(line);
	if (matcher.matches()) {
	    doCheckForPlayer(matcher.group(1));
	    return false;
	}

	matcher=foldPattern().matcher(line);
	if (matcher.matches()) {
	    doFoldForPlayer(matcher.group(1));
	    return false;
	}

	matcher=allInOtherPattern().matcher(line);
	if (matcher.matches()){
	    doAllInForPlayer(matcher.group(1));
	    return false;
	}

	matcher=flopPattern().matcher(line);
	if (matcher.matches()){
	    setFlopCards(matcher.group(1), matcher.group(2), matcher.group(3));
	    return false;
	}

	matcher=turnPattern().matcher(line);
	if (matcher.matches()){
	    setTurnCard(matcher.group(1));
	    return false;
	}

	matcher=riverPattern().matcher(line);
	if (matcher.matches()){
	    setRiverCard(matcher.group(1));
	    return false;
	}

	matcher=showsPattern().matcher(line);
	if (matcher.matches()) {
	    String c1=null, c2=null;

	    // Both cards stay null because showsPattern captures none.
	    doShowCardsForPlayer(matcher.group(1),
				 c1,
				 c2);
	    return false;
	}

	matcher=winPattern().matcher(line);
	if (matcher.matches()) {
	    setMoneyWonForPlayer(matcher.group(1),
				 matcher.group(2));
	    return false;
	}

	matcher=potPattern().matcher(line);
	if (matcher.matches()) {
	    sawPotWon = true;
	    updatePotAmount(matcher.group(1), true);
	    return false;
	}

	matcher=rakePattern().matcher(line);
	if (matcher.matches()){
	    updateRakeAmount(matcher.group(1));
	    return false;
	}

	Utils.debugMessage("com.evberia.holdem: no match for line: "+line);
	return(false);
    }

}
