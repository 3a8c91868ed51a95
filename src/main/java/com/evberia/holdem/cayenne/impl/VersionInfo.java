/*
 * Brings the application's database schema up to date one version at a time. A static sorted map,
 * keyed by version number as a Double, holds for each version the SQL statements that move the
 * database to it. doVersionCheck reads the VERSION_INFO row with primary key 1. If that row's
 * number differs from the running version, it runs, in ascending order, every script ranked above
 * the stored one and then commits. Each non-empty script ends by writing its own version into that
 * same row, so the row records the last script that ran.
 */
package com.evberia.holdem.cayenne.impl;

import com.evberia.holdem.cayenne.model._VersionInfo;
import com.evberia.holdem.util.Utils;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.cayenne.DataObjectUtils;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.query.SQLTemplate;

public class VersionInfo extends _VersionInfo
{
  /**
   * Keys are Doubles, so the order is numeric: 1.11 sorts before 1.2, and 1.26 sorts before 1.3.
   * Versions that change nothing still get an entry, which keeps them in the ordered chain and
   * lets a database stamped with such a version be found as the starting key.
   */
  private static TreeMap versionSQL = new TreeMap();

  static
  {
    Vector sql10 = new Vector();
    sql10.add(""); // nothing to do for 1.0
    versionSQL.put(new Double("1.0"), sql10);

    Vector sql11 = new Vector();
    sql11.add("ALTER TABLE PLAYER ADD COLUMN ID_POKER_SITE_SKIN INTEGER;");
    sql11.add("ALTER TABLE PLAYER ADD COLUMN ME_FLAG BIT;");
    sql11.add("ALTER TABLE GAME_PLAYER ADD COLUMN ID_POKER_SITE_SKIN INTEGER;");
    sql11.add("CREATE TABLE POKER_SITE_SKIN (ID INTEGER NOT NULL, ID_POKER_SITE INTEGER NOT NULL, NAME VARCHAR(128) NOT NULL, PRIMARY KEY (ID));");
    sql11.add("CREATE TABLE PLAYER_SKIN (ID INTEGER NOT NULL, ID_PLAYER INTEGER NOT NULL, NAME VARCHAR(128) NOT NULL, PRIMARY KEY (ID));");
    sql11.add("INSERT INTO POKER_SITE_SKIN VALUES(1, 2, 'HollywoodPoker.com');");
    sql11.add("INSERT INTO POKER_SITE_SKIN VALUES(2, 2, 'BetOnBet.com');");
    sql11.add("INSERT INTO POKER_SITE_SKIN VALUES(3, 2, 'BayouPoker.com');");
    sql11.add("INSERT INTO POKER_SITE_SKIN VALUES(4, 2, 'PowerPlayer.com');");
    sql11.add("INSERT INTO POKER_SITE_SKIN VALUES(5, 2, 'Betsson.com');");
    sql11.add("INSERT INTO POKER_SITE_SKIN VALUES(6, 2, 'Caribsports.com');");
    sql11.add("INSERT INTO POKER_SITE_SKIN VALUES(7, 2, 'HoldemPoker.com');");
    sql11.add("INSERT INTO AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) VALUES ('PLAYER_SKIN', 200);");
    sql11.add("INSERT INTO AUTO_PK_SUPPORT (TABLE_NAME, NEXT_ID) VALUES ('POKER_SITE_SKIN', 200);");
    sql11.add("UPDATE PLAYER SET ME_FLAG = 1 WHERE ID=200 OR ID_REGISTRATION IS NOT NULL;");
    sql11.add("UPDATE POKER_SITE SET NAME = 'PartyPoker.com' WHERE ID=1;");
    sql11.add("UPDATE POKER_SITE SET NAME = 'PokerRoom.com' WHERE ID=2;");
    sql11.add("UPDATE POKER_SITE SET NAME = 'PokerStars.com' WHERE ID=3;");
    // Every script closes this way. A later check then starts from this version and does not run
    // this script again.
    sql11.add("UPDATE VERSION_INFO SET VERSION_NUMBER ='1.1' where ID=1;");
    versionSQL.put(new Double("1.1"), sql11);
    versionSQL.put(new Double("1.11"), new Vector()); // nothing to do for 1.11

    Vector sql12 = new Vector();
    sql12.add("ALTER TABLE PLAYER_SESSION ADD COLUMN TOURNEY_FINISH_PLACE INTEGER NULL;");
    sql12.add("ALTER TABLE PLAYER_SESSION ADD COLUMN TOURNEY_PLAYER_CNT INTEGER NULL;");
    sql12.add("ALTER TABLE PLAYER_SESSION ADD COLUMN TOURNEY_BUY_IN DOUBLE NULL;");
    sql12.add("ALTER TABLE PLAYER_SESSION ADD COLUMN TOURNEY_PRIZE DOUBLE NULL;");
    sql12.add("ALTER TABLE PLAYER ADD COLUMN TOURNEY_FLAG BIT NULL;");
    sql12.add("ALTER TABLE PLAYER ADD COLUMN RING_FLAG BIT NULL;");
    sql12.add("UPDATE PLAYER SET RING_FLAG = 1;"); // set all previous data to be ring game type data
    sql12.add("UPDATE VERSION_INFO SET VERSION_NUMBER ='1.2' where ID=1;");
    versionSQL.put(new Double("1.2"), sql12);

    versionSQL.put(new Double("1.21"), new Vector()); // nothing to do for 1.21
    versionSQL.put(new Double("1.22"), new Vector()); // nothing to do for 1.22
    versionSQL.put(new Double("1.23"), new Vector()); // nothing to do for 1.23

    Vector sql124 = new Vector();
    sql124.add("INSERT INTO POKER_SITE_SKIN VALUES(8, 2, 'RevolutionaryPoker.com');");
    sql124.add("INSERT INTO POKER_SITE_SKIN VALUES(9, 2, 'AmericasCardroom.com');");
    sql124.add("INSERT INTO POKER_SITE_SKIN VALUES(10, 2, 'StayHomeCasino.com');");
    sql124.add("UPDATE VERSION_INFO SET VERSION_NUMBER ='1.24' where ID=1;");
    versionSQL.put(new Double("1.24"), sql124);

    versionSQL.put(new Double("1.25"), new Vector()); // nothing to do for 1.25

    Vector sql126 = new Vector();
    sql126.add("INSERT INTO POKER_SITE_SKIN VALUES(11, 2, 'EuroPoker.com');");
    sql126.add("INSERT INTO POKER_SITE_SKIN VALUES(12, 2, 'FullContactPoker.com');");
    sql126.add("UPDATE VERSION_INFO SET VERSION_NUMBER ='1.26' where ID=1;");
    versionSQL.put(new Double("1.26"), sql126);
    
    Vector sql13=new Vector();
    sql13.add("INSERT INTO POKER_SITE VALUES ('tilt',4,'FullTiltPoker.com');");
    sql13.add("ALTER TABLE GAME ALTER COLUMN TABLE_NAME VARCHAR(75)"); 
    sql13.add("ALTER TABLE PLAYER_SESSION ALTER COLUMN TABLE_NAME VARCHAR(75)");    
    sql13.add("UPDATE VERSION_INFO SET VERSION_NUMBER ='1.3' where ID=1;");
    versionSQL.put(new Double("1.3"), sql13);    
  }

