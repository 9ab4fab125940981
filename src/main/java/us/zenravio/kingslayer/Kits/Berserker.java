/*
 * Equips a player with the Berserker kit and runs its three right-click abilities against slayers.
 * Kit fills the armour slots and hotbar slots 0–2, adds the player to isABerserker and starts a
 * repeating task that drops the player once Slayer.isInFight no longer holds them.
 * mainSwordAbility matches the held item's display name, starts that ability's cooldown through
 * handleCooldown and then runs the matching ability method. handleBerserkerDamage replaces melee
 * damage on slayers with a fixed amount, doubled while the player is in the rage list. The static
 * player lists are the state shared between the event handlers and the scheduled tasks.
 */
package us.zenravio.kingslayer.Kits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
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
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.SkeletonHorse;
import org.bukkit.entity.Vex;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.SlayerAbilities.MeteorShower;
import us.zenravio.kingslayer.Spawn.Slayer;

public class Berserker implements Listener {

    /**
     * These display names are the only way items are recognised: both handlers compare the held
     * item's name with them, ignoring case, so changing a value changes which items trigger
     * abilities.
     */
    public static String BerserkerSwordName = "§cBloodhowl";
    public static String Postomo = "§cPostomo";
    public static String Sacrined = "§4Sacrined";

    /**
     * Armour names are labels only; nothing in this class matches against them.
     */
    private static final String HelmetName = "§4Berserker Helmet";
    private static final String ChestplateName = "§4Berserker Chestplate";
    private static final String LeggingsName = "§4Berserker Leggings";
    private static final String BootsName = "§4Berserker Boots";

    /**
     * Every Kit call adds the player, so a repeated call lists them twice, and each Kit timer
     * removes one entry when the fight ends; handleBerserkerDamage only acts for players listed
     * here.
     */
    public static List<Player> isABerserker = new ArrayList<>();

    /**
     * Read once, when the class is initialised, so later config changes do not reach these fields;
     * the second argument is the value used when the key is absent.
     */
    public static int BerserkerWeaponDamage = KingSlayer.config.getInt("slayer.0.weaponDamageForBerserker", 3);
    public static int BerserkerArmorHealth = KingSlayer.config.getInt("slayer.0.armorHealthBerserker", 20);
    /**
     * Counted in seconds, because handleCooldown's timer compares it with a counter that grows
     * once every 20 ticks.
     */
    public static int BerserkerWeaponCooldown = KingSlayer.config.getInt("slayer.0.weaponAbilityCooldownForBerserker", 30);

