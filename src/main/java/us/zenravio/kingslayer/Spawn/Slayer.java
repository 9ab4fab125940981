/*
 * Spawns and runs configured boss mobs, each called a slayer and read from a numbered config slot.
 * Spawn plays a 40-tick animation, then builds the entity, which is a vanilla mob or a Citizens
 * NPC, and equips it, registers it and starts repeating tasks. Those tasks pull nearby players
 * into the fight, give them a kit and fly them in on an invisible vex, keep the boss near its
 * spawn point, fire commands at health thresholds and draw timer and health labels. When the boss
 * dies they rank damagers and hand out end messages and loot. All state sits in public static
 * collections keyed by entity, player or UUID, which other classes read and change.
 * saveDamageForBoss and saveDeathsForBoss fill the per-boss tallies that endProcess ranks.
 */
package us.zenravio.kingslayer.Spawn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.trait.SkinTrait;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Husk;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Ravager;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.SkeletonHorse;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Stray;
import org.bukkit.entity.Strider;
import org.bukkit.entity.Turtle;
import org.bukkit.entity.Vex;
import org.bukkit.entity.Warden;
import org.bukkit.entity.WitherSkeleton;
import org.bukkit.entity.Zombie;
import org.bukkit.entity.ZombieHorse;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Commands.MainCommand;
import us.zenravio.kingslayer.Container.ApplyKitContainer;
import us.zenravio.kingslayer.Container.DeathAnimationContainer;
import us.zenravio.kingslayer.Container.ParticleTrailContainer;
import us.zenravio.kingslayer.Container.PassivesContainer;
import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Death.HandleDeath;
import us.zenravio.kingslayer.Inventorys.KitInventory;
import us.zenravio.kingslayer.Inventorys.SelectEntityInventory;
import us.zenravio.kingslayer.Inventorys.SlayerMountingInventory;
import us.zenravio.kingslayer.Listeners.QuitHandler;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.Music.Music;
import us.zenravio.kingslayer.Music.MusicInventory;
import us.zenravio.kingslayer.SlayerAbilities.MeteorShower;
import us.zenravio.kingslayer.SlayerAbilities.TentacleHorror;

/**
 * The only instance member is the onDamage event handler. Every other member is static, so every
 * slayer spawned on the server shares the same maps, lists and sets.
 */
public class Slayer implements Listener {

