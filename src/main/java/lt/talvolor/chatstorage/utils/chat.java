package lt.talvolor.chatstorage.utils;

import org.bukkit.ChatColor;

public class chat {
    // Turns the & colour codes of a message into the server's colour codes.
    public static String color(String s) {
        // An & not followed by a valid code is left as typed.
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
