// Stand-in for the server API (stubs/, not shipped): a class with @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
