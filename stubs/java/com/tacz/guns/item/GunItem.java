/*
 * Stand-in for the TaCZ gun mod's gun item: the gun id is kept in the stack's tag.
 */
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GunItem extends Item implements IGun {

    public ItemStack create(ResourceLocation gunId) {
        ItemStack stack = new ItemStack(this);
        stack.getOrCreateTag().putString("GunId", gunId.toString());
        return stack;
    }

    @Override
    public ResourceLocation getGunId(ItemStack stack) {
        String id = stack.getOrCreateTag().getString("GunId");
        return id.isEmpty() ? null : new ResourceLocation(id);
    }
}
