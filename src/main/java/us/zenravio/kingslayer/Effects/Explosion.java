/*
 * Plays an explosion effect at a location. It shows a visual-only lightning strike, one huge
 * explosion particle and an explosion sound. When asked, it adds an anvil sound pitched randomly
 * from 1.5 up to just under 2.5.
 */
package us.zenravio.kingslayer.Effects;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;

import us.zenravio.kingslayer.Main.KingSlayer;

public class Explosion {
    public static void Play(Location target, boolean playDenialSound) {
        target.getWorld().strikeLightningEffect(target);
        target.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, target, 0, 0, 0, 0, 1);
        target.getWorld().playSound(target, Sound.ENTITY_GENERIC_EXPLODE, 1, 1.4f);

        if (playDenialSound) {
            target.getWorld().playSound(target, Sound.BLOCK_ANVIL_LAND, 1, KingSlayer.random.nextFloat() + 1.5f);
        }
    }
}
