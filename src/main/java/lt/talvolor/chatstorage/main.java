/*
 * Enables the plug-in: writes the default config.yml when the data folder has none, makes the
 * SQLite connection holder and the data object, creates the tables, picks up a registered economy
 * service if one exists, then registers the chat listener and the chatstorage command's executor.
 */
package lt.talvolor.chatstorage;

import lt.talvolor.chatstorage.commands.csCommand;
import lt.talvolor.chatstorage.events.ChatEvent;
import lt.talvolor.chatstorage.storage.SQLite;
import lt.talvolor.chatstorage.storage.SQLiteData;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server starts: opens the database, finds the server's economy and registers the
 * chat listener and the /chatstorage command.
 */
public class main extends JavaPlugin {
    /**
     * Left null when no economy service is registered, and getEconomy then returns null.
     */
    private static Economy econ = null;
    public SQLiteData data;
    public SQLite sqlite;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        sqlite = new SQLite();
        data = new SQLiteData();
        data.createTables();
        RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
        if (rsp != null) {
            econ = rsp.getProvider();
        }
        Bukkit.getPluginManager().registerEvents(new ChatEvent(), this);
        getCommand("chatstorage").setExecutor(new csCommand());
    }

    public static Economy getEconomy() {
        return econ;
    }
}
