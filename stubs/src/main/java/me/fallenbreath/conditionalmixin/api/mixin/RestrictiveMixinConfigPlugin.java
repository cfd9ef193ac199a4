// Stand-in for conditional-mixin's config plugin: skips a mixin whose @Restriction does not hold.
package me.fallenbreath.conditionalmixin.api.mixin;

import java.util.List;
import java.util.Set;

import me.fallenbreath.conditionalmixin.api.annotation.Restriction;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

public class RestrictiveMixinConfigPlugin implements IMixinConfigPlugin
{
    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName)
    {
        ClassNode mixin;
        try
        {
            // Read from the bytes: the mixin class itself must never be loaded.
            mixin = MixinService.getService().getBytecodeProvider().getClassNode(mixinClassName, false);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        if (mixin.invisibleAnnotations != null)
        {
            for (AnnotationNode restriction : mixin.invisibleAnnotations)
            {
                if (restriction.desc.equals(Type.getDescriptor(Restriction.class)))
                {
                    // Only require is read; the library's Restriction also has conflict conditions
                    // that block the mixin.
                    for (AnnotationNode condition : RestrictiveMixinConfigPlugin.<List<AnnotationNode>>value(restriction, "require", List.of()))
                    {
                        String version = FabricLoaderImpl.getModVersion(value(condition, "value", null));
                        List<String> predicates = value(condition, "versionPredicates", List.of());
                        if (version == null || !predicates.isEmpty() && predicates.stream().noneMatch(p -> matches(version, p)))
                        {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T> T value(AnnotationNode annotation, String name, T defaultValue)
    {
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2)
        {
            if (annotation.values.get(i).equals(name))
            {
                return (T) annotation.values.get(i + 1);
            }
        }
        return defaultValue;
    }

    /** A predicate is an operator (>=, <=, >, <, = or none for equal) and a dotted numeric version. */
    static boolean matches(String version, String predicate)
    {
        // Handles only these operators and all-numeric dotted versions, and a non-numeric part
        // throws NumberFormatException; the library uses Fabric Loader's version predicates, which
        // also cover semantic versions and operators such as ~ and ^.
        String operator = predicate.trim().replaceAll("^([<>=]*).*$", "$1");
        String[] have = version.split("\\.");
        String[] want = predicate.trim().substring(operator.length()).trim().split("\\.");
        int order = 0;
        for (int i = 0; order == 0 && i < Math.max(have.length, want.length); i++)
        {
            order = Integer.compare(i < have.length ? Integer.parseInt(have[i]) : 0, i < want.length ? Integer.parseInt(want[i]) : 0);
        }
        return switch (operator)
        {
            case ">=" -> order >= 0;
            case "<=" -> order <= 0;
            case ">" -> order > 0;
            case "<" -> order < 0;
            default -> order == 0;
        };
    }

    @Override
    public void onLoad(String mixinPackage)
    {
    }

    @Override
    public String getRefMapperConfig()
    {
        return null;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets)
    {
    }

    @Override
    public List<String> getMixins()
    {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo)
    {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo)
    {
    }
}
