// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
