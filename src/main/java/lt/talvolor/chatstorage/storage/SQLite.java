package lt.talvolor.chatstorage.storage;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import lt.talvolor.chatstorage.main;

import org.bukkit.plugin.Plugin;

/**
 * The one connection to the plug-in's SQLite file, opened on first use and reused after.
 */
public class SQLite {
    /**
     * Looked up when an SQLite is built, so build it only once main is loaded.
     */
    Plugin plugin = main.getPlugin(main.class);
    private Connection connection;

    public Connection getConnection() throws SQLException {
        // Later calls return this same connection, which stays open.
        if (connection == null) {
            File file = new File(((main) plugin).getDataFolder(), "database.db");
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
        }
        return connection;
    }
}
