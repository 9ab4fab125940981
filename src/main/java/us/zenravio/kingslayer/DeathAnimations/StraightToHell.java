/*
 * Sinks a slayer into a patch of red concrete powder that only clients see. spawnHell shows the 3
 * by 3 blocks under the slayer as the given material to every online player and sends the recorded
 * real types back after StraightToHellTimer ticks. Play lowers the slayer over the same number of
 * ticks.
 */
package us.zenravio.kingslayer.DeathAnimations;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Main.KingSlayer;

public class StraightToHell
{
	public static int StraightToHellTimer = 60;
	
	private static void spawnHell(Location loc, Material mat)
	{
		Map<Location, Material> originalBlocks = new HashMap<>();
		
		for(int x = -1; x <= 1; x++)
		{
			for(int z = -1; z <= 1; z++)
			{
				Location blockLoc = loc.clone().add(x, -1, z);
				// The real type is read before the fake change goes out; sendBlockChange only
				// alters what clients see, so the world still holds these types.
				Material originalBlock = blockLoc.getBlock().getType();
				
				for(Player player : Bukkit.getOnlinePlayers())
				{
					player.sendBlockChange(blockLoc, mat.createBlockData());
				}
				
				originalBlocks.put(blockLoc, originalBlock);
			}
		}
		
		new BukkitRunnable()
		{
			@Override
			public void run()
			{
				for(Location blockLoc : originalBlocks.keySet())
				{
					Material originalBlock = originalBlocks.get(blockLoc);
					
					for(Player player : Bukkit.getOnlinePlayers())
					{
						// Each block is resent as the default state of its recorded material, and
						// only to players online at that moment.
						player.sendBlockChange(blockLoc, originalBlock.createBlockData());
					}
				}
			}
		}.runTaskLater(KingSlayer.plugin, StraightToHellTimer);
	}
	
	public static void Play(LivingEntity Slayer)
	{
		spawnHell(Slayer.getLocation().clone(), Material.RED_CONCRETE_POWDER);
		
		new BukkitRunnable()
		{
			int Time = 0;
			
			@Override
			public void run()
			{
				if(Time >= StraightToHellTimer)
				{
					cancel();
					return;
				}
				
				// At 0.1 blocks per tick for 60 ticks the slayer goes 6 blocks down; it is not
				// removed here.
				Slayer.teleport(Slayer.getLocation().clone().subtract(0, 0.1, 0));
				Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_ZOMBIE_HORSE_HURT, 1f, KingSlayer.random.nextFloat() + 1.8f);
				Slayer.getWorld().spawnParticle(Particle.LAVA, Slayer.getLocation().clone().add(0, 1.5, 0), 0, 0, 0, 0, 1D);
				
				Time++;
			}
		}.runTaskTimer(KingSlayer.plugin, 0, 1);
	}
}
