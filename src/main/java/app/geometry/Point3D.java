/*
 * Holds three double coordinates in final fields, stored exactly as passed with no checks.
 */
package app.geometry;

public final class Point3D {
    public final double xCoord;

    public final double yCoord;

    public final double zCoord;

    public Point3D(double x, double y, double z) {
        this.xCoord = x;
        this.yCoord = y;
        this.zCoord = z;
    }
}
