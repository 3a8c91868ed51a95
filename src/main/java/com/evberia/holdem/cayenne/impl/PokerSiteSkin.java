/*
 * Persistent skin of a poker site, with a lookup by name in a given DataContext.
 */
package com.evberia.holdem.cayenne.impl;

import com.evberia.holdem.cayenne.model._PokerSiteSkin;
import com.evberia.holdem.util.Utils;

import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

public class PokerSiteSkin extends _PokerSiteSkin {
	public static PokerSiteSkin fetchPokerSiteSkinForNameInDC(String name, DataContext dc) {
		// Exactly one match is returned directly, no match gives null, and several matches log a
		// message and return the first in query order.
		Expression sc = ExpressionFactory.matchExp("name",  name);	
		SelectQuery query = new SelectQuery(PokerSiteSkin.class, sc);	
		List skins = dc.performQuery(query);
		if(skins.size() == 1) 
			return (PokerSiteSkin)skins.get(0);
		else {
			if(skins.size() == 0) 
				return null;
			Utils.logMessage("com.evberia.holdem: fetchPokerSiteSkinForNameInDC() found multiple matches");
			return (PokerSiteSkin)skins.get(0);
		}
	}
}
