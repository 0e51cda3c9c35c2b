/*
 * Stand-in for Minecraft 1.20.1's ListTag: a list of tags.
 */
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {

    /** An empty tag when the element is not a compound. */
    public CompoundTag getCompound(int index) {
        return get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
