// Stand-in for Carpet's FakeClientConnection: a connection with no client behind it; what is sent is dropped.
package carpet.patches;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;

public class FakeClientConnection extends Connection
{
    public FakeClientConnection(PacketFlow flow)
    {
        super(flow);
    }
}
