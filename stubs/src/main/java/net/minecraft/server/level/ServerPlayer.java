// Stand-in for Minecraft's ServerPlayer: a player entity on the server, driven by its connection's listener.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.chat.RemoteChatSession;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.network.TextFilter;
import net.minecraft.server.players.NameAndId;
import net.minecraft.util.Util;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.inventory.InventoryMenu;

public class ServerPlayer extends LivingEntity implements CommandSource
{
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    public final InventoryMenu inventoryMenu = new InventoryMenu(this);
    public List<String> editedText = List.of();
    private final GameProfile gameProfile;
    private final TextFilter textFilter = new TextFilter();
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private final Abilities abilities = new Abilities();
    private ClientInformation clientInformation;
    private boolean textFilteringEnabled;
    private long lastActionTime = Util.getMillis();
    private RemoteChatSession chatSession;

    public ServerPlayer(ServerLevel level, GameProfile gameProfile, ClientInformation clientInformation)
    {
        super(level, gameProfile.id());
        this.gameProfile = gameProfile;
        this.updateOptions(clientInformation);
    }

    public GameProfile getGameProfile()
    {
        return this.gameProfile;
    }

    public NameAndId nameAndId()
    {
        return new NameAndId(this.gameProfile.id(), this.gameProfile.name());
    }

    public int permissions()
    {
        return this.level().getServer().getProfilePermissions(this.nameAndId());
    }

    public CommandSourceStack createCommandSourceStack()
    {
        return new CommandSourceStack(this, this, this.permissions(), this.level().getServer());
    }

    public void updateOptions(ClientInformation clientInformation)
    {
        this.clientInformation = clientInformation;
        this.textFilteringEnabled = clientInformation.textFilteringEnabled();
    }

    public ClientInformation clientInformation()
    {
        return this.clientInformation;
    }

    public boolean isTextFilteringEnabled()
    {
        return this.textFilteringEnabled;
    }

    public void resetLastActionTime()
    {
        this.lastActionTime = Util.getMillis();
    }

    public long getLastActionTime()
    {
        return this.lastActionTime;
    }

    public void sendChatMessage(PlayerChatMessage message, ChatType.Bound boundChatType)
    {
        this.connection.sendPlayerChatMessage(message, boundChatType);
    }

    @Override
    public void sendSystemMessage(Component message)
    {
        this.sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay)
    {
        // Sent whatever chat visibility the client chose; vanilla drops system messages the client
        // has hidden.
        this.connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    public RemoteChatSession getChatSession()
    {
        return this.chatSession;
    }

    public void setChatSession(RemoteChatSession chatSession)
    {
        this.chatSession = chatSession;
    }

    public RegistryAccess registryAccess()
    {
        return this.level().getServer().registryAccess();
    }

    public void hasChangedDimension()
    {
    }

    public Component getTabListDisplayName()
    {
        return null;
    }

    public boolean isModelPartShown(PlayerModelPart part)
    {
        // Every part counts as shown; vanilla reads the skin parts the client reported.
        return true;
    }

    public int getTabListOrder()
    {
        return 0;
    }

    public TextFilter getTextFilter()
    {
        return this.textFilter;
    }

    public PlayerAdvancements getAdvancements()
    {
        return this.advancements;
    }

    public Abilities getAbilities()
    {
        return this.abilities;
    }
}
