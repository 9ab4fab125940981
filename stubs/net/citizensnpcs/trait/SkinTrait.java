// Stand-in for the Citizens plug-in (no registry serves it): the skin an NPC wears, stored as given.
package net.citizensnpcs.trait;

public class SkinTrait {
    private String skinName, signature, texture;

    public void setSkinPersistent(String skinName, String signature, String texture) {
        this.skinName = skinName;
        this.signature = signature;
        this.texture = texture;
    }

    public String getSkinName() { return skinName; }

    public String getSignature() { return signature; }

    public String getTexture() { return texture; }
}
