/*
 * Drives the whole plug-in end to end through ConsoleServer.run with scripted console lines, then
 * checks the printed replies and the saugyklos rows read back over a separate JDBC connection.
 * Those rows hold talpykla, which a sent chat message lowers by its length unless it is -1, and
 * isnaudota, which the message raises by the same amount. The plug-in's config.yml and database.db
 * live under the test's folder, so several runs in one test work on the same files.
 */
package lt.talvolor.chatstorage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.ConsoleServer;

/** Each test starts the plug-in through the console server, as a user does, and types lines. */
class ChatStorageTest {
    /**
     * JUnit makes a new empty folder for each test, so no test sees another's config.yml or
     * database.
     */
    @TempDir
    File dir;

    /** Runs the console server on these lines and returns what it printed, colour codes left out. */
    String run(String... lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Each call builds a new server and enables the plug-in again, so joins, permissions and
        // money typed in one call are gone in the next and must be typed again.
        ConsoleServer.run(new BufferedReader(new StringReader(String.join("\n", lines))),
                new PrintStream(bytes, true, StandardCharsets.UTF_8), dir);
        // Strips the section sign and the code character after it, which the plug-in's & codes
        // become, so asserts can match plain text.
        return bytes.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
    }

    /** A second connection to the plug-in's database file, as a server owner's tool opens one. */
    Connection db() throws Exception {
        return DriverManager.getConnection("jdbc:sqlite:" + new File(dir, "plugins/ChatStorage/database.db").getPath());
    }

    /** A player's stored {talpykla, isnaudota}, or null without a row. */
    long[] row(String name) throws Exception {
        try (Connection c = db();
             PreparedStatement ps = c.prepareStatement("SELECT talpykla, isnaudota FROM saugyklos WHERE NAME = ?")) {
            ps.setString(1, name);
            ResultSet r = ps.executeQuery();
            // talpykla is read with getString and parsed, matching setCapacity, which writes it as
            // a string; -1 for infinite parses the same way.
            return r.next() ? new long[] {Long.parseLong(r.getString(1)), r.getLong(2)} : null;
        }
    }

    /** Writes a player's talpykla from a second connection; fails while the plug-in holds the file locked. */
    void setCapacity(String name, String talpykla) throws Exception {
        try (Connection c = db();
             PreparedStatement ps = c.prepareStatement("UPDATE saugyklos SET talpykla = ? WHERE NAME = ?")) {
            ps.setString(1, talpykla);
            ps.setString(2, name);
            ps.executeUpdate();
        }
    }

    @Test
    void startSavesConfigAndCreatesTable() throws Exception {
        // With no input lines the server only enables the plug-in, so its banner must be the first
        // output.
        assertTrue(run().startsWith("ChatStorage enabled"));
        assertTrue(new File(dir, "plugins/ChatStorage/config.yml").isFile());
        // The query succeeds, so the table exists, yet it has no row before anyone joins.
        assertNull(row("Steve"));
    }

    @Test
    void joinGivesConfiguredCapacityAndRejoinKeepsIt() throws Exception {
        run("join Steve", "Steve hello");
        // hello is 5 characters: 1000 configured minus 5 leaves 995, with 5 used.
        assertArrayEquals(new long[] {995, 5}, row("Steve"));
        // A second run joins Steve again; the row must keep its values rather than go back to
        // 1000.
        run("join Steve");
        assertArrayEquals(new long[] {995, 5}, row("Steve"));
    }

    @Test
    void chatCostsItsLength() throws Exception {
        String out = run("join Steve", "Steve hello world");
        assertTrue(out.contains("<Steve> hello world"));
        // hello world is 11 characters, space included: 1000 - 11 = 989 left, 11 used.
        assertArrayEquals(new long[] {989, 11}, row("Steve"));
        // The plug-in closes its statements, so it leaves no lock behind on the file.
        setCapacity("Steve", "5");
        assertArrayEquals(new long[] {5, 11}, row("Steve"));
    }

