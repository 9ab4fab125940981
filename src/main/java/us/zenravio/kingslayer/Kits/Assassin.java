/*
 * Gives a player the assassin kit for a fight against their slayer and runs its three right-click
 * abilities: a thrown sword that flies out and back, rising orbs that turn into punchable damage
 * or slow orbs, and phantoms that dive at the slayer. Kit equips the player, marks them in
 * isAAssassin and starts a task that clears that mark once they leave Slayer.isInFight.
 * mainSwordAbility picks an ability by the held item's display name, puts the player on that
 * ability's cooldown list and starts the effect. Each effect is a chain of scheduled tasks that
 * teleport stands or phantoms along straight lines and scan for slayers each tick. Most damage
 * paths also pass the amount to Slayer.saveDamageForBoss, and handleAssassinDamage rewrites sword
 * melee damage and turns hits on orbs into launches.
 */
package us.zenravio.kingslayer.Kits;

import java.util.ArrayList;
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
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Phantom;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.EulerAngle;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Main.AbilityUsageSound;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.SlayerAbilities.MeteorShower;
import us.zenravio.kingslayer.Spawn.Slayer;

/**
 * The orb lists and the message throttle are fields of the listener instance, while the assassin
 * list and the three cooldown lists are static and shared by every instance.
 */
public class Assassin implements Listener {

    /**
     * These names are matched case-insensitively against the held item's display name, so they act
     * both as the labels Kit gives the items and as the keys that select an ability.
     */
    public static String AssassinSwordName = "§4Shadowfang";
    public static String PhantomsArsenal = "§cPhantom's Arsenal";
    public static String SilentReapers = "§6Silent Reapers";
    private static final String HelmetName = "§4Assassin Helmet";
    private static final String ChestplateName = "§4Assassin Chestplate";
    private static final String LeggingsName = "§4Assassin Leggings";
    private static final String BootsName = "§4Assassin Boots";
    /**
     * Players currently wearing the kit; melee damage is only rewritten for players in this list,
     * and the task started in Kit removes them once they are out of the fight.
     */
    public static List<Player> isAAssassin = new ArrayList<>();
    /**
     * Read once, when the class is first loaded, from keys under slayer.0 with these fallbacks.
     * The damage is the base unit the abilities multiply (x2 for the returning sword, x3 for a
     * damage orb), the health becomes max health, and the cooldown counts runs of the one-second
     * cooldown task.
     */
    public static int AssassinWeaponDamage = KingSlayer.config.getInt("slayer.0.weaponDamageForAssassin", 3);
    public static int AssassinArmorHealth = KingSlayer.config.getInt("slayer.0.armorHealthAssassin", 20);
    public static int AssassinWeaponCooldown = KingSlayer.config.getInt("slayer.0.weaponAbilityCooldownForAssassin", 30);