  /**
   * Returns true at once when the stored version equals the given one, or after all later scripts
   * have run and committed. Returns false after logging if parsing the stored version or any
   * statement fails. The given version is used only in that equality test: the upgrade always runs
   * through to the newest entry in the map, not just up to that version.
   */
  public static boolean doVersionCheck(String version, DataContext dataContext)
  {
    VersionInfo versionInfo = (VersionInfo) DataObjectUtils.objectForPK(dataContext, VersionInfo.class, 1);

    if (version.equals(versionInfo.getVersionNumber()))
      return true;

    try
    {
      boolean first = true;
      // tailMap includes its start key, so it begins with the stored version's own script, which
      // the loop skips. Example: a stored "1.2" yields 1.2, 1.21, 1.22, 1.23, 1.24, 1.25, 1.26 and
      // 1.3. After 1.2 is skipped, only the 1.24, 1.26 and 1.3 lists contain statements to run.
      SortedMap sortedMap = versionSQL.tailMap(new Double(versionInfo.getVersionNumber()));
      Iterator iterator = sortedMap.values().iterator();

      while (iterator.hasNext())
      {
        Vector nextVS = (Vector) iterator.next();
        // the first entry is the database's current version, already applied
        if (!first)
        {
          for (int index = 0; index < nextVS.size(); index++)
          {
            String sql = (String) nextVS.get(index);
            // Each statement runs on its own as raw non-selecting SQL, in list order. Order
            // matters because a script's ALTER statements must run before the UPDATE statements
            // that use the new columns, as with RING_FLAG in the 1.2 script.
            SQLTemplate visql = new SQLTemplate(VersionInfo.class, sql, false);
            dataContext.performNonSelectingQuery(visql);
          }
        }
        else
          first = false;
      }

      // Reached only when every statement succeeded; any exception skips the commit and returns
      // false instead.
      dataContext.commitChanges();

      return true;

    }
    catch (Exception e)
    {
      Utils.logMessage("com.evberia.holdem: Exception applying database sql updates: " + e.getMessage());
      e.printStackTrace();

      return false;
    }

  }
}
