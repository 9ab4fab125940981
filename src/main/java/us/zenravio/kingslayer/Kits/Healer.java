/*
 * Equips a player with a healer kit and runs its three held-item abilities through Bukkit events.
 * Kit fills the armor and hotbar slots 0 to 2, adds the player to isAHealer, and starts a
 * repeating task that removes them once they leave Slayer.isInFight. Each event handler matches
 * the main-hand item's display name against the ability name fields. Each ability is gated by a
 * static per-player list that handleCooldown fills and empties after HealerWeaponCooldown seconds.
 * The sword's lifesteal window is held in durationOfPerformanceForSwordAbility for seven seconds
 * and is read when a healer hits a boss listed in Slayer.isASlayer.
 */
package us.zenravio.kingslayer.Kits;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.SlayerAbilities.MeteorShower;
import us.zenravio.kingslayer.Spawn.Slayer;

public class Healer implements Listener {
    /**
     * Ability items are recognised only by display name, compared case-insensitively in the
     * handlers, so changing these strings changes which held items trigger an ability.
     */
    public static String HealerSwordName = "§cLifebringer's Judgement";
    public static String DivineBlossom = "§dDivine Blossom";
    public static String SacredReversal = "§3Sacred Reversal";

    private static final String HelmetName = "§dFairy Helmet";
    private static final String ChestplateName = "§dFairy Chestplate";
    private static final String LeggingsName = "§dFairy Leggings";
    private static final String BootsName = "§dFairy Boots";

    /**
     * Players currently wearing the kit. handleHealerDamage changes boss damage only for members.
     * Calling Kit twice adds a duplicate entry and starts a second task, and each task's remove()
     * drops one entry.
     */
    public static List<Player> isAHealer = new ArrayList<>();

    /**
     * Read once when the class is initialised, so later changes to KingSlayer.config don't reach
     * these fields unless they are reassigned.
     */
    public static int HealerWeaponDamage = KingSlayer.config.getInt("slayer.0.weaponDamageForHealer", 3);
    public static int HealerArmorHealth = KingSlayer.config.getInt("slayer.0.armorHealthHealer", 20);
    /**
     * Counted in seconds, because the cooldown task runs every 20 ticks. The same value applies to
     * all three abilities.
     */
    public static int HealerWeaponCooldown = KingSlayer.config.getInt("slayer.0.weaponAbilityCooldownForHealer", 30);

