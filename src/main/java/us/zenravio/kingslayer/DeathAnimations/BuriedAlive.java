/*
 * Throws dirt up around a point. Play schedules one spawnBlock per tick for 40 ticks. Each block
 * floats without gravity near the centre, is flung after 30 ticks and removed after 50, so the
 * last one is gone 89 ticks after Play.
 */
package us.zenravio.kingslayer.DeathAnimations;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.FallingBlock;
import org.bukkit.util.Vector;

import us.zenravio.kingslayer.Main.KingSlayer;

public class BuriedAlive
{
	public static int BuriedAliveDuration = 40;
	
	private static Vector generateRandomVelocity()
	{
		Random random = new Random();
		// x and z fall in [-1, 1) and y in [0.5, 1.5), so every throw has an upward part.
		double x = -1.0 + 2.0 * random.nextDouble();
		double y = 0.5 + 1.0 * random.nextDouble();
		double z = -1.0 + 2.0 * random.nextDouble();
		
		return new Vector(x, y, z);
	}
	
	private static Location getRandomLocation(Location Center, int range)
	{
		World world = Center.getWorld();
		
		double x = Center.getX() + (KingSlayer.random.nextDouble() * 2 - 1) * range;
		double z = Center.getZ() + (KingSlayer.random.nextDouble() * 2 - 1) * range;
		
		// The point lies up to range blocks off on x and z and 0 to 3 whole blocks up.
		return new Location(world, x, Center.getY() + KingSlayer.random.nextInt(0, 4), z);
	}
	
	private static void spawnBlock(Location Center)
	{
		FallingBlock block = Center.getWorld().spawnFallingBlock(getRandomLocation(Center, 1), Material.DIRT.createBlockData());
		block.setGravity(false);
		block.setInvulnerable(true);
		block.setDropItem(false);
		block.setHurtEntities(false);
		KingSlayer.KingEntities.add(block);
		block.getWorld().playSound(block.getLocation(), Sound.ITEM_FIRECHARGE_USE, 0.5f, KingSlayer.random.nextFloat());
		
		// The velocity is set 30 ticks after spawning and removal comes at 50, so each block moves
		// for 20 ticks.
		Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () ->
		{
			block.setVelocity(generateRandomVelocity());
		}, 30);
		
		Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () ->
		{
			block.remove();
		}, 50);
	}
	
	public static void Play(Location Center)
	{
		for(int i = 0; i < 40; i++)
		{
			Bukkit.getScheduler().runTaskLater(KingSlayer.plugin, () ->
			{
				spawnBlock(Center);
			}, i);
		}
	}
}
