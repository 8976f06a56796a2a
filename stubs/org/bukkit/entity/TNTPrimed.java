// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.entity;

import org.bukkit.Location;

public class TNTPrimed extends Entity {
    private float yield = 4;
    private int fuseTicks = 80;

    public TNTPrimed(Location location) {
        super(location);
    }

    public float getYield() {
        return yield;
    }

    public void setYield(float yield) {
        this.yield = yield;
    }

    public void setFuseTicks(int fuseTicks) {
        this.fuseTicks = fuseTicks;
    }

    /** Host side: one tick of the fuse; true on the tick that it has run out. */
    public boolean tickFuse() {
        return fuseTicks-- <= 0;
    }
}