    public static void Kit(Player player, boolean showActionBar) {
        // The helmet is a player skull built by CustomSkull from a texture string.
        ItemStack HelmetHead = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvM2Q1Yjc4NjQxOWVlZmZlNjQ5ZmU1N2UxODQ4MWNlYTFmNjViZGVhYjEzMTdiNDVmMDIzOWRjNTdhNTQ5NDFhNSJ9fX0=");
        ItemMeta HelmetMeta = HelmetHead.getItemMeta();

        // The name and the unbreakable flag are set only when the skull has item meta.
        if (HelmetHead.getItemMeta() != null) {
            HelmetMeta.setDisplayName(HelmetName);
            HelmetMeta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
            HelmetMeta.setUnbreakable(true);
        }
        HelmetHead.setItemMeta(HelmetMeta);

        ItemStack ChestPlate = new ItemBuilder(Material.LEATHER_CHESTPLATE).addEnchant(Enchantment.ARROW_DAMAGE).setColor(Color.FUCHSIA).setDisplayName(ChestplateName).setUnbreakable(true).build();
        ItemStack Leggings = new ItemBuilder(Material.LEATHER_LEGGINGS).addEnchant(Enchantment.ARROW_DAMAGE).setColor(Color.FUCHSIA).setDisplayName(LeggingsName).setUnbreakable(true).build();
        ItemStack Boots = new ItemBuilder(Material.LEATHER_BOOTS).addEnchant(Enchantment.ARROW_DAMAGE).setColor(Color.PURPLE).setDisplayName(BootsName).setUnbreakable(true).build();

        player.getInventory().setHelmet(HelmetHead);
        player.getInventory().setChestplate(ChestPlate);
        player.getInventory().setLeggings(Leggings);
        player.getInventory().setBoots(Boots);

// Slotted abilities start here
        player.getInventory().setItem(0, new ItemBuilder(Material.BLAZE_ROD).setUnbreakable(true).addLore("", "§eAbility: " + HealerSwordName + " §6§lRIGHT CLICK", "§7Applies a lifesteal effect on you for §a7 §7seconds.").setDisplayName(HealerSwordName).build());
        player.getInventory().setItem(1, new ItemBuilder(Material.DEAD_FIRE_CORAL).addLore("", "§eAbility: " + DivineBlossom + " §6§lRIGHT CLICK", "§7Heals every player on the battlefield.").setUnbreakable(true).setDisplayName(DivineBlossom).build());
        player.getInventory().setItem(2, new ItemBuilder(Material.CAKE).addLore("", "§eAbility: " + SacredReversal + " §6§lRIGHT CLICK", "§7Allows you to punch an ally, healing them upon impact.").setUnbreakable(true).setDisplayName(SacredReversal).build());

        isAHealer.add(player);

        // The base max health is raised before setHealth, because Bukkit rejects a health value
        // above the current maximum. A health scale of 40 makes the client draw 20 hearts whatever
        // the real maximum is.
        player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(HealerArmorHealth);
        player.setHealth(HealerArmorHealth);
        player.setHealthScale(40.0);

       // Starts after 10 ticks and runs every 5 ticks. It is the only place that removes the
       // player from isAHealer. The action bar truncates health, so 17.5 of 20 shows as "17/20".
       // It shows NOT READY while the player is in SwordAbility.
       new BukkitRunnable() {
           @Override
           public void run() {
               if (!Slayer.isInFight.contains(player)) {
                   isAHealer.remove(player);
                   cancel();

                   return;
               }

               if (showActionBar)
                   player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§c" + (int) player.getHealth() + "/" +  (int) player.getMaxHealth() + "§4❤ §ePrimary Ability: " + (SwordAbility.contains(player) ? "§c§lNOT READY" : "§a§lREADY") ));
           }
       }.runTaskTimer(KingSlayer.plugin, 10L, 5L);
    }

