// Stand-in for fabric-permissions-api's Permissions: looks up a permission through the check event.
package me.lucko.fabric.api.permissions.v0;

import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.commands.CommandSourceStack;

public interface Permissions
{
    static TriState getPermissionValue(CommandSourceStack source, String permission)
    {
        return PermissionCheckEvent.INVOKER.onPermissionCheck(source, permission);
    }
}
