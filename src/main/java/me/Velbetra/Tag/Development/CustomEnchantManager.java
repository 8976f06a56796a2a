/*
 * Loads the custom enchants from enchantments.yml in the plugin's data folder, creating the folder
 * and the file on first run with a default Tree Feller entry. Each top-level key in the file is an
 * enchant name holding an effects section, a color code and a material. loadConfig builds a
 * CustomEnchant from each entry and registers it as a listener, keeping one per name in enchants.
 */
package me.Velbetra.Tag.Development;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.Velbetra.Tag.Main;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.HandlerList;

public class CustomEnchantManager {

    /**
     * Keyed by the YAML key, which is also the name the enchant writes into lore.
     */
    public Map<String, CustomEnchant> enchants = new HashMap<>();
    File file;
    Main main;

    public CustomEnchant getEnchantment(String name){
        return enchants.get(name);
    }

    public CustomEnchantManager(Main main){
        this.main = main;

        if(!main.getDataFolder().exists()){
            main.getDataFolder().mkdir();
        }

        file = new File(main.getDataFolder(), "enchantments.yml");

        // On first run the default entry is written as treefell: 3 with material IRON_AXE and then
        // loaded; loadConfig runs again below, and its unregister step keeps one listener per
        // name.
        if(!file.exists()){
            try {
                file.createNewFile();
                Map<String, Object> effects = new HashMap<>();
                effects.put("treefell", 3);

                CustomEnchant treeFeller = new CustomEnchant(ChatColor.GREEN, effects, Material.IRON_AXE, "Tree Feller");
                YamlConfiguration yc = YamlConfiguration.loadConfiguration(file);


                ConfigurationSection econfig = yc.createSection(treeFeller.getName());
                ConfigurationSection section = econfig.createSection("effects");

                for(String e : treeFeller.getEffects().keySet()){
                    section.set(e, treeFeller.getEffects().get(e));
                }

                // The color is saved as its code char, so GREEN becomes 'a', which loadConfig
                // turns back into a color through getByChar.
                econfig.set("color", treeFeller.getCh().getChar());
                econfig.set("material", treeFeller.getMat().name().toUpperCase());

                yc.save(file);
                loadConfig();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        loadConfig();
    }

    public void loadConfig(){
        YamlConfiguration config =  YamlConfiguration.loadConfiguration(file);
        for(String enc : config.getKeys(false)){
            ConfigurationSection econfig = config.getConfigurationSection(enc);
            ConfigurationSection section = econfig.getConfigurationSection("effects");
            Map<String, Object> objects = new HashMap<>();
            for(String e : section.getKeys(false)){
                objects.put(e, section.get(e));
            }

            try {
                // An unknown material name makes Material.valueOf throw IllegalArgumentException,
                // and that entry is skipped without any message.
                CustomEnchant enchant = new CustomEnchant(ChatColor.getByChar(econfig.getString("color").replaceAll("§", "&")), objects, Material.valueOf(econfig.getString("material").toUpperCase()), enc);
                // The enchant loaded before under this name stops listening, so each enchant is
                // registered once however often the file is loaded.
                HandlerList.unregisterAll(enchants.put(enc, enchant));
                main.getServer().getPluginManager().registerEvents(enchant, main);
            } catch (EnumConstantNotPresentException | IllegalArgumentException e){

            }

        }
    }

}