    /**
     * Plays a particle spiral at the caster's position. It also gives Regeneration IV for 100
     * ticks (5 seconds), a title and a totem sound to nearby real players and to the caster.
     */
    private static void applyHeal(Player player, Particle particle) {
        new BukkitRunnable() {
            // t grows by π/10 each tick and becomes the ring radius, so the rings spread outward.
            // The origin loc is captured once, so the spiral stays where the ability was cast even
            // if the caster moves.
            double t = 0;
            final Location loc = player.getLocation();

            @Override
            public void run() {
                t += Math.PI / 10;
                // Each tick draws one ring around the origin. Its height is e^(-0.1t)·sin(t) +
                // 1.5, a damped wave around 1.5 blocks up.
                for (double T = 0; T <= 2 * Math.PI; T += Math.PI / 10) {
                    double x = t * Math.cos(T);
                    double y = Math.exp(-0.1 * t) * Math.sin(t) + 1.5;
                    double z = t * Math.sin(T);
                    // loc is shifted out and then back by the same amount. Without the subtract,
                    // each point would be offset from the previous one rather than from the
                    // origin.
                    loc.add(x, y, z);
                    if (particle.equals(Particle.REDSTONE)) {
                        // REDSTONE particles need a DustOptions data argument, here red at size 3.
                        // Other particle types are spawned without data.
                        Particle.DustOptions dust = new Particle.DustOptions(
                                Color.fromRGB(209, 8, 8), 3);
                        player.getWorld().spawnParticle(particle, loc, 0, 0, 0, 0, 1, dust);
                    } else {
                        player.getWorld().spawnParticle(particle, loc, 0, 0, 0, 0, 1);
                    }
                    loc.subtract(x, y, z);
                }
                // With steps of about 0.314, t passes 20 after 64 ticks, roughly 3.2 seconds, when
                // the ring radius is about 20 blocks.
                if (t > 20) this.cancel();
            }
        }.runTaskTimer(KingSlayer.plugin, 0L, 1L);
        // getNearbyEntities excludes the caster, so the caster gets the same effects separately
        // afterwards.
        for (Entity nearby : player.getNearbyEntities(KingSlayer.globalScanRange, KingSlayer.globalScanRange, KingSlayer.globalScanRange)) {
            if (nearby instanceof Player) {
                Player ally = (Player) nearby;
                // Players listed in Slayer.isANPC are skipped.
                if (Slayer.isANPC.contains(ally)) continue;
                ally.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 3, false, false, false));
                ally.sendTitle("§c❤", "", 10, 20, 10);
                // The pitch is random in [1.5, 2.5).
                ally.playSound(ally.getLocation(), Sound.ITEM_TOTEM_USE, 1, KingSlayer.random.nextFloat() + 1.5F);
            }
        }

        player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 3, false, false, false));
        player.sendTitle("§c❤", "", 10, 20, 10);
        player.playSound(player.getLocation(), Sound.ITEM_TOTEM_USE, 1, KingSlayer.random.nextFloat() + 1.5F);
    }

    /**
     * Unlike the ability lists, this list belongs to the listener instance, not the class.
     */
    private final List<Player> messageCooldown = new ArrayList<>();
    /**
     * A player in one of these lists has that ability on cooldown. SwordAbility is also read by
     * Kit's action bar.
     */
    private static final List<Player> SwordAbility = new ArrayList<>();
    private static final List<Player> Ability1Cooldown = new ArrayList<>();
    private static final List<Player> Ability2Cooldown = new ArrayList<>();

    /**
     * Membership means the sword's lifesteal is active. handleCooldown adds the player and removes
     * them 7 seconds later.
     */
    private static final List<Player> durationOfPerformanceForSwordAbility = new ArrayList<>();

    // Checks for messages to display cooldown
    private void handleCooldownMessage(Player player) {
        // Limits the cooldown message to one per player every 30 ticks (1.5 seconds), however
        // often they click.
        if (messageCooldown.contains(player)) return;

        player.sendMessage(KingSlayer.ingame_messages.getString("AbilitySection.Cooldown", "§cThis ability is on cooldown."));
        messageCooldown.add(player);

        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> messageCooldown.remove(player), 30L);
    }

    // Handles cooldown.
    private void handleCooldown(Player player, List cooldownList, List durationList) {
        // The held item's name is captured at activation for the ready message. Callers check that
        // the item has meta before calling.
        String ItemName = player.getInventory().getItemInMainHand().getItemMeta().getDisplayName();

        cooldownList.add(player);

        if (durationList != null) {
            durationList.add(player);
            // 7*20 = 140 ticks, matching the "7 seconds" in the sword's lore. This removal happens
            // regardless of the cooldown or the fight state.
            Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> durationList.remove(player), 7*20L);
        }

        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0F, 1);

        // Cooldown Runnable
        new BukkitRunnable() {
            int Timer = 0;
            @Override
            public void run() {
                // Leaving the fight clears the cooldown at once.
                if (!Slayer.isInFight.contains(player)) {
                    cooldownList.remove(player);
                    cancel();

                    return;
                }

                // The first run happens at tick 0 with Timer 0, and Timer then rises by one every
                // 20 ticks. With the default 30, the player leaves the list after 600 ticks (30
                // seconds).
                if (Timer == HealerWeaponCooldown) {
                    cooldownList.remove(player);

                    // Replaces the placeholder variable in the configured ready message with the
                    // captured item name.
                    String message = Slayer.checkForVariableAndModify(KingSlayer.ingame_messages.getString("AbilitySection.Ready", KingSlayer.AbilityReadyVariable + " §a§lis ready!"), KingSlayer.AbilityReadyVariable, ItemName);
                    player.sendMessage(message);

                    // Schedules three pings at delays of 0, 1 and 2 ticks.
                    for (int delay = 0; delay < 3; delay++) {
                        Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () -> {
                            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0F, KingSlayer.random.nextFloat() + 1.5F);
                        }, delay);
                    }

                    cancel();
                    return;
                }
                Timer++;
            }
        }.runTaskTimer(KingSlayer.plugin, 0, 20);
    }

    /**
     * Handles main-hand right clicks for the sword and Divine Blossom. The sword does nothing here
     * beyond starting its cooldown and the lifesteal window; the healing happens in
     * handleHealerDamage.
     */
    @EventHandler
    public void handleMainAbility(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        // A click on a block comes once for each hand; the off hand's would find the fresh cooldown.
        if (event.getHand() == EquipmentSlot.OFF_HAND) return;

        // Left clicks are ignored.
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // An empty hand has no display name to compare, so the handler returns before reading
            // the meta.
            if (player.getInventory().getItemInMainHand().getType() == Material.AIR) return;
            if (player.getInventory().getItemInMainHand().getItemMeta() == null) return;
//======================================
//              Lifebringer's Judgement
//======================================
            if (player.getInventory().getItemInMainHand().getItemMeta().getDisplayName().equalsIgnoreCase(HealerSwordName)) {
                if (!Healer.SwordAbility.contains(player)) handleCooldown(player, Healer.SwordAbility, Healer.durationOfPerformanceForSwordAbility);
                else handleCooldownMessage(player);
            }

//======================================
//              Divine Blossom
//======================================
            if (player.getInventory().getItemInMainHand().getItemMeta().getDisplayName().equalsIgnoreCase(DivineBlossom)) {
                // The heal runs first, and the cooldown then captures the held item's name for the
                // ready message.
                if (!Healer.Ability1Cooldown.contains(player)) {
                    applyHeal(player, Particle.REDSTONE);
                    handleCooldown(player, Healer.Ability1Cooldown, null);
                } else
                    handleCooldownMessage(player);
            }

        }
    }

    /**
     * Applies Sacred Reversal when a player right-clicks another player. The heal matches what
     * applyHeal gives each ally, and it starts the Ability2Cooldown cooldown.
     */
    @EventHandler
    public void sacredReversalAbility(PlayerInteractAtEntityEvent event) {
        Player player = event.getPlayer();

        // The name is checked on the clicker's held item. A clicker who is on cooldown gets the
        // cooldown message for any right-click on an entity.
        if (!Healer.Ability2Cooldown.contains(player)) {
            // Only players can be healed this way.
            if (event.getRightClicked() instanceof Player) {
                Player ally = (Player) event.getRightClicked();

                if (player.getInventory().getItemInMainHand().getType() == Material.AIR)
                    return;
                if (player.getInventory().getItemInMainHand().getItemMeta() == null) return;
//======================================
//              Sacred Reversal
//=====================================
                if (player.getInventory().getItemInMainHand().getItemMeta().getDisplayName().equalsIgnoreCase(SacredReversal)) {
                    // Apply healing to the clicked player.
                    ally.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 3, false, false, false));
                    ally.sendTitle("§c❤", "", 10, 20, 10);
                    ally.playSound(ally.getLocation(), Sound.ITEM_TOTEM_USE, 1F, KingSlayer.random.nextFloat() + 1.5F);
                    // The caster's title shows the name of the player they healed.
                    player.sendTitle("§c❤❤❤", "§c" + ally.getName(), 10, 20, 10);
                    handleCooldown(player, Ability2Cooldown, null);
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HARP, 1.0F, 1);
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_BURP, 1.0F, 1);

                    // Spawns 30 heart particles at points that MeteorShower.getRandomLocation
                    // picks around a spot 5 blocks below the ally's feet.
                    for (int count = 0; count < 30; count++) {
                        Location locationFinal = MeteorShower.getRandomLocation(ally.getLocation().subtract(0, 5, 0), 2, 1);
                        ally.getWorld().spawnParticle(Particle.HEART, locationFinal, 0, 0, 0, 0, 1);
                    }
                }
            }
        } else handleCooldownMessage(player);
    }

    /**
     * Handles two separate cases. A player hitting another player with the Sacred Reversal item
     * heals the target. A healer hitting a boss with the sword deals a fixed amount of damage and,
     * during lifesteal, heals the healer.
     */
    @EventHandler
    public void handleHealerDamage(EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof Player) {
            Player ally = (Player) event.getEntity();

            if (event.getDamager() instanceof Player) {
                Player dealer = (Player) event.getDamager();

                // A hitter on Ability2Cooldown gets the throttled cooldown message whatever item
                // they hold.
                if (!Ability2Cooldown.contains(dealer)) {

                    if (dealer.getInventory().getItemInMainHand().getType() == Material.AIR) return;
                    if (dealer.getInventory().getItemInMainHand().getItemMeta() == null) return;
//======================================
//              Sacred Reversal
//=====================================
                    if (dealer.getInventory().getItemInMainHand().getItemMeta().getDisplayName().equalsIgnoreCase(SacredReversal)) {
                        // Apply healing to the hit player.
                        ally.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 3, false, false, false));
                        ally.sendTitle("§c❤", "", 10, 20, 10);
                        ally.playSound(ally.getLocation(), Sound.ITEM_TOTEM_USE, 1F, KingSlayer.random.nextFloat() + 1.5F);
                        dealer.sendTitle("§c❤❤❤", "§c" + ally.getName(), 10, 20, 10);
                        handleCooldown(dealer, Ability2Cooldown, null);
                        // Both sounds are played to the dealer, but at the ally's location.
                        dealer.playSound(ally.getLocation(), Sound.BLOCK_NOTE_BLOCK_HARP, 1.0F, 1);
                        dealer.playSound(ally.getLocation(), Sound.ENTITY_PLAYER_BURP, 1.0F, 1);

                        for (int count = 0; count < 30; count++) {
                            Location locationFinal = MeteorShower.getRandomLocation(ally.getLocation().subtract(0, 5, 0), 2, 1);
                            ally.getWorld().spawnParticle(Particle.HEART, locationFinal, 0, 0, 0, 0, 1);
                        }
                    }
                } else handleCooldownMessage(dealer);
            }
        }
