/*
 * Drops a giant diamond chestplate onto a slayer: an invisible, gravity-free, invulnerable Giant
 * wearing it spawns 10 blocks up and is lowered each tick. An explosion then plays at the slayer
 * and the Giant is removed.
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

public class Wrath
{
	public static int WrathDuration = 50;
	
	public static void Play(LivingEntity Slayer)
	{
		Giant giant = Slayer.getWorld().spawn(Slayer.getLocation().add(0, 10, 0), Giant.class);
		giant.setInvisible(true);
		giant.setGravity(false);
		giant.setCollidable(false);
		giant.setInvulnerable(true);
		giant.setSilent(true);
		giant.getEquipment().setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
		Slayer.getWorld().playSound(Slayer.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1f, 0.7f);
		
		KingSlayer.KingEntities.add(giant);
		
		new BukkitRunnable()
		{
			int Timer = 0;
			
			@Override
			public void run()
			{
				// After 48 steps of 0.3 blocks the Giant has fallen 14.4 blocks, to 4.4 below the
				// slayer's height.
				if(Timer >= 48)
				{
					Explosion.Play(Slayer.getLocation(), true);
					giant.remove();
					cancel();
					return;
				}
				
				giant.teleport(giant.getLocation().subtract(0, 0.3, 0));
				
				Timer++;
			}
		}.runTaskTimer(KingSlayer.plugin, 0, 1);
	}
}