    /**
     * Moves the mount along a straight line in steps of one tenth of a block. totalPoints is the
     * distance times ten, truncated, so a 4.56-block gap gives 45 steps and, with the endpoint, 46
     * positions. Each tick advances up to speed of them.
     */
    private static void moveMountToTarget(LivingEntity Slayer, Entity shuttle, Location loc1, Location loc2, int speed) {
        int totalPoints = (int) (loc1.distance(loc2) * 10);

        // Walks the mount along a straight line towards the target, re-seating the slayer after each step
        new BukkitRunnable() {
            int currentPoint = 0;

            @Override
            public void run() {
                // Ends the path once the mount is within 0.7 blocks of the target or either entity
                // has died. Taking the mount out of MountIsPathing lets the lifetime loop start a
                // new path on its next scan.
                if (shuttle.getLocation().distance(loc2) <= 0.7 || Slayer == null || shuttle == null || Slayer.isDead() || shuttle.isDead()) {
                    MountIsPathing.remove(shuttle);
                    cancel();
                    return;
                }

                // If the slayer starts a passive or an ability partway along, the mount drops it
                // and the path is abandoned, so the rider is free for whatever that action does.
                if (PassivesContainer.performingPassive.contains(Slayer) || SlayerAbilityContainer.performingSlayerAbility.contains(Slayer)) {
                    MountIsPathing.remove(shuttle);
                    shuttle.removePassenger(Slayer);
                    cancel();
                    return;
                }

                // The currentPoint <= totalPoints guard keeps t within 0 to 1. Example: with speed
                // 3 the mount is teleported three times per tick, which covers 0.3 blocks per
                // tick.
                for (int i = 0; i < speed && currentPoint <= totalPoints; i++) {
                    double t = (double) currentPoint / totalPoints;
                    double x = loc1.getX() + t * (loc2.getX() - loc1.getX());
                    double y = loc1.getY() + t * (loc2.getY() - loc1.getY());
                    double z = loc1.getZ() + t * (loc2.getZ() - loc1.getZ());
                    Location currentLocation = new Location(loc1.getWorld(), x, y, z);
                    // Points the mount along the remaining vector to the target, so it faces where
                    // it is heading at each step.
                    currentLocation.setDirection(loc2.toVector().subtract(currentLocation.toVector()));
                    currentPoint++;

                    // The rider comes off before each teleport and is put back a tick later,
                    // because Bukkit will not teleport an entity that carries passengers.
                    shuttle.removePassenger(Slayer);
                    shuttle.teleport(currentLocation);

                    // Marks the mount as busy on every step. The lifetime loop checks this set so
                    // it does not start a second path while this one runs.
                    MountIsPathing.add(shuttle);

                    // With speed above 1, several of these re-seat tasks are queued for the same
                    // following tick. Each of them adds the same slayer back.
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> shuttle.addPassenger(Slayer), 1L);
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, 1L);
    }

    /**
     * Runs every 10 ticks for the mount's whole life. walkSpeed is read here as steps per tick for
     * moveMountToTarget, with a default of 1, while applyLogic reads the same key as a potion
     * amplifier with a default of 3.
     */
    private static void applyLifetimeInsuranceMovementToMount(LivingEntity Mount, int slot) {
        int Speed = KingSlayer.config.getInt("slayer." + slot + ".walkSpeed", 1);

        new BukkitRunnable() {
            @Override
            public void run() {
                // applyMountToSlayer stores the slayer in getMountsSlayer before it starts this
                // loop, so the entry is present on the first run.
                LivingEntity slayer = getMountsSlayer.getOrDefault(Mount, null);

                // The mount has no purpose without its rider, so it is removed as soon as the
                // slayer dies and the loop stops.
                if (slayer.isDead()) {
                    Mount.remove();
                    cancel();
                    return;
                }

                // NotImportantRightNowMount mirrors whether the slayer is busy. While it is busy
                // the mount is hidden and empty. Once the slayer is free again the mount becomes
                // visible and takes the slayer back on.
                if (PassivesContainer.performingPassive.contains(slayer) || SlayerAbilityContainer.performingSlayerAbility.contains(slayer)) {
                    NotImportantRightNowMount.add(Mount);
                } else {
                    NotImportantRightNowMount.remove(Mount);
                }

                if (NotImportantRightNowMount.contains(Mount)) {
                    if (slayer != null) {
                        Mount.removePassenger(slayer);
                        Mount.setInvisible(true);
                    }
                } else {
                    if (Mount.isInvisible()) {
                        Mount.setInvisible(false);
                    }
                    // Checked again here because the busy state can change between the first check
                    // and this point. Without it a passive that just began could be undone by
                    // re-seating.
                    if (!PassivesContainer.performingPassive.contains(slayer) && !SlayerAbilityContainer.performingSlayerAbility.contains(slayer)) {
                        Mount.addPassenger(slayer);
                    }
                }

                // For each fighting player within globalScanRange, a path is started when none is
                // running. The target is a snapshot of where the player stands now. The path does
                // not follow the player, so a new one is chosen only after it ends.
                for (Entity en : Mount.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange)) {
                    if (en instanceof Player pl) {
                        if (isInFight.contains(pl) && !MountIsPathing.contains(Mount)) {

                            if (PassivesContainer.performingPassive.contains(slayer) || SlayerAbilityContainer.performingSlayerAbility.contains(slayer)) {
                                continue;
                            }

                            moveMountToTarget(slayer, Mount, Mount.getLocation(), pl.getLocation(), Speed);
                        }
                    }
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, 10L);
    }

    /**
     * Spawns the mount named by slayerMount at the slayer's feet and seats the slayer on it. The
     * default "?" and any name that matches none of the eight mount constants leave the slayer on
     * foot.
     */
    public static void applyMountToSlayer(int slot, LivingEntity entity) {
        String mountType = KingSlayer.config.getString("slayer." + slot + ".slayerMount", "?");

        if (mountType.equalsIgnoreCase("?")) {
            return;
        }

        LivingEntity mount = null;

        if (mountType.equalsIgnoreCase(SlayerMountingInventory.Mount_Type_SkeletonHorse)) {
            mount = entity.getWorld().spawn(entity.getLocation(), SkeletonHorse.class);
        }

        if (mountType.equalsIgnoreCase(SlayerMountingInventory.Mount_Type_ZombieHorse)) {
            mount = entity.getWorld().spawn(entity.getLocation(), ZombieHorse.class);
        }

        if (mountType.equalsIgnoreCase(SlayerMountingInventory.Mount_Type_Horse)) {
            mount = entity.getWorld().spawn(entity.getLocation(), Horse.class);
        }

        if (mountType.equalsIgnoreCase(SlayerMountingInventory.Mount_Type_Spider)) {
            mount = entity.getWorld().spawn(entity.getLocation(), Spider.class);
        }

        if (mountType.equalsIgnoreCase(SlayerMountingInventory.Mount_Type_Pig)) {
            mount = entity.getWorld().spawn(entity.getLocation(), Pig.class);
        }

        if (mountType.equalsIgnoreCase(SlayerMountingInventory.Mount_Type_Strider)) {
            mount = entity.getWorld().spawn(entity.getLocation(), Strider.class);
        }

        if (mountType.equalsIgnoreCase(SlayerMountingInventory.Mount_Type_Turtle)) {
            mount = entity.getWorld().spawn(entity.getLocation(), Turtle.class);
        }

        if (mountType.equalsIgnoreCase(SlayerMountingInventory.Mount_Type_Cow)) {
            mount = entity.getWorld().spawn(entity.getLocation(), Cow.class);
        }

        if (mount == null) return;

        // With AI off the mount does not wander. It moves only through the teleports in
        // moveMountToTarget.
        mount.setAI(false);

        // Clears all six equipment slots, so the mount shows no gear and drops none.
        mount.getEquipment().setItemInMainHand(null);
        mount.getEquipment().setItemInOffHand(null);
        mount.getEquipment().setHelmet(null);
        mount.getEquipment().setChestplate(null);
        mount.getEquipment().setLeggings(null);
        mount.getEquipment().setBoots(null);

        // Registers the mount in the shared sets before the lifetime loop starts, because that
        // loop reads getMountsSlayer on its first run. doNotTouchEntities and KingEntities mark it
        // as part of this boss.
        isAMount.put(mount, slot);

        TentacleHorror.doNotTouchEntities.add(mount);
        getMountsSlayer.put(mount, entity);
        KingSlayer.KingEntities.add(mount);

        mount.addPassenger(entity);

        applyLifetimeInsuranceMovementToMount(mount, slot);

    }

    /**
     * Spawns the entity type chosen for the slot at location, first loading and force-loading its
     * chunk. Nothing in this method releases that force-load. It returns null when entityName
     * matches no known type, and the matching is case-insensitive.
     */
    public static Entity convertEntity(String entityName, Location location, int slot) {

        location.getChunk().load();
        location.getChunk().setForceLoaded(true);

        Entity spawned = null;

        if (entityName.equalsIgnoreCase(SelectEntityInventory.ZombieEntityString)) {
            spawned = location.getWorld().spawn(location, Zombie.class);
        }

        if (entityName.equalsIgnoreCase(SelectEntityInventory.ZombifiedPiglinString)) {
            spawned = location.getWorld().spawn(location, PigZombie.class);
        }

        if (entityName.equalsIgnoreCase(SelectEntityInventory.StrayString)) {
            spawned = location.getWorld().spawn(location, Stray.class);
        }

        if (entityName.equalsIgnoreCase(SelectEntityInventory.SpiderString)) {
            spawned = location.getWorld().spawn(location, Spider.class);
        }

        if (entityName.equalsIgnoreCase(SelectEntityInventory.HuskString)) {
            spawned = location.getWorld().spawn(location, Husk.class);
        }

        if (entityName.equalsIgnoreCase(SelectEntityInventory.WitherSkeletonString)) {
            spawned = location.getWorld().spawn(location, WitherSkeleton.class);
        }

        if (entityName.equalsIgnoreCase(SelectEntityInventory.SkeletonString)) {
            spawned = location.getWorld().spawn(location, Skeleton.class);
        }

        if (entityName.equalsIgnoreCase(SelectEntityInventory.BlazeString)) {
            spawned = location.getWorld().spawn(location, Blaze.class);
        }

        if (entityName.equalsIgnoreCase(SelectEntityInventory.RavagerString)) {
            spawned = location.getWorld().spawn(location, Ravager.class);
        }

        // Slimes spawn with a random size, so it is fixed at 3 to give every slayer of this type
        // the same size.
        if (entityName.equalsIgnoreCase(SelectEntityInventory.SlimeString)) {
            spawned = location.getWorld().spawn(location, Slime.class);
            ((Slime) spawned).setSize(3);
        }

        if (entityName.equalsIgnoreCase(SelectEntityInventory.WardenString)) {
            spawned = location.getWorld().spawn(location, Warden.class);
        }

        // Builds a player-shaped Citizens NPC. It is taken out of its owning registry straight
        // after creation, and setProtected(false) lets it take damage like an ordinary mob.
        if (entityName.equalsIgnoreCase(SelectEntityInventory.NPCString)) {
            NPC Npc = CitizensAPI.getNPCRegistry().createNPC(EntityType.PLAYER, "");

            Npc.getOwningRegistry().deregister(Npc);
            Npc.setProtected(false);

            if (Npc == null) {
                System.out.println("A error has occurred, please report this to NorthwindDev (KingSlayer - Slayer.Java (795))");

                return Npc.getEntity();
            }

            // Skin value and signature come from the slot's config. The literal "None" in either
            // field swaps in the built-in default for that field only, so a custom value can be
            // paired with the default signature.
            String skinValue = KingSlayer.config.getString("slayer." + slot + ".skinValue", null);
            String skinSignature = KingSlayer.config.getString("slayer." + slot + ".skinSignature", null);

            if (skinValue.equalsIgnoreCase("None") || skinSignature.equalsIgnoreCase("None")) {
                if (skinValue.equalsIgnoreCase("None")) {
                    skinValue = "ewogICJ0aW1lc3RhbXAiIDogMTc1NzY3MDc5NzMxOCwKICAicHJvZmlsZUlkIiA6ICJlODE1MGY1MjlmZGU0YzdkYjI3OTAyZjJjNmU3NTc5ZCIsCiAgInByb2ZpbGVOYW1lIiA6ICJCcmFkQm90XzIiLAogICJzaWduYXR1cmVSZXF1aXJlZCIgOiB0cnVlLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMjk0Y2VkNGMzZGU3MTI3ODBiOWQ1ZDg2MTdlODIwYWY3OWE0NDY4N2QzYWViM2NiZDkwNDllMWZlZjI2MjlhMyIKICAgIH0KICB9Cn0=";
                }
                if (skinSignature.equalsIgnoreCase("None")) {
                    skinSignature = "TF2MomDvh9MEqMNUg5zsegrvlg0eTz9JycKiLmKGS1n4u3BJITQ8TwFBRYEp965KQ7PE4TzKEUMECv7UNIrRekSDYdkD6/R9l/OwJq2v2idE0+RRSFF+cnt+v2+QBPMtujBSeR5aHx6+R0h0gSgJwrEaNBUjynmPTdWA5kVx4u6icH8LW3z2WcGDn4mc5Vzy1u79ucZZ4eb/ugKkZeV2YUPFiVAyTJsKH+RpPz921Iv2/cfg9ymqBpLN+um4SESOphrkc8D/fH08vLaYOPwlwERjCjIEbm5/jocO3CHxun/RSRaIKm9qaHq1AHKces9TV48C8Q4Wl/0CtFh3AM9MqBmSk6cV8RGLIyXIsra5K8dFH3S/13gMW+EXGbBewT/xolTAwO9AyT6x/HOioA3ZMe6nDZ0sXPDGiMKDVtgPjCRsLHtc2qnsjfinIQsuUwjMGgd8jTEstjpvdplGRgaqgpIts7LsozD9WJjp4/q9AalBV8uUPg58l7g/64IsxvmhdjwDP+nXWffSqjFliG04GW930v6/hVYHCmZ4LCCIK4GDPi8S+r/TgXBMKYwz/B9votqyhqY68tcsaHEWTFON3v3BibboSLmfoI2MA8rF7eMARGkP+tYrJJUXNNM/vRuWoTKM5vHXlIfLgYE/zn7IeK6um+AM7flyHdUn5wMmHvM=";
                }
            }

            // Sets the skin persistently, so it is re-applied if Citizens respawns the entity.
            Npc.getOrAddTrait(SkinTrait.class).setSkinPersistent("Bob", skinSignature, skinValue);

            // The spawn location's pitch and yaw are reset, so the NPC always appears facing the
            // same fixed direction whatever rotation the passed location had.
            location.setPitch(0);
            location.setYaw(0);

            Npc.setName(KingSlayer.config.getString("slayer." + slot + ".name"));
            Npc.spawn(location);

            // Keyed by slot, so a second NPC spawned in the same slot replaces the earlier entry.
            getNPCBySlot.put(slot, Npc);

            // Every 20 ticks this picks a target for the NPC. It takes the first real, fighting
            // player that the 10-block scan returns, which is not always the closest one.
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (Npc == null || !Npc.isSpawned()) {
                        cancel();
                        return;
                    }

                    Player nearest = null;

                    for (Entity entity1 : Npc.getEntity().getNearbyEntities(10, 10, 10)) {
                        if (entity1 instanceof Player player && !isANPC.contains(player) && !player.hasMetadata("NPC") && isInFight.contains(player)) {
                            nearest = player;
                            break;
                        }
                    }

                    // When there is a target and the NPC is not running a passive, navigation is
                    // unpaused and its rotation is reset. It is then sent after the player with
                    // aggressive set to true, which makes it attack on arrival.
                    if (Npc != null && nearest != null && isInFight.contains(nearest) && !PassivesContainer.performingPassive.contains((LivingEntity) Npc.getEntity()))  {
                        Npc.getNavigator().setPaused(false);
                        Location npcLocation = Npc.getEntity().getLocation();
                        npcLocation.setYaw(0);
                        npcLocation.setPitch(0);
                        Npc.getEntity().teleport(npcLocation);
                        Npc.getNavigator().setTarget(nearest, true);
                    } else {
                        // While a passive runs, navigation is paused, so the passive's own
                        // movement is not overridden.
                        if (PassivesContainer.performingPassive.contains((LivingEntity) Npc.getEntity())) {
                            Npc.getNavigator().setPaused(true);
                        }
                    }

                }
            }.runTaskTimer(KingSlayer.plugin, 20, 20);

            // The NPC's entity goes into isANPC. The player scans in this file skip it, so the
            // boss is never recruited into its own fight.
            spawned = Npc.getEntity();
            isANPC.add(spawned);
        }

        if (spawned == null) return null;

        // "On_Fire" shows flames for Integer.MAX_VALUE ticks. onDamage cancels fire damage to
        // slayers, so the fire is purely visual. "Glowing" adds an outline, and any other value
        // adds nothing.
        String visualEffect = KingSlayer.config.getString("slayer." + slot + ".visualEffect", "Default");

        if (visualEffect.equalsIgnoreCase("On_Fire")) {
            spawned.setVisualFire(true);
            spawned.setFireTicks(Integer.MAX_VALUE);
        }

        if (visualEffect.equalsIgnoreCase("Glowing")) {
            spawned.setGlowing(true);
        }

        return spawned;
    }

