// Stand-in for the server API (stubs/, not shipped): the server's static entry point, set by server.ConsoleServer.
package org.bukkit;

import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public final class Bukkit {
    private static Map<String, Player> online;
    private static PluginManager pluginManager;
    private static ServicesManager servicesManager;

    public static void setServer(Map<String, Player> onlinePlayers, PluginManager plugins, ServicesManager services) {
        online = onlinePlayers;
        pluginManager = plugins;
        servicesManager = services;
    }

    /** The online player of that name, else null. */
    public static Player getPlayer(String name) {
        // Exact name only, unlike Bukkit, which also matches name prefixes.
        return online.get(name);
    }

    public static Logger getLogger() {
        return Logger.getLogger("Server");
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static ServicesManager getServicesManager() {
        return servicesManager;
    }
}