    @Test
    void messageLongerThanWhatIsLeftIsCancelledAndCostsNothing() throws Exception {
        File folder = new File(dir, "plugins/ChatStorage");
        folder.mkdirs();
        // Written before run, so saveDefaultConfig leaves it in place and the capacity starts at
        // 5.
        Files.writeString(new File(folder, "config.yml").toPath(), "chat_capacity: 5\n");
        String out = run("join Steve", "Steve hello!");
        assertFalse(out.contains("<Steve>"));
        assertTrue(out.contains("[Steve] You ran out of storage capaticy!"));
        assertTrue(out.contains("[Steve] You can get more with: /chatstorage pirkti <amount of cash>!"));
        // hello! is 6 characters, one more than the 5 left, so the row stays at 5 and 0.
        assertArrayEquals(new long[] {5, 0}, row("Steve"));
    }

    @Test
    void helpShowsOwnStorage() throws Exception {
        String out = run("join Steve", "Steve hi", "Steve /chatstorage");
        assertTrue(out.contains("[Steve] Purchase some storage by using: /chatstorage pirkti <cost> (1$ = 100 bytes)"));
        // hi costs 2: 1000 - 2 = 998.
        assertTrue(out.contains("[Steve] You currently have 998 bytes storage left!"));
        assertTrue(out.contains("[Steve] You have used 2 bytes storage!"));
    }

    @Test
    void pirktiBuysHundredPerMoneyAndTakesNothingWhenShort() throws Exception {
        // With 3 money, pirkti 5 is refused, pirkti 3 adds 300 bytes to reach 1300 and empties the
        // balance, so pirkti 1 is refused as well.
        String out = run("join Steve", "money Steve 3", "Steve /chatstorage pirkti 5", "Steve /chatstorage pirkti 3",
                "Steve /chatstorage pirkti 1");
        assertTrue(out.contains("[Steve] You don't have that much money :("));
        // 1300 bytes / 1024 = 1.2695, printed to two places as 1.27 KB.
        assertTrue(out.contains("[Steve] Sucess! Now you have: 1.27 KB to send!"));
        assertArrayEquals(new long[] {1300, 0}, row("Steve"));
    }

    @Test
    void nupirktiSenderPaysTargetGets() throws Exception {
        String out = run("join Steve", "join Alex", "perm Steve cs.vip.buy", "money Steve 2",
                "Steve /chatstorage nupirkti Alex 2");
        // Steve pays 2 for Alex: 1000 + 200 = 1200 bytes, and 1200 / 1024 = 1.17 KB.
        assertTrue(out.contains("[Steve] Sucessfully bought storage! He/his can now send up to: 1.17 KB!"));
        assertTrue(out.contains("[Alex] You got more storage! Say thanks for Steve that bought you: 200 bytes!"));
        assertArrayEquals(new long[] {1200, 0}, row("Alex"));
        // The buyer's own storage stays at 1000.
        assertArrayEquals(new long[] {1000, 0}, row("Steve"));
    }

    @Test
    void addAddsStorage() throws Exception {
        String out = run("join Steve", "join Alex", "perm Steve cs.admin.add", "Steve /chatstorage add Alex 500");
        // 1000 + 500 = 1500 bytes, and 1500 / 1024 = 1.46 KB.
        assertTrue(out.contains("[Alex] Administrator have been added: 500 bytes for you! In total you have 1.46 KB!"));
        assertArrayEquals(new long[] {1500, 0}, row("Alex"));
    }

    @Test
    void infiniteStorageOnlyCountsUse() throws Exception {
        String out = run("join Steve", "perm Steve cs.admin.add", "Steve /chatstorage add Steve inf",
                "Steve hello", "Steve /chatstorage");
        assertTrue(out.contains("<Steve> hello"));
        assertTrue(out.contains("[Steve] You currently have infinite storage left!"));
        // Capacity -1 stays -1 after the chat while the used count still grows by 5.
        assertArrayEquals(new long[] {-1, 5}, row("Steve"));
    }

