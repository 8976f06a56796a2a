/*
 * Checks the listeners behind the lore tags by playing drops, placing, death and respawn,
 * inventory clicks and hopper pickup. Each tagged stack's refusal and cancelled event is compared
 * with an untagged stack that goes through.
 */
package me.Velbetra.Tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.bukkit.Material;
import org.junit.Test;

/** The TagCommand listeners that enforce the lore tags. */
public class TagListenerTest extends ConsoleTest {

    @Test
    public void undroppableAndUnmovableItemsStayInTheHand() throws Exception {
        assertEquals("You can not drop this item!\ncancelled\nSTONE x1 lore [§aUndroppable: true]\n",
                run("give STONE", "/tag undroppable", "drop", "item"));
        // Unmovable blocks a drop as well.
        assertEquals("You can not drop this item!\ncancelled\n", run("give STONE", "/tag unmovable", "drop"));
        assertEquals("dropped STONE x1\nempty hand\n", run("give STONE", "drop", "item"));
    }

    @Test
    public void unplaceableBlocksAreNotPlaced() throws Exception {
        assertEquals("You can not place this item!\ncancelled\n", run("give STONE", "/tag unplaceable", "place"));
        // The refused place leaves the target block as air.
        assertEquals(Material.AIR, console.world.getBlockAt(1, 64, 0).getType());
        assertEquals("placed STONE at 1 64 0\n", run("give STONE", "place"));
    }

    @Test
    public void deathDropItemsAreHeldBackAndReturnedOnceUnlessInventoryIsKept() throws Exception {
        // The two clicks move the sword out of the hand slot, so the tagged stone is held alone.
        run("give DIAMOND_SWORD", "click 0", "click 1", "give STONE", "/tag deathdrop");
        // Only the untagged sword drops; the death-drop stone is held back.
        assertEquals("dropped DIAMOND_SWORD x1\n", run("die"));
        assertEquals("empty hand\nSTONE x1 lore [§aDeath Drop: true]\n", run("item", "respawn", "item"));
        // A second respawn with no death in between returns nothing more.
        run("click 0", "click 1", "respawn");
        assertEquals("empty hand\n", run("item"));

        console.world.keepInventory = true;
        // With keepInventory the stone stays in hand and is not given again, so slot 1 stays
        // empty.
        run("click 1", "click 0", "die", "respawn");
        assertEquals("STONE x1 lore [§aDeath Drop: true]\n", run("item"));
        assertNull(console.player.getInventory().getItem(1));
    }

    @Test
    public void unmovableItemsCannotLeaveTheOwnInventory() throws Exception {
        String refused = "You can not move this item!\ncancelled\n";
        run("give STONE", "/tag unmovable", "/tag");
        // Slot 18 is the first slot past the 18-slot menu and holds the stone. Shift-clicking it
        // and swapping it into menu slot 17 by hotbar key are both refused.
        assertEquals(refused + refused, run("click 18 shift", "click 17 1"));
        assertEquals(refused, run("drag"));
        // Picking it up within the player's own inventory is allowed.
        assertEquals("cursor STONE x1 lore [§aUnmovable: true]\n", run("click 18"));
        // Putting it down in a menu slot is refused.
        assertEquals(refused, run("click 17"));
        assertEquals("cursor empty\n", run("click 18", "close"));
        // A hopper neither takes the unmovable stone nor picks it up, while a plain stone goes in.
        assertEquals("hopper takes it: false, picks it up: false\n", run("hopper"));
        assertEquals("hopper takes it: true, picks it up: true\nempty hand\n", run("give STONE", "hopper", "item"));
    }
}
