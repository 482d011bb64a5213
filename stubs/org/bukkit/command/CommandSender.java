// Stand-in for the server API (stubs/, not shipped): whoever sends a command.
package org.bukkit.command;

public interface CommandSender {
}
