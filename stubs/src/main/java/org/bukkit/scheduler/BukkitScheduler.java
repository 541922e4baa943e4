// Stand-in for the Bukkit server API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private record Task(long due, Runnable runnable) {}

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new Task(tick + delay, task));
        return tasks.size();
    }

    /** Lets that many ticks pass, running each task once in the tick it is due. */
    public void advance(long ticks) {
        for (long end = tick + ticks; tick < end; ) {
            tick++;
            List<Task> due = tasks.stream().filter(t -> t.due() <= tick).toList();
            tasks.removeAll(due);
            due.forEach(t -> t.runnable().run());
        }
    }
}
