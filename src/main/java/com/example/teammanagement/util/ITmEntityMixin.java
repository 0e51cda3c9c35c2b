package com.example.teammanagement.util;

/**
 * Added to every LivingEntity by LivingEntityMixin.
 */
public interface ITmEntityMixin {
    boolean tm_isVisualSliding();

    void tm_setVisualSliding(boolean sliding);
}
