/*
 * Equips a player with the Scientist kit and runs its three right-click abilities against the
 * slayer mapped to that player in Slayer.getSlayer. Kit puts the armor and three named items in
 * place, registers the player in isAScientist and starts a repeating task that drops them from it
 * once they leave Slayer.isInFight. handleActions matches the held item's display name to pick an
 * ability and starts a per-ability cooldown; handleScientistDamage replaces melee damage dealt
 * with the weapon item; onMove feeds view changes to catalyst selection. Shared static lists carry
 * state between the scheduled tasks: which cakes can be selected, which are selected, and which
 * slayers are caged.
 */
package us.zenravio.kingslayer.Kits;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.data.BlockData;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Guardian;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Effects.Explosion;
import us.zenravio.kingslayer.Main.AbilityUsageSound;
import us.zenravio.kingslayer.Main.EntropyCatalystHit;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.Spawn.Slayer;

public class Scientist implements Listener {
    /**
     * Block positions of cages currently shown as fake glass; each is added when its cage task is
     * created and removed when that task reverts it.
     */
    public static List<Location> inCaseRestartWhileExecuting = new ArrayList<>();
    /**
     * Slayers inside an active Neurostatic cage; while a slayer is listed, a new cast only plays a
     * sound.
     */
    public static List<LivingEntity> isInBox = new ArrayList<>();
    public static String ScientistWeapon = "§3Atom Splitter 9000";
    public static String NeurostaticInjector = "§6Neurostatic Injector";
    public static String EntropyCatalyst = "§4Entropy Catalyst";
    private static final String HelmetName = "§4Scientist Helmet";
    private static final String ChestplateName = "§4Scientist Chestplate";
    private static final String LeggingsName = "§4Scientist Leggings";
    private static final String BootsName = "§4Scientist Boots";
    /**
     * Players holding the kit; gates onMove, handleActions and handleScientistDamage, and is
     * cleared per player by the task Kit starts.
     */
    public static List<Player> isAScientist = new ArrayList<>();
    /**
     * Read once from the config when the class loads, default 3; every ability scales from it,
     * e.g. 3 gives 12 for the Atom Splitter finish, 6 per cage pulse and 2.0 per catalyst hit.
     */
    public static int ScientistWeaponDamage = KingSlayer.config.getInt("slayer.0.weaponDamageForScientist", 3);
    public static int ScientistArmorHealth = KingSlayer.config.getInt("slayer.0.armorHealthScientist", 20);
    /**
     * Seconds, shared by all three abilities, since handleCooldown counts one step per 20-tick
     * run.
     */
    public static int ScientistWeaponCooldown = KingSlayer.config.getInt("slayer.0.weaponAbilityCooldownForScientist", 30);
    /**
     * Players who just selected a cake; checkIfCatalystInPath skips them for 3 ticks.
     */
    private static final List<Player> cooldownForPlayerLookingAtCatalyst = new ArrayList<>();
    /**
     * Cakes that have finished rising (time 40) and can be selected by looking at them.
     */
    private static final List<FallingBlock> isACatalyst = new ArrayList<>();
    /**
     * Selected cakes; each cake's own task counts activations while it is listed here and launches
     * it at 20.
     */
    private static final List<FallingBlock> gotSelectedAsCatalyst = new ArrayList<>();

