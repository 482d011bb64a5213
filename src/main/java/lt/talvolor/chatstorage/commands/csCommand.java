/*
 * Handles the /chatstorage command for players only. With no arguments it prints help and the
 * sender's own remaining and used storage; otherwise the first argument picks a subcommand.
 * "pirkti" and "nupirkti" charge the sender through the Vault economy and credit 100 storage units
 * per currency unit, either to the sender or to an online target. "add" and "take" let holders of
 * admin permissions change an online player's capacity, and "have" shows another player's figures.
 * All balances go through the plugin's shared data object, and storageHave is read again after
 * each change so the reply shows the stored value. Non-player senders get no reply.
 */
package lt.talvolor.chatstorage.commands;

import lt.talvolor.chatstorage.main;
import lt.talvolor.chatstorage.utils.chat;
import lt.talvolor.chatstorage.utils.storage;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class csCommand implements CommandExecutor {
    /**
     * Looked up once per instance and cast to main wherever its data field is needed; that object
     * is the storage layer every subcommand reads and writes.
     */
    Plugin plugin = main.getPlugin(main.class);

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Any sender that is not a player falls through to the final return true with no reply.
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // The length is checked first so args[0] is only read when at least one argument
            // exists, which keeps an empty array from causing an index error.
            if (args.length == 0) {
                player.sendMessage(chat.color("&a-----------------"));
                player.sendMessage(chat.color("&bPurchase some storage by using: &n/chatstorage pirkti <cost>&b (&e1$ = 100 bytes&b)"));
                player.sendMessage(chat.color("&bPurchase some storage for other players that are online by using: &n/chatstorage nupirkti <nick> <cost>&b (&e1$ = 100 bytes&b)"));
                player.sendMessage(chat.color("&c-----------------"));
                player.sendMessage(chat.color("&4Add storage for players that are online by using: &n/chatstorage add <nick> <storage>&4 (&ee.g 1000&4)>"));
                player.sendMessage(chat.color("&4Take storage fror players that are online by using: &n/chatstorage take <nick> <storage>&4 (&ee.g 1000&4)>"));
                player.sendMessage(chat.color("&d-----------------"));
                // like is the remaining capacity and used is the running total that the chat
                // listener adds to; storage.getSize turns each into display text.
                long like = ((main) plugin).data.storageHave(player);
                long used = ((main) plugin).data.storageHaveU(player);
                player.sendMessage(chat.color(""));
                player.sendMessage(chat.color("&aYou currently have " + storage.getSize(like) + " storage left!"));
                player.sendMessage(chat.color("&cYou have used " + storage.getSize(used) + " storage!"));
                player.sendMessage(chat.color("&a-----------------"));

            }  else if (args[0].equals("pirkti")) {
                // A missing amount is rejected before args[1] is read, so no index error can
                // occur.
                if (args.length < 2) {
                    player.sendMessage(chat.color("&cUsage: /chatstorage pirkti <amount of money>"));
                    return true;
                }
                try {
                    long suma = Long.parseLong(args[1]);
                    // Long.MAX_VALUE / 100 is the largest amount whose product by 100 still fits
                    // in a long, so the multiplication below cannot overflow. Zero and negative
                    // amounts are refused, so the capacity is never credited a non-positive value.
                    if (suma <= 0 || suma > Long.MAX_VALUE / 100) {
                        player.sendMessage(chat.color("&cUsage: /chatstorage pirkti <amount of money>"));
                        return true;
                    }
                    // Converts money to storage at 100 units per currency unit, matching the help
                    // text; for example, suma 5 gives saugykla 500.
                    long saugykla = suma * 100;

                    // The balance check comes first, so an unaffordable purchase never calls
                    // withdrawPlayer; the capacity is raised only when the withdrawal reports
                    // success.
                    if(main.getEconomy().getBalance(player) >= suma) {
                        EconomyResponse response = main.getEconomy().withdrawPlayer(player, suma);
                        if(response.transactionSuccess()) {
                            ((main) plugin).data.boughtStorage(player, saugykla);
                            long saugoma = ((main) plugin).data.storageHave(player);
                            player.sendMessage(chat.color("&aSucess! Now you have: " + storage.getSize(saugoma) + " to send!"));
                        }
                        else {
                            player.sendMessage(chat.color("&cDon't have that much money :("));
                        }
                    }
                    else {
                        player.sendMessage(chat.color("&cYou don't have that much money :("));
                    }
                }
                catch (NumberFormatException e){
                    // Long.parseLong throws this for non-digit input or for a value beyond the
                    // long range.
                    player.sendMessage(chat.color("&4Please only enter a numbers! Max: 9223372036854775807"));
                    return true;
                }
            } else if (args[0].equals("nupirkti")) {
                // Buying for someone else needs cs.vip.buy; the sender pays and the target p is
                // credited.
                if (player.hasPermission("cs.vip.buy")) {
                    if (args.length < 3) {
                        player.sendMessage(chat.color("&cUsage: /chatstorage nupirkti <nick> <amount of money>"));
                        return true;
                    }
                    Player p = Bukkit.getPlayer(args[1]);
                    // Bukkit.getPlayer gives null when no online player matches the name, and
                    // instanceof is false for null, so this rejects offline or unknown names.
                    if (!(p instanceof Player)) {
                        player.sendMessage(chat.color("&4Player not online"));
                        return true;
                    }

                    try {
                        long suma = Long.parseLong(args[2]);
                        // Uses the same range as pirkti, so saugykla = suma * 100 cannot overflow.
                        if (suma <= 0 || suma > Long.MAX_VALUE / 100) {
                            player.sendMessage(chat.color("&cUsage: /chatstorage nupirkti <nick> <amount of money>"));
                            return true;
                        }
                        long saugykla = suma * 100;

                            // The sender's balance is checked and charged, not the target's.
                            if (main.getEconomy().getBalance(player) >= suma) {
                                EconomyResponse response = main.getEconomy().withdrawPlayer(player, suma);
                                if (response.transactionSuccess()) {
                                    ((main) plugin).data.boughtStorage(p, saugykla);
                                    long saugoma = ((main) plugin).data.storageHave(p);
                                    player.sendMessage(chat.color("&aSucessfully bought storage! He/his can now send up to: " + storage.getSize(saugoma) + "!"));
                                    // The target is told the amount just bought (saugykla), while
                                    // the sender sees the target's new total.
                                    p.sendMessage(chat.color("&aYou got more storage! Say thanks for " + player.getName() + " that bought you: " + storage.getSize(saugykla) +"!"));
                                } else {
                                    player.sendMessage(chat.color("&cYou don't have that much money to buy a storage..."));
                                }
                            } else {
                                player.sendMessage(chat.color("&cYou can't bought a storage for other users, because you don't have any dollar :D"));
                            }
                    }
                    catch (NumberFormatException e){
                        player.sendMessage(chat.color("&4Please enter only numbers! Max: 9223372036854775807"));
                        return true;
                    }
                }
            } else if (args[0].equals("add")) {
                // Admin grant guarded by cs.admin.add; the amount is in storage units, not money,
                // so no economy call is made.
                if (player.hasPermission("cs.admin.add")) {
                    if (args.length < 3) {
                        player.sendMessage(chat.color("&cUsage: /chatstorage add <nick> <storage>"));
                        return true;
                    }
                    Player p = Bukkit.getPlayer(args[1]);
                    if (!(p instanceof Player)) {
                        player.sendMessage(chat.color("&4Player isn't online"));
                        return true;
                    }
                    // The word inf, in any case, stores the -1 marker through setInfinity and
                    // returns before any number is parsed; the chat listener treats -1 as
                    // unlimited.
                    if (args[2].equalsIgnoreCase("inf")) {
                        ((main) plugin).data.setInfinity(p);
                        player.sendMessage(chat.color("&aSucees! You set players storage capacity to infinity!"));
                        p.sendMessage(chat.color("&cAdministrator have set your storage capacity to infinity!"));

                        return true;
                    }
                    try {
                        // Zero passes the check below and leaves the capacity unchanged; for
                        // example, with 1000 already stored, the largest accepted amount is
                        // Long.MAX_VALUE - 1000.
                        long saugykla = Long.parseLong(args[2]);
                        // Refuses a negative amount, and one that would overflow the capacity.
                        if (saugykla < 0 || ((main) plugin).data.storageHave(p) > Long.MAX_VALUE - saugykla) {
                            player.sendMessage(chat.color("&4Sorry, this number is out of the limits!"));
                            return true;
                        }
                        ((main) plugin).data.boughtStorage(p, saugykla);
                        long saugoma = ((main) plugin).data.storageHave(p);
                        player.sendMessage(chat.color("&aSucees! You have added: " + storage.getSize(saugykla) + " !"));
                        p.sendMessage(chat.color("&cAdministrator have been added: " + storage.getSize(saugykla) + " for you! In total you have " + storage.getSize(saugoma) + "!"));

                    } catch (NumberFormatException e) {
                        player.sendMessage(chat.color("&4Please enter only number! Max: 9223372036854775807"));
                        return true;
                    }


                } else {
                    player.sendMessage(chat.color("&cNo permission &b(cs.admin.add)&c!"));
                }
            } else if (args[0].equals("take")) {
                // Admin removal guarded by cs.admin.take; it applies only to online players, found
                // by name as in the other branches.
                if (player.hasPermission("cs.admin.take")) {
                    if (args.length < 3) {
                        player.sendMessage(chat.color("&cUsage: /chatstorage take <nick> <storage>"));
                        return true;
                    }
                    Player p = Bukkit.getPlayer(args[1]);
                    if (!(p instanceof Player)) {
                        player.sendMessage(chat.color("&4Player isn't online"));
                        return true;
                    }
                    try {
                        // The current capacity is read before parsing so the check below can
                        // compare against it; for example, with 500 held, taking 200 leaves 300,
                        // and taking 600 is refused.
                        long saugoma1 = ((main) plugin).data.storageHave(p);
                        long saugykla = Long.parseLong(args[2]);
                        // Refuses a negative amount and more than the player currently has, so the
                        // stored capacity cannot be raised or driven below zero this way.
                        if (saugykla < 0 || saugoma1 < saugykla) {
                            player.sendMessage(chat.color("&cYou cannot took more, when player have!"));
                            return true;
                        } else {
                            ((main) plugin).data.takeStorage(p, saugykla);
                            // Read again after takeStorage so both messages show the value
                            // actually stored.
                            long saugoma = ((main) plugin).data.storageHave(p);
                            player.sendMessage(chat.color("&aSucceed! You have taken storage, so in total player now have: " + storage.getSize(saugoma) + " !"));
                            p.sendMessage(chat.color("&cAdministrator took: " + storage.getSize(saugykla) + " from you! In total now you have: " + storage.getSize(saugoma) + "!"));
                        }
                    }
                    catch (NumberFormatException e) {
                        player.sendMessage(chat.color("&4Please only put numbers!"));
                        return true;
                    }
                } else{
                    player.sendMessage(chat.color("&cNo permission &b(cs.admin.take)&c!"));
                }
                } else if (args[0].equals("have")) {
                    // Needs cs.mod.have; this branch only reads the target's capacity and used
                    // totals and changes nothing.
                    if (player.hasPermission("cs.mod.have")) {
                        if (args.length < 2) {
                            player.sendMessage(chat.color("&cUsage: /chatstorage have <nick>"));
                            return true;
                        }
                        Player p = Bukkit.getPlayer(args[1]);
                        if (!(p instanceof Player)) {
                            player.sendMessage(chat.color("&4:( Player isn't online"));
                            return true;
                        }
                        long saugoma = ((main) plugin).data.storageHave(p);
                        long used = ((main) plugin).data.storageHaveU(p);
                        player.sendMessage(chat.color("&aPlayer " + p.getName() + " has: " + storage.getSize(saugoma) + " !"));
                        player.sendMessage(chat.color("&aPlayer " + p.getName() + " used: " + storage.getSize(used) + " !"));
                    } else {
                        player.sendMessage(chat.color("&cNo permission &b(cs.mod.have)&c!"));
                    }
                }
            }


        // Returning true on every path means Bukkit never prints the command's registered usage
        // text.
        return true;
    }
}
