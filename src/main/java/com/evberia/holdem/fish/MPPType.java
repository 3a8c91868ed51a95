/*
 * Sorts a player into one of fourteen fixed play-style entries from their vpipPct, pfrPct and
 * aFactor statistics. initWithMap can rename or re-describe the entries and replace the static
 * thresholds, so it must run before classification for new values to take effect.
 * typeIDForPokerStatistics picks a threshold set by table size and hands it to
 * adjustedTypeIDForPokerStatistics, whose nested comparisons yield an index. type(PokerStatistics)
 * then maps that index to a shared instance. All state is static, so any change affects every
 * later lookup.
 */
package com.evberia.holdem.fish;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class MPPType {
	/**
	 * Expects "types" to be a Vector of HashMaps, each with a Number typeID and String name and
	 * descriptor. Matching entries are overwritten in place, so every holder of that instance sees
	 * the new text. A typeID outside 0 to 13 throws from type(int).
	 */
	public static void initWithMap(HashMap map) {
		Vector types = (Vector) map.get("types");
		if (types != null) {
			Iterator it = types.iterator();
			while (it.hasNext()) {
				HashMap type = (HashMap) it.next();
				MPPType mppType = type(((Number) type.get("typeID")).intValue());
				if (mppType != null) {
					mppType.name = (String) type.get("name");
					mppType.descriptor = (String) type.get("descriptor");
				}
			}
		}
		
		// Each threshold arrives as a String and is parsed with Double. An absent key leaves the
		// current value, and text Double cannot parse throws NumberFormatException. Keys ending in
		// 6 feed the short-table fields.
		if (map.get("avgVPIP") != null)
			AVG_VPIP = (new Double((String)map.get("avgVPIP"))).doubleValue();
		if (map.get("highVPIP") != null)
			HIGH_VPIP = (new Double((String)map.get("highVPIP"))).doubleValue();
		if (map.get("avgVPIP6") != null)
			AVG_VPIP_SHORT = (new Double((String)map.get("avgVPIP6"))).doubleValue();
		if (map.get("highVPIP6") != null)
			HIGH_VPIP_SHORT = (new Double((String)map.get("highVPIP6"))).doubleValue();
		if (map.get("lowPFR") != null)
			LOW_PFR = (new Double((String)map.get("lowPFR"))).doubleValue();
		if (map.get("avgPFR") != null)
			AVG_PFR = (new Double((String)map.get("avgPFR"))).doubleValue();
		if (map.get("avgPFR6") != null)
			AVG_PFR_SHORT = (new Double((String)map.get("avgPFR6"))).doubleValue();
		if (map.get("lowPFR6") != null)
			LOW_PFR_SHORT = (new Double((String)map.get("lowPFR6"))).doubleValue();
		if (map.get("lowAF") != null)
			LOW_AF = (new Double((String)map.get("lowAF"))).doubleValue();
		if (map.get("avgAF") != null)
			AVG_AF = (new Double((String)map.get("avgAF"))).doubleValue();
		if (map.get("highAF") != null)
			HIGH_AF = (new Double((String)map.get("highAF"))).doubleValue();
	}
	
	/**
	 * Array position equals the typeID passed to each constructor, which type(int) relies on to
	 * index by ID.
	 */
	private static final MPPType[] defaultInstances = {
		new MPPType(
			"Loose-Passive/Passive",
			0,
			"When you have a Fish at your table you know they are going to be playing just about every hand except perhaps the very worst ones. They will not be aggressive before or after the flop even if they have a decent hand. If you do get raised by a Fish, they likely have a very strong hand. Beware of small straights and weak flushes!"
		),
		new MPPType(
			"Loose-Passive/Aggressive",
			1,
			"Smells just like a Fish before the flop, but when their hand improves they play more aggressively."
		),
		new MPPType(
			"Semi-Loose-Passive/Passive",
			2,
			"A Calling Station is very hard to put on a hand. They raise with only their best hands (AA, KK, AK) and rarely lay down even a bottom pair after the flop. These players never lay down a small pair and will often frustrate you when they improve on the river."
		),
		new MPPType(
			"Semi-Loose-Passive/Aggressive",
			3,
			"Plays like a Calling Station before the flop. These players will raise and re-raise when their hand improves. These players can be very effective bluffers."
		),
		new MPPType(
			"Loose-Aggressive/Passive",
			4,
			"Another player that plays like a Fish, except that this player will raise with a wider range of hands before the flop (AK-AJ and big pairs)."
		),
		new MPPType(
			"Loose-Aggressive/Aggressive",
			5,
			"These players play a lot of hands, raising with suited connectors, low pairs and sometimes with any two cards on the button. They also tend to bet and raise after the flop even if they haven't improved."
		),
		new MPPType(
			"Semi-Loose-Aggressive/Passive",
			6,
			"These players like to play a lot of hands, but are usually disciplined after the flop. They tend to only bet and raise after the flop when their hand has improved. They will often fold when a \"scare card\" falls."
		),
		new MPPType(
			"Semi-Loose-Aggressive/Aggressive",
			7,
			"Similar in style to the Pig, but will often bet when they flop a flush or straight draw. They often attempt to get a free card after the flop."
		),
		new MPPType(
			"Tight-Passive/Passive",
			8,
			"Rocks are very tight players. If a Rock raises, you should fold all but the best hands. These players often fold unless they have made at least top pair - and by nature they always have a good kicker."
		),
		new MPPType(
			"Tight-Passive/Aggressive",
			9,
			"A Mouse is like a Rock before the flop, but they are much more aggressive after the flop. These players can get themselves into trouble after the flop with unimproved hands like AK, or a medium pocket pair with one or two overcards on the table."
		),
		new MPPType(
			"Tight-Aggressive/Passive",
			10,
			"Similar to the Mouse, but can be tricky! Raises with a lot more hands and sometimes slowplays a good flop. Will bet or raise for free cards. Plays cautiously on coordinated boards, but rarely folds heads-up. A difficult opponent to play against."
		),
		new MPPType(
			"Tight-Aggressive/Neutral",
			11,
			"The Eagle is what many players aspire to be, and nobody wants to play against. Plays premium hands aggressively. Understands pot odds, value bets and makes very few mistakes. Avoid tables with Eagles and Spiders."
		),
		new MPPType(
			"Tight-Aggressive/Aggressive",
			12,
			"Spiders have some of the same good attributes of Eagles, but can often get caught trying to narrow down the field with marginal hands after the flop. When effective, they can get many players to lay down the best hand post-flop."
		),
		new MPPType(
			"MANIAC!",
			13,
			"Maniac!"
		)
	};

	/**
	 * Full-table vpipPct thresholds, used when more than six players are counted; they are not
	 * final so initWithMap can replace them.
	 */
	private static double AVG_VPIP = 24.0;
	private static double HIGH_VPIP = 35.0;
	
	// thresholds used for tables of six players or fewer
	private static double AVG_VPIP_SHORT = 34.0;
	private static double HIGH_VPIP_SHORT = 45.0;
	
	/**
	 * Preflop-raise bounds compared against pfrPct.
	 */
	private static double LOW_PFR = 4.0;
	private static double AVG_PFR = 7.0;
	
	private static double AVG_PFR_SHORT = 14.0;
	private static double LOW_PFR_SHORT = 8.0;
	
	/**
	 * Aggression-factor bounds; the same three are used for every table size.
	 */
	private static double LOW_AF = 1.3;
	private static double AVG_AF = 1.7;
	private static double HIGH_AF = 2.2;
	
	/**
	 * Set by the constructor and replaceable later by initWithMap.
	 */
	protected String name = null;
	protected String descriptor = null;
	protected int typeID;
	
	private MPPType(String n, int id, String desc) {
		typeID = id;
		name = n;
		descriptor = desc;
	}
	
	/**
	 * Splits first on vpip into three bands, then on pfr, then on af, and returns 0 to 12. A vpip
	 * equal to a bound counts as the looser band, while a pfr or af equal to a bound counts as the
	 * lower one. Example, full table: vpip 30 is below 35 but at least 24, pfr 10 exceeds 7, af
	 * 2.0 exceeds 1.7, so the result is 7.
	 */
	private static int adjustedTypeIDForPokerStatistics(PokerStatistics ps,
                double highVPIP, double avgVPIP, double lowPFR, double avgPFR, double lowAF, double avgAF, double highAF) {
		double vpip = ((Number) ps.statisticValueForKey("vpipPct", true)).doubleValue();
		double pfr = ((Number) ps.statisticValueForKey("pfrPct", true)).doubleValue();
		double af = ((Number) ps.statisticValueForKey("aFactor", true)).doubleValue();
		
		// The loose band splits on lowPFR, while the two tighter bands split on avgPFR.
		if (vpip >= highVPIP) {
			if (pfr <= lowPFR) {
				if (af <= lowAF) return 0;
				else return 1;
			} else {
				if (af <= avgAF) return 4;
				else return 5;
			}
		} else if (vpip >= avgVPIP) {
			if (pfr <= avgPFR) {
				if (af <= lowAF) return 2;
				else return 3;
			} else {
				if (af <= avgAF) return 6;
				else return 7;
			}
		} else {
			if (pfr <= avgPFR) {
				if (af <= lowAF) return 8;
				else return 9;
			} else {
				// Only this branch has three outcomes, using highAF as the extra cut.
				if (af <= avgAF) return 10; // Tight-Aggressive/Passive
				else if (af <= highAF) return 11; // Tight-Aggressive/Neutral
				else return 12; // Tight-Aggressive/Aggressive
			}
		}
	}
	
	/**
	 * Tables with more than six players use the full-table thresholds, and one to six use the
	 * short set. With the short set, vpip 30, pfr 10 and af 2.0 fall below 34 into the tight band,
	 * within 14 for pfr, and above 1.3 for af, giving 9. A playerCount of zero or less returns 0
	 * without reading the other statistics.
	 */
	public static int typeIDForPokerStatistics(PokerStatistics ps) {
		int playerCount = ((Number) ps.statisticValueForKey("playerCount", true)).intValue();
		if (playerCount > 0) {
			if (playerCount > 6)
				return adjustedTypeIDForPokerStatistics(
						ps, HIGH_VPIP, AVG_VPIP, LOW_PFR, AVG_PFR, LOW_AF, AVG_AF, HIGH_AF
				);
			else
				return adjustedTypeIDForPokerStatistics(
						ps, HIGH_VPIP_SHORT, AVG_VPIP_SHORT, LOW_PFR_SHORT, AVG_PFR_SHORT, LOW_AF, AVG_AF, HIGH_AF
				);
		} else return 0;
	}
	
	/**
	 * Maps the computed index into the shared array; an index of -1 would select entry 13.
	 */
	public static MPPType type(PokerStatistics ps) {
		int typeID = typeIDForPokerStatistics(ps);
		if (typeID != -1)
			return MPPType.defaultInstances[typeID];
		else
			return MPPType.defaultInstances[13];
	}
	
	/**
	 * typeID must be 0 to 13; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static MPPType type(int typeID) {
		return MPPType.defaultInstances[typeID];
	}
	
	public String name() {
		return name;
	}
	
	public String descriptor() {
		return descriptor;
	}
	
	/**
	 * Boxes the int into a new Integer on each call.
	 */
	public Integer typeID() {
		return new Integer(typeID);
	}
}
