/*
 * Runs a slayer mob's staged abilities. apply polls the mob every five ticks and, as its health
 * crosses fixed fractions of max health, calls performAbility with the ability name from config.
 * performAbility adds the mob to the shared performingSlayerAbility list, runs the matching
 * ability class and, for most abilities, starts preparePerformingAnimation with that ability's
 * duration. The animation holds the mob on an invisible bobbing bat and shows a countdown label
 * above it. Every repeating task it starts checks the list each run and tears itself down once the
 * mob is no longer in it.
 */
package us.zenravio.kingslayer.Container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Builder.ArmorStandBuilder;
import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Inventorys.SlayerAbilityInventory;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.SlayerAbilities.Barrage;
import us.zenravio.kingslayer.SlayerAbilities.Bombardment;
import us.zenravio.kingslayer.SlayerAbilities.Dominion;
import us.zenravio.kingslayer.SlayerAbilities.DoomFlight;
import us.zenravio.kingslayer.SlayerAbilities.DraconicSwarm;
import us.zenravio.kingslayer.SlayerAbilities.Foxplosion;
import us.zenravio.kingslayer.SlayerAbilities.Hellstorm;
import us.zenravio.kingslayer.SlayerAbilities.MeteorShower;
import us.zenravio.kingslayer.SlayerAbilities.PhoenixMark;
import us.zenravio.kingslayer.SlayerAbilities.SentinelFormation;
import us.zenravio.kingslayer.SlayerAbilities.TentacleHorror;
import us.zenravio.kingslayer.SlayerAbilities.Thestu;
import us.zenravio.kingslayer.SlayerAbilities.Tornado;

public class SlayerAbilityContainer {
	/**
	 * performAbility adds to this list on each call, so a mob can appear more than once; the tasks
	 * in this class only read it and stop once their mob is absent.
	 */
	public static List<Entity> performingSlayerAbility = new ArrayList<Entity>();
	private final static Map<LivingEntity, ItemStack[]> saveSlayerInventory = new HashMap<>();

	/**
	 * Starts from a plain skeleton skull, and each later type check replaces it. A mob type that
	 * none of the checks name (a creeper, say) keeps the skeleton skull, and at most one check can
	 * match because each tests a different type.
	 */
	public static ItemStack AnimationStack(LivingEntity entity) {
		ItemStack stack = new ItemStack(Material.SKELETON_SKULL);
		if (entity.getType().equals(EntityType.ZOMBIE)) {
			stack = new ItemStack(Material.ZOMBIE_HEAD);
		}
		if (entity.getType().equals(EntityType.ZOMBIFIED_PIGLIN)) {
			stack = CustomSkull.getCustomSkull(
					"eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTFkZTJkZjFhZjM1Njg1ZWFlYmFmYjM0ZWMzY2ZiOWIwZDg0MWZmYTA3MTYyMzU0ZDgxN2IwNTRmMzBmMzFiYyJ9fX0");
		}
		if (entity.getType().equals(EntityType.STRAY)) {
			stack = CustomSkull.getCustomSkull(
					"eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOWUzOTFjNmU1MzVmN2FhNWEyYjZlZTZkMTM3ZjU5ZjJkN2M2MGRlZjg4ODUzYmE2MTFjZWIyZDE2YTdlN2M3MyJ9fX0=");
		}
		if (entity.getType().equals(EntityType.SPIDER)) {
			stack = CustomSkull.getCustomSkull(
					"eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzVlMjQ4ZGEyZTEwOGYwOTgxM2E2Yjg0OGEwZmNlZjExMTMwMDk3ODE4MGVkYTQxZDNkMWE3YThlNGRiYTNjMyJ9fX0");
		}
		if (entity.getType().equals(EntityType.HUSK)) {
			stack = CustomSkull.getCustomSkull(
					"eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYzA5NjE2NGY4MTk1MGE1Y2MwZTMzZTg3OTk5Zjk4Y2RlNzkyNTE3ZjRkN2Y5OWE2NDdhOWFlZGFiMjNhZTU4In19fQ");
		}
		if (entity.getType().equals(EntityType.WITHER_SKELETON)) {
			stack = CustomSkull.getCustomSkull(
					"eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZjc4OGY2NjcxMzA0YWMwOTljNjM5MzE1NjFjMTA0ZmExYTMxNjA1YmYzMDcyNjU1ZTlkZWI4MzBlNTJkYTM5MCJ9fX0");
		}
		if (entity.getType().equals(EntityType.SKELETON)) {
			stack = CustomSkull.getCustomSkull(
					"eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNGEzNWU3NjQ5MmQ0MmQ3MmNmNTZkZmM0YjdkNTM0N2Q0OGNjODg5NDBkZmQ2YTlkNjIzNWJjNzE4ZjRjNmJhYiJ9fX0");
		}
		return stack;
	}

