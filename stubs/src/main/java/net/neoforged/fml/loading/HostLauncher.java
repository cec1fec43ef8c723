// Stand-in for the host's launcher and transforming class loader (FML's, not served here): plain. It loads the program
// it starts, the host and the mods through one class loader that hands each class to Mixin (the real sponge-mixin,
// through HostMixinService beside this file), with the mixin configs that each META-INF/neoforge.mods.toml on the
// classpath names. The JDK, Mixin and its ASM, JUnit and this package stay with the parent loader.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class HostLauncher extends ClassLoader {
    private static final List<String> SHARED = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.asm.", "org.junit.", "org.opentest4j.", "org.apiguardian.", "net.neoforged.fml.loading.");
    private static final Pattern MIXIN_CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");
    private static final List<String> MIXIN_PACKAGES = new ArrayList<>();
    static HostLauncher current;
    private static IMixinTransformer transformer;
    private final Map<String, ProtectionDomain> domains = new HashMap<>();

    private HostLauncher(ClassLoader parent) {
        super("host", parent);
    }

    /** Starts the class named by the first argument with the others. */
    public static void main(String[] args) throws Throwable {
        launch(args[0], Arrays.copyOfRange(args, 1, args.length));
    }

    /** Runs the main method of the named class, loaded through a new transforming class loader. */
    public static synchronized void launch(String mainClass, String... args) throws Throwable {
        current = new HostLauncher(HostLauncher.class.getClassLoader());
        if (transformer == null) startMixin();
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(current);
        try {
            current.loadClass(mainClass).getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    /** A class in a mixin package is applied to its targets, never loaded itself. */
    public static boolean isMixinClass(String name) {
        return MIXIN_PACKAGES.stream().anyMatch(name::startsWith);
    }

    private static void startMixin() throws IOException, ReflectiveOperationException {
        MixinBootstrap.init();
        Enumeration<URL> descriptors = current.getParent().getResources("META-INF/neoforge.mods.toml");
        while (descriptors.hasMoreElements()) {
            try (InputStream in = descriptors.nextElement().openStream()) {
                Matcher matcher = MIXIN_CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (matcher.find()) Mixins.addConfiguration(matcher.group(1));
            }
        }
        for (Config config : Mixins.getConfigs()) {
            String mixinPackage = config.getConfig().getMixinPackage();
            MIXIN_PACKAGES.add(mixinPackage.endsWith(".") ? mixinPackage : mixinPackage + ".");
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Mixin selects its configs on entering the default phase, which only a launcher may move it to.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = ((HostMixinService) MixinService.getService()).createTransformer();
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (SHARED.stream().anyMatch(name::startsWith)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                String path = name.replace('.', '/') + ".class";
                URL url = getParent().getResource(path);
                if (url == null) throw new ClassNotFoundException(name);
                byte[] bytes;
                try (InputStream in = url.openStream()) {
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                type = defineClass(name, bytes, 0, bytes.length, domain(url, path));
            }
            if (resolve) resolveClass(type);
            return type;
        }
    }

    /** One domain per directory or jar, whose code source is where the parent found the class. */
    private ProtectionDomain domain(URL url, String path) {
        String location = url.toString();
        location = location.substring(0, location.length() - path.length());
        if (location.startsWith("jar:")) location = location.substring(4, location.length() - 2);
        return domains.computeIfAbsent(location, root -> {
            try {
                return new ProtectionDomain(new CodeSource(URI.create(root).toURL(), (Certificate[]) null), null, this, null);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
