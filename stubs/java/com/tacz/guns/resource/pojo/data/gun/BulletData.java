/*
 * Stand-in for the TaCZ gun mod's BulletData: the bullet speed in blocks per second.
 */
package com.tacz.guns.resource.pojo.data.gun;

public class BulletData {

    private final float speed;

    public BulletData(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }
}
