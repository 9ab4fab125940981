// Stand-in for the Spigot API (no registry serves it): the kinds of entity, each with its interface.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND(ArmorStand.class), ARROW(Arrow.class), BAT(Bat.class), BLAZE(Blaze.class), CHICKEN(Chicken.class), COW(Cow.class),
    CREEPER(Creeper.class), DROPPED_ITEM(Item.class), ELDER_GUARDIAN(ElderGuardian.class), ENDER_DRAGON(EnderDragon.class),
    FALLING_BLOCK(FallingBlock.class), FIREBALL(Fireball.class), FOX(Fox.class), GIANT(Giant.class), GUARDIAN(Guardian.class),
    HORSE(Horse.class), HUSK(Husk.class), MAGMA_CUBE(MagmaCube.class), PHANTOM(Phantom.class), PIG(Pig.class), PLAYER(Player.class),
    POLAR_BEAR(PolarBear.class), RAVAGER(Ravager.class), SKELETON(Skeleton.class), SKELETON_HORSE(SkeletonHorse.class),
    SLIME(Slime.class), SPIDER(Spider.class), STRAY(Stray.class), STRIDER(Strider.class), TURTLE(Turtle.class), VEX(Vex.class),
    WARDEN(Warden.class), WITHER_SKELETON(WitherSkeleton.class), WITHER_SKULL(WitherSkull.class), ZOMBIE(Zombie.class),
    ZOMBIE_HORSE(ZombieHorse.class), ZOMBIFIED_PIGLIN(PigZombie.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }

    public boolean isAlive() {
        return LivingEntity.class.isAssignableFrom(entityClass);
    }

    /**
     * Bukkit's EntityType has no such method; it matches the exact class with ==, so Husk.class
     * gives HUSK, while LivingEntity.class or any unlisted class throws.
     */
    public static EntityType of(Class<?> type) {
        for (EntityType entityType : values()) {
            if (entityType.entityClass == type) return entityType;
        }
        throw new IllegalArgumentException("Cannot spawn an entity for " + type.getName());
    }
}
