/*
 * Damages a player on an entity's behalf while that entity's id sits in
 * Slayer.quickStopForCustomDamage, and clears the id one tick later.
 */
package us.zenravio.kingslayer.Damage;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import us.zenravio.kingslayer.Main.KingSlayer;
import us.zenravio.kingslayer.Spawn.Slayer;

public class Damage
{
	public static void damage(Player player, LivingEntity entity, int value)
	{
		Slayer.quickStopForCustomDamage.add(entity.getUniqueId());
		// The value is doubled, so a value of 3 deals 6 health points.
		player.damage(value * 2, entity);
		
		Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () ->
		{
			Slayer.quickStopForCustomDamage.remove(entity.getUniqueId());
		}, 1);
	}
}
