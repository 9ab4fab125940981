// Stand-in for a Spigot 1.20 Minecraft server (no registry serves it): one flat world, the
// Citizens and NoteBlockAPI stand-ins and the plug-in named by plugin.yml on the class path, a tick
// scheduler, event dispatch, commands, and a console that reads one action a line (see README).
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    private final File root;
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<RegisteredHandler> handlers = new ArrayList<>();
    private final Scheduler scheduler = new Scheduler();
    private final Logger logger = logger("Server");
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) { out("console", message); }

        public String getName() { return "CONSOLE"; }

        public boolean hasPermission(String name) { return true; }
    };
    /** Every line the server has printed, colour codes removed. */
    public final List<String> log = new ArrayList<>();
    public boolean echo = true;
    private long currentTick;

    private record RegisteredHandler(Listener listener, Method method, Class<?> event, EventHandler annotation) { }

    public StandInServer(File root) {
        this.root = root;
        worlds.put("world", new StandInWorld(this, "world"));
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.trim().equals("stop")) break;
            server.console(line);
        }
        server.stop();
    }

    /** Loads the Citizens and NoteBlockAPI stand-ins and the plug-in that plugin.yml names, and enables them. */
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        load("Citizens", new net.citizensnpcs.Citizens(), Map.of());
        load("NoteBlockAPI", new com.xxmicloxx.NoteBlockAPI.NoteBlockAPI(), Map.of());
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> own = new HashMap<>();
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((command, values) -> {
            PluginCommand pc = new PluginCommand(command, values == null ? null : (String) values.get("usage"), plugin);
            own.put(command.toLowerCase(Locale.ROOT), pc);
            commands.put(command.toLowerCase(Locale.ROOT), pc);
        });
        load(name, plugin, own);
    }

    private void load(String name, JavaPlugin plugin, Map<String, PluginCommand> own) {
        plugin.init(name, new File(root, "plugins/" + name), logger(name), own);
        plugins.put(name, plugin);
        logger.info("Enabling " + name);
        plugin.setEnabled(true);
        logger.info(name + " enabled");
    }

    public void stop() {
        // Plugins are disabled in reverse load order, but their scheduled tasks and event handlers
        // stay registered. Spigot cancels a disabled plugin's tasks and unregisters its listeners.
        List<Plugin> loaded = new ArrayList<>(plugins.values());
        for (int i = loaded.size() - 1; i >= 0; i--) {
            logger.info("Disabling " + loaded.get(i).getName());
            try {
                ((JavaPlugin) loaded.get(i)).setEnabled(false);
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Error disabling " + loaded.get(i).getName(), e);
            }
        }
    }

    private Logger logger(String name) {
        Logger l = Logger.getAnonymousLogger();
        l.setUseParentHandlers(false);
        if (Boolean.getBoolean("standin.debug")) l.setLevel(Level.FINE);
        l.addHandler(new java.util.logging.Handler() {
            public void publish(LogRecord r) {
                out(name, (r.getLevel().intValue() > Level.INFO.intValue() ? r.getLevel() + ": " : "") + r.getMessage()
                        + (r.getThrown() == null ? "" : " " + r.getThrown()));
                if (r.getThrown() != null && echo) r.getThrown().printStackTrace(System.out);
            }

            public void flush() { }

            public void close() { }
        });
        return l;
    }

    /** Prints what someone was shown, colour codes removed. */
    public void out(String who, String text) {
        String line = "[" + who + "] " + String.valueOf(text).replaceAll("\u00a7.", "");
        log.add(line);
        if (echo) System.out.println(line);
    }

    public Logger getLogger() { return logger; }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public BukkitScheduler getScheduler() { return scheduler; }

    public PluginManager getPluginManager() { return pluginManager; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }

    public Player getPlayer(String name) {
        for (Player p : players.values()) {
            // Only a whole name matches, ignoring case. Bukkit's getPlayer(String) also falls back
            // to an online player whose name starts with the given text.
            if (p.getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public StandInWorld getWorld(String name) { return worlds.get(name); }

    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(InventoryType.CHEST, owner, size, title);
    }

    public BossBar createBossBar(String title) {
        return new BossBar() {
            private final List<Player> shown = new ArrayList<>();
            private String text = title;
            private boolean visible = true;

            public String getTitle() { return text; }

            public void setTitle(String title) { text = title; }

            public void addPlayer(Player player) { if (!shown.contains(player)) shown.add(player); }

            public void removePlayer(Player player) { shown.remove(player); }

            public List<Player> getPlayers() { return new ArrayList<>(shown); }

            public void setVisible(boolean visible) { this.visible = visible; }

            public boolean isVisible() { return visible; }
        };
    }

    public int broadcastMessage(String message) {
        for (Player p : players.values()) StandInEntity.of(p).received.add(message);
        out("broadcast", message);
        return players.size();
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            if (sender instanceof Player) sender.sendMessage("Unknown command. Type \"/help\" for help.");
            else logger.info("Unknown command: " + parts[0]);
            return false;
        }
        try {
            return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", e);
            return false;
        }
    }

    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        return command == null ? List.of() : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    private final PluginManager pluginManager = new PluginManager() {
        public Plugin getPlugin(String name) { return plugins.get(name); }

        public void registerEvents(Listener listener, Plugin plugin) {
            // Only public methods, inherited ones included, are scanned, so a non-public
            // @EventHandler method is never registered; Bukkit also registers the listener class's
            // own non-public handlers. The plugin argument is ignored, whereas Bukkit throws for a
            // plugin that is not enabled.
            for (Method m : listener.getClass().getMethods()) {
                EventHandler annotation = m.getAnnotation(EventHandler.class);
                if (annotation != null && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    handlers.add(new RegisteredHandler(listener, m, m.getParameterTypes()[0], annotation));
                }
            }
            handlers.sort(Comparator.comparing(h -> h.annotation().priority()));
        }

        public void callEvent(Event event) {
            for (RegisteredHandler h : new ArrayList<>(handlers)) {
                if (!h.event().isInstance(event) || (h.annotation().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled())) continue;
                try {
                    h.method().invoke(h.listener(), event);
                } catch (ReflectiveOperationException e) {
                    Throwable cause = e.getCause() == null ? e : e.getCause();
                    logger.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.listener().getClass().getSimpleName(), cause);
                }
            }
        }
    };

    public void callEvent(Event event) { pluginManager.callEvent(event); }

    /** Lets ticks pass: due tasks run, then every entity moves. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            scheduler.runDue();
            for (StandInWorld world : worlds.values()) {
                for (Entity e : world.entities) StandInEntity.of(e).tick();
            }
        }
    }

    public long getCurrentTick() { return currentTick; }

    /** The scheduled tasks not yet run out or cancelled. */
    public int taskCount() { return scheduler.tasks.size(); }

    private final class Scheduler implements BukkitScheduler {
        private final Map<Integer, Task> tasks = new LinkedHashMap<>();
        private int nextId = 1;

        private final class Task implements BukkitTask {
            final int id = nextId++;
            final Runnable runnable;
            final long period;
            long next;
            boolean cancelled;

            Task(Runnable runnable, long delay, long period) {
                this.runnable = runnable;
                this.next = currentTick + Math.max(1, delay);
                this.period = period;
            }

            public int getTaskId() { return id; }

            public boolean isCancelled() { return cancelled; }

            public void cancel() {
                cancelled = true;
                tasks.remove(id);
            }
        }

        private BukkitTask add(Runnable runnable, long delay, long period) {
            Task task = new Task(runnable, delay, period);
            tasks.put(task.id, task);
            return task;
        }

        /**
         * The plugin argument is ignored by runTask, runTaskLater and runTaskTimer, so tasks can
         * be scheduled for a disabled plugin. Bukkit's scheduler throws
         * IllegalPluginAccessException in that case.
         */
        public BukkitTask runTask(Plugin plugin, Runnable task) { return add(task, 0, -1); }

        public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(task, delay, -1); }

        public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return add(task, delay, Math.max(1, period)); }

        public void cancelTask(int taskId) {
            Task task = tasks.get(taskId);
            if (task != null) task.cancel();
        }

        void runDue() {
            for (Task task : new ArrayList<>(tasks.values())) {
                if (task.cancelled || task.next > currentTick) continue;
                if (task.period > 0) task.next += task.period;
                else tasks.remove(task.id);
                try {
                    task.runnable.run();
                } catch (RuntimeException | Error e) {
                    logger.log(Level.WARNING, "Task #" + task.id + " generated an exception", e);
                }
            }
        }
    }

    // ---- players and the console ----

    public Player join(String name, boolean op) {
        // The UUID comes from "Player:" plus the name, so it differs from the offline-mode UUID
        // Bukkit derives from "OfflinePlayer:" plus the name.
        StandInEntity p = getWorld("world").add(EntityType.PLAYER, getWorld("world").getSpawnLocation(), name, UUID.nameUUIDFromBytes(("Player:" + name).getBytes(StandardCharsets.UTF_8)));
        p.op = op;
        p.online = true;
        players.put(name, (Player) p.self);
        callEvent(new PlayerJoinEvent((Player) p.self));
        return (Player) p.self;
    }

    public void quit(Player player) {
        callEvent(new PlayerQuitEvent(player));
        StandInEntity.of(player).online = false;
        players.remove(player.getName());
        player.remove();
    }

    /** A player's command line: PlayerCommandPreprocessEvent, then the command unless cancelled. */
    public void command(Player player, String line) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
        callEvent(event);
        // The original line is dispatched, so a handler's setMessage has no effect. Spigot runs
        // the event's current message instead.
        if (!event.isCancelled()) dispatchCommand(player, line.substring(1));
    }

    public void chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        callEvent(event);
        // The chat event runs on the calling thread, and the broadcast uses a fixed "<name>
        // message" form with the original text, so handlers' changes to the message, format or
        // recipients are ignored. Spigot fires this event off the main thread and sends the
        // event's format and message to the event's recipients.
        if (!event.isCancelled()) broadcastMessage("<" + player.getName() + "> " + message);
    }

    public void click(Player player, int rawSlot, ClickType type) {
        if (!StandInEntity.of(player).hasOpenMenu()) {
            out(player.getName(), "(no menu open)");
            return;
        }
        callEvent(new InventoryClickEvent(player.getOpenInventory(), rawSlot, type));
    }

    public void view(Player player) {
        InventoryView view = player.getOpenInventory();
        out(player.getName(), "view: " + view.getTitle());
        for (int i = 0; view.getInventory(i) != null; i++) {
            ItemStack item = view.getInventory(i).getItem(view.convertSlot(i));
            if (item == null || item.getType() == Material.AIR) continue;
            ItemMeta meta = item.getItemMeta();
            out(player.getName(), "  " + i + " " + item.getType() + (item.getAmount() > 1 ? " x" + item.getAmount() : "") + " "
                    + (meta == null ? "" : meta.getDisplayName() + (meta.hasLore() ? " " + meta.getLore() : "")));
        }
    }

    public void use(Player player) {
        callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getInventory().getItemInMainHand()));
    }

    public void swing(Player player) {
        callEvent(new PlayerAnimationEvent(player, PlayerAnimationType.ARM_SWING));
        callEvent(new PlayerInteractEvent(player, Action.LEFT_CLICK_AIR, player.getInventory().getItemInMainHand()));
    }

    public void sneak(Player player) {
        PlayerToggleSneakEvent event = new PlayerToggleSneakEvent(player, !player.isSneaking());
        callEvent(event);
        if (!event.isCancelled()) StandInEntity.of(player).setSneaking(!player.isSneaking());
    }

    public void drop(Player player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand.getType() == Material.AIR) return;
        player.getInventory().setItemInMainHand(null);
        Item item = player.getWorld().dropItem(player.getEyeLocation(), hand);
        PlayerDropItemEvent event = new PlayerDropItemEvent(player, item);
        callEvent(event);
        if (event.isCancelled()) {
            item.remove();
            player.getInventory().setItemInMainHand(hand);
        }
    }

    public void teleport(Player player, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
        callEvent(event);
        // The original target is used even when a handler changed the event's destination. Spigot
        // moves the player to the event's getTo() instead.
        if (!event.isCancelled()) player.teleport(to);
    }

    /** A player (by name) or an entity (by id). */
    public Entity find(String who) {
        Player p = getPlayer(who);
        if (p != null) return p;
        for (StandInWorld world : worlds.values()) {
            for (Entity e : world.entities) {
                if (String.valueOf(e.getEntityId()).equals(who)) return e;
            }
        }
        return null;
    }

    public void listEntities() {
        for (StandInWorld world : worlds.values()) {
            for (Entity e : world.entities) {
                Location l = e.getLocation();
                String health = e instanceof LivingEntity le ? String.format(Locale.ROOT, " %.1f/%.1f", le.getHealth(), le.getMaxHealth()) : "";
                out("entities", e.getEntityId() + " " + e.getType() + " " + (e.getCustomName() == null ? (e instanceof Player ? ((Player) e).getName() : "-") : e.getCustomName())
                        + health + String.format(Locale.ROOT, " %.1f %.1f %.1f %s", l.getX(), l.getY(), l.getZ(), world.getName()));
            }
        }
    }

    /** One console line (README lists them). */
    public void console(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty()) return;
        try {
            switch (w[0]) {
                case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
                case "quit" -> quit(player(w[1]));
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "entities" -> listEntities();
                case "hit" -> {
                    Entity attacker = find(w[1]), target = find(w[2]);
                    if (attacker == null || target == null) out("console", "No such entity: " + (attacker == null ? w[1] : w[2]));
                    else if (target instanceof LivingEntity living) living.damage(w.length > 3 ? Double.parseDouble(w[3]) : 1, attacker);
                }
                default -> {
                    Player p = getPlayer(w[0]);
                    if (p == null || w.length < 2) {
                        dispatchCommand(console, line.trim().replaceFirst("^/", ""));
                        return;
                    }
                    player(p, line.stripLeading().substring(w[0].length()).strip() + (w[1].equals("tab") && line.endsWith(" ") ? " " : ""), w);
                }
            }
        } catch (RuntimeException e) {
            out("console", "Could not run '" + line + "': " + e);
        }
    }

    private Player player(String name) {
        Player p = getPlayer(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private void player(Player p, String rest, String[] w) {
        if (rest.startsWith("/")) {
            command(p, rest);
            return;
        }
        switch (w[1]) {
            case "say" -> chat(p, rest.substring(3).trim());
            case "click" -> click(p, Integer.parseInt(w[2]), w.length > 3 ? ClickType.valueOf(w[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT);
            case "view" -> view(p);
            case "use" -> use(p);
            case "swing" -> swing(p);
            case "sneak" -> sneak(p);
            case "drop" -> drop(p);
            case "hold" -> p.getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
            case "give" -> p.getInventory().addItem(new ItemStack(Material.valueOf(w[2].toUpperCase(Locale.ROOT)), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "tp" -> teleport(p, new Location(w.length > 5 ? getWorld(w[5]) : p.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
            case "tab" -> out(p.getName(), "tab: " + tabComplete(p, rest.substring(3).stripLeading()));
            default -> out("console", "Unknown action: " + w[1]);
        }
    }
}
