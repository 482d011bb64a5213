/*
 * Charges each chat message against the player's stored capacity, and makes sure a player has a
 * storage row on joining. The cost of a message is its length. If the capacity covers it, the
 * capacity is reduced and the used total raised; a capacity of -1 only raises the used total;
 * otherwise the message is cancelled and the player is told how to buy more.
 */
package lt.talvolor.chatstorage.events;

import lt.talvolor.chatstorage.main;
import lt.talvolor.chatstorage.utils.chat;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;

public class ChatEvent implements Listener {
    Plugin plugin = main.getPlugin(main.class);

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        // Text starting with a slash passes through without any charge.
        if (e.getMessage().startsWith("/")) return;

        int storageUse = e.getMessage().length();

        // A length is never negative, so -1 cannot satisfy this test, which is why the infinity
        // check can safely come second; for example, a 12-character message with 50 left leaves
        // 38.
        if (((main) plugin).data.storageHave(p) >= storageUse) {
            ((main) plugin).data.useStorage(p, storageUse);
        }
        else if(((main) plugin).data.storageHave(p) == -1) {
            ((main) plugin).data.infinityStorageUsed(p, storageUse);
        }
        else {
            p.sendMessage(chat.color("&b&m-----------"));
            p.sendMessage(chat.color("&cYou ran out of storage capaticy!"));
            p.sendMessage(chat.color("&cYou can get more with: /chatstorage pirkti <amount of cash>!"));
            p.sendMessage(chat.color("&b&m-----------"));
            e.setCancelled(true);
        }
    }
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();


        ((main) plugin).data.writeSt(p);
    }
}
