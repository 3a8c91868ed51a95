/*
 * GameLevel is a persisted betting level: small and big bet, a limit-type code, tournament and
 * real-money flags, and a text descriptor built from those values. The static finders query a
 * caller's DataContext either by all five attributes together or by descriptor alone.
 * gameLevelForBigBetSmallBetAndTypeInDC looks a level up and, if none exists, creates and commits
 * one in a separate fresh DataContext, then fetches it again through the caller's context. The isX
 * helpers read the stored codes and flags.
 */
package com.evberia.holdem.cayenne.impl;

import com.evberia.holdem.cayenne.model._GameLevel;
import com.evberia.holdem.util.Utils;

import java.util.List;
import java.util.Vector;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

public class GameLevel extends _GameLevel {
   
    /**
     * Codes stored in limitType; the isX methods call equals on getLimitType(), so a null
     * limitType throws a NullPointerException there.
     */
    public static final Integer LIMIT = new Integer( 0 );
    
    public static final Integer NO_LIMIT = new Integer( 1 );
    
	public static final Integer POT_LIMIT = new Integer( 2 );
    
    // convenience methods for isX
    public boolean isLimit() {
        return this.getLimitType().equals( LIMIT );
    }

    public boolean isNoLimit() {
        return this.getLimitType().equals( NO_LIMIT );
    }
	
	public boolean isPotLimit() {
		return this.getLimitType().equals( POT_LIMIT );
	}
    
    // convenience method for isTournament
    public boolean isTournament() {
        // Comparing from Boolean.TRUE means a null flag counts as false instead of throwing.
        return Boolean.TRUE.equals( this.getTourneyFlag() );
    }
    
    public boolean isRealMoney() {
        return Boolean.TRUE.equals( this.getRealMoneyFlag() );
    }
    
    /**
     * Example: small 1.0, big 2.0, no limit, not a tournament, play money gives "$1.0/$2.0 NL
     * (play)"; the same level as a real-money tournament gives "$1.0+$2.0 NL Tournament". A
     * fixed-limit level gets no limit suffix.
     */
    private String levelDescription() {
        StringBuffer theDescription = new StringBuffer();
        
        theDescription.append( "$" + this.getSmallBet() );
        if ( this.isTournament() ) {
            theDescription.append( "+" );
        }
        else {
            theDescription.append( "/" );
        }
        theDescription.append( "$" + this.getBigBet() );
        if ( this.isNoLimit() ) {
            theDescription.append( " NL" );
        }
		else if ( this.isPotLimit() ) {
			theDescription.append( " PL" );
		}
        if ( this.isTournament() ) {
            theDescription.append( " Tournament" );
        }
        if ( !this.isRealMoney() ) {
            theDescription.append( " (play)" );
        }
        return theDescription.toString();
    }
    
    /**
     * Returns the existing match if one is found in dc; otherwise creates, commits and re-fetches.
     */
    public static GameLevel gameLevelForBigBetSmallBetAndTypeInDC(boolean newRealFlag, Double newBigBet, Double newSmallBet, Integer newLimitType, boolean newTourneyFlag, DataContext dc) {
        GameLevel gameLevel = fetchGameLevelForBigBetSmallBetAndTypeInDC( newRealFlag, newBigBet, newSmallBet, newLimitType, newTourneyFlag, dc );
        if ( gameLevel != null ) {
            // return it, it already exists
            return gameLevel;
        }
        // otherwise create a new one, and return it.
        
        // work with a new datacontext
        DataContext _dc = DataContext.createDataContext();
        
        // The new object lives in the fresh context, so commitChanges below saves only it and none
        // of dc's pending changes.
        gameLevel = (GameLevel) _dc.createAndRegisterNewObject( GameLevel.class );
        gameLevel.setBigBet( newBigBet );
        gameLevel.setSmallBet( newSmallBet );
        gameLevel.setLimitType( newLimitType );
        gameLevel.setRealMoneyFlag( new Boolean( newRealFlag ) );
        gameLevel.setTourneyFlag( new Boolean( newTourneyFlag ) );
        // Must come after the setters, because levelDescription reads the bets, limit type and
        // flags just set.
        gameLevel.setDescriptor( gameLevel.levelDescription() );
        
        // The level is fetched again through dc after this commit, so the returned object belongs
        // to the caller's context rather than the temporary one.
        _dc.commitChanges();
        
        // now try again to return the fetched guy
        return fetchGameLevelForBigBetSmallBetAndTypeInDC( newRealFlag, newBigBet, newSmallBet, newLimitType, newTourneyFlag, dc );
    }
    
    public static GameLevel fetchGameLevelForBigBetSmallBetAndTypeInDC(boolean newRealFlag, Double newBigBet, Double newSmallBet, Integer newLimitType, boolean newTourneyFlag, DataContext dc) {
        // Each attribute gets an exact-match expression; all five are ANDed, so a level matches
        // only when every value is equal.
        Expression e = ExpressionFactory.matchExp( "bigBet", newBigBet );
        Expression e2 = ExpressionFactory.matchExp( "smallBet", newSmallBet );
        Expression e3 = ExpressionFactory.matchExp( "realMoneyFlag", new Boolean( newRealFlag ) );
        Expression e4 = ExpressionFactory.matchExp( "tourneyFlag", new Boolean( newTourneyFlag ) );
        Expression e5 = ExpressionFactory.matchExp( "limitType", newLimitType );
        
        Vector v = new Vector();
        v.add( e );
        v.add( e2 );
        v.add( e3 );
        v.add( e4 );
        v.add( e5 );
        
        // AND all those expressions
        SelectQuery q = new SelectQuery( GameLevel.class, ExpressionFactory.joinExp( Expression.AND, v ) );
            
        List gamelevels = dc.performQuery( q );
        // One match is returned, none gives null, and several are logged with the first returned;
        // the query sets no ordering, so which one comes first is not fixed.
        if ( gamelevels.size() == 1 ) {
            return (GameLevel) gamelevels.get( 0 );
        }
        else if ( gamelevels.size() == 0 ) {
            return null;
        }
        else {
            // multiple entries
            Utils.logMessage( "com.evberia.holdem: fetchGameLevelForBigBetAndTypeInDC() found multiple matches" );
            return (GameLevel) gamelevels.get( 0 );
        }
    }
    
    /**
     * Looks up a level by its descriptor string, with the same one, none or several handling as
     * the attribute finder.
     */
    public static GameLevel fetchGameLevelForDescriptorInDC(String newDescriptor, DataContext dc) {
        Expression e = ExpressionFactory.matchExp( "descriptor", newDescriptor );
        
        SelectQuery q = new SelectQuery( GameLevel.class, e );
            
        List gamelevels = dc.performQuery( q );
        if ( gamelevels.size() == 1 ) {
            return (GameLevel) gamelevels.get( 0 );
        }
        else if ( gamelevels.size() == 0 ) {
            return null;
        }
        else {
            // multiple entries
            Utils.logMessage( "com.evberia.holdem: fetchGameLevelForBigBetAndTypeInDC() found multiple matches" );
            return (GameLevel) gamelevels.get( 0 );
        }
    }
}
