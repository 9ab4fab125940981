// Stand-in for the Spigot API (no registry serves it): a command from a plugin.yml.
package org.bukkit.command;

public abstract class Command {
    private final String name;
    private final String usage;

    protected Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
