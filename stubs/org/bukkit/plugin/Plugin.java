// Stand-in for the Spigot API (no registry serves it): a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
    String getName();

    File getDataFolder();

    Logger getLogger();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}
