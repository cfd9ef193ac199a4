// Stand-in for fabric-permissions-api's PermissionCheckEvent: asks each listener in turn whether a source has a permission.
package me.lucko.fabric.api.permissions.v0;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.commands.CommandSourceStack;

public interface PermissionCheckEvent
{
    /**
     * In this stub, listeners are kept in a plain public list. The real API keeps them in a Fabric
     * Event, where listeners are added through register.
     */
    List<PermissionCheckEvent> LISTENERS = new ArrayList<>();

    PermissionCheckEvent INVOKER = (source, permission) ->
    {
        for (PermissionCheckEvent listener : LISTENERS)
        {
            TriState state = listener.onPermissionCheck(source, permission);
            if (state != TriState.DEFAULT)
            {
                return state;
            }
        }
        return TriState.DEFAULT;
    };

    TriState onPermissionCheck(CommandSourceStack source, String permission);
}
