/*
 * Audits the mixin environment so that every mixin is applied, then expects the loader's recorded
 * mixin errors to be an empty list.
 */
package pridetix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

class MixinAuditTest
{
    @Test
    void everyMixinApplies()
    {
        MixinEnvironment.getCurrentEnvironment().audit();
        assertEquals(List.of(), FabricLoaderImpl.MIXIN_ERRORS);
    }
}
