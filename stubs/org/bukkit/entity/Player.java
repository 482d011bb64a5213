// Stand-in for the server API (stubs/, not shipped): a player of the console server.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final PrintStream out;
    private final Set<String> permissions = new HashSet<>();

    public Player(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    /** Derived from the name, so a player's data survives a restart. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    public boolean hasPermission(String node) {
        // Only added nodes; Bukkit also honours operators and permission defaults.
        return permissions.contains(node);
    }

    public void addPermission(String node) {
        permissions.add(node);
    }
}