    /**
     * Removes the living entity that carries this slayer within 5 blocks, which is the chicken or
     * other mount a baby zombie can spawn with. Only the entity's first passenger is compared.
     */
    private static void removeChickenJockey(LivingEntity entity) {
        for (Entity nearby : entity.getNearbyEntities(5, 5, 5)) {
            if ((nearby instanceof LivingEntity) && nearby.getPassenger() == entity)
                nearby.remove();
        }
    }


    /**
     * Empties all six equipment slots and forces zombie types to adult. Spawn calls this before
     * applyLook, so only the configured gear ends up worn.
     */
    private static void applyHeightAndKingStyle(LivingEntity entity) {
        entity.getEquipment().setHelmet(new ItemStack(Material.AIR));
        entity.getEquipment().setChestplate(new ItemStack(Material.AIR));
        entity.getEquipment().setLeggings(new ItemStack(Material.AIR));
        entity.getEquipment().setBoots(new ItemStack(Material.AIR));
        entity.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
        entity.getEquipment().setItemInOffHand(new ItemStack(Material.AIR));

        // Husk and PigZombie are subtypes of Zombie in Bukkit, so for them this branch runs and so
        // does their own branch below. setAdult and the jockey scan therefore run twice for those
        // types.
        if (entity instanceof Zombie) {
            ((Zombie) entity).setAdult();
            removeChickenJockey(entity);
        }

        if (entity instanceof PigZombie) {
            ((PigZombie) entity).setAdult();
            removeChickenJockey(entity);
        }

        if (entity instanceof Husk) {
            ((Husk) entity).setAdult();
            removeChickenJockey(entity);
        }

        // A spider can spawn with a skeleton riding it, and that rider is taken off here.
        if (entity instanceof Spider) {
            if (entity.getPassenger() != null) {
                entity.removePassenger(entity.getPassenger());
            }
        }
    }

    /**
     * Builds a leather armour piece dyed with the given colour through ItemBuilder.
     */
    private static ItemStack ColoredArmor(Material material, Color color) {
        return new ItemBuilder(material).setColor(color).build();
    }

    /**
     * Turns a material name into an item for the slot. PLAYER_HEAD gives null. The four leather
     * pieces take their dye from the slot's matching colour key. Any other name is looked up with
     * Material.getMaterial and made unbreakable, with the unbreakable line hidden from the
     * tooltip.
     */
    public static ItemStack convertItemStack(String materialName, int slot) {
        ItemStack item = null;

        if (!materialName.equalsIgnoreCase("PLAYER_HEAD")) {
            if (materialName.equalsIgnoreCase("LEATHER_HELMET")) {
                Color color = KingSlayer.config.getColor("slayer." + slot + ".helmetColor");
                return ColoredArmor(Material.LEATHER_HELMET, color);
            }
            if (materialName.equalsIgnoreCase("LEATHER_CHESTPLATE")) {
                Color color = KingSlayer.config.getColor("slayer." + slot + ".chestplateColor");
                return ColoredArmor(Material.LEATHER_CHESTPLATE, color);
            }
            if (materialName.equalsIgnoreCase("LEATHER_LEGGINGS")) {
                Color color = KingSlayer.config.getColor("slayer." + slot + ".leggingsColor");
                return ColoredArmor(Material.LEATHER_LEGGINGS, color);
            }
            if (materialName.equalsIgnoreCase("LEATHER_BOOTS")) {
                Color color = KingSlayer.config.getColor("slayer." + slot + ".bootsColor");
                return ColoredArmor(Material.LEATHER_BOOTS, color);
            }

            item = new ItemStack(Material.getMaterial(materialName));
            ItemMeta meta = item.getItemMeta();

            if (meta != null) {
                meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
                meta.setUnbreakable(true);
            }
            item.setItemMeta(meta);
        }

        return item;
    }

    /**
     * Runs only when customSkullProvided is true. The keywords Rainbow, Siren and Pandafe hand off
     * to KingSkulls. Any other value is passed to CustomSkull.getCustomSkull and worn, which
     * replaces the helmet that applyLook set just before.
     */
    private static void checkCustomSkullAndApply(LivingEntity Slayer, int slot) {
        if (!KingSlayer.config.getBoolean("slayer." + slot + ".customSkullProvided")) return;

        String skullValue = KingSlayer.config.getString("slayer." + slot + ".customSkullValue", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTcwMjE2YmFmMWI5Njc1ZjgwNWRmZGY5NWRiMDQzYWZlNmY4ODFjODJiMjU5MzdlNDZiMTUwNjhlOGYzZTg4MiJ9fX0=");

        if (skullValue.equalsIgnoreCase("Rainbow")) {
            KingSkulls.RainbowHelmet(Slayer);
            return;
        }

        if (skullValue.equalsIgnoreCase("Siren")) {
            KingSkulls.SirenHelmet(Slayer);
            return;
        }

        if (skullValue.equalsIgnoreCase("Pandafe")) {
            KingSkulls.Pandafe(Slayer);
            return;
        }

        ItemStack customSkull = CustomSkull.getCustomSkull(skullValue);

        Slayer.getEquipment().setHelmet(customSkull);
    }

    /**
     * Adds Power at level 1 as an unsafe enchantment, which makes any item shine whether or not
     * Power normally fits it.
     */
    private static void applyGlint(ItemStack item) {
        item.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, 1);
    }

