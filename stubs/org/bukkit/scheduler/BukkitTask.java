// Stand-in for the Spigot API (no registry serves it): a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();

    boolean isCancelled();

    void cancel();
}