    /**
     * healthbar only decides whether the repeating task writes the action bar; the kit and the
     * fight tracking are set up either way.
     */
    public static void Kit(Player p, boolean healthbar) {
        ItemStack Helmet = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDk4YmYyOTQ2N2UwMTc2MjI0NWMyN2ZhZGRkOTVmZmFjOWQyYWI2M2E0N2I2Y2EyZWJhODM5MmY4ZjkzN2FmOSJ9fX0=");
        ItemMeta HelmetMeta = Helmet.getItemMeta();
        // The name and unbreakable flag are applied only when the skull item has meta.
        if (Helmet.getItemMeta() != null) {
            HelmetMeta.setDisplayName(HelmetName);
            HelmetMeta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
            HelmetMeta.setUnbreakable(true);
        }
        Helmet.setItemMeta(HelmetMeta);

        ItemStack Chestplate = new ItemBuilder(Material.LEATHER_CHESTPLATE).addEnchant(Enchantment.ARROW_DAMAGE).setColor(Color.RED).setDisplayName(ChestplateName).setUnbreakable(true).build();
        ItemStack Leggings = new ItemBuilder(Material.LEATHER_LEGGINGS).addEnchant(Enchantment.ARROW_DAMAGE).setColor(Color.RED).setDisplayName(LeggingsName).setUnbreakable(true).build();
        ItemStack Boots = new ItemBuilder(Material.LEATHER_BOOTS).addEnchant(Enchantment.ARROW_DAMAGE).setColor(Color.ORANGE).setDisplayName(BootsName).setUnbreakable(true).build();

        p.getInventory().setHelmet(Helmet);
        p.getInventory().setChestplate(Chestplate);
        p.getInventory().setLeggings(Leggings);
        p.getInventory().setBoots(Boots);

        // Slot 0 holds the rage item, slot 1 Postomo and slot 2 Sacrined; the lore is display text
        // only and the ability numbers come from the fields and methods below.
        p.getInventory().setItem(0, new ItemBuilder(Material.NETHERITE_HOE).addLore("", "§eAbility: " + BerserkerSwordName + " §6§lRIGHT CLICK", "§7Applies rage mode to you, §adoubling §7your damage", "§7and applying a speed effect for §a7 §7seconds.").setUnbreakable(true).setDisplayName(BerserkerSwordName).build());
        p.getInventory().setItem(1, new ItemBuilder(Material.FISHING_ROD).addLore("", "§eAbility: " + Postomo + " §6§lRIGHT CLICK", "§7Summons a row of blocks in front of the player.", "§7If these blocks hit the slayer, it takes §adouble §7Berserker Weapon Damage.").setUnbreakable(true).setDisplayName(Postomo).build());
        p.getInventory().setItem(2, new ItemBuilder(Material.BONE).addLore("", "§eAbility: " + Sacrined + " §6§lRIGHT CLICK", "§7Summons a horse that flies into the air and slams", "§7down on the slayer’s position, dealing §atriple §7Berserker Weapon Damage§7.").setUnbreakable(true).setDisplayName(Sacrined).build());

        isABerserker.add(p);
        // Max health is raised before health is set because Bukkit rejects a health value above
        // the current maximum.
        p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(BerserkerArmorHealth);
        p.setHealth(BerserkerArmorHealth);
        p.setHealthScale(40);

        // The first run comes 10 ticks after the kit is given, then one every 5 ticks; the action
        // bar reads READY when the player is absent from SwordAbility. Leaving Slayer.isInFight
        // ends the task, and this is the only place a player leaves isABerserker.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!Slayer.isInFight.contains(p)) {
                    isABerserker.remove(p);
                    this.cancel();
                    return;
                }
                if (healthbar) p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§c" + (int) p.getHealth() + "/" + (int) p.getMaxHealth() + "§4❤ §ePrimary Ability: " + (Berserker.SwordAbility.contains(p) ? "§c§lNOT READY" : "§a§lREADY")));
            }
        }.runTaskTimer(KingSlayer.plugin, 10L, 5L);
    }

    /**
     * Unlike the lists below, this one belongs to the listener instance, so it throttles messages
     * only for the handlers of this object.
     */
    private final List<Player> messageCooldown = new ArrayList<>();
    /**
     * A player's presence in one of these three lists means that ability is on cooldown;
     * handleCooldown adds the player and its timer removes them.
     */
    private static final List<Player> SwordAbility = new ArrayList<>();
    private static final List<Player> Ability1Cooldown = new ArrayList<>();
    private static final List<Player> Ability2Cooldown = new ArrayList<>();
    /**
     * Rage window: the player stays here for 100 ticks after Bloodhowl starts, and
     * handleBerserkerDamage doubles damage while they do.
     */
    private static final List<Player> durationOfPerformanceForSwordAbility = new ArrayList<>();
    /**
     * Bloodhowl stores the walk speed here by UUID before raising it, and handleCooldown's delayed
     * task puts it back.
     */
    public static Map<UUID, Float> oldWalkSpeed = new HashMap<>();

    /**
     * Sends at most one cooldown message per player every 30 ticks; further clicks in that window
     * are silent.
     */
    @SuppressWarnings("all")
    private void handleCooldownMessage(Player p) {
        if (messageCooldown.contains(p)) return;
        p.sendMessage(KingSlayer.ingame_messages.getString("AbilitySection.Cooldown", "§cThis ability is on cooldown."));
        messageCooldown.add(p);
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> messageCooldown.remove(p), 30L);
    }

    /**
     * The held item's name is read now for the later ready message, so this must run while the
     * ability item is still in the main hand. The player joins the cooldown list in the same tick,
     * so a second click before the ability finishes is refused.
     */
    @SuppressWarnings("all")
    private void handleCooldown(Player p, List cooldown, List sec_cooldown) {
        String ItemName = p.getInventory().getItemInMainHand().getItemMeta().getDisplayName();
        cooldown.add(p);
        // Only the rage item passes a second list: the player stays in it for 100 ticks (5
        // seconds), then the saved walk speed is restored from oldWalkSpeed.
        if (sec_cooldown != null) {
            sec_cooldown.add(p);
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                sec_cooldown.remove(p);
                p.setWalkSpeed(oldWalkSpeed.get(p.getUniqueId()));
            }, 100L);
        }
        p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1F, 1F);
        new BukkitRunnable() {
            int Timer = 0;
            @Override
            public void run() {
                // Leaving the fight clears the cooldown at once, and no ready message or sound
                // follows.
                if (!Slayer.isInFight.contains(p)) {
                    cooldown.remove(p);
                    this.cancel();
                    return;
                }
                // The timer runs at ticks 0, 20, 40 and so on, and at tick 20k Timer equals k;
                // with the default 30 the cooldown lifts at tick 600, after 30 seconds.
                if (Timer == BerserkerWeaponCooldown) {
                    cooldown.remove(p);
                    String ReadyMessage = Slayer.checkForVariableAndModify(KingSlayer.ingame_messages.getString("AbilitySection.Ready", KingSlayer.AbilityReadyVariable + " §a§lis ready!"), KingSlayer.AbilityReadyVariable, ItemName);
                    p.sendMessage(ReadyMessage);
                    // Three pings at delays of 0, 1 and 2 ticks, each at a random pitch.
                    for (int delay = 0; delay < 3; delay++) {
                        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1F, KingSlayer.random.nextFloat() + 1.5F), delay);
                    }
                    this.cancel();
                    return;
                }
                Timer++;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 20L);
    }

    /**
     * Called right after handleCooldown, so the walk speed saved here is in the map well before
     * the restore task reads it 100 ticks later.
     */
    private void BloodhowlAbility(Player p) {
        oldWalkSpeed.put(p.getUniqueId(), p.getWalkSpeed());
        p.playSound(p.getLocation(), Sound.ENTITY_WOLF_GROWL, 1F, 0.5F);
        p.setWalkSpeed(0.5F);
        // Thirty lava drips at points that MeteorShower.getRandomLocation derives from a spot 5
        // blocks below the player's feet.
        for (int spawnedParticle = 0; spawnedParticle < 30; spawnedParticle++) {
            p.getWorld().spawnParticle(Particle.DRIP_LAVA, MeteorShower.getRandomLocation(p.getLocation().subtract(0,5,0), 2, 1), 0, 0d, 0d, 0d, 1);
        }
        // Plays a rising ping once per tick, pitch climbing by 0.1 from 0.1 and stopping once it
        // reaches 2, about 19 notes.
        new BukkitRunnable() {
            float pitch = 0.1F;
            @Override
            public void run() {
                if (pitch >= 2F) {
                    this.cancel();
                    return;
                }
                p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1F, pitch);
                pitch += 0.1F;
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, 1L);
    }

    /**
     * Zeroing the pitch keeps the direction horizontal, so the wall runs along the ground whatever
     * angle the player is looking at.
     */
    private void PostomoAbility(Player p) {
        p.playSound(p.getLocation(), Sound.ENTITY_WITHER_SHOOT, 0.3F, 0.5F);
        Location pLoc = p.getLocation();
        pLoc.setPitch(0);
        // Shared by all 20 tasks of one cast, so each slayer is damaged at most once per cast,
        // even when several block pairs touch it.
        List<LivingEntity> DMGCooldown = new ArrayList<>();
        // Task t runs t ticks after the cast and moves the shared pLoc by t blocks, so offsets add
        // up to t(t+1)/2: pairs appear at 0, 1, 3, 6, 10 blocks, and the last, task 19, at 190.
        for (int t = 0; t < 20; t++) {
            final int finalT = t;
            new BukkitRunnable() {
                @Override
                public void run() {
                    p.playSound(p.getLocation(), Sound.BLOCK_PISTON_EXTEND, 1F, KingSlayer.random.nextFloat() + 1.5F);

                    Vector Direction = pLoc.getDirection().multiply(finalT);
                    pLoc.add(Direction);

                    // Gravity off with no hurt and no drop keeps each pair standing in place; the
                    // inner task removes both 20 ticks later.
                    FallingBlock lowerBlock = pLoc.getWorld().spawnFallingBlock(pLoc, Material.CRYING_OBSIDIAN.createBlockData());
                    lowerBlock.setGravity(false);
                    lowerBlock.setInvulnerable(true);
                    lowerBlock.setHurtEntities(false);
                    lowerBlock.setDropItem(false);
                    FallingBlock upperBlock = pLoc.getWorld().spawnFallingBlock(lowerBlock.getLocation().add(0,1,0), Material.OBSIDIAN.createBlockData());
                    upperBlock.setGravity(false);
                    upperBlock.setInvulnerable(true);
                    upperBlock.setHurtEntities(false);
                    upperBlock.setDropItem(false);

                    lowerBlock.getWorld().spawnParticle(Particle.BLOCK_CRACK, lowerBlock.getLocation().add(0,1,0), 3, Material.OBSIDIAN.createBlockData());
                    upperBlock.getWorld().playSound(upperBlock.getLocation(), Sound.BLOCK_STONE_PLACE, 0.5F, 2F);

                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            upperBlock.getWorld().playSound(upperBlock.getLocation(), Sound.BLOCK_STONE_PLACE, 1F, 2F);
                            lowerBlock.getWorld().spawnParticle(Particle.BLOCK_CRACK, lowerBlock.getLocation().add(0,1,0), 3, Material.OBSIDIAN.createBlockData());
                            upperBlock.remove();
                            lowerBlock.remove();
                        }
                    }.runTaskLater(KingSlayer.plugin, 20L);

                    // Checking for entities
                    for (Entity entity : upperBlock.getNearbyEntities(0.5D, 3D, 0.5D)) {
                        // Hits are checked only in the tick the pair appears, within 0.5 blocks
                        // sideways and 3 blocks up or down of the upper block.
                        if (entity instanceof LivingEntity) {
                            LivingEntity livingEntity = (LivingEntity) entity;
                            if (Slayer.isASlayer.contains(livingEntity) && !DMGCooldown.contains(livingEntity)) {
                                // Twice the weapon damage, 6 with the default of 3, is both dealt
                                // and recorded by saveDamageForBoss; the upward velocity of 1
                                // launches the slayer.
                                livingEntity.damage(BerserkerWeaponDamage * 2);
                                livingEntity.setVelocity(livingEntity.getVelocity().setY(1));
                                Slayer.saveDamageForBoss(livingEntity, p, BerserkerWeaponDamage * 2);
                                livingEntity.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, livingEntity.getLocation(), 0, 0d, 0d, 0d, 1);
                                livingEntity.getWorld().strikeLightningEffect(livingEntity.getLocation());
                                DMGCooldown.add(livingEntity);
                            }
                        }
                    }
                }
            }.runTaskLater(KingSlayer.plugin, t);
        }
    }

    /**
     * Picks a random angle and a distance from 40 to 49, since nextInt excludes 50; with distance
     * 45 and angle 0 the point is 45 blocks along +x. Casting to int truncates the offsets, and
     * the result sits 15 blocks above the highest block there, centred on that block.
     */
    private static Location getRandomLocation(World world, Location center) {
        final double angle = Math.random() * 2 * Math.PI;

        int distance = ThreadLocalRandom.current().nextInt(40, 50);
        int x = center.getBlockX() + (int)(distance * Math.cos(angle));
        int z = center.getBlockZ() + (int)(distance * Math.sin(angle));
        int y = world.getHighestBlockYAt(x, z);

        return new Location(world, x + 0.5, y + 15, z + 0.5);
    }

    /**
     * The boss is looked up by the caster's UUID; the player is in Slayer.onMyWay from now until
     * the boss dies or the horse reaches it.
     */
    private void SacrinedAbility(Player p) {
        LivingEntity Boss = Slayer.getSlayer.get(p.getUniqueId());
        Slayer.onMyWay.add(p);
        p.playSound(p.getLocation(), Sound.ENTITY_ZOMBIE_HORSE_DEATH, 1F, 0.4F);
        // The invisible, silent vex carries the horse as its passenger, and the player is seated
        // on the horse each tick, so steering the vex moves all three.
        Vex vex = p.getWorld().spawn(getRandomLocation(p.getWorld(), p.getLocation()), Vex.class);
        vex.setSilent(true);
        vex.setInvisible(true);
        vex.setInvulnerable(true);
        vex.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));

        KingSlayer.KingEntities.add(vex);
        SkeletonHorse horse = vex.getWorld().spawn(vex.getLocation(), SkeletonHorse.class);
        horse.setInvulnerable(true);
        horse.setAI(false);
        KingSlayer.KingEntities.add(horse);
        vex.addPassenger(horse);
        // Runs every tick until the boss dies or the vex comes within 8 blocks of it.
        new BukkitRunnable() {
            boolean checkPointReached = false;
            @Override
            public void run() {
                if (Boss.isDead()) {
                    horse.remove();
                    Slayer.onMyWay.remove(p);
                    this.cancel();
                    return;
                }
                if (!Boss.isDead()) {
                    // On arrival the boss takes three times the weapon damage, 9 with the default,
                    // recorded for the caster; the mount is removed and the player is teleported
                    // to the boss.
                    if (vex.getLocation().distance(Boss.getLocation()) <= 8) {
                        Slayer.onMyWay.remove(p);
                        Boss.getWorld().playSound(Boss.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1F, 1F);
                        Boss.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, Boss.getLocation(), 0, 0d, 0d, 0d, 1);
                        Boss.getWorld().strikeLightningEffect(Boss.getLocation());
                        Boss.damage(BerserkerWeaponDamage * 3);
                        Slayer.saveDamageForBoss(Boss, p, BerserkerWeaponDamage * 3);
                        horse.removePassenger(p);
                        horse.remove();
                        vex.remove();
                        p.teleport(Boss);
                        Boss.setVelocity(Boss.getVelocity().setY(1));
                        Boss.getWorld().playSound(Boss.getLocation(), Sound.BLOCK_ANVIL_LAND, 1F, 0.5F);
                        this.cancel();
                        return;
                    }
                    // The pull toward the boss itself starts the tick after the checkpoint flag is
                    // set, since the flag is checked below this line.
                    if (checkPointReached) vex.setVelocity(vex.getVelocity().clone().add(Boss.getLocation().clone().toVector().subtract(vex.getLocation().clone().toVector()).multiply(0.01D)));
                    if (vex.getLocation().distance(Boss.getLocation().add(0,30,0)) <= 8) checkPointReached = true;
                    // Each tick adds 0.006 of the offset to a point 30 blocks above the boss; an
                    // offset of (0, 30, 40) adds (0, 0.18, 0.24) to the velocity.
                    vex.setVelocity(vex.getVelocity().clone().add(Boss.getLocation().add(0,30,0).clone().toVector().subtract(vex.getLocation().clone().toVector()).multiply(0.006D)));
                    vex.getWorld().playSound(vex.getLocation(), Sound.ENTITY_SKELETON_HORSE_GALLOP_WATER, 1F, 2F);

                    for (int i = 0; i < 30; i++) {
                        vex.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, MeteorShower.getRandomLocation(horse.getLocation().subtract(0,5,0), 2, 1), 0, 0d, 0d, 0d, 1);
                    }
                    // Seating the player again every tick puts them back on the horse if they
                    // dismount.
                    horse.addPassenger(p);

                    // A fire block is dropped at the vex each tick as a trail, listed in
                    // KingSlayer.KingEntities and removed after 30 ticks unless already gone.
                    FallingBlock block = p.getWorld().spawnFallingBlock(vex.getLocation(), Material.FIRE.createBlockData());
                    block.setHurtEntities(false);
                    block.setDropItem(false);
                    block.setInvulnerable(true);
                    KingSlayer.KingEntities.add(block);
                    Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                        if (!block.isDead()) block.remove();
                    }, 30L);
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1L);
    }

    @EventHandler
    public void mainSwordAbility(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // A click on a block comes once for each hand; the off hand's would find the fresh cooldown.
        if (e.getHand() == EquipmentSlot.OFF_HAND) return;
        // The three name checks are separate ifs, so only the held item's own ability runs, and a
        // click on a cooling ability only gets the throttled message.
        if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            if (p.getInventory().getItemInMainHand().getType() == Material.AIR) return;
            if (p.getInventory().getItemInMainHand().getItemMeta() == null) return;

            if (p.getInventory().getItemInMainHand().getItemMeta().getDisplayName().equalsIgnoreCase(BerserkerSwordName)) {
                if (!SwordAbility.contains(p)) {
                    // The cooldown comes first so the rage window and the cooldown list begin in
                    // the same tick as the effect.
                    handleCooldown(p, SwordAbility, durationOfPerformanceForSwordAbility);
                    BloodhowlAbility(p);
                } else {
                    handleCooldownMessage(p);
                }
            }

            if (p.getInventory().getItemInMainHand().getItemMeta().getDisplayName().equalsIgnoreCase(Postomo)) {
                if (!Ability1Cooldown.contains(p)) {
                    handleCooldown(p, Ability1Cooldown, null);
                    PostomoAbility(p);
                } else {
                    handleCooldownMessage(p);
                }
            }

            if (p.getInventory().getItemInMainHand().getItemMeta().getDisplayName().equalsIgnoreCase(Sacrined)) {
                if (!Ability2Cooldown.contains(p)) {
                    handleCooldown(p, Ability2Cooldown, null);
                    SacrinedAbility(p);
                } else {
                    handleCooldownMessage(p);
                }
            }
        }
    }

    /**
     * Acts only when a player listed in isABerserker hits a slayer directly while holding the rage
     * item and the slayer is not in SlayerAbilityContainer.performingSlayerAbility; in every other
     * case the event's damage is left as it was.
     */
    @EventHandler
    public void handleBerserkerDamage(EntityDamageByEntityEvent e) {
        if (e.getEntity() instanceof LivingEntity && Slayer.isASlayer.contains(e.getEntity())) {
            if (e.getDamager() instanceof Player) {
                Player p = (Player) e.getDamager();
                if (isABerserker.contains(p)) {
                    if (p.getInventory().getItemInMainHand().getType() == Material.AIR) return;
                    if (p.getInventory().getItemInMainHand().getItemMeta() == null) return;

                    if (SlayerAbilityContainer.performingSlayerAbility.contains(e.getEntity())) return;

                    if (p.getInventory().getItemInMainHand().getItemMeta().getDisplayName().equalsIgnoreCase(BerserkerSwordName)) {
                        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_HURT, 0.3F, KingSlayer.random.nextFloat() + 1.4F);
                        // During the rage window the event damage becomes twice the weapon damage,
                        // 6 with the default, and the method returns before the normal branch.
                        if (durationOfPerformanceForSwordAbility.contains(p)) {
                            e.setDamage(BerserkerWeaponDamage * 2);
                            Slayer.saveDamageForBoss((LivingEntity) e.getEntity(), p, BerserkerWeaponDamage * 2);
                            p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1F, KingSlayer.random.nextFloat() + 1.5F);
                            for (int spawnedParticle = 0; spawnedParticle < 30; spawnedParticle++) {
                                e.getEntity().getWorld().spawnParticle(Particle.FLAME, MeteorShower.getRandomLocation(e.getEntity().getLocation().subtract(0,5,0), 2, 1), 0, 0d, 0d, 0d, 1);
                            }
                            return;
                        }
                        // Outside the rage window the hit is set to exactly the weapon damage, 3
                        // by default, whatever the hit would otherwise deal, and that same amount
                        // is recorded for the caster.
                        e.setDamage(BerserkerWeaponDamage);
                        Slayer.saveDamageForBoss((LivingEntity) e.getEntity(), p, BerserkerWeaponDamage);
                    }
                }
            }
        }
    }
}
