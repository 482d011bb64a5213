// Stand-in for the server API (stubs/, not shipped): a plug-in.
package org.bukkit.plugin;

public interface Plugin {
}
