// Stand-in for the Spigot API (no registry serves it): a boss bar shown to its players.
package org.bukkit.boss;

import java.util.List;

import org.bukkit.entity.Player;

public interface BossBar {
    String getTitle();

    void setTitle(String title);

    void addPlayer(Player player);

    void removePlayer(Player player);

    List<Player> getPlayers();

    void setVisible(boolean visible);

    boolean isVisible();
}
