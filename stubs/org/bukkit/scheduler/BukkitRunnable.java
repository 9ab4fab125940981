// Stand-in for the Spigot API (no registry serves it): a task that can cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized void cancel() throws IllegalStateException {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        task.cancel();
    }

    public synchronized boolean isCancelled() {
        // Returns false before scheduling, where Bukkit's BukkitRunnable throws
        // IllegalStateException.
        return task != null && task.isCancelled();
    }

    public synchronized BukkitTask runTask(Plugin plugin) {
        return schedule(Bukkit.getScheduler().runTask(plugin, this));
    }

    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
        return schedule(Bukkit.getScheduler().runTaskLater(plugin, this, delay));
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return schedule(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period));
    }

    private BukkitTask schedule(BukkitTask scheduled) {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
        return task = scheduled;
    }
}
