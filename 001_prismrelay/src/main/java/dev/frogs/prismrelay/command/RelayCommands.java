/*
 * Builds the Brigadier command tree and the handlers behind each subcommand. The same tree is
 * registered under each alias, and each subcommand is gated by a RelayPermissions node. Most
 * handlers resolve the caller through player(), which reports notPlayer and yields null for
 * non-player sources, then delegate to RelayService or its opener. Each handler returns 1 on
 * success and 0 on failure. Admin subcommands take a target player argument and report back with
 * configured message templates whose placeholders are filled from a map.
 */
package dev.frogs.prismrelay.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.frogs.prismrelay.config.RelayConfigManager;
import dev.frogs.prismrelay.model.RelayType;
import dev.frogs.prismrelay.permission.RelayPermissions;
import dev.frogs.prismrelay.service.RelayService;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;

public final class RelayCommands {
    /**
     * Each alias gets its own full copy of the tree rather than a redirect, so any change to root
     * applies to all three.
     */
    private static final String[] ALIASES = {"relay", "prismrelay", "pr"};

    private RelayCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        for (String alias : ALIASES) {
            dispatcher.register(root(alias));
        }
    }

    private static LiteralArgumentBuilder<CommandSourceStack> root(String alias) {
        // The bare root literal has no requires check, so every source can see it; open checks
        // OPEN itself and replies with noPermission instead of an unknown-command error. Each
        // subcommand's requires check both hides it from suggestions and blocks it for sources
        // without the node. The settype type argument is a single word: RelayType.STANDARD ids are
        // offered as suggestions, but any word is accepted and passed to RelayService.setType to
        // judge.
        return Commands.literal(alias)
                .executes(context -> open(context.getSource()))
                .then(Commands.literal("help")
                        .requires(source -> RelayPermissions.has(source, RelayPermissions.HELP))
                        .executes(context -> help(context.getSource())))
                .then(Commands.literal("start")
                        .requires(source -> RelayPermissions.has(source, RelayPermissions.START))
                        .executes(context -> start(context.getSource())))
                .then(Commands.literal("status")
                        .requires(source -> RelayPermissions.has(source, RelayPermissions.STATUS))
                        .executes(context -> status(context.getSource())))
                .then(Commands.literal("abandon")
                        .requires(source -> RelayPermissions.has(source, RelayPermissions.ABANDON))
                        .executes(context -> abandon(context.getSource())))
                .then(Commands.literal("top")
                        .requires(source -> RelayPermissions.has(source, RelayPermissions.TOP))
                        .executes(context -> top(context.getSource())))
                .then(Commands.literal("chest")
                        .requires(source -> RelayPermissions.has(source, RelayPermissions.CHEST))
                        .executes(context -> chest(context.getSource())))
                .then(Commands.literal("client")
                        .requires(source -> RelayPermissions.has(source, RelayPermissions.CLIENT))
                        .executes(context -> client(context.getSource())))
                .then(Commands.literal("reload")
                        .requires(source -> RelayPermissions.has(source, RelayPermissions.RELOAD))
                        .executes(context -> reload(context.getSource())))
                .then(Commands.literal("reset")
                        .requires(source -> RelayPermissions.has(source, RelayPermissions.RESET))
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(context -> reset(context.getSource(), EntityArgument.getPlayer(context, "target")))))
                .then(Commands.literal("forcecomplete")
                        .requires(source -> RelayPermissions.has(source, RelayPermissions.FORCE_COMPLETE))
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(context -> forceComplete(context.getSource(), EntityArgument.getPlayer(context, "target")))))
                .then(Commands.literal("settype")
                        .requires(source -> RelayPermissions.has(source, RelayPermissions.SET_TYPE))
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(RelayType.STANDARD.stream().map(RelayType::id), builder))
                                        .executes(context -> setType(context.getSource(), EntityArgument.getPlayer(context, "target"), StringArgumentType.getString(context, "type"))))));
    }

    private static int open(CommandSourceStack source) {
        // This permission check happens before the player lookup, so a console caller without OPEN
        // gets noPermission rather than notPlayer.
        if (!RelayPermissions.has(source, RelayPermissions.OPEN)) {
            source.sendFailure(RelayConfigManager.messages().prefixed(RelayConfigManager.messages().noPermission, Map.of()));
            return 0;
        }
        ServerPlayer player = player(source);
        if (player == null) {
            return 0;
        }
        RelayService.opener().open(player, true);
        return 1;
    }

    private static int help(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) {
            return 0;
        }
        RelayService.sendHelp(player);
        return 1;
    }

    private static int start(CommandSourceStack source) {
        ServerPlayer player = player(source);
        // The && short-circuits, so startRun is only called when a player exists, and its boolean
        // result becomes the 1 or 0 status.
        return player != null && RelayService.startRun(player, true) ? 1 : 0;
    }

    private static int status(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) {
            return 0;
        }
        RelayService.sendStatus(player);
        return 1;
    }

    private static int abandon(CommandSourceStack source) {
        ServerPlayer player = player(source);
        return player != null && RelayService.abandon(player, true) ? 1 : 0;
    }

    private static int top(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) {
            return 0;
        }
        // Unlike help and status, the result here depends on whether openLeaderboard reports
        // success.
        return RelayService.openLeaderboard(player, true) ? 1 : 0;
    }

    private static int chest(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) {
            return 0;
        }
        RelayService.opener().openChest(player, true);
        return 1;
    }

    private static int client(CommandSourceStack source) {
        ServerPlayer player = player(source);
        // A false result from openClient yields status 0 and no extra message from this method.
        return player != null && RelayService.opener().openClient(player, true) ? 1 : 0;
    }

    /**
     * Reload makes no player lookup, so it also works from the console; the true flag lets the
     * success feedback be broadcast to other operators and the log.
     */
    private static int reload(CommandSourceStack source) {
        RelayService.reload();
        source.sendSuccess(() -> RelayConfigManager.messages().prefixed(RelayConfigManager.messages().reloaded, Map.of()), true);
        return 1;
    }

    /**
     * Success is reported as soon as RelayService.reset returns; nothing here checks whether the
     * target had a run to reset.
     */
    private static int reset(CommandSourceStack source, ServerPlayer target) {
        RelayService.reset(target);
        // The player placeholder is filled from the target's profile name, not the name of the
        // command sender.
        source.sendSuccess(() -> RelayConfigManager.messages().prefixed(RelayConfigManager.messages().reset, Map.of("player", target.getGameProfile().getName())), true);
        return 1;
    }

    private static int forceComplete(CommandSourceStack source, ServerPlayer target) {
        // Any false result from forceComplete is reported with the noActiveRun message, whatever
        // the reason.
        if (!RelayService.forceComplete(target)) {
            source.sendFailure(RelayConfigManager.messages().prefixed(RelayConfigManager.messages().noActiveRun, Map.of()));
            return 0;
        }
        source.sendSuccess(() -> RelayConfigManager.messages().prefixed(RelayConfigManager.messages().forcedComplete, Map.of("player", target.getGameProfile().getName())), true);
        return 1;
    }

    private static int setType(CommandSourceStack source, ServerPlayer target, String type) {
        // A false result is reported as noActiveRun, even when the cause may be a type word that
        // RelayService.setType did not accept.
        if (!RelayService.setType(target, type)) {
            source.sendFailure(RelayConfigManager.messages().prefixed(RelayConfigManager.messages().noActiveRun, Map.of()));
            return 0;
        }
        // The placeholders map is copied into a new HashMap so the player entry can be added
        // without touching the map returned by RelayService.
        Map<String, String> values = new HashMap<>(RelayService.placeholders(target, RelayService.data(target), null, 0));
        values.put("player", target.getGameProfile().getName());
        // The supplier captures values and builds the message only when the feedback is sent.
        source.sendSuccess(() -> RelayConfigManager.messages().prefixed(RelayConfigManager.messages().typeSet, values), true);
        return 1;
    }

    private static ServerPlayer player(CommandSourceStack source) {
        try {
            // getPlayerOrException throws for sources that are not players, such as the console or
            // a command block; the catch turns that into a notPlayer failure message and a null
            // return, and each caller then returns 0.
            return source.getPlayerOrException();
        } catch (Exception ignored) {
            source.sendFailure(RelayConfigManager.messages().prefixed(RelayConfigManager.messages().notPlayer, Map.of()));
            return null;
        }
    }
}
