/*
 * Checks the custom enchants end to end. Each test that needs its own enchants writes
 * enchantments.yml into the temporary server folder and starts a fresh console, so enabling reads
 * the file. It then plays give, hit, block and break lines and compares the printed lines, the
 * world's blocks and the health values. Console state carries over between runs within a test, so
 * lore given in one run is still on the held item in the next.
 */
package me.Velbetra.Tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.junit.Test;

import me.Velbetra.Tag.Development.CustomEnchant;

/** enchantments.yml, the custom enchant commands and the effects on hits and block breaks. */
public class CustomEnchantTest extends ConsoleTest {
    /**
     * Level-1 values for the hit tests. Each number is multiplied by the enchant level. The potion
     * durations stay fixed, and the level becomes the amplifier.
     */
    private static final String SWORD = "Vampire:\n  color: c\n  material: DIAMOND_SWORD\n  effects:\n    heal: 1.5\n    harm: 2.0\n"
            + "    healother: 0.5\n    harmself: 0.5\n    potion: WITHER|20\n    selfpotion: SPEED|40\n";
    /**
     * Quoting makes YAML read Broken's colour as the string '4' rather than a number. Its unknown
     * material is what gets it skipped. The other three each carry one block-break effect.
     */
    private static final String OTHERS = "Miner:\n  color: b\n  material: DIAMOND_PICKAXE\n  effects:\n    multiplier: 1\n"
            + "Broken:\n  color: '4'\n  material: NOT_A_THING\n  effects:\n    heal: 1.0\n"
            + "Boom:\n  color: e\n  material: DIAMOND_PICKAXE\n  effects:\n    explosion: 1\n"
            + "Tree Feller:\n  color: a\n  material: IRON_AXE\n  effects:\n    treefell: 3\n";

    /** Writes enchantments.yml and starts the server again, which loads it. */
    private void load(String yaml) throws Exception {
        // The file must be written before the restart, because enabling is what reads it.
        write(yaml);
        start();
    }

