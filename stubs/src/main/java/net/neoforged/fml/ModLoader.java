// Stand-in for the mod loader (not served here): plain, does the loader's part for one mod in this process, which
// plays client and integrated server. It constructs the @Mod class with its own mod bus, registers the mod's
// @EventBusSubscriber classes (mod bus or NeoForge.EVENT_BUS, client side included) and posts the start-up events:
// new registries, one RegisterEvent per registry, payload handlers, common setup, key mappings, shaders, client setup.
package net.neoforged.fml;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NewRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private ModLoader() {
    }

    /** Loads the mod whose @Mod class this is; its resources are read from the classpath. */
    public static ModContainer load(Class<?> modClass) {
        String modId = modClass.getAnnotation(Mod.class).value();
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId, modBus);
        try {
            for (Class<?> subscriber : subscribers(modClass, modId)) {
                if (!Arrays.asList(subscriber.getAnnotation(EventBusSubscriber.class).value()).contains(Dist.CLIENT)) continue;
                (subscriber.getAnnotation(EventBusSubscriber.class).bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(subscriber);
            }
            construct(modClass, modBus, container);
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Failed to load mod " + modId, e);
        }
        NewRegistryEvent newRegistries = modBus.post(new NewRegistryEvent());
        List<Registry<?>> registries = new ArrayList<>(List.of(BuiltInRegistries.DATA_COMPONENT_TYPE, BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.ITEM));
        registries.addAll(newRegistries.registries);
        registries.forEach(registry -> modBus.post(new RegisterEvent(registry)));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterShadersEvent(ResourceProvider.CLASSPATH));
        modBus.post(new FMLClientSetupEvent());
        return container;
    }

    /** Hands the constructor what it asks for, by type: the mod bus, the container, the side. */
    private static void construct(Class<?> modClass, IEventBus modBus, ModContainer container) throws ReflectiveOperationException {
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] arguments = Arrays.stream(constructor.getParameterTypes())
                .map(type -> type == IEventBus.class ? modBus : type == ModContainer.class ? container : type == Dist.class ? Dist.CLIENT : null)
                .toArray();
        constructor.newInstance(arguments);
    }

    /** The classes under the mod class's package, in its directory or jar, marked as subscribers of this mod; mixins are not loaded. */
    private static List<Class<?>> subscribers(Class<?> modClass, String modId) throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        String prefix = modClass.getPackageName().replace('.', '/') + "/";
        List<String> names;
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root.resolve(prefix))) {
                names = files.map(file -> root.relativize(file).toString().replace('\\', '/')).toList();
            }
        } else {
            try (JarFile jar = new JarFile(root.toFile())) {
                names = jar.stream().map(entry -> entry.getName()).toList();
            }
        }
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : names) {
            if (!name.startsWith(prefix) || !name.endsWith(".class")) continue;
            String className = name.substring(0, name.length() - 6).replace('/', '.');
            if (HostLauncher.isMixinClass(className)) continue;
            Class<?> type = Class.forName(className, false, modClass.getClassLoader());
            EventBusSubscriber marker = type.getAnnotation(EventBusSubscriber.class);
            if (marker != null && marker.modid().equals(modId)) subscribers.add(type);
        }
        return subscribers;
    }
}
