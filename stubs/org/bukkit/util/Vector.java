// Stand-in for the Spigot API (no registry serves it): a mutable 3D vector.
package org.bukkit.util;

/**
 * Unlike Spigot's Vector, which compares coordinates within a small tolerance in equals and
 * hashCode, this stub compares by object identity.
 */
public class Vector implements Cloneable {
    private double x, y, z;

    public Vector() {
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vector setX(double x) { this.x = x; return this; }

    public Vector setY(double y) { this.y = y; return this; }

    public Vector setZ(double z) { this.z = z; return this; }

    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }

    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }

    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }

    public Vector multiply(int m) { return multiply((double) m); }

    public double length() { return Math.sqrt(x * x + y * y + z * z); }

    public Vector normalize() {
        double length = length();
        return multiply(1 / length);
    }

    public Vector rotateAroundY(double angle) {
        double cos = Math.cos(angle), sin = Math.sin(angle), nx = cos * x + sin * z, nz = -sin * x + cos * z;
        x = nx;
        z = nz;
        return this;
    }

    @Override
    public Vector clone() {
        return new Vector(x, y, z);
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
