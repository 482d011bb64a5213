// Stand-in for the server API (stubs/, not shipped): a command.
package org.bukkit.command;

public class Command {
}