    public static void Kit(Player player, boolean showActionBar) {

        String HelmetTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzNiZDA4ODE1ZGM0NGM2ZWI5OGY3OGRiODYzNWU0ZGRmYjYxZTVlMmQzYTQ0ODMyOGQyZThiOTQ2ZGE5Mzg1YiJ9fX0=";

        ItemStack ArmorSkull = CustomSkull.getCustomSkull(HelmetTexture);
        ItemMeta ArmorSkullMeta = ArmorSkull.getItemMeta();

        // Only the meta copy is edited, and only when the skull has meta; it is written back to
        // the skull on the next step either way.
        if (ArmorSkull.getItemMeta() != null) {
            ArmorSkullMeta.setDisplayName(HelmetName);
            ArmorSkullMeta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
            ArmorSkullMeta.setUnbreakable(true);
        }

        ArmorSkull.setItemMeta(ArmorSkullMeta);

        ItemStack Chestplate = new ItemBuilder(Material.LEATHER_CHESTPLATE).addEnchant(Enchantment.ARROW_DAMAGE).setColor(Color.GRAY).setDisplayName(ChestplateName).setUnbreakable(true).build();
        ItemStack Leggings = new ItemBuilder(Material.LEATHER_LEGGINGS).addEnchant(Enchantment.ARROW_DAMAGE).setColor(Color.GRAY).setDisplayName(LeggingsName).setUnbreakable(true).build();
        ItemStack Boots = new ItemBuilder(Material.LEATHER_BOOTS).addEnchant(Enchantment.ARROW_DAMAGE).setColor(Color.BLACK).setDisplayName(BootsName).setUnbreakable(true).build();

        player.getInventory().setHelmet(ArmorSkull);
        player.getInventory().setChestplate(Chestplate);
        player.getInventory().setLeggings(Leggings);
        player.getInventory().setBoots(Boots);

        // Hotbar slots 0 to 2 hold the three ability items; their display names are what
        // mainSwordAbility matches, so renaming one here cuts it off from its ability.
        player.getInventory().setItem(0, new ItemBuilder(Material.IRON_SWORD)
                .addLore("", "§eAbility: " + AssassinSwordName + " §6§lRIGHT CLICK",
                        "§7Throws a sword in the direction you are",
                        "§7looking, dealing §anormal §7weapon",
                        "§7damage. When returning, it deals §adouble §7weapon",
                        "§7damage if it successfully hits the target.")
                .setUnbreakable(true).setDisplayName(AssassinSwordName)
                .build());
        player.getInventory().setItem(1, new ItemBuilder(Material.CHAIN)
                .addLore("", "§eAbility: " + PhantomsArsenal + " §6§lRIGHT CLICK",
                        "§7Summons orbs that transform into damage or slow orbs.",
                        "§7The damage orb deals §atriple §7weapon damage,",
                        "§7and the slow orb slows the target for §a5 §7seconds.")
                .setUnbreakable(true).setDisplayName(PhantomsArsenal)
                .build());
        player.getInventory().setItem(2, new ItemBuilder(Material.ENDER_EYE)
                .addLore("", "§eAbility: " + SilentReapers + " §6§lRIGHT CLICK",
                        "§7Summon phantoms above the target location. When a",
                        "§7phantom successfully hits the target, it deals §adouble",
                        "§7weapon damage but also inflicts §a2 §7damage to the caster per successful hit.")
                .setUnbreakable(true).setDisplayName(SilentReapers)
                .build());

        // Marks the player for the melee handler; the task below takes the mark away again.
        isAAssassin.add(player);

        // Max health takes the configured value, and the health scale of 40 makes the client draw
        // 20 hearts whatever the max is, so with the default 20 each heart stands for one point.
        player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(AssassinArmorHealth);

        player.setHealth(AssassinArmorHealth);
        player.setHealthScale(40.0);

        // Starts 10 ticks after the kit is given and repeats every 5 ticks. Within this class it
        // is what clears isAAssassin, so it keeps running until the player leaves the fight even
        // when no action bar is shown.
        new BukkitRunnable() {
            @Override
            public void run() {

                if (!Slayer.isInFight.contains(player)) {
                    Assassin.isAAssassin.remove(player);
                    cancel();
                    return;
                }

                if (showActionBar) {
                    // Shows current and max health cut to whole numbers and the state of the sword
                    // cooldown only; the other two abilities have no indicator here.
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§c" + (int) player.getHealth() + "/" + (int) player.getMaxHealth() + "§4❤ §ePrimary Ability: " + (SwordAbility.contains(player) ? "§c§lNOT READY" : "§a§lREADY")));
                }

            }
        }.runTaskTimer(KingSlayer.plugin, 10, 5);
    }

    /**
     * Players who were told about a cooldown in the last 30 ticks; repeated clicks during that
     * time get no further message.
     */
    private final List<Player> messageCooldown = new ArrayList<>();

