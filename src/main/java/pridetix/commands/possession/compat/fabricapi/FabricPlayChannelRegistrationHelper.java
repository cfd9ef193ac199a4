/*
 * Re-sends Fabric networking's initial PLAY channel registration for a game listener. Both the
 * public networking API and its internal addon class are reached through reflection, so nothing
 * here links against them directly. Any reflection failure is logged as a warning and otherwise
 * ignored.
 */
package pridetix.commands.possession.compat.fabricapi;

import pridetix.PrideTixMod;

import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class FabricPlayChannelRegistrationHelper
{
    public static void resend(ServerGamePacketListenerImpl listener)
    {
        // When the Fabric networking module is not loaded, this returns before any Class.forName
        // lookup is attempted.
        if (!FabricLoader.getInstance().isModLoaded("fabric-networking-api-v1")) return;
        try
        {
            Class<?> serverPlayNetworking = Class.forName("net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking");
            Object sender = serverPlayNetworking.getMethod("getSender", ServerGamePacketListenerImpl.class)
                    .invoke(null, listener);
            Class<?> addon = Class.forName("net.fabricmc.fabric.impl.networking.AbstractChanneledNetworkAddon");
            // getDeclaredMethod only finds a method declared on that exact class, not an inherited
            // one. setAccessible lets the following invoke succeed even when the method is not
            // public.
            Method sendInitialChannelRegistration = addon.getDeclaredMethod("sendInitialChannelRegistrationPacket");
            sendInitialChannelRegistration.setAccessible(true);
            sendInitialChannelRegistration.invoke(sender);
        }
        catch (ReflectiveOperationException e)
        {
            PrideTixMod.LOGGER.warn("Could not advertise Fabric PLAY channels after switching bodies", e);
        }
    }
}
