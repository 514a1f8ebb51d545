// Stand-in for the Bukkit API's Location: a place on the ground, as DSGVO reads it.
package org.bukkit;

/**
 * No world, y, yaw or pitch here, unlike Bukkit's Location.
 */
public class Location {
    private final double x;
    private final double z;

    public Location(double x, double z) {
        this.x = x;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        return x + ", " + z;
    }
}
