/*
 * Stand-in for Forge 47 (Minecraft 1.20.1)'s ForgeConfigSpec: typed values with defaults. As in Forge, a value can't be read
 * until the spec is registered with ModLoadingContext, which here loads the defaults.
 */
package net.minecraftforge.common;

public class ForgeConfigSpec {

    private boolean loaded;

    /** What Forge does once the registered config file is read. */
    public void load() {
        loaded = true;
    }

    public static class Builder {

        private final ForgeConfigSpec spec = new ForgeConfigSpec();

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(spec, defaultValue);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(spec, defaultValue);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(spec, defaultValue);
        }

        public ForgeConfigSpec build() {
            return spec;
        }
    }

    public static class ConfigValue<T> {

        private final ForgeConfigSpec spec;
        private T value;

        ConfigValue(ForgeConfigSpec spec, T defaultValue) {
            this.spec = spec;
            this.value = defaultValue;
        }

        public T get() {
            if (!spec.loaded)
                throw new IllegalStateException("Cannot get config value before config is loaded");
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ForgeConfigSpec spec, Boolean defaultValue) {
            super(spec, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ForgeConfigSpec spec, Integer defaultValue) {
            super(spec, defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(ForgeConfigSpec spec, Double defaultValue) {
            super(spec, defaultValue);
        }
    }
}
