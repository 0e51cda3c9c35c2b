package com.example.teammanagement.ai;

import net.minecraft.world.level.border.WorldBorder;

public class WorldBorderHelper {

    /**
     * Distance from (x, z) to the nearest edge of the border: positive inside, negative outside.
     */
    public static double computeSignedDistance(WorldBorder border, double x, double z) {
        double toX = Math.min(x - border.getMinX(), border.getMaxX() - x);
        double toZ = Math.min(z - border.getMinZ(), border.getMaxZ() - z);
        return Math.min(toX, toZ);
    }
}
