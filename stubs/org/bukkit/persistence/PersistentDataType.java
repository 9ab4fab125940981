// Stand-in for the Spigot API (no registry serves it): the data types a PersistentDataContainer stores.
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {
    PersistentDataType<String, String> STRING = () -> String.class;

    Class<Z> getComplexType();
}
