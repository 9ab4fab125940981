// Stand-in for the Spigot server's entities (no registry serves it): one generic entity serves
// every kind, behind a proxy of the kind's interface. Members a kind adds that the server does not
// act on (setAdult, setPowered, setLaser, ...) are kept as plain properties.
package org.bukkit.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

public class StandInEntity implements InvocationHandler {
    private static final Map<Method, java.util.Optional<Method>> IMPLEMENTATIONS = new ConcurrentHashMap<>();
    private static int nextId = 1;

    public final int id = nextId++;
    public final EntityType type;
    public final Entity self;
    private final UUID uuid;
    private final Map<String, Object> properties = new HashMap<>();
    private final Map<String, MetadataValue> metadata = new HashMap<>();
    private final StandInDataContainer data = new StandInDataContainer();
    private final List<Entity> passengers = new ArrayList<>();
    private final List<PotionEffect> effects = new ArrayList<>();
    private final StandInInventory inventory;
    StandInWorld world;
    private Location location;
    private Vector velocity = new Vector();
    private Entity vehicle;
    private boolean dead, onGround, gravity = true, invulnerable, invisible, visible = true, marker;
    private double health = 20, maxHealth = 20;
    private int ticksLived, fireTicks;
    private String customName;
    private EulerAngle headPose = new EulerAngle(0, 0, 0);
    ItemStack itemStack;
    org.bukkit.block.data.BlockData blockData;
    // players
    final String name;
    boolean op, online;
    private GameMode gameMode = GameMode.SURVIVAL;
    private float walkSpeed = 0.2f;
    private double healthScale = 20;
    private boolean sneaking;
    private InventoryView openView;
    public final List<String> received = new ArrayList<>();
    public final List<org.bukkit.Sound> heard = new ArrayList<>();

    StandInEntity(EntityType type, StandInWorld world, Location location, String name, UUID uuid) {
        this.type = type;
        this.world = world;
        this.location = location.clone();
        this.location.setWorld(world);
        this.name = name;
        this.uuid = uuid == null ? UUID.randomUUID() : uuid;
        this.inventory = type.isAlive() ? new StandInInventory(InventoryType.PLAYER, null, 41, name) : null;
        this.self = (Entity) Proxy.newProxyInstance(Entity.class.getClassLoader(), new Class<?>[]{type.getEntityClass()}, this);
    }

    public static StandInEntity of(Entity entity) {
        return (StandInEntity) Proxy.getInvocationHandler(entity);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return id;
            case "toString":
                return type + "#" + id + (name != null ? "[" + name + "]" : customName != null ? "[" + customName + "]" : "");
            default:
        }
        java.util.Optional<Method> impl = IMPLEMENTATIONS.computeIfAbsent(method, m -> {
            try {
                return java.util.Optional.of(StandInEntity.class.getMethod(m.getName(), m.getParameterTypes()));
            } catch (NoSuchMethodException e) {
                return java.util.Optional.empty();
            }
        });
        if (impl.isPresent()) {
            try {
                return impl.get().invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        // Members with no same-named public method here only keep data: a one-argument set stores
        // its argument under the rest of the name, a no-argument get or is returns it, a
        // no-argument set stores true, and anything else returns null, false or zero, so none of
        // them acts on the world as the server would.
        String n = method.getName();
        if (n.startsWith("set") && args != null && args.length == 1) {
            properties.put(n.substring(3), args[0]);
        } else if (args == null && (n.startsWith("get") || n.startsWith("is"))) {
            Object value = properties.get(n.substring(n.startsWith("get") ? 3 : 2));
            if (value != null) return value;
        } else if (args == null && n.startsWith("set")) {
            properties.put(n.substring(3), true);
        }
        Class<?> r = method.getReturnType();
        if (!r.isPrimitive() || r == void.class) return null;
        return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == double.class ? (Object) 0.0 : r == float.class ? (Object) 0f : (Object) 0L;
    }

    private StandInServer server() {
        return world.server;
    }

    // Entity
    public Location getLocation() { return location.clone(); }

    public World getWorld() { return world; }

    public int getEntityId() { return id; }

    public UUID getUniqueId() { return uuid; }

    public EntityType getType() { return type; }

    public String getName() { return name != null ? name : customName != null ? customName : type.name(); }

    /**
     * Every living kind but the player is 1.95 high and every other kind 0.5, not the server's own
     * size for each kind.
     */
    public double getHeight() { return type == EntityType.PLAYER ? 1.8 : type.isAlive() ? 1.95 : 0.5; }

    public boolean isDead() { return dead; }

    public boolean isValid() { return !dead; }

    public void remove() {
        dead = true;
        if (vehicle != null) of(vehicle).passengers.remove(self);
        world.entities.remove(self);
    }

    public boolean teleport(Location to) {
        if (dead) return false; // a removed entity stays where it went
        if (vehicle != null) of(vehicle).passengers.remove(self);
        vehicle = null;
        // Passengers move along here, while the Spigot server refuses to teleport an entity that
        // carries passengers and returns false.
        move(to);
        return true;
    }

    public boolean teleport(Entity destination) { return teleport(destination.getLocation()); }

    void move(Location to) {
        if (to.getWorld() != world) {
            world.entities.remove(self);
            world = (StandInWorld) to.getWorld();
            world.entities.add(self);
        }
        location = to.clone();
        for (Entity passenger : passengers) of(passenger).location = to.clone().add(0, getHeight(), 0);
    }

    public Vector getVelocity() { return velocity.clone(); }

    public void setVelocity(Vector v) { velocity = v.clone(); }

    public void setRotation(float yaw, float pitch) {
        location.setYaw(yaw);
        location.setPitch(pitch);
    }

    public boolean isOnGround() { return onGround; }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>(world.getNearbyEntities(location, x, y, z));
        near.remove(self);
        return near;
    }

