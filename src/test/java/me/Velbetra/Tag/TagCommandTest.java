/*
 * Drives each /tag subcommand from the console as the opped player and reads the held stack back
 * with the item line. That line prints type, amount, durability, name, lore, enchants, flags,
 * colour and NBT. The tests also cover the refusals (empty hand, unknown argument, missing
 * permission, a non-player sender) and tab completion with its hint messages.
 */
package me.Velbetra.Tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.junit.Test;

public class TagCommandTest extends ConsoleTest {

    @Test
    public void eachLoreTagTogglesItsOwnLineAndKeepsTheOthers() throws Exception {
        // Lore mine comes first, and each tag appends its own green line after it in the order
        // given.
        run("give STONE", "/tag lore mine", "/tag undroppable", "/tag unplaceable", "/tag unmovable", "/tag deathdrop");
        assertEquals("STONE x1 lore [mine, §aUndroppable: true, §aUnplaceable: true, §aUnmovable: true, §aDeath Drop: true]\n",
                run("item"));
        // Toggling a tag again removes only its line, and the others keep their order.
        assertEquals("STONE x1 lore [mine, §aUnplaceable: true, §aDeath Drop: true]\n", run("/tag undroppable", "/tag unmovable", "item"));
        assertEquals("STONE x1 lore [mine]\n", run("/tag unplaceable", "/tag deathdrop", "item"));
        // A new give replaces the held stack, so the tag starts from empty lore.
        assertEquals("STONE x1 lore [§aUndroppable: true]\n", run("give STONE", "/tag undroppable", "item"));
    }

    @Test
    public void unbreakableTogglesTheNbtFlag() throws Exception {
        assertEquals("STONE x1 nbt {Unbreakable=1}\n", run("give STONE", "/tag unbreakable", "item"));
        // Toggling off stores Unbreakable=0 instead of removing the key.
        assertEquals("STONE x1 nbt {Unbreakable=0}\n", run("/tag unbreakable", "item"));
    }

    @Test
    public void nameAndLoreTakeColourCodesAndLoreSplitsAtBars() throws Exception {
        // &a and &c become section-sign codes, and the bar splits the lore into two lines. The
        // second line gets no colour.
        assertEquals("STONE x1 name '§aBig Sword' lore [§cOne, Two]\n",
                run("give STONE", "/tag name &aBig Sword", "/tag lore &cOne|Two", "item"));
    }

    @Test
    public void amountSetsTheStackOrRejectsANonNumber() throws Exception {
        assertEquals("STONE x5\n", run("give STONE", "/tag amount 5", "item"));
        // The bad text is printed between the message and !?!, and the stack stays at 5.
        assertEquals("Unknown number x!?!\nSTONE x5\n", run("/tag amount x", "item"));
    }

    @Test
    public void enchantAddsAtAnyLevelAndRemoveEnchantTakesItOff() throws Exception {
        // The lower-case name is accepted, and level 5 is stored as given.
        assertEquals("STONE x1 enchants {DAMAGE_ALL=5}\n", run("give STONE", "/tag enchant damage_all 5", "item"));
        assertEquals("Unknown enchantment!\nUnknown number x\nSTONE x1 enchants {DAMAGE_ALL=5}\n",
                run("/tag enchant foo 1", "/tag enchant damage_all x", "item"));
        assertEquals("STONE x1\n", run("/tag removeenchant DAMAGE_ALL", "item"));
    }

    @Test
    public void dyeColoursLeatherAndWoolAndRefusesTheRest() throws Exception {
        // Leather takes the RGB of DyeColor RED, 0x993333.
        assertEquals("Item has been dyed!\nLEATHER_HELMET x1 colour #993333\n", run("give LEATHER_HELMET", "/tag dye RED", "item"));
        // Wool is dyed through its durability, 14 being RED's wool data, and keeps its name and
        // lore.
        assertEquals("Item has been dyed!\nWOOL x1 durability 14 name 'Soft' lore [warm]\n",
                run("give WOOL", "/tag name Soft", "/tag lore warm", "/tag dye RED", "item"));
        // An ink sack takes the dye data instead, 1 for RED.
        assertEquals("Item has been dyed!\nINK_SACK x1 durability 1\n", run("give INK_SACK", "/tag dye RED", "item"));
        assertEquals("That can not be dyed!\nThat is not a dye!\nDIAMOND_SWORD x1\n",
                run("give DIAMOND_SWORD", "/tag dye RED", "/tag dye nope", "item"));
    }

