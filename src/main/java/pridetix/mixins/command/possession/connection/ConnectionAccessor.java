/*
 * Exposes the Netty Channel held in a Connection's channel field, for code that needs the channel
 * beneath the connection.
 */
package pridetix.mixins.command.possession.connection;

import io.netty.channel.Channel;

import net.minecraft.network.Connection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Connection.class)
public interface ConnectionAccessor
{
    @Accessor("channel")
    Channel getChannel$TISCM();
}
