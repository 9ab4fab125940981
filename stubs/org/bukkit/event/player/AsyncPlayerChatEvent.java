// Stand-in for the Spigot API (no registry serves it)
package org.bukkit.event.player;

import org.bukkit.event.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.*;

public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
    private String message;

    public AsyncPlayerChatEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