    /**
     * Instance field, unlike the cooldown lists, so it belongs to whichever listener object
     * handles the event.
     */
    private final List<Player> messageCooldown = new ArrayList<>();
    /**
     * Each list holds players whose matching ability is cooling down; handleCooldown adds and
     * removes the entries.
     */
    private static final List<Player> SwordAbilityCooldown = new ArrayList<>();
    private static final List<Player> Ability1Cooldown = new ArrayList<>();
    private static final List<Player> Ability2Cooldown = new ArrayList<>();
    /**
     * The flag only controls the action bar line; each call also resets the player's max health
     * and heals them to it.
     */
    public static void Kit(Player player, boolean healthBarBool) {
        // If the skull's meta is null the name and unbreakable flag are skipped, but the meta is
        // still set back on the stack.
        ItemStack HelmetStack = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTEwYWU3NzA1M2QzYjAyMTE2M2Q1YmM3MzAzMGJlZDJlNWIzOGFiMTk5YjRmNmU2MzgxNjg4YWYzOWFhMjRjMCJ9fX0=");
        ItemMeta Headmeta = HelmetStack.getItemMeta();
        if (HelmetStack.getItemMeta() != null) {
            Headmeta.setDisplayName(HelmetName);
            Headmeta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
            Headmeta.setUnbreakable(true);
        }
        HelmetStack.setItemMeta(Headmeta);
        ItemStack Chestplate = new ItemBuilder(Material.LEATHER_CHESTPLATE).addEnchant(Enchantment.ARROW_DAMAGE).setColor(Color.PURPLE).setDisplayName(ChestplateName).setUnbreakable(true).build();
        ItemStack Leggings = new ItemBuilder(Material.LEATHER_LEGGINGS).addEnchant(Enchantment.ARROW_DAMAGE).setColor(Color.FUCHSIA).setDisplayName(LeggingsName).setUnbreakable(true).build();
        ItemStack Boots = new ItemBuilder(Material.LEATHER_BOOTS).addEnchant(Enchantment.ARROW_DAMAGE).setColor(Color.FUCHSIA).setDisplayName(BootsName).setUnbreakable(true).build();
        player.getInventory().setHelmet(HelmetStack);
        player.getInventory().setChestplate(Chestplate);
        player.getInventory().setLeggings(Leggings);
        player.getInventory().setBoots(Boots);
        player.getInventory().setItem(0, new ItemBuilder(Material.BLAZE_ROD).addLore("", "§eAbility: "+ScientistWeapon+" §6§lRIGHT CLICK", "§7Summons a deadly spiral of energy that ravages the target."
        ).setUnbreakable(true).setDisplayName(ScientistWeapon).build());
        player.getInventory().setItem(1, new ItemBuilder(Material.SPIDER_EYE).addLore("", "§eAbility: "+NeurostaticInjector+" §6§lRIGHT CLICK", "§7Encloses the target in a cage of doom, inflicting", "§7damage and blocking all healing within."
        ).setUnbreakable(true).setDisplayName(NeurostaticInjector).build());
        player.getInventory().setItem(2, new ItemBuilder(Material.REDSTONE_TORCH).addLore("", "§eAbility: "+EntropyCatalyst+" §6§lRIGHT CLICK", "§7Summons not-so-friendly cakes around the target, which", "§7activate when a Scientist looks at them."
        ).setUnbreakable(true).setDisplayName(EntropyCatalyst).build());
        isAScientist.add(player);
        // With healthScale 40 the client shows 20 hearts whatever the real maximum, so with the
        // default 20 health each shown heart stands for one point.
        player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(ScientistArmorHealth);
        player.setHealth(ScientistArmorHealth);
        player.setHealthScale(40);
        // Runs every 5 ticks after a 10-tick delay; once the player is no longer in
        // Slayer.isInFight it removes them from isAScientist and stops.
        new BukkitRunnable() {
            @Override
            public void run() {
                if(!Slayer.isInFight.contains(player)) {
                    isAScientist.remove(player);
                    cancel();
                    return;
                }
                if(healthBarBool) {
                    // Only the primary ability's state is shown; the other two cooldowns do not
                    // appear here.
                    String msg = "§c" + (int)player.getHealth() + "/" + (int)player.getMaxHealth() + "§4❤ §ePrimary Ability: "+(SwordAbilityCooldown.contains(player) ? "§c§lNOT READY" : "§a§lREADY");
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(msg));
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 10, 5);
    }
    /**
     * Plays a spiral of short-lived magma cubes around the slayer and finishes with a hit, a
     * launch and a slam.
     */
    private static void AtomSplitter9000Ability(Player player) {
        AbilityUsageSound.Play(player);
        LivingEntity slayer = Slayer.getSlayer.get(player.getUniqueId());
        // The invisible, invulnerable guardian is moved to each spiral point and kept targeting
        // the slayer, so its beam follows the spiral.
        Guardian guardian = slayer.getWorld().spawn(slayer.getLocation(), Guardian.class);
        guardian.setInvisible(true);
        guardian.setInvulnerable(true);
        guardian.setCollidable(false);
        guardian.setTarget(slayer);
        new BukkitRunnable() {
            // Two separate copies of the start point: center is where the slayer is returned at
            // the end, loc is shifted to each spiral point and back.
            final Location center = slayer.getLocation();
            final Location loc = slayer.getLocation();
            double t = 0;
            double r = 1;
            @Override
            public void run() {
                // Net step per tick is PI/8 - 0.07, about 0.323, so t passes 5*PI (about 15.71) on
                // roughly the 49th tick; y equals t, so the spiral climbs about 15.7 blocks while
                // the radius grows 0.07 per tick to about 4.36.
                t = t - 0.07;
                t = t + Math.PI / 8;
                double x = r * Math.cos(t);
                double y = t;
                double z = r * Math.sin(t);
                r = r + 0.07;

                // The offset is added and then subtracted so loc is back at the start point before
                // the next tick.
                loc.add(x, y, z);
                MagmaCube cube = loc.getWorld().spawn(loc, MagmaCube.class);
                cube.setSize(1);
                cube.setAI(false);
                cube.getWorld().playSound(cube.getLocation(), Sound.ITEM_FIRECHARGE_USE, 0.3F, KingSlayer.random.nextFloat()+1.5F);
                // Cubes join KingSlayer.KingEntities and are removed 10 ticks after spawning.
                KingSlayer.KingEntities.add(cube);
                guardian.teleport(loc);
                guardian.setTarget(slayer);
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, cube::remove,10L);
                loc.subtract(x, y, z);
                // The finish is skipped while the slayer is in
                // SlayerAbilityContainer.performingSlayerAbility, but the guardian is removed and
                // the task ends either way.
                if (t > 5*Math.PI) {
                    if (!SlayerAbilityContainer.performingSlayerAbility.contains(slayer)) {
                        slayer.teleport(center);
                        // With the default damage 3 this deals and records 12; Y velocity 1 lifts
                        // the slayer, and 10 ticks later Y -3 drives it down with an explosion
                        // effect.
                        slayer.damage(ScientistWeaponDamage * 4);
                        Slayer.saveDamageForBoss(slayer, player, ScientistWeaponDamage * 4);
                        slayer.setVelocity(slayer.getVelocity().setY(1));
                        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                            slayer.setVelocity(slayer.getVelocity().setY(-3));
                            Explosion.Play(slayer.getLocation(), true);
                        }, 10L);
                    }
                    guardian.remove();
                    cancel();
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }
    /**
     * Builds a 5x5x5 shell of fake red glass around the slayer, sent per player as block changes,
     * and damages the slayer in pulses while it lasts.
     */
    private static void NeurostaticInjectorAbility(Player player) {
        LivingEntity slayer = Slayer.getSlayer.get(player.getUniqueId());
        // A cage already up only plays a sound; handleActions still starts the cooldown
        // afterwards.
        if(isInBox.contains(slayer)) {
            player.playSound(player.getLocation(), Sound.ENTITY_CAT_AMBIENT, 1F, 0.1F);
            return;
        }
        AbilityUsageSound.Play(player);
        // The slayer is lifted one block, and the cage sits one more block above that, so with
        // centerY as the lifted block the shell spans Y from centerY-1 to centerY+3.
        slayer.teleport(slayer.getLocation().add(0, 1, 0));
        Location center = slayer.getLocation();
        World world = center.getWorld();
        int centerX = center.getBlockX();
        int centerY = center.getBlockY();
        int centerZ = center.getBlockZ();
        // i counts all 125 cells, interior included, so finalI is 0 only for the corner at
        // (-2,-2,-2); that cell's task alone does the teleport and damage.
        int i = 0;
        for (int x = -2; x <= 2; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -2; z <= 2; z++) {
                    // Keeps only the shell: 125 cells minus the 27 interior ones gives 98 tasks,
                    // one per block.
                    if (Math.abs(x) == 2 || Math.abs(y) == 2 || Math.abs(z) == 2) {
                        Location blockLocation = new Location(world, centerX + x, centerY + y + 1, centerZ + z);
                        inCaseRestartWhileExecuting.add(blockLocation);
                        // Read now, before any fake change is sent, so the revert restores the
                        // real block.
                        BlockData currentBlockData = blockLocation.getBlock().getBlockData();
                        int finalI = i;
                        new BukkitRunnable() {
                            final List<Player> sawBlockChanges = new ArrayList<>();
                            int executions = 0;
                            @Override
                            public void run() {
                                // After 12 runs at 5-tick spacing (about 60 ticks), the fake glass
                                // is reverted only for players recorded at the first run, and only
                                // they get the original block read when the cage was built.
                                if(executions >= 12) {
                                    for(Player p : Bukkit.getOnlinePlayers()) {
                                        if(sawBlockChanges.contains(p)) {
                                            p.sendBlockChange(blockLocation, currentBlockData);
                                            sawBlockChanges.remove(p); // Get rid of the player from the list because he already saw it
                                            isInBox.remove(slayer);
                                        }
                                    }
                                    inCaseRestartWhileExecuting.remove(blockLocation);
                                    cancel();
                                    return;
                                }
                                if(executions == 0) { // Check for Players if they are in range to see the block change, if yes add them to the list and change their BlockData of where the original block is.
                                    for(Player p : Bukkit.getOnlinePlayers()) {
                                        if(p.getWorld() == slayer.getWorld()) { // If player is in the same world
                                            // Range is 100 blocks from the slayer and is checked
                                            // only at the first run, so players arriving later
                                            // never get the fake glass; the slayer enters isInBox
                                            // only if someone was in range.
                                            if(p.getLocation().distance(slayer.getLocation()) <= 100.0D) {
                                                if(!sawBlockChanges.contains(p)) {
                                                    p.sendBlockChange(blockLocation, Material.RED_STAINED_GLASS.createBlockData());
                                                    sawBlockChanges.add(p); // Add them to the list so they know they saw block changes
                                                }
                                                if(!isInBox.contains(slayer)) {
                                                    isInBox.add(slayer);
                                                }
                                            }
                                        }
                                    }
                                }
                                // Runs on executions 0 to 11, so 12 pulses 5 ticks apart; with the
                                // default 3 each deals and records 6, 72 over the cage. The
                                // teleport goes half a block above center and the subtract
                                // restores center, so each pulse pulls the slayer back to the same
                                // point.
                                if(finalI == 0) {
                                    slayer.teleport(center.add(0.0D, 0.5D, 0.0D));
                                    Explosion.Play(slayer.getLocation(), false);
                                    slayer.damage(ScientistWeaponDamage * 2);
                                    Slayer.saveDamageForBoss(slayer, player, ScientistWeaponDamage * 2);
                                    center.subtract(0.0D, 0.5D, 0.0D);
                                }
                                executions++;
                            }
                        }.runTaskTimer(KingSlayer.plugin, 0, 5);
                    }
                    i++;
                }
            }
        }
    }
    // Entropy Catalyst
    private static Location getRandomLocation(Location origin) {
        // Picks a point on a ring 10 to 19 blocks out at a random angle, since nextInt's upper
        // bound is exclusive; e.g. distance 10 and angle 0 give (x+10, z). Offsets are cast to
        // int, truncating toward zero, and 0.5 is added so the point sits at a block center at the
        // origin's exact Y.
        double angle = Math.random() * 2 * Math.PI;
        int distance = ThreadLocalRandom.current().nextInt(10, 20);

        int x = origin.getBlockX() + (int) (distance * Math.cos(angle));
        int z = origin.getBlockZ() + (int) (distance * Math.sin(angle));

        return new Location(origin.getWorld(), x + 0.5, origin.getY(), z + 0.5);
    }
    /**
     * Samples 30 points along the player's view, 0 to 29 blocks out since the direction is a unit
     * vector, and checks a 1.3-block box around each.
     */
    private static void checkIfCatalystInPath(Player player) {
        for (int i = 0; i < 30; i++) {
            // After a selection the player is on the 3-tick cooldown, so the remaining sample
            // points of this call are skipped.
            if(!cooldownForPlayerLookingAtCatalyst.contains(player)) {
                Location loc = player.getLocation();
                loc.add(loc.getDirection().multiply(i));
                Collection<Entity> entities = loc.getWorld().getNearbyEntities(loc, 1.3, 1.3, 1.3);
                for (Entity entity : entities) {
                    if (entity instanceof FallingBlock) {
                        FallingBlock cake = (FallingBlock) entity;
                        // Only cakes in KingEntities that are still selectable qualify; moving one
                        // to gotSelectedAsCatalyst makes it glow and starts its activation count
                        // in its own task.
                        if(KingSlayer.KingEntities.contains(cake)) {
                            if(isACatalyst.contains(cake)) {
                                player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_INFECT, 1.0F, 2.0F);
                                player.playSound(player.getLocation(), Sound.ENTITY_ARROW_HIT_PLAYER, 1.0F, 1.0F);
                                cake.setGlowing(true);
                                gotSelectedAsCatalyst.add(cake);
                                isACatalyst.remove(cake);
                                cooldownForPlayerLookingAtCatalyst.add(player);
                                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> cooldownForPlayerLookingAtCatalyst.remove(player), 3L);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Watches a launched cake for up to 60 ticks, one check per tick, and hits the slayer once
     * when the cake comes within 3 blocks.
     */
    private static void checkIfSlayerIsNear(Player p, FallingBlock fallingBlock, LivingEntity slayer) {
        new BukkitRunnable() {
            int until = 0;
            @Override
            public void run() {
                // A cake removed after a hit is dead on the next tick, which ends the task; a cake
                // that never hits is removed at 60.
                if(until == 60 || fallingBlock.isDead()) {
                    if(!fallingBlock.isDead()) {
                        fallingBlock.remove();
                    }
                    cancel();
                } else {
                    if(fallingBlock.getLocation().distance(slayer.getLocation()) <= 3) {
                        EntropyCatalystHit.Play(p);
                        // Actual damage is the weapon damage divided by 1.5; what is recorded is
                        // the health the slayer lost, whatever the last argument says.
                        slayer.damage(ScientistWeaponDamage / 1.5);
                        Slayer.saveDamageForBoss(slayer, p, ScientistWeaponDamage / 2);
                        fallingBlock.remove();
                    }
                    until++;
                }
            }
        }.runTaskTimer(KingSlayer.plugin,0, 1);
    }
    /**
     * Spawns 15 cakes on invisible marker armor stands at random ring points around the slayer;
     * each cake gets its own per-tick task.
     */
    private static void EntropyCatalystAbility(Player player) {
        AbilityUsageSound.Play(player);
        LivingEntity slayer = Slayer.getSlayer.get(player.getUniqueId());
        for(int i = 0; i < 15; i++) {
            ArmorStand stand = new ArmorStandBuilder().setLocation(getRandomLocation(slayer.getLocation())).setVisible(false).setMarker(true).setGravity(false).build(slayer.getWorld());
            FallingBlock cake = stand.getWorld().spawnFallingBlock(stand.getLocation(), Material.CAKE.createBlockData());
            // The cake has no gravity, hurts nothing, drops nothing and is invulnerable; adding it
            // to KingEntities is what lets checkIfCatalystInPath select it.
            cake.setGravity(false);
            cake.setHurtEntities(false);
            cake.setDropItem(false);
            cake.setInvulnerable(true);
            KingSlayer.KingEntities.add(cake);
            stand.addPassenger(cake);
            new BukkitRunnable() {
                // time counts every tick; activations counts only the ticks the cake spends
                // selected.
                int time = 0;
                int activations = 0;
                @Override
                public void run() {
                    // At 100 ticks an unlaunched cake is removed, so a cake selected too late to
                    // reach 20 activations is cleared with its stand.
                    if(time >= 100) {
                        player.playSound(player.getLocation(), Sound.ENTITY_ITEM_PICKUP, 1.0F, 2.0F);
                        cake.remove();
                        stand.remove();
                        isACatalyst.remove(cake);
                        gotSelectedAsCatalyst.remove(cake);
                        cancel();
                        return;
                    }
                    // Reached 20 ticks after selection; the earliest is about tick 60, since
                    // selection opens at tick 40. The slayer is looked up again, and if it is gone
                    // the cake and stand are removed instead.
                    if(activations == 20) {
                        LivingEntity slayer = Slayer.getSlayer.get(player.getUniqueId());
                        if(slayer != null) {
                            stand.remove();
                            player.playSound(player.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 1.0F, KingSlayer.random.nextFloat() + 1.3F);
                            Location fallBlock = cake.getLocation();
                            Location targetLocation = slayer.getLocation().add(0.0D, 1.5D, 0.0D);
                            // Unit vector from the cake to 1.5 blocks above the slayer's feet,
                            // doubled to 2 blocks per tick.
                            Vector direction = targetLocation.toVector().subtract(fallBlock.toVector()).normalize();
                            direction.multiply(2);
                            cake.setVelocity(direction);
                            checkIfSlayerIsNear(player, cake, slayer);
                        } else {
                            cake.remove();
                            stand.remove();
                        }
                        gotSelectedAsCatalyst.remove(cake);
                        cancel();
                        return;
                    }
                    if(gotSelectedAsCatalyst.contains(cake)) {
                        cake.getWorld().spawnParticle(Particle.FLAME, cake.getLocation(), 1);
                        cake.getWorld().playSound(cake.getLocation(), Sound.ENTITY_HOGLIN_ATTACK, 1.0F, KingSlayer.random.nextFloat() + 1.5F);
                        activations++;
                    }
                    // The cake is taken off the stand each tick and put back one tick later, so
                    // the stand carries no passenger when it is teleported upward.
                    stand.removePassenger(cake);
                    // From tick 40 the cake can be selected by looking at it.
                    if(time == 40) {
                        isACatalyst.add(cake);
                    }
                    // Rising 0.1 per tick for the first 40 ticks lifts the cake 4 blocks.
                    if(time < 40) {
                        stand.teleport(stand.getLocation().add(0, 0.1, 0));
                    }
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin,() -> stand.addPassenger(cake), 1L);
                    time++;
                }
            }.runTaskTimer(KingSlayer.plugin, 0, 1L);
        }
    }
    /**
     * Only view turns trigger the path check; moves that keep yaw and pitch do not.
     */
    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        Player player = e.getPlayer();
        if(e.getFrom().getYaw() != e.getTo().getYaw() || e.getFrom().getPitch() != e.getTo().getPitch()) {
            if(isAScientist.contains(player)) {
                checkIfCatalystInPath(player);
            }
        }
    }
    /**
     * Limits the cooldown message to once per 30 ticks per player; the text comes from
     * ingame_messages with a default.
     */
    private void handleCooldownMessage(Player player) {
        if(messageCooldown.contains(player)) {
            return;
        }
        player.sendMessage(KingSlayer.ingame_messages.getString("AbilitySection.Cooldown", "§cThis ability is on cooldown."));
        messageCooldown.add(player);
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> messageCooldown.remove(player), 30);
    }
    /**
     * Puts the player on the given list and counts seconds with a task every 20 ticks; with the
     * default 30 the 31st run, at tick 600, finds timer 30 and lifts the cooldown.
     */
    private void handleCooldown(Player player, List<Player> abilityCooldown) {
        // Name is read now for the ready message; handleActions has already checked that the meta
        // is not null.
        String itemDisplayName = player.getInventory().getItemInMainHand().getItemMeta().getDisplayName();
        abilityCooldown.add(player);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
        new BukkitRunnable() {
            int timer = 0;
            @Override
            public void run() {
                if(Slayer.isInFight.contains(player)) {
                    if(timer == ScientistWeaponCooldown) {
                        abilityCooldown.remove(player);
                        String msg = KingSlayer.ingame_messages.getString("AbilitySection.Ready", KingSlayer.AbilityReadyVariable + " §a§lis ready!");
                        // Replaces the placeholder in the message with the item's display name.
                        msg = Slayer.checkForVariableAndModify(msg, KingSlayer.AbilityReadyVariable, itemDisplayName);
                        player.sendMessage(msg);
                        // Three pling sounds at 0, 1 and 2 ticks.
                        for(int delay = 0; delay < 3; delay++) {
                            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, KingSlayer.random.nextFloat()+1.5F), delay);
                        }
                        cancel();
                        return;
                    }
                    timer++;
                } else {
                    // Leaving the fight ends the cooldown at once, with no message.
                    abilityCooldown.remove(player);
                    cancel();
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 20);
    }
    /**
     * Right-clicks by a Scientist pick the ability whose item name matches, ignoring case; the
     * three names differ, so at most one branch fires.
     */
    @EventHandler
    public void handleActions(PlayerInteractEvent e) {
        Player player = e.getPlayer();
        // A click on a block comes once for each hand; the off hand's would find the fresh cooldown.
        if (e.getHand() == EquipmentSlot.OFF_HAND) return;
        if(isAScientist.contains(player)) {
            if(e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR) {
                ItemStack item = player.getInventory().getItemInMainHand();
                if(item.getType() == Material.AIR) {
                    return;
                }
                if(item.getItemMeta() == null) { // getItemMeta() can be null here
                    return;
                }
                // The ability runs before its cooldown starts, so the cooldown list is only
                // checked, not yet changed, during the cast.
                if(item.getItemMeta().getDisplayName().equalsIgnoreCase(ScientistWeapon)) {
                    if(!SwordAbilityCooldown.contains(player)) {
                        AtomSplitter9000Ability(player);
                        handleCooldown(player, SwordAbilityCooldown);
                    } else {
                        handleCooldownMessage(player);
                    }
                }
                if(item.getItemMeta().getDisplayName().equalsIgnoreCase(NeurostaticInjector)) {
                    if(!Ability1Cooldown.contains(player)) {
                        NeurostaticInjectorAbility(player);
                        handleCooldown(player, Ability1Cooldown);
                    } else {
                        handleCooldownMessage(player);
                    }
                }
                if(item.getItemMeta().getDisplayName().equalsIgnoreCase(EntropyCatalyst)) {
                    if(!Ability2Cooldown.contains(player)) {
                        EntropyCatalystAbility(player);
                        handleCooldown(player, Ability2Cooldown);
                    } else {
                        handleCooldownMessage(player);
                    }
                }
            }
        }
    }

    /**
     * Hits from a Scientist holding the weapon item on a slayer have their damage set to
     * ScientistWeaponDamage and recorded; other items keep the event's damage.
     */
    @EventHandler
    public void handleScientistDamage(EntityDamageByEntityEvent e) {
        if(e.getEntity() instanceof LivingEntity) {
            LivingEntity slayer = (LivingEntity) e.getEntity();
            if(Slayer.isASlayer.contains(slayer)) {
                if(e.getDamager() instanceof Player) {
                    Player player = (Player) e.getDamager();
                    if(isAScientist.contains(player)) {
                        // No change and no record while the slayer performs its own ability.
                        if(SlayerAbilityContainer.performingSlayerAbility.contains(slayer)) {
                            return;
                        }
                        if(player.getInventory().getItemInMainHand().getType() == Material.AIR) {
                            return;
                        }
                        if(player.getInventory().getItemInMainHand().getItemMeta() == null) {
                            return;
                        }
                        if(player.getInventory().getItemInMainHand().getItemMeta().getDisplayName().equalsIgnoreCase(ScientistWeapon)) {
                            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_HURT, 0.3F, KingSlayer.random.nextFloat()+1.4F);
                            e.setDamage(ScientistWeaponDamage);
                            Slayer.saveDamageForBoss(slayer, player, ScientistWeaponDamage);
                        }
                    }
                }
            }
        }
    }
}
