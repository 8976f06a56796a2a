/*
 * Checks start-up: the first enable writes the sample enchantments.yml and loads Tree Feller from
 * it. A later enable in the same folder reads the edited file as it stands and does not write the
 * sample again.
 */
package me.Velbetra.Tag;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.junit.Test;

import me.Velbetra.Tag.Development.CustomEnchant;
import standin.Console;

public class MainTest extends ConsoleTest {

    @Test
    public void enablingWritesTheSampleEnchantLoadsItAndReadsTheFileBackLater() throws Exception {
        File file = new File(folder.getRoot(), "plugins/Tag/enchantments.yml");
        assertEquals("Tree Feller:\n  effects:\n    treefell: 3\n  color: a\n  material: IRON_AXE\n",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        CustomEnchant enchant = Main.getPlugin(Main.class).cem.getEnchantment("Tree Feller");
        assertEquals(ChatColor.GREEN, enchant.getCh());
        assertEquals(Material.IRON_AXE, enchant.getMat());
        // YAML reads treefell as an Integer, so it equals 3.
        assertEquals(3, enchant.getEffects().get("treefell"));
        assertEquals("* Tree Feller\n", run("give STONE", "/tag cenchantments"));

        String edited = "Sharp:\n  effects:\n    harm: 1.0\n  color: c\n  material: DIAMOND_SWORD\n";
        Files.write(file.toPath(), edited.getBytes(StandardCharsets.UTF_8));
        // A second Console enables the plug-in again in the same folder. Output is null because
        // nothing printed is checked.
        new Console(folder.getRoot(), null);
        assertEquals(edited, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("[Sharp]", Main.getPlugin(Main.class).cem.enchants.keySet().toString());
    }
}