    private void handleCooldownMessage(Player player) {
        if (messageCooldown.contains(player)) {
            return;
        }

        player.sendMessage(KingSlayer.ingame_messages.getString("AbilitySection.Cooldown", "§cThis ability is on cooldown."));
        messageCooldown.add(player);
        // Releases the player after 30 ticks (1.5 seconds), so a held right-click shows the
        // message at most about once per 1.5 seconds.
        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> messageCooldown.remove(player), 30L);
    }

    /**
     * Players whose Shadowfang is cooling down, also read by the action bar in Kit; the next two
     * lists serve Phantom's Arsenal and Silent Reapers.
     */
    private static final List<Player> SwordAbility = new ArrayList<>();
    private static final List<Player> Ability1Cooldown = new ArrayList<>();
    private static final List<Player> Ability2Cooldown = new ArrayList<>();

    /**
     * Puts the player on the given cooldown list and runs a 20-tick timer that takes them off
     * after AssassinWeaponCooldown runs, or at once when they leave the fight. All three abilities
     * share that one configured length. With the default 30 the runs fall at ticks 0, 20, and so
     * on, and Timer reaches 30 on the run at tick 600, so the ability is back after 30 seconds; a
     * value of 0 frees it on the very first run.
     */
    private void handleCooldown(Player player, List list) {
        // The name is taken now, while the ability item is in hand, for the ready message; the
        // caller has already checked that the item has meta.
        String ItemName = player.getInventory().getItemInMainHand().getItemMeta().getDisplayName();
        list.add(player);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
        new BukkitRunnable() {
            int Timer = 0;

            @Override
            public void run() {
                // Leaving the fight drops the cooldown without a message, so the next fight starts
                // with the ability ready.
                if (!Slayer.isInFight.contains(player)) {
                    list.remove(player);
                    cancel();
                    return;
                }

                if (Timer == AssassinWeaponCooldown) {
                    list.remove(player);
                    // Fills the configured message, or the fallback, by replacing the ready
                    // variable with the captured item name.
                    String readyMessage = Slayer.checkForVariableAndModify(KingSlayer.ingame_messages.getString("AbilitySection.Ready", KingSlayer.AbilityReadyVariable + " §a§lis ready!"), KingSlayer.AbilityReadyVariable, ItemName);
                    player.sendMessage(readyMessage);

                    // Three plings one tick apart (delays 0, 1 and 2), each at a random pitch from
                    // 1.5 up to but not including 2.5.
                    for (int i = 0; i < 3; i++) {
                        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, KingSlayer.random.nextFloat() + 1.5f), i);
                    }

                    cancel();
                    return;
                }

                Timer++;

            }
        }.runTaskTimer(KingSlayer.plugin, 0, 20);
    }

    /**
     * Plays a short rising chime for a hit. The array serves both as the step counter and, read
     * once when the task is scheduled, as the 2-tick period: chimes sound at ticks 0 and 2 with
     * pitch 1.4 then 1.5, and the run at tick 4 finds 0 and stops. Later decrements do not change
     * the period.
     */
    private static void successHitSound(Player player) {
        int[] delay = {2};

        new BukkitRunnable() {

            float pitch = 1.4F;

            @Override
            public void run() {
                if (delay[0] == 0) {
                    cancel();
                    return;
                }

                delay[0]--;

                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1, pitch);
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, pitch);
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, pitch);

                pitch += 0.1f;
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, delay[0]);
    }

    /**
     * Works like successHitSound but with four chimes every 4 ticks, at pitch 1.4, 1.55, 1.7 and
     * 1.85, plus a title whose subtitle shows the multiplier i; the title is sent right away, not
     * after the chimes.
     */
    private static void successBackHitSound(Player player, int i) {
        int[] delay = {4};

        new BukkitRunnable() {

            float pitch = 1.4F;

            @Override
            public void run() {
                if (delay[0] == 0) {
                    cancel();
                    return;
                }

                delay[0]--;

                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1, pitch);
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, pitch);
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, pitch);

                pitch += 0.15f;
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, delay[0]);

        player.sendTitle("§4§l☠", "§cx" + i, 3, 10, 3);
    }

    /**
     * Flies the thrown sword back from loc1 to loc2 in a straight line, then hits slayers at the
     * end. The path is split into ten points per block and each tick advances up to speed points;
     * a 12-block return gives 120 points, which at speed 8 takes about 15 ticks. Only slayers
     * within 1 across and 3 up or down of the stand on arrival take damage, so a slayer that has
     * moved away from loc2 is missed.
     */
    private static void backSword(Player player, LivingEntity stand, Location loc1, Location loc2, int speed) {
        int points = (int) (loc1.distance(loc2) * 10);

        stand.setInvisible(true);
        stand.setInvulnerable(true);

        new BukkitRunnable() {
            int currentPoint = 0;

            public void run() {
                // Arrival is judged against the fixed loc2 within one block, and it is checked
                // before moving, so the stand is removed on the tick after it gets close.
                if (stand.getLocation().distance(loc2) <= 1) {
                    for (Entity entity : stand.getNearbyEntities(1, 3, 1)) {
                        if (entity instanceof LivingEntity) {
                            LivingEntity living = (LivingEntity) entity;

                            // Each slayer in range takes double weapon damage once, since the task
                            // ends right after this scan.
                            if (Slayer.isASlayer.contains(living)) {
                                successBackHitSound(player, 2);
                                living.damage(AssassinWeaponDamage * 2);
                                living.getWorld().strikeLightningEffect(living.getLocation());
                                living.setVelocity(living.getVelocity().setY(0.5));
                                Slayer.saveDamageForBoss(living, player, AssassinWeaponDamage * 2);
                            }
                        }
                    }

                    stand.remove();
                    cancel();
                    return;
                }

                // The bound currentPoint <= points lets the last step land exactly on loc2
                // (progress 1.0); after that the stand stays put until the arrival check fires.
                for (int i = 0; i < speed && currentPoint <= points; i++) {
                    double progress = (double) currentPoint / points;
                    double x = loc1.getX() + progress * (loc2.getX() - loc1.getX());
                    double y = loc1.getY() + progress * (loc2.getY() - loc1.getY());
                    double z = loc1.getZ() + progress * (loc2.getZ() - loc1.getZ());

                    // Keeps the stand's current yaw and pitch, which a Location built from x, y
                    // and z alone would set to zero.
                    Location location = new Location(loc1.getWorld(), x, y, z, stand.getLocation().getYaw(), stand.getLocation().getPitch());
                    stand.teleport(location);
                    stand.getWorld().playSound(stand.getLocation(), Sound.BLOCK_SLIME_BLOCK_BREAK, 0.4F, KingSlayer.random.nextFloat());
                    stand.getWorld().spawnParticle(Particle.BLOCK_CRACK, MeteorShower.getRandomParticleLocation(stand.getLocation(), 1, KingSlayer.random.nextInt(1) + 3), 1, Material.REDSTONE_BLOCK.createBlockData());
                    stand.getWorld().spawnParticle(Particle.BLOCK_CRACK, MeteorShower.getRandomParticleLocation(stand.getLocation(), 1, KingSlayer.random.nextInt(1) + 3), 1, Material.REDSTONE_BLOCK.createBlockData());
                    currentPoint++;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * Flies the thrown sword outward from loc1 to loc2, hurting each slayer it touches for single
     * weapon damage, then hands the stand to backSword for the return. It uses the same
     * ten-points-per-block stepping, so the 10-block throw at speed 6 has 100 points and reaches
     * the end in about 17 ticks.
     */
    private void moveFromPosToPos(Player player, LivingEntity stand, Location loc1, Location loc2, int speed) {

        // The slayer is looked up once, when the throw starts. The return leg then aims at
        // wherever that slayer stands at the moment of hand-off; with no slayer the sword goes.
        LivingEntity slayer = Slayer.getSlayer.get(player.getUniqueId());

        int points = (int) (loc1.distance(loc2) * 10);

        // Slayers already hit on this outward leg, so each one takes the hit at most once per
        // throw.
        ArrayList thisCooldown = new ArrayList();

        new BukkitRunnable() {
            int currentPoint = 0;
            boolean checkPoint = false;

            public void run() {

                // The hand-off runs on the tick after the stand came within 0.5 of loc2, so the
                // hit scan below still runs once at the end point.
                if (checkPoint) {
                    if (slayer == null) stand.remove();
                    else backSword(player, stand, stand.getLocation(), slayer.getLocation(), 8);
                    cancel();
                    return;
                }

                if (stand.getLocation().distance(loc2) <= 0.5 && !checkPoint) {
                    checkPoint = true;
                }

                for (int i = 0; i < speed && currentPoint <= points; i++) {
                    double progress = (double) currentPoint / points;
                    double x = loc1.getX() + progress * (loc2.getX() - loc1.getX());
                    double y = loc1.getY() + progress * (loc2.getY() - loc1.getY());
                    double z = loc1.getZ() + progress * (loc2.getZ() - loc1.getZ());

                    Location location = new Location(loc1.getWorld(), x, y, z);
                    stand.teleport(location);

                    // Particles are placed 1.8 up, at head height, where the sword sits as the
                    // stand's helmet.
                    stand.getWorld().spawnParticle(Particle.BLOCK_CRACK, stand.getLocation().add(0, 1.8, 0), 3, Material.REDSTONE_BLOCK.createBlockData());
                    stand.getWorld().playSound(stand.getLocation(), Sound.BLOCK_STONE_PLACE, 1, KingSlayer.random.nextFloat() + 1.5f);
                    currentPoint++;
                }

                // The scan runs every tick after the move, in a box 1 across and 3 up or down
                // around the stand.
                for (Entity entity : stand.getNearbyEntities(1, 3, 1)) {
                    if (entity instanceof LivingEntity) {
                        LivingEntity living = (LivingEntity) entity;

                        if (Slayer.isASlayer.contains(living) && !thisCooldown.contains(living)) {
                            living.damage(AssassinWeaponDamage);
                            successHitSound(player);
                            living.getWorld().strikeLightningEffect(living.getLocation());
                            living.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, living.getLocation(), 0, 0, 0, 0, 1);
                            living.setVelocity(living.getVelocity().setY(0.5));
                            Slayer.saveDamageForBoss(living, player, AssassinWeaponDamage);
                            thisCooldown.add(living);
                        }
                    }
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * Builds an invisible, gravity-free stand at the player wearing an iron sword on its head,
     * throws it 10 blocks along the player's look direction, which can point up or down, and spins
     * it for as long as it exists.
     */
    private void ShadowfangAbility(Player player, Location location) {
        ArmorStand Sword = new ArmorStandBuilder()
                .setVisible(false)
                .setGravity(false)
                .setLocation(player.getLocation())
                .setHelmet(new ItemStack(Material.IRON_SWORD))
                .build(player.getWorld());

        Location location1 = player.getLocation();
        // getLocation returns a copy, so adding to location1 does not move the player;
        // multiply(10) scales the unit look vector to 10 blocks.
        location1.add(location1.getDirection().multiply(10));

        moveFromPosToPos(player, Sword, player.getLocation(), location1, 6);

        // Turns the head pose by 0.3 radians per tick, a full turn in about 21 ticks, until one of
        // the two legs removes the stand and isDead ends the spin.
        new BukkitRunnable() {
            public void run() {
                if (Sword.isDead()) {
                    cancel();
                    return;
                }

                EulerAngle angle = Sword.getHeadPose().add(0, 0.3F, 0);

                Sword.setHeadPose(angle);
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * Picks a column 10 to 19 blocks from location in a random direction (nextInt's upper bound is
     * exclusive) and returns its centre 4 blocks below the highest block there. A distance of 15
     * at angle 0 gives blockX + 15 and blockZ + 0; the int casts cut toward zero, so offsets round
     * toward location.
     */
    private Location getRandomLocation(World world, Location location) {
        double angle = Math.random() * 2 * Math.PI;
        int distance = ThreadLocalRandom.current().nextInt(10, 20);
        int blockX = location.getBlockX() + (int) (distance * Math.cos(angle));
        int blockZ = location.getBlockZ() + (int) (distance * Math.sin(angle));

        int highestY = world.getHighestBlockYAt(blockX, blockZ);

        return new Location(world, blockX + 0.5, highestY - 4, blockZ + 0.5);
    }

    /**
     * Orbs that a player has punched; the seven-second countdowns leave these alone, and punchOrb
     * ignores a second punch on them.
     */
    private final List<ArmorStand> gotPunched = new ArrayList<>();

    /**
     * Orbs that became damage orbs; the damage handler uses membership here to cancel hits on the
     * stand and launch it with triple damage.
     */
    private final List<ArmorStand> assassinKitDamageOrb = new ArrayList<>();

    /**
     * Makes the stand a damage orb: it gets a new head, an entry in assassinKitDamageOrb, a
     * scrambled-looking name and a floating label that counts down seven seconds. slowLook does
     * the same for slow orbs, differing only in head, name colour and list.
     */
    private void damageLook(ArmorStand stand) {
        stand.getEquipment().setHelmet(CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNDBmYTI3NjcyODY5YzQ3N2Y1Yjc5ODJlYzMyODNlYWYyOTdiNjJkZDA5NWFmNjM2ZTJkMGE0ZDJiZjI0MTFhNSJ9fX0="));
        assassinKitDamageOrb.add(stand);
        stand.setCustomName("§6§l§k???");
        stand.setCustomNameVisible(true);

        // The label stand is a marker, so it has no hitbox to catch punches meant for the orb.
        ArmorStand Info = new ArmorStandBuilder()
                .setLocation(stand.getLocation().add(0, 0.3, 0))
                .setMarker(true)
                .setGravity(false)
                .setVisible(false)
                .build(stand.getWorld());

        // Runs once a second, showing 7s down to 1s; on the eighth run (tick 140) it removes the
        // label and, unless the orb was punched, the orb, leaving a punched orb for punchOrb to
        // remove.
        new BukkitRunnable() {
            int Timer = 7;

            @Override
            public void run() {
                if (Timer == 0) {

                    if (!gotPunched.contains(stand)) {
                        stand.remove();
                    }

                    Info.remove();
                    cancel();
                    return;
                }

                Info.setCustomName("§a§lPUNCH! §8| §e" + Timer + "s");
                Info.setCustomNameVisible(true);
                Timer--;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 20);

        // Keeps the label 2.3 blocks above the orb every tick and stops once either stand is gone.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (stand.isDead() || Info.isDead()) {
                    cancel();
                    return;
                }

                Info.teleport(stand.getLocation().add(0, 2.3, 0));
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);

    }

    /**
     * Orbs that became slow orbs; a punch launches them with slowness instead of damage.
     */
    private final List<ArmorStand> assassinKitSlowOrb = new ArrayList<>();

    private void slowLook(ArmorStand stand) {
        stand.getEquipment().setHelmet(CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZWMyY2NkMjliMzJkNDkxZWIxYjE4MzY5M2EyZjM1NjVmY2Y2MmVmMTI3N2Q4Njc3NGM0ODJiNzU3NzY1YmY5NSJ9fX0="));
        assassinKitSlowOrb.add(stand);
        stand.setCustomName("§5§l§k???");
        stand.setCustomNameVisible(true);

        ArmorStand Info = new ArmorStandBuilder()
                .setLocation(stand.getLocation().add(0, 0.3, 0))
                .setMarker(true)
                .setGravity(false)
                .setVisible(false)
                .build(stand.getWorld());

        new BukkitRunnable() {
            int Timer = 7;

            @Override
            public void run() {
                if (Timer == 0) {

                    if (!gotPunched.contains(stand)) {
                        stand.remove();
                    }

                    Info.remove();
                    cancel();
                    return;
                }

                Info.setCustomName("§a§lPUNCH! §8| §e" + Timer + "s");
                Info.setCustomNameVisible(true);
                Timer--;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 20);

        new BukkitRunnable() {
            @Override
            public void run() {
                if (stand.isDead() || Info.isDead()) {
                    cancel();
                    return;
                }

                Info.teleport(stand.getLocation().add(0, 2.3, 0));
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * Chooses damage or slow with equal odds, since nextInt(2) gives index 0 or 1.
     */
    private void applyFinalForm(ArmorStand stand) {
        Runnable[] runnables = {() -> damageLook(stand), () -> slowLook(stand)};

        int randomIndex = KingSlayer.random.nextInt(runnables.length);
        runnables[randomIndex].run();
    }

    /**
     * Raises ten orbs around the caster's slayer, one per tick at delays 0 to 9. The slayer is
     * looked up once, but its position is read as each orb is placed. Each orb climbs 0.2 blocks
     * per tick for 60 ticks from 4 below the surface, with gravity on for the last 20, and then
     * becomes a damage or slow orb.
     */
    private void spawnStands(Player player) {

        LivingEntity entity = Slayer.getSlayer.get(player.getUniqueId());

        for (int i = 0; i < 10; i++) {

            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {

                ArmorStand Orb = new ArmorStandBuilder()
                        .setLocation(getRandomLocation(player.getWorld(), entity.getLocation()))
                        .setHelmet(CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTJkNjZjMTM3ZWIwMGI0ODliODZlNGRkNjkyMWZmOGFjYTUxOWRmMGIyZTQyYWVjYjk0ZDdkZjM4MTU5ODI1ZiJ9fX0="))
                        .setGravity(false)
                        .setVisible(false)
                        .build(player.getWorld());


                new BukkitRunnable() {
                    int Timer = 0;

                    @Override
                    public void run() {
                        // At tick 60 the orb takes its final form, which starts its seven-second
                        // punch window.
                        if (Timer >= 60) {
                            applyFinalForm(Orb);
                            cancel();
                            return;
                        }

                        // From tick 40 gravity is on as well, so the orb's own fall acts between
                        // the upward teleports.
                        if (Timer >= 40) {
                            Orb.setGravity(true);
                        }

                        Orb.teleport(Orb.getLocation().add(0, 0.2, 0));

                        Timer++;
                    }
                }.runTaskTimer(KingSlayer.plugin, 0L, 1L);

            }, i);
        }

    }

    private void PhantomsArsenal(Player player) {
        spawnStands(player);
    }

    /**
     * Drives one phantom straight from loc1 to loc2 and strikes the slayer if it is within 3
     * blocks on arrival. Ten points per block at speed 4 gives 0.4 blocks per tick, so a phantom
     * 20 blocks away arrives in about 50 ticks. loc2 is where the slayer stood when the phantom
     * spawned, so a slayer that moves can be missed.
     */
    private void moveFromPosToPosSilentReapers(Player player, LivingEntity slayer, LivingEntity stand, Location loc1, Location loc2, int speed) {

        // With AI off the phantom does not steer itself; only the teleports below move it.
        stand.setAI(false);
        int points = (int) (loc1.distance(loc2) * 10);

        new BukkitRunnable() {
            int currentPoint = 0;

            public void run() {

                if (stand.getLocation().distance(loc2) <= 0.5) {
                    for (Entity entity : stand.getNearbyEntities(3, 3, 3)) {
                        if (entity instanceof LivingEntity) {
                            LivingEntity living = (LivingEntity) entity;

                            // Only the caster's own slayer is struck, matched by identity; other
                            // entities near the end point are untouched.
                            if (living == slayer) {
                                slayer.damage(AssassinWeaponDamage);
                                slayer.getWorld().strikeLightningEffect(slayer.getLocation());
                                slayer.getWorld().playSound(slayer.getLocation(), Sound.BLOCK_ANVIL_HIT, 0.3f, KingSlayer.random.nextFloat() + 1.5f);

                                // The 2-point backlash to the caster, with the slayer as its
                                // source, and the damage record both depend on the caster still
                                // being in the fight; the slayer is hurt either way.
                                if (Slayer.isInFight.contains(player)) {
                                    player.damage(2, slayer);
                                    Slayer.saveDamageForBoss(slayer, player, AssassinWeaponDamage);
                                }
                            }
                        }
                    }
                    stand.remove();
                    stand.getWorld().spawnParticle(Particle.SOUL, stand.getLocation(), 0, 0, 0, 0, 1);
                    cancel();
                    return;
                }

                for (int i = 0; i < speed && currentPoint <= points; i++) {
                    double progress = (double) currentPoint / points;
                    double x = loc1.getX() + progress * (loc2.getX() - loc1.getX());
                    double y = loc1.getY() + progress * (loc2.getY() - loc1.getY());
                    double z = loc1.getZ() + progress * (loc2.getZ() - loc1.getZ());

                    Location location = new Location(loc1.getWorld(), x, y, z);
                    stand.teleport(location);
                    stand.getWorld().spawnParticle(Particle.WATER_SPLASH, stand.getLocation(), 0, 0, 0, 0, 1);
                    currentPoint++;
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * Sends 20 phantoms, one per tick at delays 0 to 19. Each is spawned at a spot from
     * MeteorShower.getRandomLocation around the slayer's position at that tick and aimed at that
     * position. They are made invulnerable and added to KingSlayer.KingEntities.
     */
    private void SilentReapers(Player player) {

        LivingEntity entity = Slayer.getSlayer.get(player.getUniqueId());

        for (int i = 0; i < 20; i++) {

            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {

                Phantom phantom = entity.getWorld().spawn(MeteorShower.getRandomLocation(entity.getLocation(), 10, 30), Phantom.class);
                phantom.setAI(false);
                phantom.setInvulnerable(true);
                KingSlayer.KingEntities.add(phantom);
                moveFromPosToPosSilentReapers(player, entity, phantom, phantom.getLocation(), entity.getLocation(), 4);
            }
                    , i);
        }

    }

    /**
     * Handles main-hand right-clicks in the air or on a block. The three name checks are separate,
     * but the names differ, so at most one matches a given item.
     */
    @EventHandler
    public void mainSwordAbility(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        // A click on a block comes once for each hand; the off hand's would find the fresh cooldown.
        if (event.getHand() == EquipmentSlot.OFF_HAND) return;

        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // Both returns guard the name checks below, which need item meta; air has none.
            if (player.getInventory().getItemInMainHand().getType() == Material.AIR) {
                return;
            }

            if (player.getInventory().getItemInMainHand().getItemMeta() == null) {
                return;
            }

            if (player.getInventory().getItemInMainHand().getItemMeta().getDisplayName().equalsIgnoreCase(AssassinSwordName)) {
                // A player not on the list uses the ability and starts its cooldown, while one
                // already on it only gets the throttled message.
                if (!SwordAbility.contains(player)) {
                    handleCooldown(player, SwordAbility);
                    ShadowfangAbility(player, player.getLocation());
                    AbilityUsageSound.Play(player);
                } else {
                    handleCooldownMessage(player);
                }
            }

            if (player.getInventory().getItemInMainHand().getItemMeta().getDisplayName().equalsIgnoreCase(PhantomsArsenal)) {
                if (!Ability1Cooldown.contains(player)) {
                    handleCooldown(player, Ability1Cooldown);
                    PhantomsArsenal(player);
                    AbilityUsageSound.Play(player);
                } else {
                    handleCooldownMessage(player);
                }
            }

            if (player.getInventory().getItemInMainHand().getItemMeta().getDisplayName().equalsIgnoreCase(SilentReapers)) {
                if (!Ability2Cooldown.contains(player)) {
                    handleCooldown(player, Ability2Cooldown);
                    SilentReapers(player);
                    AbilityUsageSound.Play(player);
                } else {
                    handleCooldownMessage(player);
                }
            }
        }
    }

    /**
     * Launches a punched orb from loc1 toward a point 20 blocks along the puncher's facing, at ten
     * points per block and speed points per tick; a 20-block flight is 200 points, about 34 ticks
     * at speed 6. The flight ends on the tick it touches a slayer, with triple weapon damage when
     * damageOrSlow is true and slowness when it is false, and otherwise with a burst within one
     * block of the end point.
     */
    private void punchOrb(Player player, ArmorStand stand, Location loc1, int speed, boolean damageOrSlow) {

        // Recording the punch stops the orb's own countdown from removing it mid-flight, and a
        // second punch from launching it again.
        if (gotPunched.contains(stand)) return;
        gotPunched.add(stand);

        // loc2 is fixed at the moment of the punch, measured from the puncher's feet.
        Location loc2 = player.getLocation();
        loc2.add(loc2.getDirection().multiply(20));

        int points = (int) (loc1.distance(loc2) * 10);

        ArrayList thisCooldown = new ArrayList();

        new BukkitRunnable() {
            int currentPoint = 0;
            // The hat-sound pitch climbs 0.01 per step from 0.5, so it rises by 2.0 over a
            // 200-point flight.
            float pitch = 0.5f;

            public void run() {

                if (stand.getLocation().distance(loc2) <= 1) {
                    stand.getWorld().spawnParticle(Particle.EXPLOSION_LARGE, stand.getLocation(), 0, 0, 0, 0, 1);
                    stand.remove();
                    cancel();
                    return;
                }

                for (int i = 0; i < speed && currentPoint <= points; i++) {
                    double progress = (double) currentPoint / points;
                    double x = loc1.getX() + progress * (loc2.getX() - loc1.getX());
                    double y = loc1.getY() + progress * (loc2.getY() - loc1.getY());
                    double z = loc1.getZ() + progress * (loc2.getZ() - loc1.getZ());

                    Location location = new Location(loc1.getWorld(), x, y, z);
                    stand.teleport(location);

                    stand.getWorld().spawnParticle(Particle.FLASH, stand.getLocation().add(0, 1.8, 0), 0, 0, 0, 0, 1);
                    stand.getWorld().playSound(stand.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1, pitch);

                    pitch += 0.01f;

                    currentPoint++;
                }

                for (Entity entity : stand.getNearbyEntities(1, 3, 1)) {
                    if (entity instanceof LivingEntity) {
                        LivingEntity living = (LivingEntity) entity;

                        if (Slayer.isASlayer.contains(living)) {

                            if (!thisCooldown.contains(living)) {

                                if (!damageOrSlow) {
                                    // Slowness for 120 ticks (6 seconds) at amplifier 4, which is
                                    // level V, with neither the ambient flag nor particles; this
                                    // branch deals and records no damage.
                                    living.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 120, 4, false, false));
                                    // The two chime sequences start together and play in unison.
                                    successHitSound(player);
                                    successHitSound(player);

                                    player.sendTitle("§b§l☠", "", 10, 20, 10);
                                    living.getWorld().strikeLightningEffect(living.getLocation());
                                    living.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, living.getLocation(), 0, 0, 0, 0, 1);
                                    living.setVelocity(living.getVelocity().setY(0.5));

                                    // Thirty soul particles placed by
                                    // MeteorShower.getRandomLocation around a point 5 below the
                                    // slayer.
                                    for (int i = 0; i < 30; i++) {
                                        player.getWorld().spawnParticle(Particle.SOUL, MeteorShower.getRandomLocation(living.getLocation().subtract(0, 5, 0), 2, 1), 0, 0, 0, 0, 1);
                                    }

                                    thisCooldown.add(living);

                                    // Removing the stand and cancelling ends the flight at the hit
                                    // instead of at the end point.
                                    stand.remove();
                                    cancel();

                                } else {

                                    // Triple weapon damage, 9 with the default of 3, and the same
                                    // amount is recorded below.
                                    living.damage(AssassinWeaponDamage * 3);

                                    successHitSound(player);
                                    living.getWorld().strikeLightningEffect(living.getLocation());
                                    living.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, living.getLocation(), 0, 0, 0, 0, 1);
                                    living.setVelocity(living.getVelocity().setY(0.5));
                                    // Adds the four-chime sequence and an x3 title on top of the
                                    // single hit chime.
                                    successBackHitSound(player, 3);
                                    Slayer.saveDamageForBoss(living, player, AssassinWeaponDamage * 3);
                                    thisCooldown.add(living);

                                    stand.remove();
                                    cancel();

                                }
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 1);
    }

    /**
     * Rewrites melee damage from an assassin's sword on a slayer and turns hits on orbs into
     * punches; both parts run for every damage event, each on its own.
     */
    @EventHandler
    public void handleAssassinDamage(EntityDamageByEntityEvent event) {

        if (event.getEntity() instanceof LivingEntity) {
            LivingEntity entity = (LivingEntity) event.getEntity();

            if (Slayer.isASlayer.contains(entity)) {

                if (event.getDamager() instanceof Player) {
                    Player player = (Player) event.getDamager();

                    if (isAAssassin.contains(player)) {

                        // While the slayer performs its own ability, the hit keeps the damage the
                        // event already had and is not recorded.
                        if (SlayerAbilityContainer.performingSlayerAbility.contains(entity)) {
                            return;
                        }

                        if (player.getInventory().getItemInMainHand().getType() == Material.AIR) {
                            return;
                        }

                        if (player.getInventory().getItemInMainHand().getItemMeta() == null) {
                            return;
                        }

                        // Only a Shadowfang hit is set to the flat weapon damage and recorded; any
                        // other held item keeps the event's damage.
                        if (player.getInventory().getItemInMainHand().getItemMeta().getDisplayName().equalsIgnoreCase(AssassinSwordName)) {

                            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_HURT, 0.3f, (KingSlayer.random.nextFloat() + 1.4f));
                            event.setDamage(AssassinWeaponDamage);
                            Slayer.saveDamageForBoss(entity, player, AssassinWeaponDamage);
                        }
                    }
                }
            }
        }

        // Orbs are stands, so a punch arrives as entity damage. Which list holds the stand decides
        // damage versus slow; the punch itself does not break the orb.
        if (event.getEntity() instanceof ArmorStand) {
            ArmorStand stand = (ArmorStand) event.getEntity();
            // Cancelled for every damager, player or not.
            if (assassinKitDamageOrb.contains(stand) || assassinKitSlowOrb.contains(stand)) event.setCancelled(true);

            // Any player's punch launches the orb, whether or not that player cast it or wears the
            // kit.
            if (event.getDamager() instanceof Player) {
                Player player = (Player) event.getDamager();

                if (assassinKitDamageOrb.contains(stand)) {
                    // At speed 6 with ten points per block, the orb moves 0.6 blocks per tick.
                    punchOrb(player, stand, stand.getLocation(), 6, true);
                }

                if (assassinKitSlowOrb.contains(stand)) {
                    punchOrb(player, stand, stand.getLocation(), 6, false);
                }
            }
        }
    }

}
