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
 * Parses log lines with patterns held as encoded constants. Checks run in a fixed order and the
 * first match wins, so a line fitting two patterns is handled by the earlier one.
 */
public class RealTimePRParser extends RealTimeParser
{
    /**
     * Static, unlike the other patterns, so it can be compiled without a parser instance.
     */
    public static Pattern priorNextHandPattern() {
	return Pattern.compile(StringLiteralDecoder.PRIOR_NEXT_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern gameNumberPattern() {
	return Pattern.compile(StringLiteralDecoder.GAME_NUMBER_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern flopPattern() {
	return Pattern.compile(StringLiteralDecoder.FLOP_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern turnPattern() {
	return Pattern.compile(StringLiteralDecoder.TURN_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern riverPattern() {
	return Pattern.compile(StringLiteralDecoder.RIVER_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern winPattern() {
	return Pattern.compile(StringLiteralDecoder.WIN_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern dealerPattern() {
	return Pattern.compile(StringLiteralDecoder.DEALER_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern mySeatCardsPattern() {
	return Pattern.compile(StringLiteralDecoder.MY_SEAT_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern tableNamePattern() {
        return Pattern.compile(StringLiteralDecoder.TABLE_NAME_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern allInOtherPattern() {
	return Pattern.compile(StringLiteralDecoder.ALL_IN_DX_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern showsPattern() {
	return Pattern.compile(StringLiteralDecoder.SHOWS_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern tourneyTablePattern() {
	return Pattern.compile(StringLiteralDecoder.TOURNEY_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern gameDate() {
	return Pattern.compile(StringLiteralDecoder.GAME_DATE_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern gameTypeTourneyPattern() {
	return Pattern.compile(StringLiteralDecoder.GAME_TYPE_TOURNEY_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern gameTypePattern() {
	return Pattern.compile(StringLiteralDecoder.GAME_TYPE_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern joinedPattern() {
	return Pattern.compile(StringLiteralDecoder.JOINED_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern buttonPattern() {
	return Pattern.compile(StringLiteralDecoder.BUTTON_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern seatPattern() {
	return Pattern.compile(StringLiteralDecoder.SEAT_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern blindPattern() {
	return Pattern.compile(StringLiteralDecoder.BLIND_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern betPattern() {
	return Pattern.compile(StringLiteralDecoder.BET_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern foldPattern() {
	return Pattern.compile(StringLiteralDecoder.FOLD_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern checksPattern() {
	return Pattern.compile(StringLiteralDecoder.CHECK_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern endOfHandPattern() {
	return Pattern.compile(StringLiteralDecoder.END_OF_HAND_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern potPattern() {
	return Pattern.compile(StringLiteralDecoder.POT_RX, Pattern.CASE_INSENSITIVE);
    }

    public Pattern rakePattern() {
	return Pattern.compile(StringLiteralDecoder.RAKE_RX, Pattern.CASE_INSENSITIVE);
    }

    public String preflopMarker() {
	// Compared with equals, so only the exact upper-case line resets the phase.
	return "PRE-FLOP";
    }



    public RealTimePRParser() {

	super();
    }

    public RealTimePRParser(RTPObserver o) {
	this();
	observer = o;
    }

    public boolean processLine(String line) throws PokerException, ParseException, Exception
    {
	Matcher matcher;

	Utils.debugMessage("com.evberia.holdem: **** Raw line is:'"+line+"'");

	// Resets the phase without returning, so this line is also tried against every pattern below.
	if (preflopMarker().equals(line)) {
	    gamePhase = Game.PREFLOP;
	}

	matcher=gameNumberPattern().matcher(line);
        if (matcher.matches()) {
	    setGameNumber(matcher.group(1));
            return false;
        }

	// Checked after the game number, so a line fitting both patterns is taken as a game number.
	matcher=priorNextHandPattern().matcher(line);
        if (matcher.matches()) {
	    setPriorNextHandNumber(matcher.group(1));
            return false;
        }

        matcher=tableNamePattern().matcher(line);
	if (matcher.matches()){
	    setTableName(matcher.group(1));
	    // Uses whatever the game-type fields hold now, so a game-type line must come earlier to
	    // affect this level.
	    setGameLevel(_gameType, _sBlind, _bBlind, _tBuyIn, _tRake, _realMoney, _tourney);

	    return false;
	}

	matcher=tourneyTablePattern().matcher(line);
	if (matcher.matches()){
	    setTableName(matcher.group(1));

	    // The tournament table line carries no blinds and reuses the stored level fields.
	    setGameLevel(_gameType, _sBlind, _bBlind, _tBuyIn, _tRake, _realMoney, _tourney);

	    return false;
	}

	matcher = gameDate().matcher(line);
	if (matcher.matches())	{
	    setTimestamp(new Date(matcher.group(1)));

	    return false;
	}

        matcher=gameTypePattern().matcher(line);
	if (matcher.matches()){
	    // Groups 1 and 2 are blinds and group 3 the type. The tournament pattern below puts the
	    // type first.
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

	matcher=dealerPattern().matcher(line);
	if (matcher.matches()){
	    // Only records the dealer here. The bot parser ends the hand on this line instead.
	    setDealer(matcher.group(1));
	    return false;
	}

        matcher=mySeatCardsPattern().matcher(line);
	if (matcher.matches()) {
	    String h1=null, h2=null, pName=null;

	    h1 = matcher.group(3);
	    h2 = matcher.group(4);
	    pName = matcher.group(2);

	    // Integer.parseInt throws NumberFormatException unless group 1 holds an int. The seat is
	    // set before the cards so the player exists when they are stored.
	    setSeatForPlayer(pName, Integer.parseInt(matcher.group(1)), matcher.group(5));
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
	    // The last argument is false here. The bot parser passes true.
	    doBetForPlayer(matcher.group(1), matcher.group(2), matcher.group(3), (matcher.group(4) != null), false);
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

	    c1 = matcher.group(3);
	    c2 = matcher.group(4);

	    doShowCardsForPlayer(matcher.group(1),
				 c1, c2);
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
	    // Flags the pot as awarded so a later unmatched line can end the hand.
	    sawPotWon = true;
	    updatePotAmount(matcher.group(1), true);
	    return false;
	}

	matcher=rakePattern().matcher(line);
	if (matcher.matches()){
	    updateRakeAmount(matcher.group(1));

	    Utils.debugMessage("com.evberia.holdem: Game has ended");

	    // The rake line closes the hand, so true is returned.
	    return(true);
	}

	Utils.debugMessage("com.evberia.holdem: no match for line: "+line);

	// an unmatched line after the pot was awarded ends the hand
	if (sawPotWon) {

	    Utils.debugMessage("com.evberia.holdem: Game has ended");

	    return(true);
	}
	else {
	    return(false);
	}
    }

}
