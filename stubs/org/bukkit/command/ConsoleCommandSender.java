// Stand-in for the Spigot API (no registry serves it): the console.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
