/*
 * Checks the classes of the holdem util package, plus MiscUtil, MPPType and Card, against concrete
 * outputs. The areas covered are HTML tables built from key paths, zip archives, HTTP GET and POST
 * against a local server, template filling and money parsing, file copying, Cocoa collection
 * conversion and player-type naming. Each test builds its own inputs in fresh temporary folders or
 * on a server bound to a free port. State set through static calls carries over between tests: the
 * proxy credentials and the MPPType map are set here and never reset.
 */
package com.evberia.holdem.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.evberia.MacPokerPro.MiscUtil;
import com.evberia.holdem.fish.Card;
import com.evberia.holdem.fish.MPPType;
import com.evberia.holdem.fish.PokerStatistics;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipFile;

import org.junit.Test;

public class LibraryTest {

    /**
     * Row fixture for the table test; its ids 1 and 2 show up after the link prefix in the
     * expected HTML, so the table reads each row's id for links.
     */
    public static class Row {
        private final String id, name;

        public Row(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getID() {
            return id;
        }

        public String name() {
            return name;
        }
    }

    @Test
    public void dbTableWritesObjectsAsAnHtmlTableByKeyPaths() {
        Object[] rows = { new Row("1", "Ann"), new Row("2", "B<b>") };
        // Two headers but one width: only the first header cell is expected to carry WIDTH 80. The
        // key path name.length calls name() and then length() on the string, so Ann gives 3. The
        // null second link prefix leaves that column without an anchor.
        String html = DBTable.drawTable(rows, new String[] { "Name", "Length" }, new String[] { "80" },
                new String[] { "name", "name.length" }, new String[] { "show?id=", null });
        assertTrue(html.startsWith("<TABLE BORDER=0 CELLSPACING=2 CELLPADDING=2><TR><TD class=deselected WIDTH=\"80\">"));
        assertTrue(html.contains("<TD class=default><SPAN class=t><A HREF=\"show?id=1\">Ann</A></TD><TD class=default><SPAN class=t>3</TD>"));
        // Data rows alternate classes: the first uses default, the second deselected. The name
        // B<b> must come out HTML-escaped.
        assertTrue(html.contains("<TD class=deselected><SPAN class=t><A HREF=\"show?id=2\">B&lt;b&gt;</A></TD>"));
        // An empty row array gives an empty string even with every other argument null.
        assertEquals("", DBTable.drawTable(new Object[0], null, null, null, null));
    }

