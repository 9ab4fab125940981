/*
 * Bukkit event listener that bends vanilla rules around the boss fight. Entities in
 * KingSlayer.KingEntities or Slayer.isASlayer are kept from burning without a helmet, changing
 * blocks, losing air, dropping loot and taking some kinds of damage, while players in a fight get
 * config-driven death handling, no fall or suffocation damage and limits on picking up items. Most
 * handlers decide their outcome from the same shared static sets in Slayer,
 * SlayerAbilityContainer, DeathAnimationContainer and TentacleHorror. onPlayerPunch and
 * scanForNextBlock work together through chainPosition and SentinelFormation.getBlockInt: a swing
 * that reaches a ready falling block flags it, launches the player and readies the next block in
 * the chain. The death style comes from config keys "slayer.<slot>.deathStyle" and
 * "slayer.<slot>.kit" and is handed to HandleDeath.Go.
 */
package us.zenravio.kingslayer.Listeners;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.ElderGuardian;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Guardian;
import org.bukkit.entity.Husk;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.WitherSkeleton;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.entity.EnderDragonChangePhaseEvent;
import org.bukkit.event.entity.EntityAirChangeEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import us.zenravio.kingslayer.Container.DeathAnimationContainer;
import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Damage.Damage;
import us.zenravio.kingslayer.Death.HandleDeath;
import us.zenravio.kingslayer.Inventorys.KitInventory;
import us.zenravio.kingslayer.Inventorys.SlayerEditorInventory;
import us.zenravio.kingslayer.Kits.Assassin;
import us.zenravio.kingslayer.Kits.Berserker;
import us.zenravio.kingslayer.Kits.Healer;
import us.zenravio.kingslayer.Kits.Scientist;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.PassiveAbilities.ExplodingCheese;
import us.zenravio.kingslayer.SlayerAbilities.Bombardment;
import us.zenravio.kingslayer.SlayerAbilities.DraconicSwarm;
import us.zenravio.kingslayer.SlayerAbilities.SentinelFormation;
import us.zenravio.kingslayer.SlayerAbilities.TentacleHorror;
import us.zenravio.kingslayer.Spawn.Slayer;

public class SlayerKingWorthyModification implements Listener {

    @EventHandler
    public void onFire(EntityCombustEvent event) {
        // Combustion is cancelled only when the king entity's helmet is null or AIR. With any
        // helmet on, the event passes unchanged.
        if (event.getEntity() instanceof LivingEntity ent) {
            if (KingSlayer.KingEntities.contains(ent)) {
                ItemStack helmet = ent.getEquipment().getHelmet();
                if (helmet == null || helmet.getType() == Material.AIR) {
                    event.setCancelled(true);
                }
            }
        }
    }


    /**
     * Shared static list of chain blocks that a player has punched while they were ready.
     * onPlayerPunch appends to it just before it launches the player.
     */
    public static List<FallingBlock> removeConnectionFB = new ArrayList<>();
    /**
     * Players whose swing was just used on a block. The list belongs to this listener instance,
     * and each entry is removed 5 ticks after it is added.
     */
    private final List<Player> animationCooldown = new ArrayList<>();

    /**
     * Index of each falling block within its chain. scanForNextBlock looks for the block whose
     * index is one above the block that was hit, so hitting block 2 readies block 3.
     */
    public static Map<FallingBlock, Integer> chainPosition = new HashMap<>();

