// Stand-in for the Spigot API (no registry serves it): a plug-in's command with its executor and tab completer.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage, Plugin owner) {
        super(name, usage);
        this.owner = owner;
    }

    public Plugin getPlugin() { return owner; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /**
     * Unlike Spigot, there is no enabled-plugin or permission check and no exception wrapping, and
     * without an executor this returns false.
     */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null) return false;
        if (!executor.onCommand(sender, this, label, args) && getUsage() != null) {
            for (String line : getUsage().replace("<command>", label).split("\n")) sender.sendMessage(line);
        }
        return true;
    }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        return completer == null ? null : completer.onTabComplete(sender, this, label, args);
    }
}
