/*
 * Plugin entry point: on enable it builds the enchant manager, which loads and registers every
 * enchant from its file, then wires the tag command's executor and tab completer and registers the
 * listeners.
 */
package me.Velbetra.Tag;

import me.Velbetra.Tag.Development.CustomEnchantManager;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
    public static TagGUI tagGUI = new TagGUI();
    public CustomEnchantManager cem;
    public void onEnable(){

        cem = new CustomEnchantManager(this);
        getCommand("tag").setExecutor(new TagCommand());
        getCommand("tag").setTabCompleter(new TagCommand());
        getServer().getPluginManager().registerEvents(tagGUI, this);
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(new TagCommand(), this);


    }
}