//======================================
//   Main Ability Damage Handle for Boss
//======================================
        if (event.getEntity() instanceof LivingEntity) {
            LivingEntity boss = (LivingEntity) event.getEntity();

            // Only entities listed in Slayer.isASlayer count as bosses.
            if (Slayer.isASlayer.contains(boss)) {

                if (event.getDamager() instanceof Player) {
                    Player damager = (Player) event.getDamager();
                    if (Healer.isAHealer.contains(damager)) {
                        if (damager.getInventory().getItemInMainHand().getType() == Material.AIR) return;
                        if (damager.getInventory().getItemInMainHand().getItemMeta() == null) return;

                        // While the boss is performing a slayer ability, the hit keeps its normal
                        // damage and nothing is recorded.
                        if (SlayerAbilityContainer.performingSlayerAbility.contains(boss)) {
                            return;
                        }

                        // Only the healer's weapon modifies the damage.
                        if (damager.getInventory().getItemInMainHand().getItemMeta().getDisplayName().equalsIgnoreCase(Healer.HealerSwordName)) {
                            // Replaces the hit's damage with a flat value, 3 by default, and
                            // records the same value for the boss.
                            event.setDamage(Healer.HealerWeaponDamage);

                            Slayer.saveDamageForBoss(boss, damager, HealerWeaponDamage);

                            damager.playSound(damager.getLocation(), Sound.ENTITY_PLAYER_HURT, 0.3F, KingSlayer.random.nextFloat() + 1.4F);

                            // Main power ability to heal the attacker
                            if (Healer.durationOfPerformanceForSwordAbility.contains(damager)) {
                                // The heal equals the weapon damage and is skipped if it would
                                // reach the maximum. Health is truncated before comparing: with a
                                // maximum of 20 and damage 3, health 16.9 gives 19, which is below
                                // 20, so health becomes 19.9. Health 17 gives 20, so no heal.
                                if ((int) damager.getHealth() + HealerWeaponDamage >= (int) damager.getMaxHealth()) return;

                                damager.setHealth(damager.getHealth() + HealerWeaponDamage);
                                damager.playSound(damager.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 1.0F, KingSlayer.random.nextFloat() + 1.5F);
                                damager.getWorld().spawnParticle(Particle.HEART, boss.getLocation(), 0, 0, 0, 0, 1);
                            }
                        }
                    }
                }
            }
        }
    }
}
