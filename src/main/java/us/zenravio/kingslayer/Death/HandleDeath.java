/*
 * Handles a player's death in a slayer fight and sends them somewhere afterwards. Go is the entry
 * point. It saves the player's deaths for their boss when Slayer.getSlayer has one and clears
 * their fight state. It then either sends them to a fixed spot in KingSlayerWorld (players with
 * kingproductions metadata) or follows the death style chosen for the slot. The king style hands
 * off to playerMoveFromPosToPos, which carries the player on a hidden Vex toward a point from
 * getRandomLocation. notAvailableRightNow holds players while this runs and each style removes
 * them at its own point, while shortPrevention makes Go ignore repeat calls for 20 ticks.
 */
package us.zenravio.kingslayer.Death;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Vex;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import us.zenravio.kingslayer.Inventorys.SlayerEditorInventory;
import us.zenravio.kingslayer.Listeners.QuitHandler;
import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.SlayerAbilities.MeteorShower;
import us.zenravio.kingslayer.Spawn.Slayer;

public class HandleDeath
{
	//Players currently being handled after a death.
	public static List<Player> notAvailableRightNow = new ArrayList<>();
	
	//Epic ass teleportation style.
	public static void playerMoveFromPosToPos(LivingEntity entity, Location destination)
	{
		// The entity is invulnerable for the whole ride; both exit paths below set it back to
		// false.
		entity.setInvulnerable(true);
		
		//Use a Vex to carry the entity.
		Vex vex = entity.getWorld().spawn(entity.getLocation(), Vex.class);
		// The Vex is hidden, silent, invulnerable and empty-handed so only the rider shows, and
		// like the death animations' helper entities it goes into KingSlayer.KingEntities.
		vex.setSilent(true);
		vex.setInvisible(true);
		vex.setInvulnerable(true);
		vex.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
		vex.addPassenger(entity);
		
		KingSlayer.KingEntities.add(vex);
		
		new BukkitRunnable()
		{
			// Starting pitch is in [1, 2); it falls by 0.01 each tick and jumps back to 2 once it
			// reaches 0.1 or lower.
			float pitch = KingSlayer.random.nextFloat(1, 2);
			
			// Tick counter: tick 0 lifts the Vex, and ticks 30 and later pull it toward the
			// destination.
			int time = 0;
			
			@Override
			public void run()
			{
				// Arrival within 8 blocks ends the ride: the entity is dismounted, placed exactly
				// on the destination, and the task stops. The world check comes first because
				// Location.distance throws for locations in different worlds.
				if(vex.getWorld().equals(destination.getWorld()) && vex.getLocation().distance(destination) <= 8)
				{
					//Reset entity.
					vex.removePassenger(entity);
					vex.remove();
					entity.setInvulnerable(false);
					entity.teleport(destination);
					
					if(entity instanceof Player)
					{
						Player toNotify = (Player) entity;
						
						notAvailableRightNow.remove(toNotify);
						
						//Tele sound.
						toNotify.playSound(toNotify.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 2f);
					}
					
					//Stop.
					cancel();
					return;
				}
				else if(!vex.getWorld().equals(destination.getWorld()))
				{
					// When the Vex is in another world than the destination, the entity is
					// dismounted and teleported straight there.
					vex.removePassenger(entity);
					vex.remove();
					entity.setInvulnerable(false);
					entity.teleport(destination);
				}
				
				//This is ran once to boost the location up a bit.
				if(time == 0)
				{
					// Only the vertical part is replaced, so the Vex keeps its sideways motion and
					// gets an upward kick of 1.
					Vector velocity = vex.getVelocity();
					velocity.setY(1);
					
					vex.setVelocity(velocity);
				}
				
				//This won't run for the first 30 ticks.
				//Pull towards the destination.
				if(time >= 30)
				{
					// Each tick adds 1% of the remaining offset to the velocity, so a destination
					// 60 blocks east adds 0.6 east per tick, and the added pull shrinks as the Vex
					// closes in.
					Vector velocity = vex.getVelocity().clone();
					
					Vector diffVector = destination.clone().toVector().subtract(vex.getLocation().clone().toVector());
					
					double pullStrength = 0.01;
					Vector pullForce = diffVector.multiply(pullStrength);
					velocity.add(pullForce);
					
					vex.setVelocity(velocity);
					
					//Particles.
					entity.getWorld().spawnParticle(Particle.SMOKE_NORMAL, MeteorShower.getRandomParticleLocation(entity.getLocation(), 1, KingSlayer.random.nextInt(1) + 3), 0, 0, 0, 0, 1D);
					entity.getWorld().spawnParticle(Particle.SQUID_INK, MeteorShower.getRandomParticleLocation(entity.getLocation(), 1, KingSlayer.random.nextInt(1) + 3), 0, 0, 0, 0, 1D);
					
					entity.getWorld().playSound(entity.getLocation(), Sound.BLOCK_SLIME_BLOCK_BREAK, 0.4f, KingSlayer.random.nextFloat());
				}
				
				time++;
				
				if(entity instanceof Player)
				{
					Player toNotify = (Player) entity;
					
					if(pitch <= 0.1f)
					{
						pitch = 2f;
					}
					
					//Fancy pitch.
					toNotify.playSound(toNotify.getLocation(), Sound.ENTITY_EGG_THROW, 1f, pitch);
					
					// Re-adding the player every tick puts them back on the Vex if they
					// dismounted.
					vex.addPassenger(entity);
					
					pitch -= 0.01f;
				}
			}
			
		}.runTaskTimer(KingSlayer.plugin, 0, 1);
	}
	
