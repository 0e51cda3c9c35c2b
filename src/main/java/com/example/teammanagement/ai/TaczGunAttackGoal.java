package com.example.teammanagement.ai;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Gun attack goal; the cortex reads its gun type from tm_taczType.
 */
public class TaczGunAttackGoal extends Goal {

    private final String tm_taczType;

    public TaczGunAttackGoal(String gunType) {
        this.tm_taczType = gunType;
    }
}
