// Stand-in for the NoteBlockAPI plug-in (no registry serves it): the plug-in that the server loads.
package com.xxmicloxx.NoteBlockAPI;

import org.bukkit.plugin.java.JavaPlugin;

public class NoteBlockAPI extends JavaPlugin {
}
