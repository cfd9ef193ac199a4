// Stand-in for Minecraft's SynchedEntityData (only its packed values are modelled).
package net.minecraft.network.syncher;

public class SynchedEntityData
{
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value)
    {
    }
}