    @Test
    void takeTakesStorageButNotMoreThanThePlayerHas() throws Exception {
        String out = run("join Steve", "perm Steve cs.admin.take", "Steve /chatstorage take Steve 300",
                "Steve /chatstorage take Steve 701");
        // 700 is below 1024, so the size stays in bytes.
        assertTrue(out.contains("[Steve] Administrator took: 300 bytes from you! In total now you have: 700 bytes!"));
        // Taking 701 from the 700 left is refused, so the row keeps 700.
        assertTrue(out.contains("[Steve] You cannot took more, when player have!"));
        assertArrayEquals(new long[] {700, 0}, row("Steve"));
    }

    @Test
    void haveShowsAnotherPlayersStorage() throws Exception {
        String out = run("join Steve", "join Alex", "Alex hey", "perm Steve cs.mod.have", "Steve /chatstorage have Alex");
        // hey is 3 characters: 1000 - 3 = 997.
        assertTrue(out.contains("[Steve] Player Alex has: 997 bytes !"));
        assertTrue(out.contains("[Steve] Player Alex used: 3 bytes !"));
    }

    @Test
    void staffCommandsNeedTheirPermission() throws Exception {
        String out = run("join Steve", "money Steve 5", "Steve /chatstorage add Steve 5", "Steve /chatstorage take Steve 5",
                "Steve /chatstorage have Steve", "Steve /chatstorage nupirkti Steve 5");
        assertTrue(out.contains("[Steve] No permission (cs.admin.add)!"));
        assertTrue(out.contains("[Steve] No permission (cs.admin.take)!"));
        assertTrue(out.contains("[Steve] No permission (cs.mod.have)!"));
        // nupirkti without cs.vip.buy must print no success reply; the assert checks only that,
        // not a permission message.
        assertFalse(out.contains("bought"));
        assertArrayEquals(new long[] {1000, 0}, row("Steve"));
    }

    @Test
    void missingArgumentsNonNumbersAndOfflinePlayersAreRefused() throws Exception {
        String out = run("join Steve", "perm Steve cs.vip.buy", "perm Steve cs.admin.add", "perm Steve cs.admin.take",
                "perm Steve cs.mod.have", "Steve /chatstorage pirkti", "Steve /chatstorage pirkti 0",
                "Steve /chatstorage pirkti x", "Steve /chatstorage nupirkti Steve", "Steve /chatstorage nupirkti Steve x",
                "Steve /chatstorage add Steve", "Steve /chatstorage add Steve x", "Steve /chatstorage take Steve x",
                "Steve /chatstorage have", "Steve /chatstorage add Bob 5", "Steve /chatstorage nupirkti Bob 5",
                "Steve /chatstorage have Bob");
        // Each reply is only checked to appear somewhere in the output, not matched to the command
        // that gave it; Bob never joined, so he counts as offline.
        for (String reply : new String[] {"Usage: /chatstorage pirkti <amount of money>",
                "Please only enter a numbers!", "Usage: /chatstorage nupirkti <nick> <amount of money>",
                "Please enter only numbers!", "Usage: /chatstorage add <nick> <storage>", "Please enter only number!",
                "Please only put numbers!", "Usage: /chatstorage have <nick>", "Player isn't online",
                "Player not online", ":( Player isn't online"}) {
            assertTrue(out.contains("[Steve] " + reply), reply);
        }
        assertArrayEquals(new long[] {1000, 0}, row("Steve"));
    }

    @Test
    void capacityBelowMinusTwoComesBackAsConfigured() throws Exception {
        run("join Steve");
        // -5000 is a capacity below -2, under the -1 that means infinite, written between two
        // runs.
        setCapacity("Steve", "-5000");
        String out = run("join Steve", "Steve hi");
        assertTrue(out.contains("[Steve] Your capacity had to reset because of the system limitations!"));
        assertTrue(out.contains("<Steve> hi"));
        // The join resets the capacity to the configured 1000, then hi costs 2, giving 998 left
        // and 2 used.
        assertArrayEquals(new long[] {998, 2}, row("Steve"));
    }
}
