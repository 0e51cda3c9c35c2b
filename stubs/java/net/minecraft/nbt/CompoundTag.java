/*
 * Stand-in for Minecraft 1.20.1's CompoundTag: named numbers, strings and tags. A missing or mistyped entry reads as
 * zero, an empty string or an empty tag, as in Minecraft.
 */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Set;

public class CompoundTag implements Tag {

    private final LinkedHashMap<String, Object> tags = new LinkedHashMap<>();

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** getAllKeys */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        tags.put(key, value);
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        tags.put(key, value);
    }

    /** putDouble */
    public void m_128347_(String key, double value) {
        tags.put(key, value);
    }

    /** put */
    public void m_128365_(String key, Tag value) {
        tags.put(key, value);
    }

    public void putString(String key, String value) {
        tags.put(key, value);
    }

    /** getInt */
    public int m_128451_(String key) {
        return number(key).intValue();
    }

    /** getLong */
    public long m_128454_(String key) {
        return number(key).longValue();
    }

    /** getFloat */
    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    /** getDouble */
    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public String getString(String key) {
        return tags.get(key) instanceof String s ? s : "";
    }

    /** getCompound */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList; the element type is not checked here. */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l ? l : new ListTag();
    }

    private Number number(String key) {
        return tags.get(key) instanceof Number n ? n : 0;
    }
}
