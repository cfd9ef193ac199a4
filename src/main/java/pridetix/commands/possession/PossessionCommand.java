/*
 * /possession attach <player> and /possession detach. Replies go to the account, since a bot's own
 * system chat is suppressed on the client listener. Each refusal names its reason.
 */
package pridetix.commands.possession;

import carpet.patches.EntityPlayerMPFake;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;

public class PossessionCommand
{
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        // Both subcommands need permission level 2; attach's argument is a single-player selector,
        // so a selector matching several players fails before attach runs.
        dispatcher.register(Commands.literal("possession").requires(Commands.hasPermission(2))
                .then(Commands.literal("attach").then(Commands.argument("player", EntityArgument.player())
                        .executes(context -> attach(context.getSource(), EntityArgument.getPlayer(context, "player")))))
                .then(Commands.literal("detach").executes(context -> detach(context.getSource()))));
    }

    /**
     * Returns 1 after queueing and 0 on a refusal. The account, not the sender, is checked and
     * answered, so an attached bot running the command speaks for its account.
     */
    private static int attach(CommandSourceStack source, ServerPlayer target)
    {
        PossessionManager manager = PossessionManager.getInstance();
        CommandSourceStack reply = PossessionAccess.getAccountCommandSource(source);
        ServerPlayer account = reply.getPlayer();
        // The first matching refusal wins, in this order. Example: Alice, attached to one bot,
        // targets a free bot; it is a fake player that is neither in a session nor reserved, and
        // Alice is no bot, but Alice is in a session, so the reply is already_attached. A console
        // source stops at not_player.
        String refusal = account == null ? "not_player"
                : !(target instanceof EntityPlayerMPFake) ? "not_fake_player"
                : manager.findSessionByPlayer(target) != null || manager.isPlayerReservedForAttachment(target) ? "target_attached"
                : account instanceof EntityPlayerMPFake ? "account_is_bot"
                : manager.findSessionByPlayer(account) != null || manager.isPlayerReservedForAttachment(account) ? "already_attached"
                : PossessionAccess.isClientSwitchPending(account.connection) ? "switch_pending"
                : null;
        String name = target.getGameProfile().name();
        if (refusal != null)
        {
            reply.sendFailure(manager.getTranslator().tr("command." + refusal, name));
            return 0;
        }
        // The success reply goes out before the attach itself, which the queued task may still
        // skip; false keeps it out of other operators' feeds.
        reply.sendSuccess(() -> manager.getTranslator().tr("command.attaching", name), false);
        manager.scheduleAttach(account, target);
        return 1;
    }

    private static int detach(CommandSourceStack source)
    {
        PossessionManager manager = PossessionManager.getInstance();
        CommandSourceStack reply = PossessionAccess.getAccountCommandSource(source);
        // A source without a player, such as the console, ends at not_attached.
        PossessionSession session = reply.getPlayer() == null ? null : manager.findSessionByPlayer(reply.getPlayer());
        if (session == null)
        {
            reply.sendFailure(manager.getTranslator().tr("command.not_attached"));
            return 0;
        }
        reply.sendSuccess(() -> manager.getTranslator().tr("command.detaching", session.getFakePlayer().getGameProfile().name()), false);
        // Detach runs within this call; it is not queued the way attach is.
        manager.detach(session);
        return 1;
    }
}
