// Stand-in for Minecraft's ClientInformation: the options a client reports.
package net.minecraft.server.level;

public record ClientInformation(String language, boolean textFilteringEnabled)
{
    public static ClientInformation createDefault()
    {
        return new ClientInformation("en_us", false);
    }
}