    @Test
    public void zipCompressorZipsFilesAndFolders() throws Exception {
        File folder = Files.createTempDirectory("zip").toFile();
        FileHelper.ensurePathExists(folder + "/hands");
        FileHelper.writeToFile("one".getBytes(), folder + "/a.txt");
        FileHelper.writeToFile("two".getBytes(), folder + "/hands/b.txt");
        // The zip sits beside the temp folder, not inside it, so compressing the folder later
        // yields only the two text files counted below.
        String zip = folder.getParent() + "/" + folder.getName() + ".zip";
        // A listed file is stored under its bare name, a.txt, not its full path.
        new ZIPCompressor().createZipNamedUsingFiles(zip, new Vector(Arrays.asList(folder + "/a.txt")));
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals("one", new String(z.getInputStream(z.getEntry("a.txt")).readAllBytes()));
        }
        // Compressing the whole folder gives exactly two entries, named relative to the folder
        // (hands/b.txt) with no separate folder entries.
        new ZIPCompressor(folder, zip).compress();
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals(2, z.size());
            assertEquals("two", new String(z.getInputStream(z.getEntry("hands/b.txt")).readAllBytes()));
        }
        // files of the same name in subfolders of a listed folder
        FileHelper.ensurePathExists(folder + "/hands/old");
        FileHelper.writeToFile("three".getBytes(), folder + "/hands/old/b.txt");
        new ZIPCompressor().createZipNamedUsingFiles(zip, new Vector(Arrays.asList(folder + "/hands")));
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals(2, z.size());
            assertEquals("three", new String(z.getInputStream(z.getEntry("old/b.txt")).readAllBytes()));
        }
    }

    @Test
    public void httpAvatarGetsAndPostsWithProxyAuthenticationAndTimesOut() throws Exception {
        // Port 0 lets the system pick a free port. The handler echoes the method, the
        // Proxy-Authorization header and the body, so each response shows what the client sent.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                try {
                    // The 3-second delay on /slow outlasts the timeout of 1 set below, so the
                    // client must give up first.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
            }
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Proxy-Authorization") + " "
                    + new String(exchange.getRequestBody().readAllBytes())).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            HTTPAvatar get = HTTPAvatar.createWithURL(base + "/hand");
            get.get();
            // No proxy credentials are set yet, so the header echoes as null, and a GET sends an
            // empty body.
            assertEquals("GET null ", get.response());

            // Credentials are set through a static call and apply to avatars created afterwards;
            // dTpw is the Base64 encoding of u:p.
            HTTPAvatar.setProxyAuthentication("u", "p");
            HTTPAvatar post = HTTPAvatar.createWithURL(base + "/register");
            Hashtable form = new Hashtable();
            form.put("name", "Harold Hero");
            post.post(form);
            // The form is URL-encoded, with the space becoming +, and the echoed body is expected
            // to end with CRLF.
            assertEquals("POST Basic dTpw name=Harold+Hero\r\n", post.response());

            HTTPAvatar slow = HTTPAvatar.createWithURL(base + "/slow");
            // With this timeout, get must throw HTTPAvatar.TimeoutException rather than wait out
            // the server's delay.
            slow.setTimeout(1);
            try {
                slow.get();
                fail("no timeout");
            } catch (HTTPAvatar.TimeoutException expected) {
            }
        } finally {
            // A delay of 0 stops the server without waiting for the still-sleeping slow exchange.
            server.stop(0);
        }
    }

    @Test
    public void utilsFillTemplatesAndReadMoney() throws Exception {
        Card ten = new Card("10h");
        // Words between pipes are key paths invoked on the card. toString gives Th, so 10h is
        // written with T for ten; getRankValue gives 10; toString.length gives 2.
        assertEquals("Card Th of rank 10 (2 characters)",
                Utils.customizedMessageFromTemplateAndObject("Card |toString| of rank |getRankValue| (|toString.length| characters)", ten));
        assertEquals("Th of rank 10", Utils.customizedMessageFromTemplateAndObject("|toString| of rank |getRankValue|", ten));
        // A template with no pipes comes back unchanged.
        assertEquals("no keys", Utils.customizedMessageFromTemplateAndObject("no keys", ten));
        // The dollar sign and thousands comma are dropped, so $1,234.50 reads as 1234.5. A
        // trailing dot is accepted, and null gives 0.
        assertEquals(1234.5, Utils.doubleForMoneyString("$1,234.50").doubleValue(), 0);
        assertEquals(12.0, Utils.doubleForMoneyString("12.").doubleValue(), 0);
        assertEquals(0.0, Utils.doubleForMoneyString(null).doubleValue(), 0);
        assertEquals("$12.50", Utils.formattedCost(12.5));
        // Ten digits are grouped 3-3-4, with the first three in parentheses.
        assertEquals("(555)123-4567", Utils.formattedPhone("5551234567"));
        assertEquals("a-b-c", Utils.searchAndReplaceAllOccurences("a,b,c", ",", "-"));
        // Date(String) parses in the local zone. The expected text has a 12-hour hour with no
        // AM/PM and no seconds, so 21:15:03 prints as 9:15.
        assertEquals("11/26/06 9:15", FormatUtils.formatDate(new java.util.Date("2006/11/26 21:15:03")));
    }

    @Test
    public void fileHelperAndMiscUtilReadWriteAndConvert() throws Exception {
        File folder = Files.createTempDirectory("files").toFile();
        String path = folder + "/deep/er/notes.txt";
        // Both missing levels, deep and er, are created, and the call reports true.
        assertTrue(FileHelper.ensurePathExists(new File(path).getParent()));
        FileHelper.writeToFile("hand notes".getBytes(), path);
        FileHelper.copyFileNamed(path, folder + "/copy.txt");
        assertEquals("hand notes", FileHelper.readFile(folder + "/copy.txt"));
        // The non-ASCII 0xff and the zero byte check that copying keeps binary content byte for
        // byte.
        byte[] image = { (byte) 0x89, 'P', 'N', 'G', (byte) 0xff, 0 };
        FileHelper.writeToFile(image, folder + "/type.png");
        FileHelper.copyFileNamed(folder + "/type.png", folder + "/copy.png");
        assertTrue(Arrays.equals(image, FileHelper.bytesForFile(new File(folder + "/copy.png"))));
        // A missing file gives null rather than an exception.
        assertNull(FileHelper.readFile(folder + "/missing.txt"));

        // After the round trip through NSMutableDictionary, the Integer key 7 comes back as the
        // string "7".
        NSMutableDictionary dictionary = MiscUtil.dictionaryFromHashtable(Collections.singletonMap(Integer.valueOf(7), "seven"));
        assertEquals(Collections.singletonMap("7", "seven"), MiscUtil.hashmapForDictionary(dictionary));
        NSArray nested = new NSArray(new Object[] { "a", MiscUtil.arrayFromVector(new Vector(Arrays.asList("b", "c"))), dictionary });
        // With true, nested arrays come back as Vectors and dictionaries as maps; equality
        // compares contents across these types.
        assertEquals(new Vector(Arrays.asList("a", new Vector(Arrays.asList("b", "c")), Collections.singletonMap("7", "seven"))),
                MiscUtil.vectorFromArray(nested, true));
        // Two nulls count as equal; a string and null do not.
        assertTrue(MiscUtil.stringsEqual(null, null));
        assertTrue(!MiscUtil.stringsEqual("a", null));
    }

    @Test
    public void mppTypeOverridesChangeNamesAndThresholds() {
        // VPIP 30, PFR 10 at 9 players gives type 6 before any map is loaded.
        PokerStatistics ps = new PokerStatistics();
        ps.putStatisticValueForKey("vpipPct", new Double(30));
        ps.putStatisticValueForKey("pfrPct", new Double(10));
        ps.putStatisticValueForKey("playerCount", new Integer(9));
        assertEquals(6, MPPType.type(ps).typeID().intValue());
        HashMap map = new HashMap();
        HashMap rock = new HashMap();
        rock.put("typeID", new Integer(10));
        rock.put("name", "Rock");
        rock.put("descriptor", "Waits for aces.");
        map.put("types", new Vector(Collections.singletonList(rock)));
        map.put("avgVPIP", "31");
        // Settings are replaced statically and persist for later tests. Afterwards the same
        // statistics are expected to be named Rock, so avgVPIP 31 is expected to move them into
        // type 10.
        MPPType.initWithMap(map);
        assertEquals("Rock", MPPType.type(ps).name());
        assertEquals("Waits for aces.", MPPType.type(10).descriptor());
    }
}