	public static Location getRandomLocation(World world, Location location)
	{
		// Picks a point on a ring at a random angle and a whole-block distance of globalScanRange
		// + 20 up to globalScanRange + 29; with a range of 50 and angle 0 the x lands 70 to 79
		// blocks east. The result is centred on its block, one above the highest block there.
		double angle = Math.random() * 2 * Math.PI;
		
		int randomDistance = ThreadLocalRandom.current().nextInt(KingSlayer.globalScanRange + 20, KingSlayer.globalScanRange + 30);
		
		int x = location.getBlockX() + (int) (randomDistance * Math.cos(angle));
		int z = location.getBlockZ() + (int) (randomDistance * Math.sin(angle));
		
		int y = world.getHighestBlockYAt(x, z);
		
		return new Location(world, x + 0.5, y + 1, z + 0.5);
	}
	
	/**
	 * Holds players whose deaths were just saved; Go ignores them until the 20 tick removal task
	 * runs.
	 */
	private static final Set<Player> shortPrevention = new HashSet<>();
	
	public static void Go(Player player, String deathStyle, int slot)
	{
		if(shortPrevention.contains(player))
			return;
		
		// Players with kingproductions metadata skip the configured death styles and go to 0, 108,
		// -30 in KingSlayerWorld with fixed titles.
		if(player.hasMetadata("kingproductions"))
		{
			if(Slayer.getSlayer.containsKey(player.getUniqueId()))
			{
				//Save deaths for the boss.
				Slayer.saveDeathsForBoss(Slayer.getSlayer.get(player.getUniqueId()), player);
				
				//Add prevention.
				shortPrevention.add(player);
				
				//Remove from prevention.
				Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () ->
				{
					shortPrevention.remove(player);
				}, 20);
			}
			
			//Handle all the death stuff.
			QuitHandler.deletePlayerTempFilesClean(player);
			Slayer.removeBossBarForPlayer(player);
			Slayer.isInFight.remove(player);
			// The player is added here and removed a few lines below in the same call, so this
			// branch leaves them out of the list.
			notAvailableRightNow.add(player);
			
			Slayer.getSlayer.remove(player.getUniqueId());
			Slayer.witnessingDeathAnimation.remove(player);
			
			//Send title.
			player.sendTitle("§c§lYOU DIED!", "§7What a noob...");
			
			//Don't allow for voluntary treatment.
			notAvailableRightNow.remove(player);
			
			player.teleport(new Location(Bukkit.getWorld("KingSlayerWorld"), 0, 108, -30));
			
			//Teleport sound.
			player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
			
			return;
		}
		
