/*
 * Gathers a swarm of bats onto a chosen point while the slayer shakes there. Play spawns 60 bats
 * with AI off, up to 40 blocks away on x and z, and moveFromPosToPos slides each one in straight
 * steps to the point, leaving portal particles. Meanwhile a second task jitters the slayer around
 * the point for DarkDescentDuration ticks with rising sounds.
 */
package us.zenravio.kingslayer.DeathAnimations;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Bat;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.SlayerAbilities.TentacleHorror;

public class DarkDescent
{
	public static int DarkDescentDuration = 140;
	
	private static Location getRandomLocation(Location Center, double range)
	{
		World world = Center.getWorld();
		
		double x = Center.getX() + (KingSlayer.random.nextDouble() * 2 - 1) * range;
		double z = Center.getZ() + (KingSlayer.random.nextDouble() * 2 - 1) * range;
		
		return new Location(world, x, Center.getY(), z);
	}
	
	private static void moveFromPosToPos(LivingEntity stand, Location loc1, Location loc2, int pointsPerTick)
	{
		// When the bat and the point are in different worlds, the bat is left where it spawned.
		if(!loc1.getWorld().equals(loc2.getWorld()))
		{
			return;
		}
		
		// With ten points per block each step is about 0.1 blocks. A path under 0.6 blocks ends on
		// the first tick before the loop runs, so a points value of 0 is never divided by.
		int points = (int) (loc1.distance(loc2) * 10.0);
		
		new BukkitRunnable()
		{
			int currentPoint = 0;
			
			@Override
			public void run()
			{
				// The moving entity is removed on arrival within 0.6 blocks or once currentPoint
				// has passed the last point.
				if(stand.getLocation().distance(loc2) <= 0.6)
				{
					stand.remove();
					
					cancel();
					return;
				}
				
				if(currentPoint > points)
				{
					stand.remove();
					
					cancel();
					return;
				}
				
				// Moves pointsPerTick points per tick; at 4 per tick a 40 block path takes 100 ticks.
				for(int i = 0; i < pointsPerTick; i++)
				{
					if(currentPoint > points)
					{
						break;
					}
					
					double ratio = (double) currentPoint / points;
					double x = loc1.getX() + ratio * (loc2.getX() - loc1.getX());
					double y = loc1.getY() + ratio * (loc2.getY() - loc1.getY());
					double z = loc1.getZ() + ratio * (loc2.getZ() - loc1.getZ());
					
					Location loc = new Location(loc1.getWorld(), x, y, z);
					
					stand.teleport(loc);
					stand.getWorld().spawnParticle(Particle.PORTAL, stand.getLocation(), 0, 0, 0, 0, 1D);
					
					currentPoint++;
				}
			}
			
		}.runTaskTimer(KingSlayer.plugin, 0, 1);
	}
	
	public static void Play(LivingEntity Slayer, Location Selected)
	{
		for(int i = 0; i < 60; i++)
		{
			// Bats spawn 1.5 blocks above the point, so each one also drops 1.5 blocks on its way
			// in.
			Bat bat = Selected.getWorld().spawn(getRandomLocation(Selected.clone().add(0, 1.5, 0), 40), Bat.class);
			bat.setAI(false);
			bat.setInvulnerable(true);
			bat.setSilent(true);
			KingSlayer.KingEntities.add(bat);
			TentacleHorror.doNotTouchEntities.add(bat);
			
			moveFromPosToPos(bat, bat.getLocation(), Selected, 4);
		}
		
		new BukkitRunnable()
		{
			int Timer = 0;
			float pitch = 0.02f;
			
			@Override
			public void run()
			{
				if(Timer >= DarkDescentDuration)
				{
					cancel();
					return;
				}
				
				// Each tick the slayer is placed up to 0.1 blocks from the point on x and z, at
				// the point's exact height.
				Slayer.teleport(getRandomLocation(Selected, 0.1));
				
				Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 0.6f, pitch + KingSlayer.random.nextFloat());
				Slayer.getWorld().playSound(Slayer.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 0.6f, pitch + KingSlayer.random.nextFloat());
				
				Timer++;
				// The base pitch climbs from 0.02 to 1.41 by tick 139 of the default 140, plus a
				// random 0 to 1.
				pitch += 0.01f;
			}
		}.runTaskTimer(KingSlayer.plugin, 0, 1);
	}
}