    private void write(String yaml) throws Exception {
        // The plugins/Tag folder already exists: the @Before start enabled the plug-in once, and
        // that writes the sample file there.
        Files.write(new File(folder.getRoot(), "plugins/Tag/enchantments.yml").toPath(), yaml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void everyWellFormedEntryLoadsAndAnUnknownMaterialIsSkipped() throws Exception {
        load(SWORD + OTHERS);
        // Broken is absent because NOT_A_THING is no Material. The expected order is the key set's
        // iteration order, not the order in the file.
        assertEquals("[Miner, Boom, Vampire, Tree Feller]", Main.getPlugin(Main.class).cem.enchants.keySet().toString());
        CustomEnchant vampire = Main.getPlugin(Main.class).cem.getEnchantment("Vampire");
        assertEquals(ChatColor.RED, vampire.getCh());
        assertEquals(Material.DIAMOND_SWORD, vampire.getMat());
        // Numbers stay as YAML read them, here a Double, while the potion value is kept as the raw
        // string.
        assertEquals(1.5, vampire.getEffects().get("heal"));
        assertEquals("WITHER|20", vampire.getEffects().get("potion"));
    }

    @Test
    public void cenchantWritesOneLoreLineAndRemoveCenchantTakesItOff() throws Exception {
        // Only the sample enchant is loaded here. The new line goes in front of the existing lore
        // line keep. The regex cuts it out, and stripColor leaves 4 Tree Feller 3 4, with the
        // underscore turned into a space. The stone is accepted even though the enchant's material
        // is IRON_AXE.
        assertEquals("4 Tree Feller 3 4", ChatColor.stripColor(last("give STONE", "/tag lore keep", "/tag cenchant Tree_Feller 3", "item")
                .replaceAll("^.*lore \\[(.*), keep\\]\n$", "$1")));
        // A second cenchant of the same enchant rewrites its one line with the new level instead
        // of adding another.
        assertEquals("STONE x1 lore [§3§k4§r §aTree Feller 5 §3§k4, keep]\n", run("/tag cenchant Tree_Feller 5", "item"));
        assertEquals("STONE x1 lore [keep]\n", run("/tag removecenchant Tree_Feller", "item"));
        assertEquals("Unknown enchantment!\nUnknown number x\nSTONE x1 lore [keep]\n",
                run("/tag cenchant Nope 1", "/tag cenchant Tree_Feller x", "item"));
    }

    @Test
    public void reloadReadsTheEditedFileAndLeavesOneListenerPerEnchant() throws Exception {
        load(SWORD);
        // The edit happens while the server runs, so only the /tag reload below can pick up heal
        // 3.0.
        write(SWORD.replace("heal: 1.5", "heal: 3.0"));
        assertEquals("Reloaded!\n* Vampire\n", last("give DIAMOND_SWORD", "/tag cenchant Vampire 1", "/tag reload") + run("/tag cenchantments"));
        // From 15 the player gains heal 3.0 and loses harmself 0.5, giving 17.5. The zombie loses
        // harm 2.0, regains healother 0.5 and takes the blow of 1, also giving 17.5. A listener
        // left over from before the reload would apply the effects twice and change both numbers.
        assertEquals("player health 17.5 effects [SPEED 40 ticks amplifier 1]\n"
                + "zombie health 17.5 effects [WITHER 20 ticks amplifier 1]\n", last("health 15", "hit"));
    }

    @Test
    public void hitEffectsScaleWithTheLevelAndBadValuesOnlyWarn() throws Exception {
        load(SWORD);
        // Level 2 doubles each value: player 10 + 3.0 - 1.0 = 12.0, zombie 20 - 4.0 + 1.0 - 1 =
        // 16.0. At level 9, 19.5 + 13.5 caps at 20 and minus 4.5 gives 15.5. For the zombie, 16.0
        // - 18 floors at 0, then plus 4.5 and minus 1 gives 3.5.
        assertEquals("player health 12.0 effects [SPEED 40 ticks amplifier 2]\n"
                + "zombie health 16.0 effects [WITHER 20 ticks amplifier 2]\n",
                last("give DIAMOND_SWORD", "/tag cenchant Vampire 2", "health 10", "hit"));
        // Healing stops at 20 before harmself, harm at 0 before healother and the blow.
        assertEquals("player health 15.5 effects [SPEED 40 ticks amplifier 9]\n"
                + "zombie health 3.5 effects [WITHER 20 ticks amplifier 9]\n", last("health 19.5", "/tag cenchant Vampire 9", "hit"));

        // heal 2 is a whole number rather than a decimal, potion has no |TIME part, and NOPE is no
        // effect type.
        load("Bad:\n  color: c\n  material: STONE\n  effects:\n    heal: 2\n    potion: WITHER\n    selfpotion: NOPE|20\n");
        List<String> warnings = new ArrayList<>();
        // The handler is added after load, so the warnings it gathers are the ones raised during
        // the hit.
        Logger.getLogger("Tag").addHandler(new Handler() {
            public void publish(LogRecord record) {
                if (record.getLevel() == Level.WARNING) {
                    warnings.add(record.getMessage());
                }
            }

            public void flush() {
            }

            public void close() {
            }
        });
        // With all three effects rejected, the player stays at 10.0 and the zombie loses only the
        // blow of 1.
        assertEquals("player health 10.0 effects []\nzombie health 19.0 effects []\n",
                last("give STONE", "/tag cenchant Bad 1", "health 10", "hit"));
        assertEquals("[Warning: heal is not a decimal!, "
                + "Warning: potion is not a correct string: POTIONTYPE|TIME (20=1second) example: WITHER|20!, "
                + "Warning: Potion effect is not known! List of PotionEffectTypes "
                + "https://hub.spigotmc.org/javadocs/bukkit/org/bukkit/potion/PotionEffectType.html]", warnings.toString());
        // A fresh stone with no enchant lore still deals the plain blow, taking the zombie from
        // 19.0 to 18.0.
        assertEquals("player health 10.0 effects []\nzombie health 18.0 effects []\n", last("give STONE", "hit"));
    }

    @Test
    public void treeFellerBreaksConnectedLogsUpToItsLevelDeep() throws Exception {
        run("give IRON_AXE", "/tag cenchant Tree_Feller 3", "block 5 64 5 LOG", "block 5 65 5 LOG", "block 5 66 5 LOG",
                "block 5 67 5 LOG", "block 6 64 5 LOG");
        // Level 3 counts the broken log as the first layer. That log and the logs one and two
        // steps away drop, four in all. The log at y 67, three steps up, stays.
        assertEquals("dropped LOG x1\ndropped LOG x1\ndropped LOG x1\ndropped LOG x1\n", run("break 5 64 5"));
        assertEquals(Material.LOG, console.world.getBlockAt(5, 67, 5).getType());
        // The axe's durability of 4 matches the four logs broken.
        assertEquals(4, console.player.getItemInHand().getDurability());
        run("block 8 64 8 LOG_2", "block 8 65 8 LOG_2");
        assertEquals("dropped LOG_2 x1\ndropped LOG_2 x1\n", run("break 8 64 8"));
    }

    @Test
    public void multiplierAddsTheOreDropsAgainEachLevel() throws Exception {
        load(OTHERS);
        // Level 2 with multiplier 1 adds the single normal drop twice more, giving three IRON_ORE.
        assertEquals("dropped IRON_ORE x1\ndropped IRON_ORE x1\ndropped IRON_ORE x1\n",
                last("give DIAMOND_PICKAXE", "/tag cenchant Miner 2", "block 3 64 3 IRON_ORE", "break 3 64 3"));
    }

    @Test
    public void explosionBreaksTheBlocksAroundThroughTheToolOnceAndSparesThePlayer() throws Exception {
        load(SWORD + OTHERS);
        run("give DIAMOND_PICKAXE", "/tag cenchant Boom 2");
        for (String block : new String[] {"1 64 0", "2 64 0", "1 65 0", "1 63 0", "1 64 -1", "3 64 0"}) {
            run("block " + block + " STONE");
        }
        // Only the broken block drops at once. The explosion waits for a tick, so 2 64 0 is still
        // stone.
        assertEquals("dropped STONE x1\n", run("break 1 64 0"));
        assertEquals(Material.STONE, console.world.getBlockAt(2, 64, 0).getType());
        // After one tick the four touching stones drop one each. 3 64 0, two blocks away, stays.
        assertEquals("dropped STONE x1\ndropped STONE x1\ndropped STONE x1\ndropped STONE x1\n", run("wait 1"));
        assertEquals(Material.STONE, console.world.getBlockAt(3, 64, 0).getType());
        assertEquals(4, console.player.getItemInHand().getDurability());
        // The player keeps full health while the zombie's health falls below 20.
        assertEquals(20.0, console.player.getHealth(), 0);
        assertTrue(console.zombie.getHealth() < 20);
    }
}
