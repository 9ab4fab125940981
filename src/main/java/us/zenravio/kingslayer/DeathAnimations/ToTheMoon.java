/*
 * Launches a slayer straight up with cloud particles and rocket sounds, then removes it once
 * ToTheMoonDuration ticks have run.
 */
package us.zenravio.kingslayer.DeathAnimations;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Main.KingSlayer;

public class ToTheMoon
{
	public static int ToTheMoonDuration = 40;
	
	public static void Play(LivingEntity Slayer)
	{
		new BukkitRunnable()
		{
			int Timer = 0;
			
			@Override
			public void run()
			{
				if(Timer >= ToTheMoonDuration)
				{
					Slayer.remove();
					cancel();
					return;
				}
				
				// At 0.7 blocks per tick over the default 40 ticks it rises 28 blocks before
				// removal.
				Slayer.teleport(Slayer.getLocation().add(0, 0.7, 0));
				
				Slayer.getWorld().spawnParticle(Particle.CLOUD, Slayer.getLocation(), 0, 0, 0, 0, 1D);
				Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 0.6f, KingSlayer.random.nextFloat());
				
				Timer++;
			}
		}.runTaskTimer(KingSlayer.plugin, 0, 1);
	}
}
