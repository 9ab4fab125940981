// Stand-in for Mojang's authlib, which the server carries (no registry serves it): a named profile value.
package com.mojang.authlib.properties;

public record Property(String name, String value) {
    public String getName() { return name; }

    public String getValue() { return value; }
}