    public boolean addPassenger(Entity passenger) {
        StandInEntity p = of(passenger);
        if (p.vehicle != null) of(p.vehicle).passengers.remove(passenger);
        p.vehicle = self;
        passengers.add(passenger);
        p.location = location.clone().add(0, getHeight(), 0);
        return true;
    }

    public boolean removePassenger(Entity passenger) {
        if (!passengers.remove(passenger)) return false;
        of(passenger).vehicle = null;
        return true;
    }

    public List<Entity> getPassengers() { return new ArrayList<>(passengers); }

    public Entity getPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }

    public Entity getVehicle() { return vehicle; }

    public String getCustomName() { return customName; }

    public void setCustomName(String customName) { this.customName = customName; }

    public void setGravity(boolean gravity) { this.gravity = gravity; }

    public boolean hasGravity() { return gravity; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean isInvulnerable() { return invulnerable; }

    public void setFireTicks(int ticks) { fireTicks = ticks; }

    public int getFireTicks() { return fireTicks; }

    public void setTicksLived(int value) { ticksLived = value; }

    public int getTicksLived() { return ticksLived; }

    public void setMetadata(String key, MetadataValue value) { metadata.put(key, value); }

    public boolean hasMetadata(String key) { return metadata.containsKey(key); }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    // LivingEntity
    public double getHealth() { return health; }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth) throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + "(" + health + ")");
        this.health = health;
        if (health == 0) die();
    }

    public double getMaxHealth() { return maxHealth; }

    public void setMaxHealth(double max) {
        maxHealth = max;
        health = Math.min(health, max);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        // Any other attribute gets a new instance starting at 0 on each call, so a base value set
        // on it is lost; the server keeps one per entity with its default value.
        if (attribute != Attribute.GENERIC_MAX_HEALTH) {
            double[] base = {0};
            return new AttributeInstance() {
                public double getBaseValue() { return base[0]; }

                public void setBaseValue(double value) { base[0] = value; }

                public double getValue() { return base[0]; }
            };
        }
        return new AttributeInstance() {
            public double getBaseValue() { return maxHealth; }

            public void setBaseValue(double value) { setMaxHealth(value); }

            public double getValue() { return maxHealth; }
        };
    }

    public void damage(double amount) { damage(amount, null); }

    public void damage(double amount, Entity source) {
        if (dead || invulnerable || (type == EntityType.PLAYER && gameMode == GameMode.CREATIVE)) return;
        EntityDamageEvent event = source == null ? new EntityDamageEvent(self, EntityDamageEvent.DamageCause.CUSTOM, amount)
                : new EntityDamageByEntityEvent(source, self, EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
        hurt(event);
    }

    void hurt(EntityDamageEvent event) {
        server().callEvent(event);
        if (event.isCancelled() || dead) return;
        health = Math.max(0, health - event.getFinalDamage());
        if (health == 0) die();
    }

    private void die() {
        // Drops start empty, so only items a listener adds fall; the server fills them with the
        // entity's loot and a player's inventory.
        List<ItemStack> drops = new ArrayList<>();
        server().callEvent(new EntityDeathEvent(self, drops));
        for (ItemStack drop : drops) world.dropItem(location, drop);
        // An online player revives at once at the spawn of the world named world and keeps its
        // inventory; the server leaves it dead until it respawns.
        if (type == EntityType.PLAYER && online) {
            sendMessage("You died!");
            health = maxHealth;
            fireTicks = 0;
            teleport(server().getWorld("world").getSpawnLocation());
            return;
        }
        remove();
    }

    public boolean addPotionEffect(PotionEffect effect) {
        EntityPotionEffectEvent event = new EntityPotionEffectEvent(self, effect);
        server().callEvent(event);
        if (event.isCancelled()) return false;
        effects.removeIf(e -> e.getType() == effect.getType());
        return effects.add(effect);
    }

    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects); }

    public EntityEquipment getEquipment() { return inventory; }

    public Location getEyeLocation() { return getLocation().add(0, getHeight() * 0.85, 0); }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public boolean isInvisible() { return invisible; }

    // ArmorStand
    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isVisible() { return visible; }

    public void setMarker(boolean marker) { this.marker = marker; }

    public boolean isMarker() { return marker; }

    public EulerAngle getHeadPose() { return headPose; }

    public void setHeadPose(EulerAngle pose) { headPose = pose; }

    // Item and FallingBlock
    public ItemStack getItemStack() { return itemStack; }

    public void setItemStack(ItemStack stack) { itemStack = stack; }

    public org.bukkit.block.data.BlockData getBlockData() { return blockData; }

    // HumanEntity and Player
    public PlayerInventory getInventory() { return inventory; }

    public InventoryView openInventory(Inventory top) {
        openView = new InventoryView(top, inventory, (Player) self, ((StandInInventory) top).getTitle());
        return openView;
    }

    public void closeInventory() { openView = null; }

    public InventoryView getOpenInventory() {
        // With nothing open, the top is a five-slot chest inventory titled Crafting, where the
        // server gives a crafting inventory.
        return openView != null ? openView : new InventoryView(new StandInInventory(InventoryType.CHEST, null, 5, "Crafting"), inventory, (Player) self, "Crafting");
    }

    public boolean hasOpenMenu() { return openView != null; }

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode mode) { gameMode = mode; }

    public boolean isOnline() { return online; }

    public boolean isOp() { return op; }

    /**
     * Only operators hold any permission here; the server also grants permissions by their
     * defaults and by attachments.
     */
    public boolean hasPermission(String permission) { return op; }

    public void sendMessage(String message) {
        received.add(message);
        server().out(getName(), message);
    }

    public void sendMessage(String... messages) {
        for (String message : messages) sendMessage(message);
    }

    public void sendTitle(String title, String subtitle) { sendTitle(title, subtitle, 10, 70, 20); }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // A title only becomes a chat line in received, and the timings are ignored.
        sendMessage("[title] " + title + " | " + subtitle);
    }

    public void playSound(Location at, org.bukkit.Sound sound, float volume, float pitch) {
        // The sound is only recorded in heard and logged, not played.
        heard.add(sound);
        org.bukkit.Bukkit.getLogger().fine(name + " hears " + sound);
    }

    public double getHealthScale() { return healthScale; }

    public void setHealthScale(double scale) { healthScale = scale; }

    public float getWalkSpeed() { return walkSpeed; }

    public void setWalkSpeed(float value) { walkSpeed = value; }

    public boolean isSneaking() { return sneaking; }

    public void setSneaking(boolean sneak) { sneaking = sneak; }

    public Player.Spigot spigot() {
        return new Player.Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent component) {
                StandInEntity.this.sendMessage((position == ChatMessageType.ACTION_BAR ? "[action bar] " : "") + component.toLegacyText());
            }
        };
    }

    /** One server tick: fire, riding, and movement by velocity with drag and gravity down to the ground. */
    void tick() {
        ticksLived++;
        if (fireTicks > 0) fireTicks--;
        if (vehicle != null) {
            location = vehicle.getLocation().add(0, of(vehicle).getHeight(), 0);
            return;
        }
        if (velocity.getX() == 0 && velocity.getY() == 0 && velocity.getZ() == 0 && (!gravity || onGround)) return;
        Location to = location.clone().add(velocity);
        double ground = world.getHighestBlockYAt(to.getBlockX(), to.getBlockZ()) + 1;
        onGround = gravity && to.getY() <= ground && velocity.getY() <= 0;
        if (onGround) {
            to.setY(Math.max(to.getY(), ground));
            velocity = new Vector(velocity.getX() * 0.6, 0, velocity.getZ() * 0.6);
            if (Math.abs(velocity.getX()) < 0.003 && Math.abs(velocity.getZ()) < 0.003) velocity = new Vector();
        } else {
            velocity.multiply(0.98);
            if (gravity) velocity.setY(velocity.getY() - 0.08);
        }
        move(to);
        if (onGround && type == EntityType.FALLING_BLOCK) world.land(this);
    }
}
