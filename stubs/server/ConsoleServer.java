// Stand-in for the host server (stubs/, not shipped): a short console server that loads the plug-in through its
// plugin.yml and lets a person type joins, chat and commands; README.md lists its input.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {
    public static void main(String[] args) throws Exception {
        run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)),
                new PrintStream(System.out, true, StandardCharsets.UTF_8), new File("."));
    }

    /** Enables the plug-in with its data folder under dir, then reads lines until "stop" or the end of input. */
    public static void run(BufferedReader in, PrintStream out, File dir) throws Exception {
        Map<String, Object> yml;
        try (InputStream s = ConsoleServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(s);
        }
        Map<String, Player> known = new HashMap<>();
        Map<String, Player> online = new HashMap<>();
        Map<UUID, Double> balances = new HashMap<>();
        PluginManager plugins = new PluginManager();
        ServicesManager services = new ServicesManager();
        services.register(Economy.class, new Economy() {
            public double getBalance(Player player) {
                return balances.getOrDefault(player.getUniqueId(), 0.0);
            }

            public EconomyResponse withdrawPlayer(Player player, double amount) {
                if (getBalance(player) < amount) return new EconomyResponse(false);
                balances.put(player.getUniqueId(), getBalance(player) - amount);
                return new EconomyResponse(true);
            }
        });
        Bukkit.setServer(online, plugins, services);

        Map<String, PluginCommand> commands = new HashMap<>();
        for (Object name : ((Map<?, ?>) yml.get("commands")).keySet()) {
            commands.put((String) name, new PluginCommand());
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(dir, "plugins/" + yml.get("name")), commands);
        plugin.onEnable();
        out.println(yml.get("name") + " enabled. Type: join <name> | <name> <text or /command> | money <name> <amount> | perm <name> <node> | stop");

        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            String[] w = line.trim().split(" +", 3);
            try {
                if (w[0].equals("join") && w.length == 2) {
                    Player p = known.computeIfAbsent(w[1], n -> new Player(n, out));
                    online.put(w[1], p);
                    plugins.callEvent(new PlayerJoinEvent(p));
                } else if (w[0].equals("money") && w.length == 3) {
                    UUID id = known.computeIfAbsent(w[1], n -> new Player(n, out)).getUniqueId();
                    out.println(w[1] + " has " + balances.merge(id, Double.parseDouble(w[2]), Double::sum));
                } else if (w[0].equals("perm") && w.length == 3) {
                    known.computeIfAbsent(w[1], n -> new Player(n, out)).addPermission(w[2]);
                } else if (online.containsKey(w[0]) && w.length > 1) {
                    Player p = online.get(w[0]);
                    String text = line.trim().substring(w[0].length()).trim();
                    if (text.startsWith("/")) {
                        String[] c = text.substring(1).split(" +");
                        PluginCommand command = commands.get(c[0]);
                        if (command == null || command.getExecutor() == null) {
                            out.println("Unknown command: " + c[0]);
                        } else {
                            // The boolean onCommand returns is dropped here; Bukkit sends the
                            // command's plugin.yml usage text to the sender when it is false.
                            command.getExecutor().onCommand(p, command, c[0], Arrays.copyOfRange(c, 1, c.length));
                        }
                    } else {
                        AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, text);
                        plugins.callEvent(e);
                        if (!e.isCancelled()) out.println("<" + p.getName() + "> " + text);
                    }
                } else {
                    out.println("Not understood (is the player online?): " + line);
                }
            } catch (Exception e) {
                // Any exception, from a command or a listener, ends that line with this printout;
                // Bukkit instead logs a listener's exception and goes on with the event, so a chat
                // line would still show unless cancelled, and tells a command's sender that an
                // internal error occurred.
                out.println("Error: " + (e.getCause() == null ? e : e.getCause()));
            }
        }
    }
}
