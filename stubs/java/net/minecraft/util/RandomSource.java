/*
 * Stand-in for Minecraft 1.20.1's RandomSource, backed by java.util.Random.
 */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {

    double nextDouble();

    static RandomSource create(long seed) {
        return new Random(seed)::nextDouble;
    }
}
