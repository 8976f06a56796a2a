// Stand-in for the Bukkit server API (the Minecraft server host), not the real one.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks on the tick they are due; the server advances one tick at a time. */
public class BukkitScheduler {
    private long now;
    private final List<Long> due = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();

    /** Runs the task delay ticks ahead; a delay under 1 runs on the next tick. */
    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        due.add(now + Math.max(1, delay));
        tasks.add(task);
    }

    /** Runs the task on the next tick, on the server's thread. */
    public void runTask(JavaPlugin plugin, Runnable task) {
        runTaskLater(plugin, task, 0);
    }

    /** Host side: advances the clock one tick and runs the tasks due. */
    public void tick() {
        now++;
        List<Runnable> run = new ArrayList<>();
        for (int i = due.size() - 1; i >= 0; i--) {
            if (due.get(i) <= now) {
                due.remove(i);
                run.add(0, tasks.remove(i));
            }
        }
        run.forEach(Runnable::run);
    }
}