	/**
	 * Plays two sounds at opposite pitch extremes and one huge explosion particle at the mob. It
	 * then runs 80 rounds, each spawning one enchantment and one slime particle at random points
	 * from MeteorShower.getRandomLocation around a spot 5 blocks below the mob.
	 */
	private static void additionalAnimation(LivingEntity entity) {
		// sound and particle
		entity.getWorld().playSound(entity.getLocation(), Sound.ENTITY_CHICKEN_AMBIENT, 1.0F, 2.0F);
		entity.getWorld().playSound(entity.getLocation(), Sound.ENTITY_WOLF_GROWL, 1.0F, 0.5F);
		entity.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, entity.getLocation(), 0, 0, 0, 0, 1);

		for (int i = 0; i < 80; i++) {
			entity.getWorld().spawnParticle(Particle.ENCHANTMENT_TABLE,
					MeteorShower.getRandomLocation(entity.getLocation().subtract(0, 5, 0), 2, 1), 0, 0, 0, 0, 1);
			entity.getWorld().spawnParticle(Particle.SLIME,
					MeteorShower.getRandomLocation(entity.getLocation().subtract(0, 5, 0), 2, 1), 0, 0, 0, 0, 1);
		}
	}

	/**
	 * Shows a floating countdown of whole seconds above the mob for as long as it is listed as
	 * performing and alive.
	 */
	private static void spawnRemainingTime(LivingEntity Slayer, int duration) {
		// armor stand
		String RemainingTitle = us.zenravio.kingslayer.Spawn.Slayer.getSlayerRemainingTimeTitle.getOrDefault(Slayer,
				"§cError");
		// getOrDefault yields this marker when the mob has no title entry, and then no label is
		// created.
		if (RemainingTitle.equalsIgnoreCase("§cError")) {
			return;
		}
		ArmorStand RemainingTime = new ArmorStandBuilder().setMarker(true).setGravity(false).setVisible(false)
				.setLocation(Slayer.getLocation()).build(Slayer.getWorld());
		RemainingTime.setCustomNameVisible(true);
		// declare new duration
		int[] newDuration = new int[] { duration / 20 };

		// Runs once a second to update the text.
		new BukkitRunnable() {
			@Override
			public void run() {
				if (newDuration[0] > -1 && !Slayer.isDead() && performingSlayerAbility.contains(Slayer)) {
					// set custom name
					RemainingTime.setCustomName(RemainingTitle + newDuration[0] + "s");
					newDuration[0]--;
				} else {
					// remove armor stand
					RemainingTime.remove();
					cancel();
				}
			}
		}.runTaskTimer(KingSlayer.plugin, 0, 20L);

		// Runs every tick to keep the stand one block above the mob's head. It uses the same stop
		// condition as the text task, so both end and remove the stand within a tick of each
		// other.
		new BukkitRunnable() {
			@Override
			public void run() {
				if (newDuration[0] > -1 && !Slayer.isDead() && performingSlayerAbility.contains(Slayer)) {
					RemainingTime.teleport(Slayer.getLocation().add(0.0D, Slayer.getHeight() + 1.0D, 0.0D));

				} else {
					// remove armor stand
					RemainingTime.remove();
					cancel();
				}
			}
		}.runTaskTimer(KingSlayer.plugin, 0, 1L);
	}

	/**
	 * Freezes the mob and makes it invulnerable while an ability runs, seats it on an invisible
	 * bat, and undoes those settings once the mob leaves performingSlayerAbility.
	 */
	public static void preparePerformingAnimation(LivingEntity Slayer, int duration) {
		Slayer.setAI(false);
		Slayer.setInvulnerable(true);
		Slayer.setSilent(true);

		// spawn bat
		Bat bat = Slayer.getWorld().spawn(Slayer.getLocation().clone().add(0.0D, 2.0D, 0.0D), Bat.class);
		bat.setInvisible(true);
		bat.setCollidable(false);
		bat.setInvulnerable(true);
		bat.setSilent(true);
		bat.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
		bat.getEquipment().setItemInOffHand(new ItemStack(Material.AIR));
		TentacleHorror.doNotTouchEntities.add(bat);
		// additional animation
		additionalAnimation(Slayer);
		// track the bat as a plugin entity
		KingSlayer.KingEntities.add(bat);

		spawnRemainingTime(Slayer, duration);
		bat.addPassenger(Slayer);

		new BukkitRunnable() {
			// Captured once when the task is built, so the bat always bobs around the mob's
			// starting point plus one block, wherever the mob has since been moved.
			final Location centerStartLoc = Slayer.getLocation().clone().add(0.0D, 1.0D, 0.0D);
			double subtractionY = 0.0D;
			boolean myTurn = false;
			int switchTime = 0;
			int add = 0;
			double angle = 0.0D;

			public void run() {
				if (performingSlayerAbility.contains(Slayer)) {
					// To Move Bat To Another Location
					Location location = this.centerStartLoc.clone().add(0.0D, this.subtractionY, 0.0D);
					// The mob is dismounted before the bat is teleported so the teleport is not
					// blocked by a passenger. It is then remounted one tick later through the
					// scheduler.
					bat.removePassenger(Slayer);
					bat.teleport(location);
					// set passenger
					Bukkit.getScheduler().runTaskLater(KingSlayer.plugin,
							() -> bat.addPassenger(Slayer), 1L);
					// make sure AI is set to false
					Slayer.setAI(false);
					// spawn some particle around the mob when performing some ability
					Location loc = Slayer.getLocation().clone().add(0.0D, 1.0D, 0.0D);
					// The angle moves π/16 per tick, so the two totem particles, kept π apart on
					// opposite sides, complete a circle every 32 ticks.
					this.angle += Math.PI / 16;
					Location first = loc.clone().add(Math.cos(this.angle), Math.sin(this.angle) + 1.0D,
							Math.sin(this.angle));
					Location second = loc.clone().add(Math.cos(this.angle + Math.PI),
							Math.sin(this.angle) + 1.0D, Math.sin(this.angle + Math.PI));
					Slayer.getWorld().spawnParticle(Particle.TOTEM, first, 0);
					Slayer.getWorld().spawnParticle(Particle.TOTEM, second, 0);
					// re-add passenger every 10 ticks
					if (this.add == 10) {
						bat.addPassenger(Slayer);
						this.add = 0;
					}
					this.add++;
					// move the bat up and down
					if (this.switchTime == 20) {
						this.subtractionY -= 0.05D;
						this.myTurn = true;
						if (this.subtractionY <= 0.0D) {
							this.switchTime = 0;
							this.myTurn = false;
						}
					} else {
						if (!this.myTurn) {
							this.subtractionY += 0.05D;
							this.switchTime++;
						}
					}
				} else {
					// if slayer is not performing an ability
					Slayer.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, Slayer.getLocation(), 0, 0, 0, 0, 1);
					Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 0.5F, 1.0F);
					Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 0.5F, 2.0F);
					// enable AI
					Slayer.setAI(true);
					Slayer.setInvulnerable(false);
					Slayer.setSilent(false);
					Slayer.setGravity(true);
					// remove bat
					bat.remove();
					cancel();
				}
			}

		}.runTaskTimer(KingSlayer.plugin, 0L, 1L);
	}

	/**
	 * Adds the mob before dispatching, so the ability and the animation tasks see it as performing
	 * from their first run. The checks are independent ifs. A name that matches none of them still
	 * leaves the mob in the list, with no ability and no animation.
	 */
	public static void performAbility(LivingEntity entity, String ability) {
		performingSlayerAbility.add(entity);

		// Tentacle Horror
		if (ability.equalsIgnoreCase(SlayerAbilityInventory.TentacleHorrorString)) {
			TentacleHorror.Ability(entity);
			preparePerformingAnimation(entity, TentacleHorror.TentacleHorrorDuration);
		}
		// Meteor Shower
		if (ability.equalsIgnoreCase(SlayerAbilityInventory.MeteorShowerString)) {
			MeteorShower.Ability(entity);
			preparePerformingAnimation(entity, MeteorShower.MeteorShowerDuration);
		}
		// Draconic Swarm
		if (ability.equalsIgnoreCase(SlayerAbilityInventory.DraconicSwarmString)) {
			DraconicSwarm.Ability(entity);
			preparePerformingAnimation(entity, DraconicSwarm.DraconicSwarmDuration);
		}
		// Sentinel Formation
		if (ability.equalsIgnoreCase(SlayerAbilityInventory.SentinelFormationString)) {
			// The only branch that starts no animation, so this ability gets no bat and no
			// countdown.
			SentinelFormation.Ability(entity);
		}
		// Hellstorm
		if (ability.equalsIgnoreCase(SlayerAbilityInventory.HellstormString)) {
			Hellstorm.Ability(entity);
			preparePerformingAnimation(entity, Hellstorm.HellstormDuration);
		}
		// Barrage
		if (ability.equalsIgnoreCase(SlayerAbilityInventory.BarrageString)) {
			Barrage.Ability(entity);
			preparePerformingAnimation(entity, Barrage.BarrageDuration);

		}
		// Bombardment
		if (ability.equalsIgnoreCase(SlayerAbilityInventory.BombardmentString)) {
			Bombardment.Ability(entity);
			preparePerformingAnimation(entity, Bombardment.BombardmentDuration);

		}
		// Dominion
		if (ability.equalsIgnoreCase(SlayerAbilityInventory.DominionString)) {
			Dominion.Ability(entity);
			preparePerformingAnimation(entity, Dominion.DominionDuration);

		}
		// Tornado
		if (ability.equalsIgnoreCase(SlayerAbilityInventory.TornadoString)) {
			Tornado.Ability(entity);
			preparePerformingAnimation(entity, Tornado.TornadoDuration);

		}
		// Thestu
		if (ability.equalsIgnoreCase(SlayerAbilityInventory.ThestuString)) {
			Thestu.Ability(entity);
			preparePerformingAnimation(entity, Thestu.ThestuDuration);

		}
		// DoomFlight
		if (ability.equalsIgnoreCase(SlayerAbilityInventory.DoomFlightString)) {
			DoomFlight.Ability(entity);
			preparePerformingAnimation(entity, DoomFlight.DoomFlightDuration);

		}
		// Phoenix Mark
		if (ability.equalsIgnoreCase(SlayerAbilityInventory.PhoenixMarkString)) {
			PhoenixMark.Ability(entity);
			preparePerformingAnimation(entity, PhoenixMark.PhoenixMarkDuration);

		}
		// Foxplosion
		if (ability.equalsIgnoreCase(SlayerAbilityInventory.Foxplosion)) {
			Foxplosion.Ability(entity);
			preparePerformingAnimation(entity, Foxplosion.FoxplosionDuration);

		}

	}
	
	/**
	 * Reads up to three ability names for this slot from config. They fire as health first falls
	 * to 75% (ability3), 50% (ability2) and 25% (ability1) of max health.
	 */
	public static void apply(LivingEntity Slayer, int slot) {
		// Keys have the form slayer.<slot>.abilityN. A missing key falls back to "§cNone", which
		// the task below treats as an empty stage.
		String Ability1 = KingSlayer.config.getString("slayer." + slot + ".ability1", "§cNone");
		String Ability2 = KingSlayer.config.getString("slayer." + slot + ".ability2", "§cNone");
		String Ability3 = KingSlayer.config.getString("slayer." + slot + ".ability3", "§cNone");
		new BukkitRunnable() {
			boolean performedAbility3 = false;
			boolean performedAbility2 = false;
			boolean performedAbility1 = false;

			@Override
			public void run() {
				// Stops polling once the mob is dead or all three stages have been handled.
				if (Slayer.isDead() || performedAbility3 && performedAbility2 && performedAbility1) {
					cancel();
					return;
				}
				// An empty stage is marked done at once so it never fires.
				if (Ability3.equalsIgnoreCase("§cNone") && !performedAbility3) {
					performedAbility3 = true;
				}
				// Health and max health are cut to ints before the compare. With max 100 and
				// health 75.9, the check 75 <= 75.0 fires. Health is then set to exactly 75% of
				// max, so one big hit cannot skip stages. For example, a drop from 100 to 10 fires
				// only this stage and resets health to 75, and the 50% stage waits for further
				// damage.
				if ((int) Slayer.getHealth() <= (0.75 * (int) Slayer.getMaxHealth()) && !performedAbility3) {
					performAbility(Slayer, Ability3);
					Slayer.setHealth((0.75 * (int) Slayer.getMaxHealth()));
					performedAbility3 = true;
				}
				if (Ability2.equalsIgnoreCase("§cNone") && !performedAbility2) {
					performedAbility2 = true;
				}
				if ((int) Slayer.getHealth() <= (0.5 * (int) Slayer.getMaxHealth()) && !performedAbility2) {
					performAbility(Slayer, Ability2);
					Slayer.setHealth((0.5 * (int) Slayer.getMaxHealth()));
					performedAbility2 = true;
				}
				if (Ability1.equalsIgnoreCase("§cNone") && !performedAbility1) {
					performedAbility1 = true;
				}
				if ((int) Slayer.getHealth() <= (0.25 * (int) Slayer.getMaxHealth()) && !performedAbility1) {
					performAbility(Slayer, Ability1);
					Slayer.setHealth((0.25 * (int) Slayer.getMaxHealth()));
					performedAbility1 = true;
				}
			}
		}.runTaskTimer(KingSlayer.plugin, 0L, 5L);
	}
}
