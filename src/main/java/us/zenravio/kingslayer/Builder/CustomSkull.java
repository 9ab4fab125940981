/*
 * Builds a player head whose skin comes from a base64 texture value. It does this by writing a
 * freshly made game profile straight into the private profile field of the skull meta.
 */
package us.zenravio.kingslayer.Builder;

import java.lang.reflect.Field;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class CustomSkull {

    /**
     * A player head wearing the given base64 texture, put on the head's profile as it is.
     */
    public static ItemStack getCustomSkull(String texture) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();

        // A random UUID on each call gives every head built here its own profile id.
        GameProfile profile = new GameProfile(UUID.randomUUID(), null);
        profile.getProperties().put("textures", new Property("textures", texture));

        // If the field lookup or the write throws, the trace is printed and the head is still
        // returned, without the texture.
        try {
            Field profileField = meta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            profileField.set(meta, profile);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }

        head.setItemMeta(meta);
        return head;
    }
}
