// Stand-in for Fabric Loader: a Java agent that reads every fabric.mod.json on the class path, applies the mods' mixin configs and runs their main entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.File;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class FabricLoaderImpl implements FabricLoader
{
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    public static final List<Throwable> MIXIN_ERRORS = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, JsonObject> MODS = new LinkedHashMap<>();
    private static final String[] UNTRANSFORMED = {"java/", "jdk/", "sun/", "org/spongepowered/", "com/llamalad7/", "org/objectweb/", "net/fabricmc/loader/impl/"};

    public static void premain(String args, Instrumentation instrumentation) throws Exception
    {
        findMods();
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        IMixinTransformer transformer = ((MixinServiceImpl) MixinService.getService()).createTransformer();
        MixinExtrasBootstrap.init();
        for (JsonObject mod : MODS.values())
        {
            // Each mixins entry must be a plain config name; Fabric Loader also accepts an object
            // with config and environment, which getAsString rejects here.
            strings(mod, "mixins").forEach(Mixins::addConfiguration);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer()
        {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes)
            {
                for (String prefix : UNTRANSFORMED)
                {
                    if (name == null || name.startsWith(prefix))
                    {
                        return null;
                    }
                }
                try
                {
                    return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                }
                catch (Throwable t)
                {
                    // The JVM would swallow it and load the class unmixed.
                    t.printStackTrace();
                    MIXIN_ERRORS.add(t);
                    return null;
                }
            }
        });
    }

    /** Reads every fabric.mod.json in the class path's directories and jars (the agent's own jar too). */
    private static void findMods() throws Exception
    {
        // Only top-level class path entries are searched; Fabric Loader also loads jars nested
        // under META-INF/jars and mods from the mods folder.
        Set<String> entries = new LinkedHashSet<>(List.of(System.getProperty("java.class.path").split(File.pathSeparator)));
        entries.add(Path.of(FabricLoaderImpl.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString());
        for (String entry : entries)
        {
            Path path = Path.of(entry);
            if (Files.isDirectory(path))
            {
                try (Stream<Path> files = Files.walk(path))
                {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith("fabric.mod.json"))::iterator)
                    {
                        addMod(Files.readString(file));
                    }
                }
            }
            else if (entry.endsWith(".jar") && Files.isRegularFile(path))
            {
                try (JarFile jar = new JarFile(path.toFile()))
                {
                    for (JarEntry file : Collections.list(jar.entries()))
                    {
                        if (file.getName().endsWith("fabric.mod.json"))
                        {
                            addMod(new String(jar.getInputStream(file).readAllBytes(), StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        }
    }

    private static void addMod(String json)
    {
        JsonObject mod = JsonParser.parseString(json).getAsJsonObject();
        MODS.putIfAbsent(mod.get("id").getAsString(), mod);
    }

    private static List<String> strings(JsonObject object, String key)
    {
        List<String> list = new ArrayList<>();
        if (object != null && object.has(key))
        {
            object.getAsJsonArray(key).forEach(element -> list.add(element.getAsString()));
        }
        return list;
    }

    /** Called by the stand-in server when it starts. */
    public static void runMainEntrypoints()
    {
        for (JsonObject mod : MODS.values())
        {
            // Each entry must be a plain class name implementing ModInitializer; Fabric Loader
            // also accepts objects with an adapter and a value, and method or field references.
            for (String name : strings(mod.getAsJsonObject("entrypoints"), "main"))
            {
                try
                {
                    ((ModInitializer) Class.forName(name, true, ClassLoader.getSystemClassLoader()).getDeclaredConstructor().newInstance()).onInitialize();
                }
                catch (ReflectiveOperationException e)
                {
                    throw new IllegalStateException("Cannot run entrypoint " + name, e);
                }
            }
        }
    }

    public static String getModVersion(String id)
    {
        JsonObject mod = MODS.get(id);
        return mod == null ? null : mod.get("version").getAsString();
    }

    @Override
    public boolean isModLoaded(String id)
    {
        return MODS.containsKey(id);
    }
}
