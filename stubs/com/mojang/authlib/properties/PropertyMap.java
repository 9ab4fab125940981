// Stand-in for Mojang's authlib, which the server carries (no registry serves it): a profile's properties by name.
package com.mojang.authlib.properties;

public class PropertyMap extends java.util.LinkedHashMap<String, Property> {
}
