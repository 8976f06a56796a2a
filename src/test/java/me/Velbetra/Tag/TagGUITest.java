/*
 * Opens the Tag GUI menu with bare /tag, then plays slot clicks, closes and chat lines, checking
 * the held stack after each. A printed cancelled line marks a cancelled click, which keeps the
 * buttons in place. Several buttons open a picker menu or ask for the next chat line, which is
 * then taken as the value instead of being chatted.
 */
package me.Velbetra.Tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Menu clicks and chat replies turned into /tag commands. */
public class TagGUITest extends ConsoleTest {

    @Test
    public void tagOpensTheMenuWhoseButtonsRunCommandsAndStayPut() throws Exception {
        String menu = last("give STONE", "/tag");
        assertTrue(menu, menu.startsWith("menu Tag GUI (18 slots)\n  0: NAME_TAG x1 name 'Unbreakable'\n"));
        assertTrue(menu, menu.endsWith("  13: NAME_TAG x1 name 'Remove Flag'\n"));
        assertEquals("cancelled\nSTONE x1 nbt {Unbreakable=1}\n", run("click 0", "item"));
        // A toggle button closes the menu after running.
        assertNull(console.player.getOpenMenu());
        // Slot 7 clears attributes: the Health modifier added just before is gone, while
        // Unbreakable stays.
        assertEquals("STONE x1 nbt {Unbreakable=1}\n", last("/tag health 1.0", "/tag", "click 7", "item"));
        console.player.op = false;
        // Without op, /tag prints nothing.
        assertEquals("", run("/tag"));
    }

    @Test
    public void amountPickerStepsWithinRangeAndSetsOnCloseOnClickOrFromChat() throws Exception {
        run("give STONE", "/tag", "click 1", "click 1", "click 0", "click 6");
        // Slot 1 of the main menu opens the amount picker. After its clicks, the value 12 shows in
        // slot 4 as a blaze rod stacked to 12.
        assertEquals("BLAZE_ROD x12 name '§612' lore [§6Click this to set the item's amount!]",
                console.player.getOpenMenu().getItem(4).toString());
        // Closing the picker applies the shown amount.
        assertEquals("STONE x12\n", run("close", "item"));
        // From 12, slot 0 brings the value to 2 and slot 4 sets it.
        assertEquals("STONE x2\n", last("/tag", "click 1", "click 0", "click 4", "item"));
        assertEquals("Please specify an amount in chat!\ncancelled\n", last("/tag", "click 1", "click 3"));
        // A reply that is not an integer repeats the prompt. The next valid reply, 7, is set.
        assertEquals("This is not a proper integer!\nPlease specify an amount in chat!\nSTONE x7\n", run("x", "7", "item"));
    }

    @Test
    public void nameAndLorePromptsTakeTheNextChatLine() throws Exception {
        assertEquals("Please type in chat the name of the item.\ncancelled\n", last("give STONE", "/tag", "click 2"));
        // Each prompt takes exactly one chat line, so hi afterwards is chatted normally.
        assertEquals("STONE x1 name '§aBig Sword' lore [§cOne, Two]\n<Steve> hi\n",
                last("&aBig Sword", "/tag", "click 3", "&cOne|Two", "item") + run("hi"));
    }

    @Test
    public void enchantPickerAsksForALevelAndRemovePickerRemoves() throws Exception {
        // Slot 5 opens the enchant picker, where slot 9 is DAMAGE_ALL, and the chat reply 3
        // becomes its level.
        assertEquals("STONE x1 enchants {DAMAGE_ALL=3}\n", last("give STONE", "/tag", "click 5", "click 9", "3", "item"));
        // Slot 4 opens the removal picker, where slot 9 removes DAMAGE_ALL at once.
        assertEquals("STONE x1\n", last("/tag", "click 4", "click 9", "item"));
    }

    @Test
    public void customEnchantPickerListsTheLoadedEnchantsAndAppliesOrRemovesThem() throws Exception {
        assertEquals("menu Custom Enchantments (9 slots)\n  0: IRON_AXE x1 name 'Tree Feller'\ncancelled\n",
                last("give STONE", "/tag", "click 10").replaceFirst("^menu Tag GUI.*\n", ""));
        // Slot 0 picks Tree Feller, and the chat reply sets level 2.
        assertEquals("STONE x1 lore [§3§k4§r §aTree Feller 2 §3§k4]\n", last("click 0", "2", "item"));
        assertEquals("STONE x1\n", last("/tag", "click 11", "click 0", "item"));
    }

    @Test
    public void dyePickerDyesTheHeldWool() throws Exception {
        // Slot 14 of the dye picker is RED, its ordinal, and the wool takes RED's wool data 14.
        assertEquals("WOOL x1 durability 14\n", last("give WOOL", "/tag", "click 6", "click 14", "item"));
    }

    @Test
    public void attributePromptsAddAModifierAndResetRemovesIt() throws Exception {
        // Slot 8 then slot 3 asks for Health. The reply x is not a decimal, so the prompt is
        // printed again.
        assertEquals("Please specify a decimal (1.0) to set an attribute.\n", last("give STONE", "/tag", "click 8", "click 3", "x"));
        assertEquals("STONE x1 nbt {AttributeModifiers=[{Name=Health, AttributeName=generic.maxHealth, Amount=2.0, Operation=0}]}\n",
                last("2.0", "item"));
        // Removing through slot 9 leaves an empty AttributeModifiers list, unlike /tag clear,
        // which drops the entry.
        assertEquals("STONE x1 nbt {AttributeModifiers=[]}\n", last("/tag", "click 9", "click 3", "item"));
    }

    @Test
    public void flagPickersAddAndRemoveAFlag() throws Exception {
        assertEquals("STONE x1 flags [HIDE_ENCHANTS]\n", last("give STONE", "/tag", "click 12", "click 0", "item"));
        assertEquals("STONE x1\n", last("/tag", "click 13", "click 0", "item"));
    }
}