    /**
     * Reads the six gear pieces, each defaulting to air. Each is cloned before the optional glint,
     * so the enchantment goes on the copy that is worn.
     */
    public static void applyLook(LivingEntity Slayer, int slot) {

        ItemStack helmet = KingSlayer.config.getItemStack("slayer." + slot + ".helmet", new ItemStack(Material.AIR)).clone();
        ItemStack chestPlate = KingSlayer.config.getItemStack("slayer." + slot + ".chestplate", new ItemStack(Material.AIR)).clone();
        ItemStack leggings = KingSlayer.config.getItemStack("slayer." + slot + ".leggings", new ItemStack(Material.AIR)).clone();
        ItemStack boots = KingSlayer.config.getItemStack("slayer." + slot + ".boots", new ItemStack(Material.AIR)).clone();
        ItemStack mainHand = KingSlayer.config.getItemStack("slayer." + slot + ".mainHand", new ItemStack(Material.AIR)).clone();
        ItemStack offHand = KingSlayer.config.getItemStack("slayer." + slot + ".offHand", new ItemStack(Material.AIR)).clone();

        if (KingSlayer.config.getBoolean("slayer." + slot + ".armorGlintStatus", false)) {
            applyGlint(helmet);
            applyGlint(chestPlate);
            applyGlint(leggings);
            applyGlint(boots);
            applyGlint(mainHand);
            applyGlint(offHand);
        }

        Slayer.getEquipment().setHelmet(helmet);
        Slayer.getEquipment().setChestplate(chestPlate);
        Slayer.getEquipment().setLeggings(leggings);
        Slayer.getEquipment().setBoots(boots);
        Slayer.getEquipment().setItemInMainHand(mainHand);
        Slayer.getEquipment().setItemInOffHand(offHand);


        // When despawnStatus is on, the check runs every 20 ticks. If no player is inside the
        // despawnRange cube, the slayer takes its maximum health plus 10 as damage, for example
        // 510 for a 500-health boss. It therefore dies through the normal death path rather than
        // being removed.
        boolean despawnStatus = KingSlayer.config.getBoolean("slayer." + slot + ".despawnStatus", false);
        int despawnRange = KingSlayer.config.getInt("slayer." + slot + ".despawnRange", 40);

        if (despawnStatus) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (Slayer == null || Slayer.isDead()) {
                        cancel();
                        return;
                    }

                    boolean playerNearby = false;

                    for (Entity entity : Slayer.getNearbyEntities(despawnRange, despawnRange, despawnRange)) {
                        if (entity instanceof Player) {
                            playerNearby = true;
                            break;
                        }
                    }

                    if (!playerNearby) {
                        Slayer.damage(Slayer.getMaxHealth() + 10);
                        cancel();
                    }
                }
            }.runTaskTimer(KingSlayer.plugin, 0, 20);
        }

        // Runs after the six pieces are equipped, so a custom skull overrides the configured
        // helmet.
        checkCustomSkullAndApply(Slayer, slot);


        // Sets the base max health first and the current health second, because setHealth cannot
        // go above the current maximum.
        String name = KingSlayer.config.getString("slayer." + slot + ".name");
        int health = KingSlayer.config.getInt("slayer." + slot + ".health");

        Slayer.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).setBaseValue(health);
        Slayer.setHealth(health);

        // The metadata key and its value are both the configured name, so other code can find the
        // slayer with hasMetadata(name).
        Slayer.setMetadata(name, new FixedMetadataValue(KingSlayer.plugin, name));

        // The name is shown with a crown prefix. The health label reads like "480/500❤", with both
        // values truncated to whole numbers.
        String customName = ChatColor.RED + "♛ " + name;
        String healthText = ChatColor.GREEN + "" + (int) Slayer.getHealth() + ChatColor.DARK_GRAY + "/" + ChatColor.RED + "" + (int) Slayer.getMaxHealth() + ChatColor.DARK_RED + "❤";

        Slayer.setCustomName(customName);
        Slayer.setCustomNameVisible(true);

        // An invisible marker armour stand without gravity carries the health label. Being a
        // marker, it cannot be hit or collided with.
        ArmorStand HealthStand = new ArmorStandBuilder().setLocation(Slayer.getLocation()).setVisible(false).setMarker(true).setGravity(false).setCustomName(healthText).build(Slayer.getWorld());
        HealthStand.setCustomNameVisible(true);

        new BukkitRunnable() {
            @Override
            public void run() {
                // Stops once the slayer is dead, its truncated health is 0, or a death animation
                // has started. At that point it removes both the slayer and the label.
                if (Slayer.isDead() || (int) Slayer.getHealth() == 0 || DeathAnimationContainer.isCurrentlyInADeathAnimation.contains(Slayer)) {
                    Slayer.remove();
                    HealthStand.remove();
                    cancel();
                    return;
                }

                String healthText = ChatColor.GREEN + "" + (int) Slayer.getHealth() + ChatColor.DARK_GRAY + "/" + ChatColor.RED + "" + (int) Slayer.getMaxHealth() + ChatColor.DARK_RED + "❤";
                // Refreshed every tick, this keeps the label 0.4 blocks above the slayer's head
                // and shows its current health.
                HealthStand.teleport(Slayer.getLocation().add(0, Slayer.getHeight() + 0.4, 0));
                HealthStand.setCustomName(healthText);
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * Tags the slayer with a speed effect and a slot-specific metadata key.
     */
    public static void applyLogic(LivingEntity Slayer, int slot) {

        int walkSpeed = KingSlayer.config.getInt("slayer." + slot + ".walkSpeed", 3);

        // walkSpeed is used as a zero-based amplifier, so the default 3 gives Speed IV. The effect
        // lasts Integer.MAX_VALUE ticks and shows neither an ambient border nor particles.
        Slayer.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, walkSpeed, false, false));
        Slayer.setMetadata("SpawnedKingSlayer" + slot, new FixedMetadataValue(KingSlayer.plugin, "SpawnedKingSlayer" + slot));

    }

    /**
     * loc1 and slot are ignored. The slayer is teleported straight to loc2.
     */
    public static void moveFromPosToPos(LivingEntity Slayer, Location loc1, Location loc2, int slot) {
        Slayer.teleport(loc2);
    }

    /**
     * Flies a newly recruited player to the fight. This is skipped when KingSlayer.CustomTP is
     * false, and also during the slayer's first 60 ticks, while it is in slayerJustSpawned. In
     * both cases the player is left where they are.
     */
    public static void playerMoveFromPosToPos(Player player, Location destination, LivingEntity Slayer) {

        if (!KingSlayer.config.getBoolean("KingSlayer.CustomTP", true)) return;
        if (slayerJustSpawned.contains(Slayer)) return;

        // The player stays invulnerable for the whole flight. Being in onMyWay keeps the watchdog
        // from treating the distance covered as leaving the fight.
        player.setInvulnerable(true);
        onMyWay.add(player);

        // An invisible, silent, invulnerable vex carries the player. For its first 30 ticks it
        // only rises from the initial upward push; after that it is pulled toward destination by
        // 1% of the distance each tick until it gets within 8 blocks.
        Vex vex = player.getWorld().spawn(player.getLocation(), Vex.class);
        vex.setSilent(true);
        vex.setInvisible(true);
        vex.setInvulnerable(true);
        vex.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
        vex.addPassenger(player);
        KingSlayer.KingEntities.add(vex);

        new BukkitRunnable() {
            // The sound pitch climbs 0.02 per tick from 0.2 and wraps at 2.0, about a 90-tick
            // cycle. It gives a rising tone during the flight.
            float pitch = 0.2F;
            int time = 0;

            @Override
            public void run() {

                // On arrival the player lands on the slayer itself, not on destination.
                if (vex.getLocation().distance(destination) <= 8) {
                    vex.removePassenger(player);
                    vex.remove();
                    player.setInvulnerable(false);
                    onMyWay.remove(player);
                    player.teleport(Slayer);
                    player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1, 2F);
                    cancel();
                    return;
                }

                if (time == 0) {
                    // On the first tick the vex only gets an upward push of 1. The pull toward the
                    // target starts from time 30.
                    vex.setVelocity(vex.getVelocity().setY(1));
                }

                if (time >= 30) {
                    // Adds 1% of the remaining offset to the velocity every tick, so the pull
                    // weakens as the gap closes. At 100 blocks away it adds 1 block per tick.
                    vex.setVelocity(vex.getVelocity().clone().add(destination.clone().toVector().subtract(vex.getLocation().clone().toVector()).multiply(0.01)));
                    player.getWorld().spawnParticle(Particle.SMOKE_NORMAL, MeteorShower.getRandomParticleLocation(player.getLocation(), 1, KingSlayer.random.nextInt(1) + 3), 0, 0, 0, 0, 1);
                    player.getWorld().spawnParticle(Particle.SQUID_INK, MeteorShower.getRandomParticleLocation(player.getLocation(), 1, KingSlayer.random.nextInt(1) + 3), 0, 0, 0, 0, 1);
                    player.getWorld().playSound(player.getLocation(), Sound.BLOCK_SLIME_BLOCK_BREAK, 0.4F, KingSlayer.random.nextFloat());
                }

                time++;

                if (pitch >= 2.0F) {
                    pitch = 0.2F;
                }

                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1F, pitch);
                pitch = pitch + 0.02F;

            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);


    }

    /**
     * Does the same flight as playerMoveFromPosToPos, but without the slayerJustSpawned check and
     * with an egg-throw sound instead of a note-block pling.
     */
    public static void playerMoveFromPosToPosAfterAlreadyEntered(Player player, Location destination, LivingEntity Slayer) {

        if (!KingSlayer.config.getBoolean("KingSlayer.CustomTP", true)) return;

        player.setInvulnerable(true);
        onMyWay.add(player);

        Vex vex = player.getWorld().spawn(player.getLocation(), Vex.class);
        vex.setSilent(true);
        vex.setInvisible(true);
        vex.setInvulnerable(true);
        vex.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
        vex.addPassenger(player);
        KingSlayer.KingEntities.add(vex);

        new BukkitRunnable() {
            float pitch = 0.2F;
            int time = 0;

            @Override
            public void run() {

                if (vex.getLocation().distance(destination) <= 8) {
                    vex.removePassenger(player);
                    vex.remove();
                    player.setInvulnerable(false);
                    onMyWay.remove(player);
                    player.teleport(Slayer);
                    player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1, 2F);
                    cancel();
                    return;
                }

                if (time == 0) {
                    vex.setVelocity(vex.getVelocity().setY(1));
                }

                if (time >= 30) {
                    vex.setVelocity(vex.getVelocity().clone().add(destination.clone().toVector().subtract(vex.getLocation().clone().toVector()).multiply(0.01)));
                    player.getWorld().spawnParticle(Particle.SMOKE_NORMAL, MeteorShower.getRandomParticleLocation(player.getLocation(), 1, KingSlayer.random.nextInt(1) + 3), 0, 0, 0, 0, 1);
                    player.getWorld().spawnParticle(Particle.SQUID_INK, MeteorShower.getRandomParticleLocation(player.getLocation(), 1, KingSlayer.random.nextInt(1) + 3), 0, 0, 0, 0, 1);
                    player.getWorld().playSound(player.getLocation(), Sound.BLOCK_SLIME_BLOCK_BREAK, 0.4F, KingSlayer.random.nextFloat());
                }

                time++;

                if (pitch >= 2.0F) {
                    pitch = 0.2F;
                }

                player.playSound(player.getLocation(), Sound.ENTITY_EGG_THROW, 1F, pitch);
                pitch = pitch + 0.02F;

            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);


    }

    /**
     * Brings back a player who tried to leave. With allowedLeaveFightAnimation off they are
     * teleported to the slayer at once. Otherwise they are flown back on an invisible vex like a
     * new arrival.
     */
    public static void noLeaveFightAnimation(Player player, Location destination, LivingEntity Slayer, int slot) {

        if (!KingSlayer.config.getBoolean("slayer." + slot + ".allowedLeaveFightAnimation", true)) {
            player.teleport(Slayer.getLocation());
            player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1, 2F);
            return;
        }

        player.setInvulnerable(true);
        onMyWay.add(player);

        Vex vex = player.getWorld().spawn(player.getLocation(), Vex.class);
        vex.setSilent(true);
        vex.setInvisible(true);
        vex.setInvulnerable(true);
        vex.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
        vex.addPassenger(player);
        KingSlayer.KingEntities.add(vex);

        new BukkitRunnable() {
            float pitch = 0.2F;
            int time = 0;

            @Override
            public void run() {

                // destination is the spawn point passed in by the watchdog. On arrival the player
                // is still placed on the slayer's current position.
                if (vex.getLocation().distance(destination) <= 8) {
                    vex.removePassenger(player);
                    vex.remove();
                    player.setInvulnerable(false);
                    onMyWay.remove(player);
                    player.teleport(Slayer);
                    player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1, 2F);
                    cancel();
                    return;
                }

                if (time == 0) {
                    vex.setVelocity(vex.getVelocity().setY(1));
                }

                if (time >= 30) {
                    vex.setVelocity(vex.getVelocity().clone().add(destination.clone().toVector().subtract(vex.getLocation().clone().toVector()).multiply(0.01)));
                    player.getWorld().spawnParticle(Particle.SMOKE_NORMAL, MeteorShower.getRandomParticleLocation(player.getLocation(), 1, KingSlayer.random.nextInt(1) + 3), 0, 0, 0, 0, 1);
                    player.getWorld().spawnParticle(Particle.SQUID_INK, MeteorShower.getRandomParticleLocation(player.getLocation(), 1, KingSlayer.random.nextInt(1) + 3), 0, 0, 0, 0, 1);
                    player.getWorld().playSound(player.getLocation(), Sound.BLOCK_SLIME_BLOCK_BREAK, 0.4F, KingSlayer.random.nextFloat());
                }

                time++;

                if (pitch >= 2.0F) {
                    pitch = 0.2F;
                }

                player.playSound(player.getLocation(), Sound.ENTITY_EGG_THROW, 1F, pitch);
                pitch = pitch + 0.02F;

            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);


    }

    /**
     * Removes only this player from the shared boss bar. The bar stays visible to the others in
     * the fight.
     */
    public static void removeBossBarForPlayer(Player player) {
        if (saveBossBarForPlayer.containsKey(player)) {
            BossBar data = saveBossBarForPlayer.getOrDefault(player, null);
            if (data != null) {
                data.removePlayer(player);
                saveBossBarForPlayer.remove(player);
            }
        }
    }

    /**
     * Each slayer mapped to its config slot, written in Spawn. getSlayerSlot below holds the same
     * pairs.
     */
    public static Map<LivingEntity, Integer> getSlayerBySlot = new HashMap<>();
    public static Set<Entity> isANPC = new HashSet<>();
    public static Map<Integer, NPC> getNPCBySlot = new HashMap<>();
    /**
     * Every spawned slayer. onDamage checks membership here to cancel fire damage.
     */
    public static List<LivingEntity> isASlayer = new ArrayList<>();
    public static Map<LivingEntity, Integer> getSlayerSlot = new HashMap<>();
    public static List<Item> isAKingDrop = new ArrayList<>();
    /**
     * Keyed by the slayer's UUID and refreshed every 20 ticks while it lives. endProcess reads it
     * to place loot, so it still works after the entity is gone.
     */
    public static Map<UUID, Location> getSlayersLastLocation = new HashMap<>();
    public static Map<UUID, UUID> isATopOneDamager = new HashMap<>();
    public static Map<UUID, UUID> isATopTwoDamager = new HashMap<>();
    public static Map<UUID, UUID> isATopThreeDamager = new HashMap<>();
    public static Map<UUID, UUID> isADamager = new HashMap<>();
    /**
     * Holds a slayer for 60 ticks after it spawns. During that time arriving players are not flown
     * in.
     */
    public static Set<LivingEntity> slayerJustSpawned = new HashSet<>();
    public static List<Player> witnessingDeathAnimation = new ArrayList<>();
    /**
     * Maps each mount to its slot. NotImportantRightNowMount holds mounts hidden while their
     * slayer is busy. getMountsSlayer leads from a mount to its rider, and MountIsPathing holds
     * mounts with a path running.
     */
    public static Map<LivingEntity, Integer> isAMount = new HashMap<>();
    public static Set<LivingEntity> NotImportantRightNowMount = new HashSet<>();
    public static Map<LivingEntity, LivingEntity> getMountsSlayer = new HashMap<>();
    public static Set<Entity> MountIsPathing = new HashSet<>();

    /**
     * Every 20 ticks this checks whether the player has strayed from the spawn point. It stops on
     * its own once the slayer dies or the player is no longer in the fight.
     */
    private static void watchdogOnPlayer(LivingEntity Slayer, Location loc1, Player player, int Slot) {
        new BukkitRunnable() {

            // Read once when the task is created, so config changes do not affect players who are
            // already being watched.
            final boolean allowedToLeaveFight = KingSlayer.config.getBoolean("slayer." + Slot + ".allowedToLeaveFight", false);

            @Override
            public void run() {
                if (!Slayer.isDead() && isInFight.contains(player)) {

                    if (player.getWorld() == loc1.getWorld()) {
                        // The threshold is globalScanRange plus 10, for example 50 blocks when the
                        // scan range is 40. The onMyWay check keeps a second return flight from
                        // starting while one is still in progress.
                        if (player.getLocation().distance(loc1) >= KingSlayer.globalScanRange + 10 && isInFight.contains(player) && !onMyWay.contains(player)) {

                            // A player who may not leave is flown back and the watchdog keeps
                            // running. A player who may leave is released from the fight, has
                            // their kit and boss bar removed, and the watchdog stops.
                            if (!allowedToLeaveFight) {

                                noLeaveFightAnimation(player, loc1, Slayer, Slot);
                                return;
                            }

                            getSlayer.remove(player.getUniqueId());
                            removeKit(player);
                            removeBossBarForPlayer(player);
                            cancel();
                            return;
                        }
                    } else {
                        // Changing worlds always releases the player, even when leaving is not
                        // allowed, because distance cannot be measured across worlds.
                        getSlayer.remove(player.getUniqueId());
                        removeKit(player);
                        removeBossBarForPlayer(player);
                        cancel();
                        return;
                    }


                } else {
                    cancel();
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 20);
    }

    /**
     * Players currently fighting any slayer. Spawn's scan adds to it and removeKit removes from
     * it. onMyWay holds players who are mid-flight.
     */
    public static List<Player> isInFight = new ArrayList<>();
    public static List<Player> onMyWay = new ArrayList<>();

    /**
     * Held per player until removeKit restores them. removeKit falls back to 20 max health and a
     * health scale of 10 when it reads the two health maps.
     */
    public static Map<UUID, ItemStack[]> savePlayerInventory = new HashMap<>();
    public static Map<UUID, Integer> originalHealth = new HashMap<>();
    public static Map<UUID, Double> originalHealthScale = new HashMap<>();

    /**
     * The boss each player last fought, by UUID. When that boss dies, this decides whose temporary
     * files are cleaned up.
     */
    public static Map<Player, UUID> getSlayerDeathForPlayer = new HashMap<>();
    public static Map<UUID, Integer> getSlayerDamage = new HashMap<>();
    public static Map<UUID, LivingEntity> getSlayer = new HashMap<>();

    /**
     * For each slayer UUID, the damage and death counts of each player UUID. endProcess ranks the
     * damage map and prints the death counts.
     */
    public static Map<UUID, Map<UUID, Integer>> getSlayerPlayerDamage = new HashMap<>();
    public static Map<UUID, Map<UUID, Integer>> countDeaths = new HashMap<>();

    public static Map<UUID, String> getPlayerDefaultConfirmation = new HashMap<>();

    /**
     * Slayers removed because their lifespan ran out. The death monitor uses this to tell a
     * time-out from a defeat.
     */
    public static List<UUID> slayerDiedCauseTime = new ArrayList<>();
    public static List<UUID> quickStopForCustomDamage = new ArrayList<>();

    public static Map<LivingEntity, BossBar> getBossBarFromSlayer = new HashMap<>();
    public static Map<Player, BossBar> saveBossBarForPlayer = new HashMap<>();

    /**
     * Before the kit goes on, max health and health scale are saved, unless the kit is Vanilla.
     * With a Vanilla kit removeKit has nothing to restore and leaves those values as they are.
     */
    private static void applyKit(Player player, int slot, LivingEntity Slayer, Location loc1) {
        if (!KingSlayer.config.getString("slayer." + slot + ".kit", "Random").equalsIgnoreCase(KitInventory.Vanilla)) {
            originalHealth.put(player.getUniqueId(), (int) player.getMaxHealth());
            originalHealthScale.put(player.getUniqueId(), player.getHealthScale());
        }

        ApplyKitContainer.apply(player, slot);
        player.playSound(player.getLocation(), Sound.ITEM_ARMOR_EQUIP_CHAIN, 1.0F, KingSlayer.random.nextFloat());

        // The player is flown toward the spawn point after the kit is applied. On arrival they
        // land on the slayer.
        playerMoveFromPosToPos(player, loc1, Slayer);
    }

    /**
     * Undoes applyKit. The saved inventory replaces the current one only when one was saved.
     * Removal from isInFight comes last and ends the player's part in the fight.
     */
    private static void removeKit(Player player) {
        ItemStack[] savedInventory = savePlayerInventory.getOrDefault(player.getUniqueId(), null);

        if (savePlayerInventory.containsKey(player.getUniqueId()) && savedInventory != null) {
            player.getInventory().clear();
            player.getInventory().setContents(savedInventory);
            savePlayerInventory.remove(player.getUniqueId());
        }

        if (originalHealth.containsKey(player.getUniqueId())) {
            player.setMaxHealth(originalHealth.getOrDefault(player.getUniqueId(), 20));
            originalHealth.remove(player.getUniqueId());
        }

        if (originalHealthScale.containsKey(player.getUniqueId())) {
            player.setHealthScale(originalHealthScale.getOrDefault(player.getUniqueId(), 10.0));
            originalHealthScale.remove(player.getUniqueId());
        }

        player.playSound(player.getLocation(), Sound.ITEM_ARMOR_EQUIP_CHAIN, 1.0F, KingSlayer.random.nextFloat());
        isInFight.remove(player);
    }

    /**
     * String.replace swaps every occurrence. For example, "%x% and %x%" with "%x%" and "5" gives
     * "5 and 5". The contains test only skips the call when nothing matches.
     */
    public static String checkForVariableAndModify(String message, String identifier, String modifiedMessage) {
        if (message.contains(identifier)) {
            return message.replace(identifier, modifiedMessage);
        }

        return message;
    }

    /**
     * Builds the end-of-fight report and loot for each player. Nothing happens when the slayer has
     * no recorded last location or when no damage was logged against it.
     */
    private static void endProcess(Entity Slayer, int slot) {
        Location loc1 = getSlayersLastLocation.getOrDefault(Slayer.getUniqueId(), null);

        if (loc1 == null) {
            return;
        }

        UUID slayerId = Slayer.getUniqueId();
        Map<UUID, Integer> playerDamages = getSlayerPlayerDamage.get(slayerId);
        Map<UUID, Integer> playerDeaths = countDeaths.get(slayerId);

        if (playerDamages == null || playerDamages.isEmpty()) {
            return;
        }

        List<Map.Entry<UUID, Integer>> sortedDamages = new ArrayList<>(playerDamages.entrySet());
        // Sorted by damage, highest first. For example, A 120, B 300 and C 50 rank as B, then A,
        // then C.
        sortedDamages.sort((entry1, entry2) -> Double.compare(entry2.getValue(), entry1.getValue()));

        boolean statusOverviewEnabled = KingSlayer.config.getBoolean("slayer." + slot + ".endOverviewStatus", true);
        int maxTopDamagers = KingSlayer.config.getInt("slayer." + slot + ".maximumDisplayedDamagers", 3);

        // Damagers who are offline are skipped and get neither the message nor loot. Each online
        // one has their 1-based rank stored in LootLogic.getPlayersPosition for the loot step.
        for (UUID playerId : playerDamages.keySet()) {
            Player player = Bukkit.getPlayer(playerId);

            if (player != null) {
                double damage = playerDamages.get(playerId);
                int position = 1;

                // Find the position of the current player manually
                for (int i = 0; i < sortedDamages.size(); i++) {
                    if (sortedDamages.get(i).getKey().equals(playerId)) {
                        position = i + 1; // Set position
                        LootLogic.getPlayersPosition.put(player.getUniqueId(), position);
                        break;
                    }
                }

                int deaths = (playerDeaths != null && playerDeaths.containsKey(playerId)) ? playerDeaths.get(playerId) : 0;

                List<String> message = new ArrayList<>();
                ConfigurationSection section = KingSlayer.ingame_messages.getConfigurationSection("endMessage");
                Set<String> keys = section.getKeys(false);

                // Only keys of the endMessage section that start with "Line" are used. A line that
                // holds the top-player name variable expands into one line per top damager, up to
                // maximumDisplayedDamagers. Other lines get this player's own damage, rank and
                // deaths.
                for (String key : keys) {
                    if (key.startsWith("Line")) {
                        String finalMessage = KingSlayer.ingame_messages.getString("endMessage." + key);

                        if (finalMessage.contains(KingSlayer.TopPositionPlayerNameVariable)) {
                            // With maxTopDamagers 3 and only two damagers the loop runs twice. An
                            // offline top player is skipped, but the rank numbers of the others
                            // keep their place.
                            for (int i = 0; i < Math.min(maxTopDamagers, sortedDamages.size()); i++) {
                                UUID topPlayerId = sortedDamages.get(i).getKey();
                                Player topPlayer = Bukkit.getPlayer(topPlayerId);
                                int topDamage = sortedDamages.get(i).getValue();
                                int topDeaths = (playerDeaths != null && playerDeaths.containsKey(topPlayerId)) ? playerDeaths.get(topPlayerId) : 0;

                                if (topPlayer == null) continue;

                                String line = finalMessage;
                                line = checkForVariableAndModify(line, "%top_position%", String.valueOf(i + 1));
                                line = checkForVariableAndModify(line, KingSlayer.TopPositionPlayerNameVariable, topPlayer.getName());
                                line = checkForVariableAndModify(line, KingSlayer.TopPositionDamageVariable, String.valueOf(topDamage));
                                line = checkForVariableAndModify(line, KingSlayer.TopPositonDeathVariable, String.valueOf(topDeaths));

                                message.add(line);
                            }
                        } else {
                            String line = finalMessage;
                            line = checkForVariableAndModify(line, KingSlayer.IndividualPlayerDamageVariable, String.valueOf((int) damage));
                            line = checkForVariableAndModify(line, KingSlayer.IndividualPlayerPositionVariable, String.valueOf(position));
                            line = checkForVariableAndModify(line, KingSlayer.IndividualPlayerDeathVariable, String.valueOf(deaths));

                            message.add(line);
                        }
                    }
                }

                // Runs 5 ticks later. The messages are sent only when endOverviewStatus is on, but
                // loot always spawns, one block above the last location and scaled by this
                // player's damage.
                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                    for (String m : message) {
                        if (statusOverviewEnabled) {
                            player.sendMessage(m);
                        }
                    }

                    LootLogic.spawnLoot(player, slot, loc1.clone().add(0, 1, 0), damage);
                }, 5L);
            }
        }
    }

    /**
     * Records the damage one hit did by reading the slayer's health now and again 2 ticks later.
     * For example, 500 falling to 488 adds 12 to the player's tally. A rise in health counts as 0,
     * not as negative damage.
     */
    public static void saveDamageForBoss(LivingEntity Slayer, Player player, int damage) {
        int initialHealth = (int) Slayer.getHealth();
        // For the tick between the two readings the slayer sits in doNotTouchEntities. It is taken
        // out again after the tally is updated.
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            TentacleHorror.doNotTouchEntities.add(Slayer);
        }, 1L);

        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
            int damageDealt = initialHealth - (int) Slayer.getHealth();

            if (damageDealt < 0) {
                damageDealt = 0;
            }

            getSlayerPlayerDamage.putIfAbsent(Slayer.getUniqueId(), new HashMap<>());
            Map<UUID, Integer> playerDamage = getSlayerPlayerDamage.get(Slayer.getUniqueId());

            UUID playerId = player.getUniqueId();
            playerDamage.put(playerId, playerDamage.getOrDefault(playerId, 0) + damageDealt);

            TentacleHorror.doNotTouchEntities.remove(Slayer);
        }, 2L);
    }

    /**
     * Players whose death was counted in the last 20 ticks. If several death reports for one
     * player arrive within that window, only the first is counted.
     */
    private static final Set<Player> shortPrevention = new HashSet<>();

    /**
     * Adds one death to the player's count against this slayer. The death map is created on the
     * slayer's first recorded death.
     */
    public static void saveDeathsForBoss(LivingEntity Slayer, Player player) {

        if (shortPrevention.contains(player)) return;

        countDeaths.putIfAbsent(Slayer.getUniqueId(), new HashMap<>());
        Map<UUID, Integer> deathMap = countDeaths.get(Slayer.getUniqueId());

        if (deathMap == null) return;

        UUID playerId = player.getUniqueId();
        deathMap.put(playerId, deathMap.getOrDefault(playerId, 0) + 1);

        shortPrevention.add(player);
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> shortPrevention.remove(player), 20L);
    }

    /**
     * Plays the slot's song to one player. It is skipped when the song is None, when the slayer is
     * in a death animation, or when NoteBlockAPI is not loaded.
     */
    private static void playSong(LivingEntity Slayer, Player player, int slot) {
        String song = KingSlayer.config.getString("slayer." + slot + ".song", "None");

        if (song.equalsIgnoreCase("None")) return;

        if (DeathAnimationContainer.isCurrentlyInADeathAnimation.contains(Slayer)) return;

        if (Bukkit.getPluginManager().getPlugin("NoteBlockAPI") != null) {
            Music.Play(player, song);
        }
    }

    private static void applyParticleTrail(LivingEntity Slayer, int slot) {
        ParticleTrailContainer.Apply(Slayer, slot);
    }

    /**
     * Broadcasts the spawn message only when it is not None and statusSpawnMessage is true. %x%,
     * %y% and %z% are replaced with the slayer's coordinates, truncated to whole numbers.
     */
    private static void handleSpawnMessage(LivingEntity Beast, int slot) {
        String spawnMessage = KingSlayer.config.getString("slayer." + slot + ".spawnMessage", "None");

        if (spawnMessage.equalsIgnoreCase("None")) return;

        if (KingSlayer.config.getBoolean("slayer." + slot + ".statusSpawnMessage", false)) {
            Bukkit.broadcastMessage(spawnMessage
                    .replace("%x%", String.valueOf((int) Beast.getLocation().getX()))
                    .replace("%y%", String.valueOf((int) Beast.getLocation().getY()))
                    .replace("%z%", String.valueOf((int) Beast.getLocation().getZ())));
        }
    }

    /**
     * slayerLifespan is in minutes, and any value of 61 or more means no time limit. For example,
     * 5 gives 300 seconds, shown first as "5:00s" and then counting down once every 20 ticks.
     */
    private static void applyLifespan(LivingEntity Slayer, int slot) {
        int slayerLifespan = KingSlayer.config.getInt("slayer." + slot + ".slayerLifespan", 5);

        if (slayerLifespan >= 61) return;

        ArmorStand Timer = new ArmorStandBuilder()
                .setLocation(Slayer.getLocation())
                .setGravity(false)
                .setCustomNameVisible(true)
                .setMarker(true)
                .setVisible(false)
                .build(Slayer.getWorld());

        new BukkitRunnable() {
            int Time = slayerLifespan * 60;

            @Override
            public void run() {

                // A death animation ends the countdown, so the timer can no longer remove a slayer
                // that is already dying.
                if (DeathAnimationContainer.isCurrentlyInADeathAnimation.contains(Slayer)) {
                    Timer.remove();
                    cancel();
                    return;
                }

                // When time runs out the slayer is marked in slayerDiedCauseTime before removal.
                // Spawn's monitor then sees it as dead and takes the time-out path, which gives no
                // loot.
                if (Time <= 0 && !Slayer.isDead() && !DeathAnimationContainer.isCurrentlyInADeathAnimation.contains(Slayer)) {
                    slayerDiedCauseTime.add(Slayer.getUniqueId());
                    Slayer.remove();
                    cancel();
                    return;
                }

                if (Slayer.isDead()) {
                    Timer.remove();
                    cancel();
                    return;
                }

                int minutes = Time / 60;
                int seconds = Time % 60;
                Timer.setCustomName(ChatColor.RED + String.valueOf(minutes) + ":" + String.format("%02d", seconds) + "s");
                Time--;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 20L);

        // This second, per-tick task only moves the timer label, keeping it 0.7 blocks above the
        // head and just over the health label at 0.4. It removes the label once the slayer is
        // dead.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (Slayer.isDead()) {
                    Timer.remove();
                    cancel();
                    return;
                }

                Timer.teleport(Slayer.getLocation().add(0, Slayer.getHeight() + 0.7, 0));
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1L);
    }

    /**
     * Lasts 40 ticks, matching the 40-tick delay in Spawn, so the slayer appears as the final
     * explosion plays. Each tick draws 9 points at 40-degree spacing on a ring of radius 2, one
     * block up.
     */
    private static void spawnAnimation(Location center) {
        new BukkitRunnable() {
            int Timer = 0;

            float pitch = 0.1F;

            @Override
            public void run() {
                if (Timer == 40) {
                    center.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, center, 0, 0, 0, 0, 1);
                    center.getWorld().playSound(center, Sound.ENTITY_WITHER_SPAWN, 1, 2F);
                    cancel();
                    return;
                }

                for (int i = 0; i < 360; i += 40) {
                    double angle = Math.toRadians(i);
                    double x = Math.cos(angle) * 2;
                    double z = Math.sin(angle) * 2;

                    Location particleLocation = center.clone().add(x, 1, z);

                    center.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, particleLocation, 0, 0, 0, 0, 1);
                    center.getWorld().spawnParticle(Particle.PORTAL, particleLocation, 5, 0.1, 0.1, 0.1, 0.5);
                }

                // The pitch is a random value from 0 to 1 plus a base that rises 0.03 per tick, so
                // the sound climbs toward the climax.
                center.getWorld().playSound(center, Sound.ENTITY_ZOMBIE_VILLAGER_CONVERTED, 0.6F, KingSlayer.random.nextFloat() + pitch);

                pitch += 0.03F;
                Timer++;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1L);
    }

    /**
     * Returns null when bossBarStatus is off. Otherwise it makes a purple bar in six segments and
     * refreshes its title every 10 ticks.
     */
    private static BossBar createBossBarForSlayer(LivingEntity Slayer, int slot) {

        if (!KingSlayer.config.getBoolean("slayer." + slot + ".bossBarStatus", false))
            return null;

        String BossBarFormat = KingSlayer.config.getString("slayer." + slot + ".bossBarFormat", "%name% §8- §c%health%§8/§4%maxhealth% ❤");

        BossBar bossBar = Bukkit.createBossBar(BossBarFormat, BarColor.PURPLE, BarStyle.SEGMENTED_6);

        int MaxHealth = KingSlayer.config.getInt("slayer." + slot + ".health", 50);
        String Name = KingSlayer.config.getString("slayer." + slot + ".name", "Unknown");

        bossBar.setVisible(true);

        new BukkitRunnable() {
            @Override
            public void run() {
                if (Slayer == null || Slayer.isDead()) {
                    bossBar.setVisible(false);
                    cancel();
                    return;
                }

                // %maxhealth% is the configured health value, not the live maximum, while %health%
                // is the slayer's current health, truncated.
                String title = BossBarFormat
                        .replace("%name%", Name)
                        .replace("%health%", String.valueOf((int) Slayer.getHealth()))
                        .replace("%maxhealth%", String.valueOf(MaxHealth));

                bossBar.setTitle(title);
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 10L);

        return bossBar;
    }

    /**
     * Slayers being walked back to spawn. While a slayer is here, holdBeastInCage does not start a
     * second walk.
     */
    private static final Set<LivingEntity> BeastOnWay = new HashSet<>();

    /**
     * Walks the slayer back in steps of 0.1 block, three per tick. A 40-block gap makes 400 steps,
     * which takes about 134 ticks.
     */
    private static void moveStylishBack(LivingEntity Slayer, Location loc2) {
        BeastOnWay.add(Slayer);

        int speed = 3;


        int totalPoints = (int) (Slayer.getLocation().distance(loc2) * 10);
        Location loc1 = Slayer.getLocation();

        new BukkitRunnable() {
            int currentPoint = 0;

            @Override
            public void run() {

                // This stops within 0.6 blocks, once the path has ended, or when the slayer is gone.
                if (Slayer.isDead() || currentPoint > totalPoints || Slayer.getLocation().distance(loc2) <= 0.6) {
                    BeastOnWay.remove(Slayer);
                    cancel();
                    return;
                }

                for (int i = 0; i < speed && currentPoint <= totalPoints; i++) {
                    double t = (double) currentPoint / totalPoints;
                    double x = loc1.getX() + t * (loc2.getX() - loc1.getX());

                    double y = loc1.getY() + t * (loc2.getY() - loc1.getY());

                    double z = loc1.getZ() + t * (loc2.getZ() - loc1.getZ());

                    Location currentLocation = new Location(loc1.getWorld(), x, y, z);
                    Slayer.teleport(currentLocation);
                    // nextInt(-3, 3) returns -3 to 2 and nextInt(1, 3) returns 1 or 2, so
                    // particles scatter around the slayer and above it.
                    Slayer.getWorld().spawnParticle(Particle.VILLAGER_ANGRY, Slayer.getLocation().clone().add(KingSlayer.random.nextInt(-3, 3), KingSlayer.random.nextInt(1, 3), KingSlayer.random.nextInt(-3, 3)), 0, 0, 0, 0, 1);
                    Slayer.getWorld().playSound(Slayer.getLocation(), Sound.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, 0.5F, KingSlayer.random.nextFloat() + 1.5F);
                    currentPoint++;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, 1L);

    }

    /**
     * Every 20 ticks this checks whether the slayer has gone globalScanRange or more from its
     * spawn. It then brings it back by walking or by instant teleport, depending on
     * farAwayAnimation. Nothing happens while the slayer is in another world.
     */
    private static void holdBeastInCage(LivingEntity Slayer, Location loc1, int slot) {
        boolean TooFarAwayAnimation = KingSlayer.config.getBoolean("slayer." + slot + ".farAwayAnimation", true);

        new BukkitRunnable() {
            @Override
            public void run() {

                if (Slayer == null || Slayer.isDead()) {
                    cancel();
                    return;
                }

                if (TooFarAwayAnimation) {
                    if (loc1.getWorld() == Slayer.getWorld() && Slayer.getLocation().distance(loc1) >= KingSlayer.globalScanRange) {

                        if (BeastOnWay.contains(Slayer)) {
                            return;
                        }

                        moveStylishBack(Slayer, loc1);
                    }
                } else {
                    if (loc1.getWorld() == Slayer.getWorld() && loc1.distance(Slayer.getLocation()) >= KingSlayer.globalScanRange) {

                        if (BeastOnWay.contains(Slayer)) {
                            return;
                        }

                        Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1, 1);
                        Slayer.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, Slayer.getLocation().clone().add(0, 1, 0), 0, 0, 0, 0, 1);
                        Slayer.teleport(loc1);
                    }
                }

            }
        }.runTaskTimer(KingSlayer.plugin, 0, 20);
    }

    /**
     * Holds the text used to prefix a slayer's remaining-time title. A slayer has an entry only
     * when AbilityStatus is on.
     */
    public static Map<LivingEntity, String> getSlayerRemainingTimeTitle = new HashMap<>();

    /**
     * The entry point for summoning a slayer. It returns at once when the location has no world.
     */
    public static void Spawn(Location loc1, int Slot) {
        if (loc1.getWorld() == null) return;

        spawnAnimation(loc1);

        Chunk chunk = loc1.getWorld().getChunkAt(loc1);

        // The chunk is loaded and kept loaded so the entity can spawn there and its tasks keep
        // working with no player nearby.
        if (!chunk.isLoaded()) {
            chunk.load();
            chunk.setForceLoaded(true);
        }

        // Waits 40 ticks, the length of spawnAnimation, before the entity is created.
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {

            String entityName = KingSlayer.config.getString("slayer." + Slot + ".entity");
            int slayerDamage = KingSlayer.config.getInt("slayer." + Slot + ".slayerDamage", 3);

            // The cast holds because every branch of convertEntity spawns a living entity. A null
            // result means the configured entity name matched nothing.
            LivingEntity Boss = (LivingEntity) convertEntity(entityName, loc1, Slot);

            if (Boss == null) return;

            if (KingSlayer.config.getBoolean("slayer." + Slot + ".AbilityStatus", true)) {
                String abilityFormat = KingSlayer.config.getString("slayer." + Slot + ".AbilityFormat", "§e§lREMAINING TIME: §c");
                getSlayerRemainingTimeTitle.put(Boss, abilityFormat);
            }

            // The boss is tagged with the session's spawn ID in its persistent data and listed by
            // UUID in trackedEntities.
            NamespacedKey key = new NamespacedKey(KingSlayer.plugin, "KingSlayer");
            Boss.getPersistentDataContainer().set(key, PersistentDataType.STRING, KingSlayer.SessionSpawnID);

            KingSlayer.trackedEntities.add(Boss.getUniqueId());

            // Without this the server could despawn the boss when no player is near.
            Boss.setRemoveWhenFarAway(false);

            getSlayerBySlot.put(Boss, Slot);

            // Must come before applyLook, which equips the configured gear onto the slots this
            // call empties.
            applyHeightAndKingStyle(Boss);

            handleSpawnMessage(Boss, Slot);

            getSlayerDamage.put(Boss.getUniqueId(), slayerDamage);
            isASlayer.add(Boss);
            getSlayerSlot.put(Boss, Slot);

            applyLook(Boss, Slot);
            applyLogic(Boss, Slot);
            SlayerAbilityContainer.apply(Boss, Slot);
            PassivesContainer.apply(Boss, Slot);

            slayerJustSpawned.add(Boss);
            // Cleared after 60 ticks. Players picked up in that window keep their position instead
            // of being flown in.
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> slayerJustSpawned.remove(Boss), 60);

            applyLifespan(Boss, Slot);
            applyParticleTrail(Boss, Slot);

            KingSlayer.KingEntities.add(Boss);

            BossBar bossBar = createBossBarForSlayer(Boss, Slot);
            // The cage is anchored at the boss's current location, which is where it just spawned.
            holdBeastInCage(Boss, Boss.getLocation(), Slot);

            // The mount comes last, so it spawns under the boss after all setup is done.
            applyMountToSlayer(Slot, Boss);

            // Every 20 ticks this checks three health thresholds. Each command runs at most once.
            // For a maximum health of 500 the thresholds are 375, 250 and 125. A single large hit
            // can pass several of them, and each one it passes fires on the same run.
            new BukkitRunnable() {

                boolean executed1 = false;
                boolean executed2 = false;
                boolean executed3 = false;

                @Override
                public void run() {

                    if (Boss.isDead()) {
                        cancel();
                        return;
                    }

                    String command1 = KingSlayer.config.getString("slayer." + Slot + ".command1", "None");
                    String command2 = KingSlayer.config.getString("slayer." + Slot + ".command2", "None");
                    String command3 = KingSlayer.config.getString("slayer." + Slot + ".command3", "None");

                    // With %all-nearby-players% the command runs once per fighting player in
                    // range, with their name put in. Otherwise it runs once. Either way it runs as
                    // the console.
                    if ((int) Boss.getHealth() <= 0.75 * (int) Boss.getMaxHealth() && !executed1 && !command1.equalsIgnoreCase("None")) {
                        if (command1.contains("%all-nearby-players%")) {
                            for (Entity entity : Boss.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange)) {
                                if (entity instanceof Player player && isInFight.contains(player) && !isANPC.contains(player)) {
                                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command1.replace("%all-nearby-players%", player.getName()));
                                }
                            }
                        } else {
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command1);
                        }

                        executed1 = true;
                    }

                    if ((int) Boss.getHealth() <= 0.5 * (int) Boss.getMaxHealth() && !executed2 && !command2.equalsIgnoreCase("None")) {
                        if (command2.contains("%all-nearby-players%")) {
                            for (Entity entity : Boss.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange)) {
                                if (entity instanceof Player player && isInFight.contains(player) && !isANPC.contains(player)) {
                                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command2.replace("%all-nearby-players%", player.getName()));
                                }
                            }
                        } else {
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command2);
                        }

                        executed2 = true;
                    }

                    if ((int) Boss.getHealth() <= 0.25 * (int) Boss.getMaxHealth() && !executed3 && !command3.equalsIgnoreCase("None")) {
                        if (command3.contains("%all-nearby-players%")) {
                            for (Entity entity : Boss.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange)) {
                                if (entity instanceof Player player && isInFight.contains(player) && !isANPC.contains(player)) {
                                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command3.replace("%all-nearby-players%", player.getName()));
                                }
                            }
                        } else {
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command3);
                        }

                        executed3 = true;
                    }
                }
            }.runTaskTimer(KingSlayer.plugin, 0, 20);

            // The main monitor, running every 20 ticks. It records the boss's location, handles
            // its end, and pulls new players into the fight.
            new BukkitRunnable() {
                @Override
                public void run() {

                    if (Boss != null && !Boss.isDead()) {
                        getSlayersLastLocation.put(Boss.getUniqueId(), Boss.getLocation());
                    }

                    // A defeat, meaning dead but not timed out, cleans up each player whose last
                    // boss was this one. The end song plays when enabled and NoteBlockAPI is
                    // present. Rewards and the defeat message follow unless the boss was despawned
                    // by command.
                    if (Boss.isDead() && !slayerDiedCauseTime.contains(Boss.getUniqueId())) {
                        if (KingSlayer.config.getBoolean("slayer." + Slot + ".endSong", false)) {
                            Bukkit.getOnlinePlayers().forEach(player -> {
                                if (getSlayerDeathForPlayer.containsKey(player) && getSlayerDeathForPlayer.get(player).equals(Boss.getUniqueId())) {
                                    QuitHandler.deletePlayerTempFilesClean(player);

                                    if (Bukkit.getPluginManager().getPlugin("NoteBlockAPI") != null) {
                                        Music.PlayEndSong(player, MusicInventory.SongTheEntertainer);
                                    }
                                }
                            });
                        } else {
                            Bukkit.getOnlinePlayers().forEach(player -> {
                                if (getSlayerDeathForPlayer.containsKey(player) && getSlayerDeathForPlayer.get(player).equals(Boss.getUniqueId())) {
                                    QuitHandler.deletePlayerTempFilesClean(player);
                                }
                            });
                        }

                        if (!MainCommand.DespawnedCauseCommand.contains(Boss.getUniqueId())) {
                            endProcess(Boss, Slot);
                            KingSlayer.sendDisappearanceMessage(Slot, "Defeat");
                        }

                        cancel();
                        return;
                    }

                    // A time-out cleans up the same players and plays a low cat sound. It sends
                    // the "Time" message and skips endProcess, so no loot drops.
                    if (Boss.isDead() && slayerDiedCauseTime.contains(Boss.getUniqueId())) {
                        Bukkit.getOnlinePlayers().forEach(player -> {
                            if (getSlayerDeathForPlayer.containsKey(player) && getSlayerDeathForPlayer.get(player).equals(Boss.getUniqueId())) {
                                QuitHandler.deletePlayerTempFilesClean(player);

                                player.playSound(player.getLocation(), Sound.ENTITY_CAT_AMBIENT, 1.0F, 0.1F);
                            }
                        });

                        KingSlayer.sendDisappearanceMessage(Slot, "Time");
                        cancel();
                        return;
                    }

                    // Any real player within globalScanRange of the spawn point who is not
                    // fighting and not in HandleDeath.notAvailableRightNow joins. Each player
                    // joins only once while they stay in isInFight.
                    for (Entity nearby : loc1.getWorld().getNearbyEntities(loc1, KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange)) {
                        if (nearby instanceof Player player) {

                            if (isANPC.contains(player) || player.hasMetadata("NPC")) continue;

                            if (!isInFight.contains(player) && !HandleDeath.notAvailableRightNow.contains(player)) {
                                isInFight.add(player);
                                getSlayer.put(player.getUniqueId(), Boss);
                                getSlayerDeathForPlayer.put(player, Boss.getUniqueId());

                                if (bossBar != null) {
                                    saveBossBarForPlayer.put(player, bossBar);
                                    bossBar.addPlayer(player);
                                }

                                // applyKit also starts the flight toward the boss, and the
                                // watchdog then watches for the player leaving.
                                applyKit(player, Slot, Boss, loc1);
                                watchdogOnPlayer(Boss, loc1, player, Slot);
                                playSong(Boss, player, Slot);

                            }
                        }
                    }
                }
            }.runTaskTimer(KingSlayer.plugin, 0, 20);

        }, 40L);
    }

    /**
     * Cancels fire and fire-tick damage to slayers and NPC slayers, which makes the On_Fire effect
     * harmless. Damage of every other cause goes through as usual.
     */
    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (((event.getEntity() instanceof LivingEntity mp && isASlayer.contains(mp))) || (event.getEntity() instanceof Player pl && isANPC.contains(pl))) {
            if (event.getCause() == EntityDamageEvent.DamageCause.FIRE || event.getCause() == EntityDamageEvent.DamageCause.FIRE_TICK) {
                event.setCancelled(true);
            }
        }
    }
}