		// The boss lookup has to happen here, before getSlayer.remove below drops the entry.
		if(Slayer.getSlayer.containsKey(player.getUniqueId()))
		{
			//Save deaths for the boss.
			Slayer.saveDeathsForBoss(Slayer.getSlayer.get(player.getUniqueId()), player);
			
			//Add prevention.
			shortPrevention.add(player);
			
			//Remove from prevention.
			Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () ->
			{
				shortPrevention.remove(player);
			}, 20);
		}
		
		//Handle all the death stuff.
		QuitHandler.deletePlayerTempFilesClean(player);
		Slayer.removeBossBarForPlayer(player);
		Slayer.isInFight.remove(player);
		notAvailableRightNow.add(player);
		
		Slayer.getSlayer.remove(player.getUniqueId());
		Slayer.witnessingDeathAnimation.remove(player);
		
		// Titles are read per slot; "%empty%" becomes a bare colour code, which shows as a
		// blank title.
		String deathTitle1 = KingSlayer.config.getString("slayer." + slot + ".deathTitle1", "§c§lYOU DIED!");
		String deathTitle2 = KingSlayer.config.getString("slayer." + slot + ".deathTitle2", "§7What a noob...");
		
		if(deathTitle1.equalsIgnoreCase("%empty%"))
		{
			deathTitle1 = "§e";
		}
		if(deathTitle2.equalsIgnoreCase("%empty%"))
		{
			deathTitle2 = "§6";
		}
		
		// deathStyle is compared, ignoring case, against the three SlayerEditorInventory
		// constants; a style matching none sends no title and leaves the player in
		// notAvailableRightNow.
		if(deathStyle.equalsIgnoreCase(SlayerEditorInventory.DeathStyleKingStyle))
		{
			player.sendTitle(deathTitle1, deathTitle2);
			
			// The player rides to a random point on the ring around where they died and leaves
			// notAvailableRightNow only on arrival.
			playerMoveFromPosToPos(player, getRandomLocation(player.getWorld(), player.getLocation()));
		}
		else if(deathStyle.equalsIgnoreCase(SlayerEditorInventory.DeathStyleDefault))
		{
			player.sendTitle(deathTitle1, deathTitle2);
			
			//Don't allow for voluntary treatment.
			notAvailableRightNow.remove(player);
			
			//Send player to the configured death location.
			String worldString = KingSlayer.config.getString("slayer." + slot + ".defaultDeathStyleWorld", "world");
			// Coordinates are whole numbers used as given, with no half-block centring; missing
			// keys default to world at 0, 0, 0.
			int x = KingSlayer.config.getInt("slayer." + slot + ".defaultDeathStyleX", 0);
			int y = KingSlayer.config.getInt("slayer." + slot + ".defaultDeathStyleY", 0);
			int z = KingSlayer.config.getInt("slayer." + slot + ".defaultDeathStyleZ", 0);
			
			World world = Bukkit.getWorld(worldString);
			player.teleport(new Location(world, x, y, z));
			
			//Teleport sound.
			player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
		}
		else if(deathStyle.equalsIgnoreCase(SlayerEditorInventory.DeathStyleVanilla))
		{
			//Vanilla!
			
			//Don't allow for voluntary treatment.
			Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () ->
			{
				// The vanilla style sends no title and no teleport; the player stays in
				// notAvailableRightNow for 40 ticks.
				notAvailableRightNow.remove(player);
			}, 40);
		}
	}
}
