/*
 * Stand-in for Forge's transforming class loader: installed as the JVM's system class loader
 * (-Djava.system.class.loader=mixinhost.TransformingClassLoader), it defines the mod's, the
 * stand-ins' and the tests' classes itself, each passed through Mixin's transformer, so that
 * LivingEntityMixin is applied to LivingEntity. Libraries and this host load from the parent.
 */
package mixinhost;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class TransformingClassLoader extends ClassLoader {

    private static final String[] PARENT_FIRST = { "java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.asm.", "com.google.", "org.apache.logging.", "org.junit.",
            "org.opentest4j.", "org.apiguardian.", "org.apache.maven.surefire.", "mixinhost." };

    private IMixinTransformer transformer;
    private boolean booting;

    public TransformingClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix))
                return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null)
                        return super.loadClass(name, resolve);
                    bytes = transform(name, in.readAllBytes());
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve)
                resolveClass(c);
            return c;
        }
    }

    /** Mixin boots on the first class defined here; booting in the constructor is too early. */
    private synchronized byte[] transform(String name, byte[] bytes) {
        if (transformer == null) {
            if (booting)
                return bytes;
            booting = true;
            transformer = MixinService.boot();
        }
        return transformer.transformClassBytes(name, name, bytes);
    }
}
