/*
 * Persistent hand rank entity with fixed codes from 1 for a high card up to 10 for a royal flush,
 * plus a lookup that loads the row whose handID equals a given code through a Cayenne DataContext.
 */
package com.evberia.holdem.cayenne.impl;

import com.evberia.holdem.cayenne.model._HandRank;
import com.evberia.holdem.util.Utils;

import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

public class HandRank extends _HandRank {
	
	protected static final Integer HIGH_CARD = new Integer(1);
	protected static final Integer ONE_PAIR = new Integer(2);
	protected static final Integer TWO_PAIR = new Integer(3);
	protected static final Integer THREE_OF_KIND = new Integer(4);
	protected static final Integer STRAIGHT = new Integer(5);
	protected static final Integer FLUSH = new Integer(6);
	protected static final Integer FULL_HOUSE = new Integer(7);
	protected static final Integer FOUR_OF_KIND = new Integer(8);
	protected static final Integer STRAIGHT_FLUSH = new Integer(9);
	protected static final Integer ROYAL_FLUSH = new Integer(10);	
		
	/**
	 * Returns null when no row has that handID; when more than one does, it logs a message and
	 * returns the first in the query's result order.
	 */
	@SuppressWarnings("unchecked")
	public static HandRank fetchHandRankForScoreInDC( Integer hr, DataContext dc ) {
		Expression sc = ExpressionFactory.matchExp("handID",hr);
		SelectQuery query = new SelectQuery(HandRank.class,sc);
		List<HandRank> handranks = dc.performQuery(query);
		if (handranks.size() == 1) {
			return handranks.get(0);
		} else {
			if (handranks.size() == 0) {
				return null;
			} else {
				Utils.logMessage("com.evberia.holdem: fetchHandRankForCodeInDC() found multiple matches");
				return handranks.get(0);
			}
		}
	}
	
}
