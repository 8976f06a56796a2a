// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/** The host: one world, its players, the plug-in's commands, events and scheduler. */
public class Server {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final World world = new World();
    private final Logger logger = Logger.getLogger("Server");
    private final Thread thread = Thread.currentThread();
    /** Host side: where what players see is printed (the console), or null. */
    public PrintStream out;

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Host side: reads plugin.yml from the class path, creates its main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        File plugins = new File(folder, "plugins");
        plugins.mkdirs();
        plugin.init(this, new File(plugins, name), name);
        for (String command : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(command, new PluginCommand(command));
        }
        plugin.onEnable();
        return plugin;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * The live list; Bukkit's is a view that cannot be changed.
     */
    public List<Player> getOnlinePlayers() {
        return players;
    }

    public World getWorld() {
        return world;
    }

    public Logger getLogger() {
        return logger;
    }

    /** Host side: a player, operator, joins at x y z. */
    public Player addPlayer(String name, double x, double y, double z) {
        Player player = world.addEntity(new Player(name, new Location(world, x, y, z)));
        players.add(player);
        return player;
    }

    /** Host side: one tick of the clock, scheduled tasks first, then the world. */
    public void tick() {
        scheduler.tick();
        world.tick();
    }

    /**
     * Runs a command line (without the slash) as the sender would type it, on the server's thread
     * only; an executor's false shows the usage, "/" and the command.
     */
    public boolean dispatchCommand(CommandSender sender, String line) {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Asynchronous command dispatch!");
        }
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            if (command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                return true;
            }
            sender.sendMessage("/" + command.getName());
            return false;
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "'", e);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    /** Host side: tab completion of a partly typed command line (without the slash). */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || words.length == 1) {
            return new ArrayList<>();
        }
        // A command with no completer set throws here, where Bukkit tries the executor and then
        // offers player names.
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
