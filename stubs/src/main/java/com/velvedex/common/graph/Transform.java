// Stand-in for the world-to-device transform of the graph layout library of the server that
// hosts AV (not available here).
package com.velvedex.common.graph;

/** Maps the world rectangle onto the device one; a world side of 0 is only shifted. */
public class Transform
{
    private double[] world = {0, 0, 1, 1};
    private double[] device = {0, 0, 1, 1};

    public void setWorldSpace(double x, double y, double width, double height)
    {
        world = new double[] {x, y, width, height};
    }

    public void setDeviceSpace(double x, double y, double width, double height)
    {
        device = new double[] {x, y, width, height};
    }

    /** axis 0 is x, 1 is y. */
    int toDevice(double v, int axis)
    {
        double scale = (world[axis + 2] == 0) ? 1 : device[axis + 2] / world[axis + 2];
        return (int)Math.round(device[axis] + (v - world[axis]) * scale);
    }
}