    @Test
    public void flagAndRemoveFlag() throws Exception {
        assertEquals("STONE x1 flags [HIDE_ENCHANTS]\n", run("give STONE", "/tag flag hide_enchants", "item"));
        // removeflag prints nothing. The bad flag prints its message followed by the /tag usage
        // line.
        assertEquals("You must specify a valid flag, use <tab>.\n/tag\nSTONE x1\n", run("/tag removeflag HIDE_ENCHANTS", "/tag flag nope", "item"));
    }

    @Test
    public void attributesAreAddedResetByNameAndCleared() throws Exception {
        run("give STONE", "/tag health 4.0", "/tag speed 0.1", "/tag attack 2.5", "/tag knockback 0.5");
        // Each attribute command adds one modifier named after itself, in the order given.
        // Operation 0 is the ordinal of ADD_NUMBER.
        assertEquals("STONE x1 nbt {AttributeModifiers=[{Name=Health, AttributeName=generic.maxHealth, Amount=4.0, Operation=0}, "
                + "{Name=Speed, AttributeName=generic.movementSpeed, Amount=0.1, Operation=0}, "
                + "{Name=Attack, AttributeName=generic.attackDamage, Amount=2.5, Operation=0}, "
                + "{Name=Knockback, AttributeName=generic.knockbackResistance, Amount=0.5, Operation=0}]}\n", run("item"));
        // reset matches by name and removes only Health, keeping the other three in order.
        assertEquals("health has been removed from your item.\n"
                + "STONE x1 nbt {AttributeModifiers=[{Name=Speed, AttributeName=generic.movementSpeed, Amount=0.1, Operation=0}, "
                + "{Name=Attack, AttributeName=generic.attackDamage, Amount=2.5, Operation=0}, "
                + "{Name=Knockback, AttributeName=generic.knockbackResistance, Amount=0.5, Operation=0}]}\n",
                run("/tag reset health", "item"));
        // clear drops the whole AttributeModifiers entry, so no NBT is printed.
        assertEquals("STONE x1\n", run("/tag clear", "item"));
    }

    @Test
    public void emptyHandUnknownArgumentMissingPermissionAndNonPlayerAreRefused() throws Exception {
        assertEquals("You must be holding an item!\n/tag\n", run("/tag undroppable"));
        assertEquals("Unknown argument!\n", run("give STONE", "/tag bogus"));
        console.player.op = false;
        // Two of the three commands print refusals, each worded differently, and the stack keeps
        // amount 1.
        assertEquals("You don't have permission!\nYou do not have this permission!\nSTONE x1\n",
                run("/tag undroppable", "/tag amount 3", "/tag", "item"));
        assertNull(console.player.getOpenMenu());
        List<String> heard = new ArrayList<>();
        CommandSender server = new CommandSender() {
            public void sendMessage(String message) {
                heard.add(message);
            }

            public String getName() {
                return "CONSOLE";
            }
        };
        // A sender that is not a player gets only the usage line, and the dispatch returns false.
        assertFalse(console.server.dispatchCommand(server, "tag undroppable"));
        assertEquals("[/tag]", heard.toString());
    }

    @Test
    public void tabCompletionSuggestsAndHints() throws Exception {
        // Completion filters the subcommands by prefix and keeps their listed order.
        assertEquals("suggestions [unbreakable, undroppable, unmovable, unplaceable]\n", run("tab /tag un"));
        assertEquals("suggestions [unbreakable, undroppable, unmovable, unplaceable, deathdrop, amount, name, lore, removeenchant, "
                + "enchant, dye, health, attack, speed, knockback, clear, reset, reload, cenchantments, cenchant, removecenchant, "
                + "flag, removeflag]\n", run("tab /tag "));
        // The dye argument prints a hint and then all sixteen colours in DyeColor order.
        assertEquals("Please enter a dye color to set the items dye color!\nsuggestions [WHITE, ORANGE, MAGENTA, LIGHT_BLUE, "
                + "YELLOW, LIME, PINK, GRAY, SILVER, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK]\n", run("tab /tag dye "));
        assertEquals("suggestions [HIDE_ENCHANTS]\n", run("tab /tag flag HIDE_E"));
        assertEquals("suggestions [DAMAGE_ALL, DAMAGE_UNDEAD, DAMAGE_ARTHROPODS]\n", run("tab /tag enchant DAMAGE"));
        // Loaded custom enchant names are offered with underscores for spaces, the form cenchant
        // takes.
        assertEquals("suggestions [Tree_Feller]\n", run("tab /tag cenchant "));
        // Once a subcommand is complete, or an enchant waits for its level, a hint is printed and
        // nothing is suggested.
        assertEquals("Press enter to toggle!\nsuggestions []\nPlease enter a level number!\nsuggestions []\n",
                run("tab /tag unbreakable", "tab /tag enchant DAMAGE_ALL "));
    }
}
