/*
 * Stores each player's chat storage in the SQLite table saugyklos: the capacity in talpykla, as
 * text holding a long, and the used total in isnaudota. Rows are looked up by UUID. writeSt
 * creates a row from the chat_capacity config value, and the methods that adjust an amount first
 * read the current value through storageHave or storageHaveU, then write back the adjusted number.
 * setInfinity writes -1, and storageHave rewrites any value below -2 to the configured default.
 * Each SQLException is printed and swallowed, after which the reads fall back to 0 or false.
 */
package lt.talvolor.chatstorage.storage;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import lt.talvolor.chatstorage.main;
import lt.talvolor.chatstorage.utils.chat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class SQLiteData {
    Plugin plugin = main.getPlugin(main.class);
    /**
     * The other methods query this table, so it needs to exist before they run; IF NOT EXISTS
     * makes repeated calls harmless. The primary key is NAME, while the other queries filter on
     * UUID.
     */
    public void createTables() {
        // Create the storage table if it doesn't exist yet
        try (PreparedStatement ps = ((main) plugin).sqlite.getConnection().prepareStatement(
                    "CREATE TABLE IF NOT EXISTS saugyklos(NAME VARCHAR(100),UUID VARCHAR(100),talpykla TEXT, isnaudota BIGINT, PRIMARY KEY (NAME))")) {
            ps.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
    // -------- Start of Storage ----------
    public void useStorage(Player p, int StorageUsed) {
        UUID uuid = p.getUniqueId();

        try (PreparedStatement ps2 = ((main) plugin).sqlite.getConnection().prepareStatement("UPDATE saugyklos SET talpykla = ?, isnaudota = ? WHERE UUID = ?")) {
            // Both new values come from separate reads made before the update runs; for example,
            // capacity 100, used 40 and StorageUsed 12 write 88 and 52.
            ps2.setString(1, String.valueOf(storageHave(p) - StorageUsed));
            ps2.setLong(2, storageHaveU(p) + StorageUsed);
            ps2.setString(3, uuid.toString());
            ps2.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

    }
    public void takeStorage(Player p, long StorageUsed) {
        UUID uuid = p.getUniqueId();

        try (PreparedStatement ps2 = ((main) plugin).sqlite.getConnection().prepareStatement("UPDATE saugyklos SET talpykla = ? WHERE UUID = ?")) {
            // Subtracts with no bound of its own; the take command compares the amount with the
            // current capacity before calling this.
            ps2.setString(1, String.valueOf(storageHave(p) - StorageUsed));
            ps2.setString(2, uuid.toString());
            ps2.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

    }
    public void writeSt(Player p) {
        try {

            // Returns before inserting when a row with this UUID already exists, so rejoining
            // players keep their balance.
            if (existStorage(p)) return;
            UUID uuid = p.getUniqueId();
            try (PreparedStatement ps2 = ((main) plugin).sqlite.getConnection().prepareStatement("INSERT INTO saugyklos (NAME, UUID, talpykla, isnaudota) VALUES (?,?,?,?)")) {
                ps2.setString(1, p.getName());
                ps2.setString(2, uuid.toString());
                // The starting capacity is chat_capacity read as an int and stored as text, like
                // every other capacity write; used starts at 0.
                ps2.setString(3, String.valueOf(((main) plugin).getConfig().getInt("chat_capacity")));
                ps2.setInt(4, 0);
                ps2.executeUpdate();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public void boughtStorage(Player p ,long amount) {
        UUID uuid = p.getUniqueId();

        try (PreparedStatement ps2 = ((main) plugin).sqlite.getConnection().prepareStatement("UPDATE saugyklos SET talpykla = ? WHERE UUID = ?")) {
            // Adds the given amount to the current capacity; this method is also used by admin
            // "add".
            ps2.setString(1, String.valueOf(storageHave(p) + amount));
            ps2.setString(2, uuid.toString());
            ps2.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public void setInfinity(Player p) {
        UUID uuid = p.getUniqueId();
        try (PreparedStatement ps2 = ((main) plugin).sqlite.getConnection().prepareStatement("UPDATE saugyklos SET talpykla = ? WHERE UUID = ?")) {
            // -1 is the value the chat listener checks for, so that only the used total is
            // charged.
            ps2.setString(1, "-1");
            ps2.setString(2, uuid.toString());
            ps2.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public long storageHave(Player p) {
        UUID uuid = p.getUniqueId();
        try (PreparedStatement ps = ((main) plugin).sqlite.getConnection().prepareStatement("SELECT talpykla FROM saugyklos WHERE UUID=?")) {
            ps.setString(1, uuid.toString());
            ResultSet result = ps.executeQuery();
            long capacity = 0;
            if (result.next()) {
                capacity = Long.parseLong(result.getString("talpykla"));
                // Values below -2 are reset to chat_capacity in the database, and the reset value
                // is returned.
                if (capacity < -2) {
                    // So -1 and -2 are returned as stored, while for example -5 becomes
                    // chat_capacity, is written back, and is then returned.
                    capacity = ((main) plugin).getConfig().getInt("chat_capacity");
                    try (PreparedStatement ps2 = ((main) plugin).sqlite.getConnection().prepareStatement("UPDATE saugyklos SET talpykla = ? WHERE UUID = ?")) {
                        ps2.setString(1, String.valueOf(capacity));
                        ps2.setString(2, uuid.toString());
                        ps2.executeUpdate();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                    // The player is told in chat and the server log gets a severe entry each time
                    // a reset happens.
                    p.sendMessage(chat.color("&4&lYour capacity had to reset because of the system limitations! Please ensure that this will not happen again!"));
                    Bukkit.getLogger().severe("Players storage capacity had to reset! Please ensure that it won't be bugged anymore!");


                }
                return capacity;
            } else {
                // With no row the capacity is 0, so the chat listener refuses any non-empty
                // message.
                return 0;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }
    public void infinityStorageUsed(Player p, long storageUsed) {
        UUID uuid = p.getUniqueId();
        try (PreparedStatement ps2 = ((main) plugin).sqlite.getConnection().prepareStatement("UPDATE saugyklos SET isnaudota = ? WHERE UUID = ?")) {
            // Capacity is untouched; only the used total grows, based on a fresh read of
            // storageHaveU.
            ps2.setLong(1, storageHaveU(p) + storageUsed);
            ps2.setString(2, uuid.toString());
            ps2.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * writeSt relies on this; a query error returns false here, so writeSt then goes on to attempt
     * the insert.
     */
    public boolean existStorage(Player p) {
        UUID uuid = p.getUniqueId();
        try (PreparedStatement ps = ((main) plugin).sqlite.getConnection().prepareStatement("SELECT * FROM saugyklos WHERE UUID=?")) {
            ps.setString(1, uuid.toString());
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                return true;
            } else {
                return false;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return false;
    }



    /**
     * isnaudota is a BIGINT read directly as a long, unlike the text capacity; a missing row or a
     * query error gives 0.
     */
    public long storageHaveU(Player p) {
        UUID uuid = p.getUniqueId();
        try (PreparedStatement ps = ((main) plugin).sqlite.getConnection().prepareStatement("SELECT isnaudota FROM saugyklos WHERE UUID=?")) {
            ps.setString(1, uuid.toString());
            ResultSet result = ps.executeQuery();
            if (result.next()) {
                return result.getLong("isnaudota");
            } else {
                return 0;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    // -------- End of Storage ----------

}
