/*
 * Drops giant netherite boots onto a slayer: an invisible, gravity-free, invulnerable Giant
 * wearing them spawns 10 blocks above and is lowered each tick until an explosion plays at the
 * slayer.
 */
package us.zenravio.kingslayer.DeathAnimations;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Giant;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import us.zenravio.kingslayer.Effects.Explosion;
import us.zenravio.kingslayer.Main.KingSlayer;

public class BootDrop
{
	public static int BootDropDuration = 40;
	
	public static void Play(LivingEntity Slayer)
	{
		Giant giant = Slayer.getWorld().spawn(Slayer.getLocation().add(0, 10, 0), Giant.class);
		giant.setInvisible(true);
		giant.setGravity(false);
		giant.setCollidable(false);
		giant.setInvulnerable(true);
		giant.setSilent(true);
		giant.getEquipment().setBoots(new ItemStack(Material.NETHERITE_BOOTS));
		Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_ENDER_DRAGON_DEATH, 1f, 2f);
		
		KingSlayer.KingEntities.add(giant);
		
		new BukkitRunnable()
		{
			int Timer = 0;
			
			@Override
			public void run()
			{
				if(Timer >= 48)
				{
					Explosion.Play(Slayer.getLocation(), true);
					giant.remove();
					cancel();
					return;
				}
				
				// At 0.3 blocks per tick for 48 ticks the Giant falls 14.4 blocks, ending 4.4
				// blocks below the slayer's height when the explosion fires.
				giant.teleport(giant.getLocation().subtract(0, 0.3, 0));
				
				Timer++;
			}
		}.runTaskTimer(KingSlayer.plugin, 0, 1);
	}
}