    /**
     * Launch the player and reset the next falling block in the chain
     *
     * @param player
     */
    public void scanForNextBlock(Player player, Location loc, FallingBlock oldFallingBlock) {
        // The player is launched first, whether or not a next block turns up in the scan.
        player.setVelocity(DraconicSwarm.generateRandomVelocity());
        // getNearbyEntities takes half-sizes, so this searches a 4 x 20 x 4 box around the hit
        // block.
        Collection<Entity> scan = loc.getWorld().getNearbyEntities(loc, 2, 10, 2);
        for (Entity entity : scan) {
            if (entity instanceof FallingBlock fbNew) {
                if (KingSlayer.KingEntities.contains(fbNew)) {
                    // The hit block must have an entry in chainPosition, because unboxing a
                    // missing value throws. The hit block also shows up in its own scan, but its
                    // index equals hitPosition, so it never matches the +1 test.
                    int hitPosition = chainPosition.get(oldFallingBlock);
                    if (chainPosition.get(fbNew) == hitPosition + 1) {
                        SentinelFormation.getBlockInt.remove(fbNew);
                        // Setting the next block's value to 0 is what lets onPlayerPunch accept a
                        // hit on it, since onPlayerPunch only reacts to blocks whose value is 0.
                        SentinelFormation.getBlockInt.put(fbNew, 0);
                        player.playSound(player.getLocation(), Sound.ENTITY_ARROW_SHOOT, 1, KingSlayer.random.nextFloat());
                        // The first sound uses a random pitch from 0 to 1 and the second from 1.5
                        // to 2.5.
                        player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_INFECT, 1, KingSlayer.random.nextFloat() + 1.5f);
                    }
                }
            }
        }
    }

    /**
     * Detections of your body parts if they swing within the range of the falling block
     *
     * @param event
     */
    @EventHandler
    public void onPlayerPunch(PlayerAnimationEvent event) {
        // Only arm swings count, so other animations never reach a block.
        if (event.getAnimationType() == PlayerAnimationType.ARM_SWING) {
            Player player = event.getPlayer();
            if (animationCooldown.contains(player)) {
                return;
            }
            // Three sample points at 0, 1 and 2 blocks along the look direction, starting 1.8
            // above the feet. The location is rebuilt on each pass so the offsets don't add up.
            for (int i = 0; i < 3; i++) {
                Location loc = player.getLocation().add(0, 1.8, 0);
                loc.add(loc.getDirection().multiply(i));

                // Each probe is a 1 x 2 x 1 box. Neighbouring probes overlap, so one block can be
                // found in more than one pass; the cooldown check below lets only the first of
                // these count.
                Collection<Entity> scan = loc.getWorld().getNearbyEntities(loc, 0.5, 1, 0.5);
                for (Entity entity : scan) {
                    if (entity instanceof FallingBlock fb) {
                        if (KingSlayer.KingEntities.contains(fb)) {
                            // containsKey comes before get, so the unboxed comparison with 0 never
                            // sees null. Only blocks readied by scanForNextBlock, or otherwise
                            // holding 0, count as a hit.
                            if (!animationCooldown.contains(player) && SentinelFormation.getBlockInt.containsKey(fb) && SentinelFormation.getBlockInt.get(fb) == 0) {
                                removeConnectionFB.add(fb); //disconnect all blocks.
                                // The 5-tick cooldown stops one swing from hitting several blocks,
                                // also later blocks of the same scan.
                                animationCooldown.add(player);
                                // The cooldown is set before the scan and launch, so any later
                                // match in the same swing is already rejected.
                                scanForNextBlock(player, fb.getLocation(), fb);
                                Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                                    animationCooldown.remove(player);
                                }, 5L);
                            }
                        }
                    }
                }
            }
        }
    }


    @EventHandler
    public void preventDismount(PlayerToggleSneakEvent event) {
        Player player = event.getPlayer();
        // Only king entities inside a 10 x 10 x 10 box around the player are checked for carrying
        // them. Cancelling the sneak stops a rider from getting off.
        List<Entity> nearby = player.getNearbyEntities(5, 5, 5);
        for (Entity ent : nearby) {
            if (KingSlayer.KingEntities.contains(ent)) {
                if (ent.getPassenger() == player) {
                    event.setCancelled(true);
                }
            }
        }

    }

    @EventHandler
    public void onDragonChangePhase(EnderDragonChangePhaseEvent event) {
        if (KingSlayer.KingEntities.contains(event.getEntity())) {
            // King dragons are held out of the STRAFING phase; every other phase change goes
            // through.
            if (event.getNewPhase() == EnderDragon.Phase.STRAFING) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * HIGHEST priority so the final damage seen here already includes changes from lower-priority
     * listeners; damage they cancelled kills nobody.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void handleDeath(EntityDamageEvent event) {
        /*
        manage death of a player fighting the slayer
         */
        if (event.getEntity() instanceof Player player) {
            // Only players registered in the fight get custom death handling.
            if (Slayer.isInFight.contains(player)) {
                // A hit counts as lethal when health minus final damage is at or below 0. For
                // example, 4 health and 5 final damage gives -1, so it is handled.
                if (player.getHealth() - event.getFinalDamage() <= 0) {
                    LivingEntity slayer = Slayer.getSlayer.get(player.getUniqueId());
                    // The slot comes from the player's own slayer, and unboxing it needs that
                    // slayer to have a slot entry.
                    int slot = Slayer.getSlayerSlot.get(slayer);
                    // An unset death style falls back to King style, and an unset kit to "Random".
                    String deathType = KingSlayer.config.getString("slayer." + slot + ".deathStyle", SlayerEditorInventory.DeathStyleKingStyle);
                    String kitType = KingSlayer.config.getString("slayer." + slot + ".kit", "Random");
                    if (deathType.equalsIgnoreCase(SlayerEditorInventory.DeathStyleKingStyle) || deathType.equalsIgnoreCase(SlayerEditorInventory.DeathStyleDefault)) {
                        // The vanilla death is cancelled and HandleDeath plays the chosen style
                        // instead.
                        event.setCancelled(true);
                        HandleDeath.Go(player, deathType, slot);
                    } else if (deathType.equalsIgnoreCase(SlayerEditorInventory.DeathStyleVanilla) && kitType.equalsIgnoreCase(KitInventory.Vanilla)) {
                        // Vanilla is honoured only when the kit is also Vanilla. The event stays
                        // uncancelled, so the real death happens alongside HandleDeath.
                        event.setCancelled(false);
                        HandleDeath.Go(player, SlayerEditorInventory.DeathStyleVanilla, slot);
                    } else {
                        //default case
                        event.setCancelled(true);
                        // Any other pairing falls back to King style. For example, deathStyle
                        // Vanilla with kit Random ends up here.
                        HandleDeath.Go(player, SlayerEditorInventory.DeathStyleKingStyle, slot);
                    }
                }
            }
        }
        // This second check runs for every living entity, whether or not the player branch above
        // matched.
        if (event.getEntity() instanceof LivingEntity ent) {
            // Skipping entities already in an animation means a lethal hit starts
            // DeathAnimationContainer.Play only once per slayer.
            if (Slayer.isASlayer.contains(ent) && !DeathAnimationContainer.isCurrentlyInADeathAnimation.contains(ent)) {
                if (ent.getHealth() - event.getFinalDamage() <= 0) {
                    // Made invulnerable before the animation starts so further hits can't end it
                    // early.
                    ent.setInvulnerable(true);
                    //manage death with the entity
                    DeathAnimationContainer.Play(ent, Slayer.getSlayerSlot.get(ent));
                    // Membership here makes noDamageDuringAbility and managePlayerDamage cancel
                    // later damage to this slayer.
                    TentacleHorror.doNotTouchEntities.add(ent);
                }
            }
        }
    }

    /**
     * no damage during an ability or while held by the tentacle horror
     *
     * @param event
     */
    @EventHandler
    public void noDamageDuringAbility(EntityDamageEvent event) {
        // This runs at NORMAL priority, before handleDeath at HIGHEST. Because handleDeath ignores
        // cancelled events, a cancel here also keeps that hit from counting as a death.
        if (SlayerAbilityContainer.performingSlayerAbility.contains(event.getEntity())) {
            event.setCancelled(true);
        } else if (TentacleHorror.doNotTouchEntities.contains(event.getEntity())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void noTarget(EntityTargetLivingEntityEvent event) {
        if (event.getEntity() instanceof Guardian g) {
            // ExplodingCheese's guardians are kept from targeting players only; other targets are
            // still allowed.
            if (ExplodingCheese.specialGuardian.contains(g)) {
                if (event.getTarget() instanceof Player) {
                    event.setCancelled(true);
                }
            }
        }
    }

    @EventHandler
    public void managePlayerDamage(EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof LivingEntity ent) {
            if (Slayer.isASlayer.contains(ent)) {
                if (event.getDamager() instanceof Player damager) {
                    // A player's direct hit during an ability or a death animation is cancelled,
                    // and the return skips every later step for this event.
                    if (SlayerAbilityContainer.performingSlayerAbility.contains(ent) || DeathAnimationContainer.isCurrentlyInADeathAnimation.contains(ent)) {
                        event.setCancelled(true);
                        return;
                    }
                } else if (event.getDamager() instanceof Guardian g) {
                    if (ExplodingCheese.specialGuardian.contains(g)) {
                        // A special guardian's hit on a slayer is cancelled, but without a return,
                        // so the later steps still run.
                        event.setCancelled(true);
                    }
                }
            }
        }

        if (event.getEntity() instanceof LivingEntity ent) {
            if (Slayer.isASlayer.contains(ent)) {
                if (event.getDamager() instanceof Projectile projectile) {
                    if (projectile.getShooter() instanceof Player player) {
                        //no velocity
                        Vector vec = new Vector();
                        ent.setVelocity(vec);
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                ent.setVelocity(vec);
                            }
                        }.runTaskLater(KingSlayer.plugin, 1L);
                        //no velocity

                        if (SlayerAbilityContainer.performingSlayerAbility.contains(ent) || DeathAnimationContainer.isCurrentlyInADeathAnimation.contains(ent)) {
                            event.setCancelled(true);
                            return;
                        }

                        // A shooter held by the tentacle horror deals no damage.
                        if (TentacleHorror.doNotTouchEntities.contains(player)) {
                            event.setCancelled(true);
                            return;
                        }

                        // Raw damage before armor is truncated when recorded for the boss, so 6.7
                        // is stored as 6.
                        Slayer.saveDamageForBoss(ent, player, (int) event.getDamage());


                    }
                }
            }
        }

        /*
        entities held by the tentacle horror take no damage
         */
        if (TentacleHorror.doNotTouchEntities.contains(event.getEntity())) {
            // This cancel does not return, so the blocks below still run for the same event.
            event.setCancelled(true);
        }

        /*
         * If you select default case for slayer. Then you need to record the vanilla damage.
         */
        if (event.getEntity() instanceof LivingEntity ent) {
            if (event.getDamager() instanceof Player player) {
                if (Slayer.isASlayer.contains(ent)) {
                    // Only players whose default confirmation is "Vanilla" (any case) record melee
                    // damage here.
                    if (Slayer.getPlayerDefaultConfirmation.containsKey(player.getUniqueId())) {
                        String defaultMessage = Slayer.getPlayerDefaultConfirmation.getOrDefault(player.getUniqueId(), null);
                        LivingEntity slayer = Slayer.getSlayer.get(player.getUniqueId());
                        if (defaultMessage != null && defaultMessage.equalsIgnoreCase("Vanilla")) {
                            if (slayer != null) {
                                // Damage is credited to the player's own slayer from getSlayer,
                                // which can differ from the entity that was hit.
                                Slayer.saveDamageForBoss(slayer, player, (int) event.getDamage());
                            }
                        }
                    }
                }
            }
        }


        if (event.getEntity() instanceof Player player) {
            if (event.getDamager() instanceof LivingEntity ent) {
                // A slayer's attack on a player who is not in the fight is cancelled.
                if (Slayer.isASlayer.contains(ent)) {
                    //stop doing damage move
                    //stop shooting
                    if (!Slayer.isInFight.contains(player)) {
                        event.setCancelled(true);
                    }
                }
            }
        }

        if (event.getEntity() instanceof Player player) {
            if (event.getDamager() instanceof LivingEntity ent) {
                if (Slayer.isASlayer.contains(ent)) {
                    // Only slayers with an entry in getSlayerDamage have their damage to players
                    // rewritten.
                    if (Slayer.getSlayerDamage.containsKey(ent.getUniqueId())) {
                        int slot = Slayer.getSlayerSlot.get(ent);
                        // With quickStop set, the damage is only truncated to a whole number (7.5
                        // becomes 7) and the lethal check uses the final damage after armor.
                        if (Slayer.quickStopForCustomDamage.contains(ent.getUniqueId())) {
                            //TODO WHEN YOU ENTER THIS CASE THEN WE CAN CHANGE THE DEFAULT DAMAGE BASED ON THE CUSTOM ONES
                            event.setDamage((int) event.getDamage());
                            if (player.getHealth() - event.getFinalDamage() <= 0) {
                                String deathType = KingSlayer.config.getString("slayer." + slot + ".deathStyle", SlayerEditorInventory.DeathStyleKingStyle);
                                String kitType = KingSlayer.config.getString("slayer." + slot + ".kit", "Random");
                                if (deathType.equalsIgnoreCase(SlayerEditorInventory.DeathStyleKingStyle) || deathType.equalsIgnoreCase(SlayerEditorInventory.DeathStyleDefault)) {
                                    event.setCancelled(true);
                                    HandleDeath.Go(player, deathType, slot);
                                } else if (deathType.equalsIgnoreCase(SlayerEditorInventory.DeathStyleVanilla) && kitType.equalsIgnoreCase(KitInventory.Vanilla)) {
                                    event.setCancelled(false);
                                    HandleDeath.Go(player, SlayerEditorInventory.DeathStyleVanilla, slot);
                                } else {
                                    //default case
                                    event.setCancelled(true);
                                    HandleDeath.Go(player, SlayerEditorInventory.DeathStyleKingStyle, slot);
                                }
                            }
                            // The return skips the guardian, bombardment and knockback steps
                            // below.
                            return;
                        } else {
                            // Otherwise the hit is replaced by the slot's configured damage, 3 by
                            // default. With 2 health, a final damage of 2 or more after armor is
                            // lethal and takes the same death-style path.
                            event.setDamage(KingSlayer.config.getInt("slayer." + slot + ".slayerDamage", 3));
                            //kill the player
                            if (player.getHealth() - event.getFinalDamage() <= 0) {
                                String deathType = KingSlayer.config.getString("slayer." + slot + ".deathStyle", SlayerEditorInventory.DeathStyleKingStyle);
                                String kitType = KingSlayer.config.getString("slayer." + slot + ".kit", "Random");
                                if (deathType.equalsIgnoreCase(SlayerEditorInventory.DeathStyleKingStyle) || deathType.equalsIgnoreCase(SlayerEditorInventory.DeathStyleDefault)) {
                                    event.setCancelled(true);
                                    HandleDeath.Go(player, deathType, slot);
                                } else if (deathType.equalsIgnoreCase(SlayerEditorInventory.DeathStyleVanilla) && kitType.equalsIgnoreCase(KitInventory.Vanilla)) {
                                    // As in handleDeath, Vanilla stays uncancelled only with the
                                    // Vanilla kit.
                                    event.setCancelled(false);
                                    HandleDeath.Go(player, SlayerEditorInventory.DeathStyleVanilla, slot);
                                } else {
                                    //default case
                                    event.setCancelled(true);
                                    HandleDeath.Go(player, SlayerEditorInventory.DeathStyleKingStyle, slot);
                                }
                            }
                        }
                    }
                }
            }
        }

        /*
        King guardians deal no damage to players
         */
        if (event.getEntity() instanceof Player) {
            if (event.getDamager() instanceof Guardian g) {
                // Only guardians registered as king entities are stopped from damaging players.
                if (KingSlayer.KingEntities.contains(g)) {
                    event.setCancelled(true);
                }
            }
        }


        /*
        Make entity return the snowball after hit
         */
        if (event.getEntity() instanceof ArmorStand as) {
            if (Bombardment.BombardmentList.contains(as)) {
                if (event.getDamager() instanceof Player player) {
                    // The player's hit on a bombardment stand does no damage. Instead the stand's
                    // name is updated and a snowball sound plays at a random pitch from 1 to 2.
                    event.setCancelled(true);
                    Bombardment.applyBombardmentCustomName(as, true);
                    player.playSound(player.getLocation(), Sound.ENTITY_SNOWBALL_THROW, 1, KingSlayer.random.nextFloat() + 1);
                }
            }
        }

        /*
        no knockback for the slayer; berserkers and healers can't hit it with an empty hand
         */
        if (event.getEntity() instanceof LivingEntity ent) {
            if (Slayer.isASlayer.contains(ent)) {
                if (event.getDamager() instanceof Player damager) {

                    Vector vec = new Vector();
                    // Melee knockback is cleared the same way as for projectiles: velocity is
                    // zeroed now and once more a tick later.
                    ent.setVelocity(vec);
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            ent.setVelocity(vec);
                        }
                    }.runTaskLater(KingSlayer.plugin, 1L);

                    if (Berserker.isABerserker.contains(damager) || Healer.isAHealer.contains(damager)) {
                        if (damager.getInventory().getItemInMainHand().getType() == Material.AIR) {
                            event.setCancelled(true);
                        }
                    }

                }
            }
        }

    }

    /**
     * Players recently damaged by a king explosion. The 5-tick window keeps several explosions
     * close together from stacking damage.
     */
    private final List<Player> explosionCD = new ArrayList<>();


    @EventHandler
    public void noExplosionDestroy(EntityExplodeEvent event) {
        if (KingSlayer.KingEntities.contains(event.getEntity())) {
            if (event.getEntity() instanceof Fireball || event.getEntity() instanceof WitherSkull) {
                // The vanilla explosion of a king fireball or wither skull is cancelled, so it
                // breaks no blocks and does no vanilla damage. Fighting players inside an 8 x 8 x
                // 8 box take HellstormDamage instead.
                event.setCancelled(true);
                List<Entity> nearby = event.getEntity().getNearbyEntities(4, 4, 4);
                for (Entity ent : nearby) {
                    if (ent instanceof Player player) {
                        if (Slayer.isInFight.contains(player)) {
                            if (explosionCD.contains(player)) {
                                // Only the cooling-down player is skipped.
                                continue;
                            }
                            // The damage source is the player's own slayer from getSlayer, not the
                            // projectile.
                            Damage.damage(player, Slayer.getSlayer.get(player.getUniqueId()), KingSlayer.HellstormDamage);
                            explosionCD.add(player);
                            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                                explosionCD.remove(player);
                            }, 5L);
                        }
                    }
                }
            }
            if (event.getEntity() instanceof EnderDragon) {
                // A dragon's explosion still happens, but its destroyed-block list is emptied, so
                // no blocks break.
                event.blockList().clear();
            }
        }
    }

    /**
     * disable fall damage and suffocation damage
     *
     * @param event
     */
    @EventHandler
    public void damageModification(EntityDamageEvent event) {
        if (event.getEntity() instanceof LivingEntity ent) {
            // The check reads as slayer OR (player AND in fight), so fall and suffocation damage
            // are cancelled for both groups.
            if (Slayer.isASlayer.contains(ent) || event.getEntity() instanceof Player player && Slayer.isInFight.contains(player)) {
                if (event.getCause() == EntityDamageEvent.DamageCause.FALL || event.getCause() == EntityDamageEvent.DamageCause.SUFFOCATION) {
                    event.setCancelled(true);
                }
            }
        }
    }

    /**
     * disable mining fatigue, wither and hunger caused by nearby king entities.
     */
    @EventHandler
    public void onPotionEffect(EntityPotionEffectEvent event) {
        // getNewEffect is null when an effect is being removed, so removals are never blocked.
        if (event.getNewEffect() != null) {
            if (event.getNewEffect().getType() == PotionEffectType.SLOW_DIGGING) {
                // The search box extends globalScanRange + 10 on each side; for a range of 20 that
                // is 30 blocks. Mining fatigue is cancelled whenever any king elder guardian is in
                // range, whatever the effect's actual source.
                Collection<Entity> scan = event.getEntity().getNearbyEntities(KingSlayer.globalScanRange + 10, KingSlayer.globalScanRange + 10, KingSlayer.globalScanRange + 10).stream().filter(x -> x instanceof ElderGuardian).toList();
                if (scan.stream().anyMatch(x -> KingSlayer.KingEntities.contains(x))) {
                    event.setCancelled(true);
                }
            }
        }
        if (event.getNewEffect() != null) {
            if (event.getNewEffect().getType() == PotionEffectType.WITHER) {
                // Wither is treated the same way, keyed on king wither skeletons.
                Collection<Entity> scan = event.getEntity().getNearbyEntities(KingSlayer.globalScanRange + 10, KingSlayer.globalScanRange + 10, KingSlayer.globalScanRange + 10).stream().filter(x -> x instanceof WitherSkeleton).toList();
                if (scan.stream().anyMatch(x -> KingSlayer.KingEntities.contains(x))) {
                    event.setCancelled(true);
                }
            }
        }

        if (event.getNewEffect() != null) {
            if (event.getNewEffect().getType() == PotionEffectType.HUNGER) {
                // Hunger is treated the same way, keyed on king husks.
                Collection<Entity> scan = event.getEntity().getNearbyEntities(KingSlayer.globalScanRange + 10, KingSlayer.globalScanRange + 10, KingSlayer.globalScanRange + 10).stream().filter(x -> x instanceof Husk).toList();
                if (scan.stream().anyMatch(x -> KingSlayer.KingEntities.contains(x))) {
                    event.setCancelled(true);
                }
            }
        }
    }

    @EventHandler
    public void noPickUp(EntityPickupItemEvent event) {
        if (event.getEntity() instanceof Player player) {
            // Players with a kit cannot pick up items while they are in a fight.
            if (Slayer.isInFight.contains(player) && (Healer.isAHealer.contains(player) || Berserker.isABerserker.contains(player) || Assassin.isAAssassin.contains(player) || Scientist.isAScientist.contains(player))) {
                // Fighting players without one of these four kits can still pick up items.
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        if (KingSlayer.KingEntities.contains(event.getEntity())) {
            // Only item drops are cleared; dropped experience is left untouched.
            event.getDrops().clear();
        }
    }

    @EventHandler
    public void noFireballFire(BlockIgniteEvent event) {
        if (KingSlayer.KingEntities.contains(event.getIgnitingEntity())) {
            // Only fire lit by a king fireball is blocked; other ignite causes from king entities
            // pass.
            if (event.getCause().equals(BlockIgniteEvent.IgniteCause.FIREBALL)) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void noBlockChange(EntityChangeBlockEvent event) {
        if (KingSlayer.KingEntities.contains(event.getEntity())) {
            // Every block change by a king entity is cancelled, which includes a king falling
            // block landing as a block.
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void noAirChange(EntityAirChangeEvent event) {
        if (KingSlayer.KingEntities.contains(event.getEntity())) {
            // King entities keep their current air level.
            event.setCancelled(true);
        }
    }


}
