/*
 * Runs a timed type-chaining capture challenge on the server. Each player's relay data is loaded
 * into a cache from a repository, or created fresh, by data(). Captures are checked against the
 * run's current type, scored and appended as links, and a run completes once it reaches its target
 * link count. It also builds the client state and leaderboard payloads and throttles client
 * actions. All state is static: start() must set the server and repository first, and while the
 * repository is null, saves are skipped and data lives only in the cache.
 */
package dev.frogs.prismrelay.service;

import dev.frogs.prismrelay.config.RelayConfig;
import dev.frogs.prismrelay.config.RelayConfigManager;
import dev.frogs.prismrelay.config.RelayMessages;
import dev.frogs.prismrelay.integration.PixelmonBridge;
import dev.frogs.prismrelay.model.CaptureSource;
import dev.frogs.prismrelay.model.LeaderboardEntry;
import dev.frogs.prismrelay.model.PlayerRelayData;
import dev.frogs.prismrelay.model.RelayLink;
import dev.frogs.prismrelay.model.RelayRun;
import dev.frogs.prismrelay.model.RelayScore;
import dev.frogs.prismrelay.model.RelayType;
import dev.frogs.prismrelay.model.RunStatus;
import dev.frogs.prismrelay.network.LeaderboardPayload;
import dev.frogs.prismrelay.network.LeaderboardSummary;
import dev.frogs.prismrelay.network.RelayLinkSummary;
import dev.frogs.prismrelay.network.RelayStatePayload;
import dev.frogs.prismrelay.permission.RelayPermissions;
import dev.frogs.prismrelay.storage.RelayRepository;
import dev.frogs.prismrelay.ui.RelayOpener;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

public final class RelayService {

    /**
     * Sent as the first field of both the state payload and the leaderboard payload.
     */
    public static final int PROTOCOL = 4;

    private static final ClientTracker CLIENTS = new ClientTracker();
    private static final RelayOpener OPENER = new RelayOpener();
    /**
     * Holds data for every player loaded through data(); an entry is removed and saved on logout,
     * and all entries are saved on stop().
     */
    private static final Map<UUID, PlayerRelayData> CACHE = new ConcurrentHashMap<>();
    /**
     * Time of each player's last accepted client action, used by the 150 ms throttle in
     * handleClientAction.
     */
    private static final Map<UUID, Long> LAST_ACTION = new ConcurrentHashMap<>();
    /**
     * Time of each player's last successful leaderboard open; a missing entry counts as 0, so the
     * first open always passes the cooldown.
     */
    private static final Map<UUID, Long> LAST_LEADERBOARD_OPEN = new ConcurrentHashMap<>();

    /**
     * Null before start() and after stop(); command execution and the completion broadcast check
     * it.
     */
    private static MinecraftServer server;
    private static RelayRepository repository;
    private static int tickCounter;

    private RelayService() { }

    /**
     * Config is reloaded before the repository is built because dataPath() resolves from the
     * config root. The cache is cleared so player data is read again from the new repository.
     */
    public static void start(MinecraftServer minecraftServer) {
        server = minecraftServer;
        RelayConfigManager.reload();
        repository = new RelayRepository(dataPath());
        CACHE.clear();
        LAST_ACTION.clear();
        LAST_LEADERBOARD_OPEN.clear();
        tickCounter = 0;
    }

    /**
     * Cached entries are written out before the maps are cleared; clearing first would drop them
     * without a save.
     */
    public static void stop() {
        if (repository != null) CACHE.values().forEach(repository::save);
        CACHE.clear();
        LAST_ACTION.clear();
        LAST_LEADERBOARD_OPEN.clear();
        CLIENTS.clear();
        repository = null;
        server = null;
    }

    /**
     * Only the config and repository are replaced; cached player data stays in memory, and later
     * saves go to the new repository.
     */
    public static void reload() {
        RelayConfigManager.reload();
        repository = new RelayRepository(dataPath());
    }

    public static ClientTracker clients() {
        return CLIENTS;
    }

    public static RelayOpener opener() {
        return OPENER;
    }

    public static void playerLoggedIn(ServerPlayer player) {
        PlayerRelayData data = data(player);
        // Expires a run whose end time passed while the player was offline, and tells the player.
        expireIfNeeded(player, data, true);
    }

    public static void playerLoggedOut(ServerPlayer player) {
        PlayerRelayData data = CACHE.remove(player.getUUID());
        if (data != null && repository != null) repository.save(data);
        CLIENTS.forget(player.getUUID());
        LAST_ACTION.remove(player.getUUID());
        LAST_LEADERBOARD_OPEN.remove(player.getUUID());
    }

    public static void tick() {
        // Pre-increment means the expiry scan runs on every twentieth call, after which the
        // counter restarts at zero.
        if (server == null || ++tickCounter < 20) return;
        tickCounter = 0;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Only cached players are checked; login caches each player through data().
            PlayerRelayData data = CACHE.get(player.getUUID());
            if (data != null) expireIfNeeded(player, data, true);
        }
    }

    /**
     * Checks run in a fixed order: START plus PLAY permission, enabled flag, expiry, active run,
     * restart cooldown. Expiring first keeps an elapsed run from blocking a new start.
     */
    public static boolean startRun(ServerPlayer player, boolean notify) {
        if (!permitted(player, RelayPermissions.START, true, notify)) return false;
        RelayConfig config = RelayConfigManager.config();
        if (!config.enabled) {
            if (notify) player.sendSystemMessage(RelayConfigManager.messages().prefixed(RelayConfigManager.messages().disabled, Map.of()));
            return false;
        }

        PlayerRelayData data = data(player);
        expireIfNeeded(player, data, true);
        long now = System.currentTimeMillis();
        if (data.run().active(now)) {
            if (notify) message(player, RelayConfigManager.messages().alreadyActive, placeholders(player, data, null, 0));
            return false;
        }

        // Example: cooldown 30 s, last start at 10000, now 25500 gives an end of 40000; the
        // remaining 14500 ms rounds up to 15 s and shows as "00:15".
        long cooldownEnds = data.lastStartedAt() + config.restartCooldownSeconds * 1000L;
        if (now < cooldownEnds) {
            Map<String, String> values = placeholders(player, data, null, 0);
            values.put("cooldown", formatSeconds((int) Math.ceil((cooldownEnds - now) / 1000.0)));
            if (notify) message(player, RelayConfigManager.messages().startCooldown, values);
            return false;
        }

        // Needs at least one starting type, because nextInt rejects a bound of zero.
        List<String> types = new ArrayList<>(config.startingTypes);
        String startingType = types.get(ThreadLocalRandom.current().nextInt(types.size()));
        // Duration is passed in milliseconds, along with the configured link target for this run.
        RelayRun run = RelayRun.start(startingType, now, config.durationSeconds * 1000L, config.targetLinks);
        data.start(run);
        save(data);

        if (notify) message(player, RelayConfigManager.messages().started, placeholders(player, data, null, 0));
        return true;
    }

    /**
     * Needs ABANDON plus PLAY, and an active run after any pending expiry is applied.
     */
    public static boolean abandon(ServerPlayer player, boolean notify) {
        if (!permitted(player, RelayPermissions.ABANDON, true, notify)) return false;
        PlayerRelayData data = data(player);
        expireIfNeeded(player, data, true);
        if (!data.run().active(System.currentTimeMillis())) {
            if (notify) message(player, RelayConfigManager.messages().noActiveRun, placeholders(player, data, null, 0));
            return false;
        }
        data.run().abandon();
        save(data);
        if (notify) message(player, RelayConfigManager.messages().abandoned, placeholders(player, data, null, 0));
        return true;
    }

    public static void handleCapture(ServerPlayer player, PixelmonBridge.RelayPokemon pokemon, CaptureSource source) {
        RelayConfig config = RelayConfigManager.config();
        // Disabled relays, sources the config does not accept, and null inputs are ignored without
        // any message.
        if (!config.enabled || !config.accepts(source) || player == null || pokemon == null) return;
        if (!RelayPermissions.has(player, RelayPermissions.PLAY)) return;

        PlayerRelayData data = data(player);
        expireIfNeeded(player, data, true);
        RelayRun run = data.run();
        long now = System.currentTimeMillis();
        if (!run.active(now)) return;

        // These values use zero points so that rejection messages can name the pokemon and source.
        Map<String, String> values = placeholders(player, data, pokemon, 0);
        values.put("source", source.id());

        if (!pokemon.types().contains(run.currentType())) {
            invalid(player, RelayConfigManager.messages().wrongType, values);
            return;
        }

        if (config.requireUniqueSpecies && run.usedSpecies(pokemon.dex())) {
            invalid(player, RelayConfigManager.messages().duplicateSpecies, values);
            return;
        }

        // The next type is the pokemon's first type that differs from the current one: a
        // fire/flying catch during a fire run passes the baton to flying.
        String next = pokemon.types().stream().filter(type -> !type.equals(run.currentType())).findFirst().orElse("");
        if (next.isBlank()) {
            // A catch whose only type matches the current one is a monotype. recordMonotype
            // returns whether the run survives within the grace limit, and the placeholders are
            // rebuilt afterwards so the message shows the new strike count.
            boolean survived = run.recordMonotype(config.monotypeGraceStrikes);
            save(data);
            values = placeholders(player, data, pokemon, 0);
            values.put("source", source.id());
            message(player, survived ? RelayConfigManager.messages().monotypeWarning : RelayConfigManager.messages().monotypeFailed, values);
            return;
        }

        String previous = run.currentType();
        // The new-type bonus applies only when the next type has not been visited yet in this run,
        // and the raid bonus only for raid captures.
        RelayScore scoring = RelayScore.calculate(run.startedAt(), run.endsAt(), now,
                config.timeScaleMinimumPercent, config.timeScaleMaximumPercent,
                config.linkPoints,
                run.hasVisited(next) ? 0 : config.newTypeBonus,
                pokemon.shiny() ? config.shinyBonus : 0,
                pokemon.legendary() ? config.legendaryBonus : 0,
                source == CaptureSource.RAID ? config.raidBonus : 0);
        int points = scoring.totalPoints();
        // The link index is the number of links before this one, so indexes start at 0.
        RelayLink link = new RelayLink(run.links().size(), pokemon.dex(), pokemon.species(),
                previous, next, pokemon.shiny(), pokemon.legendary(), points, now, source);
        run.addLink(link);
        save(data);

        // Rebuilt after addLink so the links and score include this catch. The from/to keys are
        // then overwritten, because placeholders() fills both with the current type, which is now
        // the next one.
        values = placeholders(player, data, pokemon, points);
        putScoring(values, scoring, run, now);
        putType(values, "from_type", previous);
        putType(values, "to_type", next);
        values.put("source", source.id());
        message(player, RelayConfigManager.messages().linkCompleted, values);
        execute(config.linkRewardCommands, values);

        // The link values are passed on so the completion message and rewards can still refer to
        // the final catch.
        if (run.links().size() >= run.targetLinks()) complete(player, data, values, now, true);
    }

    public static void sendStatus(ServerPlayer player) {
        // Status and help need only their own permission, not PLAY.
        if (!permitted(player, RelayPermissions.STATUS, false, true)) return;
        PlayerRelayData data = data(player);
        expireIfNeeded(player, data, true);
        for (MutableComponent line : RelayConfigManager.messages().plain(
                RelayConfigManager.messages().status, placeholders(player, data, null, 0))) {
            player.sendSystemMessage(line);
        }
    }

    public static void sendHelp(ServerPlayer player) {
        if (!permitted(player, RelayPermissions.HELP, false, true)) return;
        for (MutableComponent line : RelayConfigManager.messages().plain(RelayConfigManager.messages().help, Map.of())) {
            player.sendSystemMessage(line);
        }
    }

    /**
     * Cooldown example: 10 s cooldown, last open at 1000, now 4500. The 3500 ms elapsed is below
     * 10000, and the remaining 6500 ms rounds up to "00:07". A cooldown of 0 disables the check.
     */
    public static boolean openLeaderboard(ServerPlayer player, boolean notifyCooldown) {
        if (!permitted(player, RelayPermissions.TOP, false, true)) return false;
        RelayConfig config = RelayConfigManager.config();
        if (!config.enabled) {
            message(player, RelayConfigManager.messages().disabled, Map.of());
            return false;
        }

        long now = System.currentTimeMillis();
        long cooldownMillis = config.leaderboardCooldownSeconds * 1000L;
        long previous = LAST_LEADERBOARD_OPEN.getOrDefault(player.getUUID(), 0L);
        if (cooldownMillis > 0L && now - previous < cooldownMillis) {
            if (notifyCooldown) {
                int remaining = (int) Math.ceil((cooldownMillis - (now - previous)) / 1000.0);
                message(player, RelayConfigManager.messages().leaderboardCooldown, Map.of("cooldown", formatSeconds(remaining)));
            }
            return false;
        }
        // The timestamp is stored only when the open actually goes ahead, so refused attempts do
        // not extend the wait.
        LAST_LEADERBOARD_OPEN.put(player.getUUID(), now);
        OPENER.openLeaderboard(player);
        return true;
    }

    public static LeaderboardPayload leaderboardPayload(ServerPlayer player) {
        // The whole ranking is loaded so the viewer's rank can be found beyond the top ten
        // summaries.
        List<LeaderboardEntry> ranked = leaderboard(Integer.MAX_VALUE);
        List<LeaderboardSummary> top = new ArrayList<>();
        for (int index = 0; index < Math.min(10, ranked.size()); index++) {
            LeaderboardEntry entry = ranked.get(index);
            top.add(new LeaderboardSummary(index + 1, entry.playerName(), entry.bestScore(), entry.completions(), entry.bestDurationMillis()));
        }

        PlayerRelayData viewer = data(player);
        // Stays 0 when the viewer is not in the ranking.
        int viewerRank = 0;
        for (int index = 0; index < ranked.size(); index++) {
            if (ranked.get(index).playerId().equals(player.getUUID())) {
                viewerRank = index + 1;
                break;
            }
        }
        RelayConfig config = RelayConfigManager.config();
        return new LeaderboardPayload(PROTOCOL, config.clientTheme, config.clientTitle,
                player.getGameProfile().getName(), viewerRank, viewer.bestScore(), viewer.bestDurationMillis(),
                viewer.completions(), ranked.size(), config.leaderboardCooldownSeconds, List.copyOf(top));
    }

    /**
     * Replaces the cached data with fresh data and deletes the stored record. It checks no
     * permissions and sends no message.
     */
    public static void reset(ServerPlayer target) {
        CACHE.put(target.getUUID(), PlayerRelayData.fresh(target.getUUID(), target.getGameProfile().getName()));
        if (repository != null) repository.delete(target.getUUID());
    }

    public static boolean forceComplete(ServerPlayer target) {
        PlayerRelayData data = data(target);
        // Expires the run without telling the target.
        expireIfNeeded(target, data, false);
        long now = System.currentTimeMillis();
        if (!data.run().active(now)) return false;
        // Marks the run complete first. complete() calls run.complete() only when the status is
        // not COMPLETED, and with announcePlayer false the target gets no completion message.
        // Reward commands and the broadcast still run.
        data.run().complete();
        Map<String, String> values = placeholders(target, data, null, 0);
        complete(target, data, values, now, false);
        return true;
    }

    public static boolean setType(ServerPlayer target, String type) {
        PlayerRelayData data = data(target);
        expireIfNeeded(target, data, false);
        if (!data.run().active(System.currentTimeMillis())) return false;
        // Accepts only names that RelayType can parse and stores the normalized id; anything else
        // returns false and leaves the run unchanged.
        String normalized = RelayType.parse(type).map(RelayType::id).orElse("");
        if (normalized.isBlank()) return false;
        data.run().setCurrentType(normalized);
        save(data);
        return true;
    }

    public static RelayStatePayload payload(ServerPlayer player) {
        PlayerRelayData data = data(player);
        expireIfNeeded(player, data, true);
        RelayRun run = data.run();
        RelayConfig config = RelayConfigManager.config();
        long now = System.currentTimeMillis();
        // Remaining seconds round up, so 1500 ms left shows as 2. The total duration rounds down.
        int remaining = (int) Math.max(0L, (run.endsAt() - now + 999L) / 1000L);
        int duration = (int) Math.max(0L, (run.endsAt() - run.startedAt()) / 1000L);
        List<RelayLinkSummary> links = run.links().stream()
                .map(link -> new RelayLinkSummary(link.index(), link.dex(), link.species(),
                        link.fromType(), link.toType(), link.shiny(), link.points(), link.source().id()))
                .toList();
        List<LeaderboardSummary> leaders = new ArrayList<>();
        int rank = 1;
        // The sidebar shows the top five; rank numbers follow the repository's order.
        for (LeaderboardEntry entry : leaderboard(5)) {
            leaders.add(new LeaderboardSummary(rank++, entry.playerName(), entry.bestScore(), entry.completions(), entry.bestDurationMillis()));
        }

        return new RelayStatePayload(PROTOCOL, config.clientTheme, config.clientTitle, config.clientSubtitle,
                run.status().id(), run.startingType(), run.currentType(), instruction(run), remaining, duration,
                displayTarget(run), run.score(), run.graceStrikes(), config.monotypeGraceStrikes,
                data.bestScore(), data.completions(), config.clientSounds, config.clientAnimations,
                RelayPermissions.actionMask(player), links, leaders);
    }

    public static void handleClientAction(ServerPlayer player, String rawAction) {
        long now = System.currentTimeMillis();
        // Ignore actions arriving within 150 ms of the previous one.
        long previous = LAST_ACTION.getOrDefault(player.getUUID(), 0L);
        // The timestamp is stored before the action is checked, so even unknown actions restart
        // the window; with the last action at 1000, one at 1100 is dropped.
        if (now - previous < 150L) return;
        LAST_ACTION.put(player.getUUID(), now);

        String action = rawAction == null ? "" : rawAction.trim().toLowerCase(Locale.ROOT);
        switch (action) {
            case "start" -> startRun(player, true);
            case "abandon" -> abandon(player, true);
            case "top" -> openLeaderboard(player, true);
            case "help" -> sendHelp(player);
            case "refresh" -> { }
            // An unknown action returns here and does not reopen the screen.
            default -> {
                return;
            }
        }

        // After start, abandon or refresh the client screen is reopened with fresh state. "top"
        // opens the leaderboard itself, and "help" replies in chat.
        if (!action.equals("top") && !action.equals("help")) OPENER.openClient(player, false);
    }

    public static PlayerRelayData data(ServerPlayer player) {
        // Loads stored data on the first access, or creates fresh data if nothing is stored or
        // there is no repository.
        PlayerRelayData data = CACHE.computeIfAbsent(player.getUUID(), id -> repository == null
                ? PlayerRelayData.fresh(id, player.getGameProfile().getName())
                : repository.load(id).orElseGet(() -> PlayerRelayData.fresh(id, player.getGameProfile().getName())));
        // Refreshed on each access so the current profile name replaces a stored one.
        data.playerName(player.getGameProfile().getName());
        return data;
    }

    /**
     * Builds every message key from the run and player data. A null pokemon gives an empty name,
     * dex "0" and false flags. The from/to types default to the current type, and callers
     * overwrite them when needed. Negative points are shown as 0.
     */
    public static Map<String, String> placeholders(ServerPlayer player, PlayerRelayData data,
            PixelmonBridge.RelayPokemon pokemon, int points) {
        RelayRun run = data.run();
        long now = System.currentTimeMillis();
        Map<String, String> values = new HashMap<>();
        values.put("player", player.getGameProfile().getName());
        values.put("uuid", player.getUUID().toString());
        values.put("state", run.status().id());
        values.put("state_colored", stateColored(run.status()));
        values.put("links", Integer.toString(run.links().size()));
        values.put("target", Integer.toString(displayTarget(run)));
        values.put("score", Integer.toString(run.score()));
        values.put("points", Integer.toString(Math.max(0, points)));
        int graceLimit = RelayConfigManager.config().monotypeGraceStrikes;
        int graceRemaining = Math.max(0, graceLimit - run.graceStrikes());
        values.put("grace_strikes", Integer.toString(run.graceStrikes()));
        values.put("grace_limit", Integer.toString(graceLimit));
        values.put("grace_remaining", Integer.toString(graceRemaining));
        // One more than the remaining grace: a limit of 2 with 1 strike leaves 1 remaining, so 2
        // more monotypes fail the run.
        values.put("monotypes_until_failure", Integer.toString(graceRemaining + 1));

        // Aliases that mirror the grace counters.
        values.put("flux", Integer.toString(run.graceStrikes()));
        values.put("max_flux", Integer.toString(graceLimit));
        // Rounds up like the payload: 1500 ms left shows as "00:02".
        values.put("remaining", formatSeconds((int) Math.max(0L, (run.endsAt() - now + 999L) / 1000L)));
        // Measured from the run start to now, not to the run end.
        values.put("duration", formatMillis(Math.max(0L, now - run.startedAt())));
        values.put("best_score", Integer.toString(data.bestScore()));
        values.put("best_duration", formatMillis(data.bestDurationMillis()));
        values.put("completions", Integer.toString(data.completions()));
        values.put("attempts", Integer.toString(data.attempts()));
        putType(values, "starting_type", run.startingType());
        putType(values, "current_type", run.currentType());
        putType(values, "from_type", run.currentType());
        putType(values, "to_type", run.currentType());
        values.put("pokemon", pokemon == null ? "" : pokemon.species());
        values.put("dex", pokemon == null ? "0" : Integer.toString(pokemon.dex()));
        values.put("shiny", pokemon != null && pokemon.shiny() ? "true" : "false");
        values.put("legendary", pokemon != null && pokemon.legendary() ? "true" : "false");
        values.put("source", "");
        // Scoring keys here use only the given points with the time scale, and no bonuses.
        putScoring(values, RelayScore.calculate(run.startedAt(), run.endsAt(), now,
                RelayConfigManager.config().timeScaleMinimumPercent,
                RelayConfigManager.config().timeScaleMaximumPercent, Math.max(0, points)), run, now);
        return values;
    }

    /**
     * A null player is refused without a message. requirePlay adds the PLAY permission to the
     * given node.
     */
    private static boolean permitted(ServerPlayer player, PermissionNode<Boolean> action, boolean requirePlay, boolean notify) {
        boolean allowed = player != null && RelayPermissions.has(player, action)
                && (!requirePlay || RelayPermissions.has(player, RelayPermissions.PLAY));
        if (!allowed && notify && player != null) {
            player.sendSystemMessage(RelayConfigManager.messages().prefixed(RelayConfigManager.messages().noPermission, Map.of()));
        }
        return allowed;
    }

    /**
     * The completion and save happen before any message or command, so stored data already shows
     * the completion if a reward command fails.
     */
    private static void complete(ServerPlayer player, PlayerRelayData data, Map<String, String> values, long now, boolean announcePlayer) {
        RelayRun run = data.run();
        if (run.status() != RunStatus.COMPLETED) run.complete();
        data.recordCompletion(now);
        save(data);

        // Starts from the caller's values and overlays fresh placeholders so counts and bests
        // reflect the completion. The link-specific keys below are then restored, because
        // placeholders() would reset them to empty or to the current type.
        Map<String, String> completeValues = new HashMap<>(values);
        completeValues.putAll(placeholders(player, data, null, 0));
        for (String key : List.of("pokemon", "dex", "shiny", "legendary", "source", "points", "raw_points", "time_bonus",
                "time_multiplier", "time_multiplier_percent", "speed_percent",
                "from_type", "from_type_id", "from_type_colored", "to_type", "to_type_id", "to_type_colored")) {
            if (values.containsKey(key)) completeValues.put(key, values.get(key));
        }
        completeValues.put("score", Integer.toString(run.score()));
        completeValues.put("duration", formatMillis(Math.max(0L, now - run.startedAt())));
        if (announcePlayer) message(player, RelayConfigManager.messages().completed, completeValues);

        RelayConfig config = RelayConfigManager.config();
        execute(config.completionRewardCommands, completeValues);
        // The matching score tier, if any, runs its commands with its range added to the values.
        config.scoreReward(run.score()).ifPresent(tier -> {
            Map<String, String> tierValues = new HashMap<>(completeValues);
            tierValues.put("reward_range", tier.id());
            tierValues.put("reward_min", Integer.toString(tier.minimum()));
            tierValues.put("reward_max", tier.maximumText());
            execute(tier.commands(), tierValues);
        });
        // Every online player gets the broadcast, including the completer even when announcePlayer
        // is false.
        if (config.broadcastCompletion && server != null) {
            for (ServerPlayer online : server.getPlayerList().getPlayers()) {
                online.sendSystemMessage(RelayConfigManager.messages().prefixed(RelayConfigManager.messages().broadcastCompleted, completeValues));
            }
        }
    }

    /**
     * Returns true only when it changed an expired run to EXPIRED; a run that has not expired is
     * left untouched.
     */
    private static boolean expireIfNeeded(ServerPlayer player, PlayerRelayData data, boolean notify) {
        if (!data.run().expired(System.currentTimeMillis())) return false;
        data.run().expire();
        save(data);
        if (notify) message(player, RelayConfigManager.messages().expired, placeholders(player, data, null, 0));
        return true;
    }

    private static void invalid(ServerPlayer player, String raw, Map<String, String> values) {
        if (RelayConfigManager.config().notifyInvalidCaptures) {
            // Shown on the action bar rather than in chat, and only when the config enables it.
            player.displayClientMessage(RelayConfigManager.messages().prefixed(raw, values), true);
        }
    }

    private static List<LeaderboardEntry> leaderboard(int limit) {
        // Empty while no repository exists.
        return repository == null ? List.of() : repository.leaderboard(limit);
    }

    private static void save(PlayerRelayData data) {
        if (repository != null) repository.save(data);
    }

    private static void message(ServerPlayer player, String raw, Map<String, String> values) {
        player.sendSystemMessage(RelayConfigManager.messages().prefixed(raw, values));
    }

    /**
     * Placeholders are substituted, then the command is trimmed and one leading slash is removed,
     * so "/say hi" runs as "say hi". Blank results are skipped, and each command runs from the
     * server source with its output suppressed.
     */
    private static void execute(List<String> commands, Map<String, String> placeholders) {
        if (server == null) return;
        for (String raw : commands) {
            String command = RelayMessages.apply(raw, placeholders).trim();
            if (command.startsWith("/")) command = command.substring(1);
            if (command.isBlank()) continue;
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSuppressedOutput(), command);
        }
    }

    private static void putScoring(Map<String, String> values, RelayScore scoring, RelayRun run, long now) {
        values.put("raw_points", Integer.toString(scoring.rawPoints()));
        values.put("time_bonus", Integer.toString(scoring.timeBonus()));
        // A multiplier of 125 percent is written as "1.25".
        values.put("time_multiplier", String.format(Locale.ROOT, "%.2f", scoring.multiplierPercent() / 100.0));
        values.put("time_multiplier_percent", Integer.toString(scoring.multiplierPercent()));
        // The duration floor of 1 ms avoids dividing by zero. Example: 600000 ms duration with
        // 150000 ms left gives speed_percent 25. Remaining time is clamped between 0 and the
        // duration.
        long duration = Math.max(1L, run.endsAt() - run.startedAt());
        long remaining = Math.max(0L, Math.min(duration, run.endsAt() - now));
        values.put("speed_percent", Integer.toString((int) Math.round(remaining * 100.0 / duration)));
    }

    private static void putType(Map<String, String> values, String key, String raw) {
        // Sets three keys per type: the display name, the id and a hex-colored name. Unknown or
        // empty types give "None", "" and "&7None".
        RelayType type = RelayType.parse(raw).orElse(null);
        String display = type == null ? "None" : type.displayName();
        values.put(key, display);
        values.put(key + "_id", type == null ? "" : type.id());
        values.put(key + "_colored", type == null ? "&7None"
                : String.format(Locale.ROOT, "<#%06X>%s", type.color(), type.displayName()));
    }

    private static String stateColored(RunStatus status) {
        return switch (status) {
            case ACTIVE -> "&aActive";
            case IDLE -> "&eReady";
            case COMPLETED -> "&bCompleted";
            case FAILED -> "&cFailed";
            case EXPIRED -> "&cExpired";
            case ABANDONED -> "&7Abandoned";
        };
    }

    private static String instruction(RelayRun run) {
        int graceLimit = RelayConfigManager.config().monotypeGraceStrikes;
        // Same count as monotypes_until_failure in placeholders().
        int untilFailure = Math.max(0, graceLimit - run.graceStrikes()) + 1;
        return switch (run.status()) {
            case ACTIVE -> "Catch a unique dual-type " + RelayType.display(run.currentType())
                    + " Pokemon; its other type is next. Faster catches score more. Grace "
                    + run.graceStrikes() + "/" + graceLimit + "; " + untilFailure
                    + " matching monotype(s) will fail the run.";
            case IDLE -> "Start a relay to receive your first type baton.";
            case COMPLETED -> "Relay complete. Start another run when you are ready.";
            case FAILED -> "Monotype grace exceeded. Start a new run when ready.";
            case EXPIRED -> "Time expired. Start a new run to try a different route.";
            case ABANDONED -> "Relay abandoned. Start a new run when ready.";
        };
    }

    /**
     * Negative input is clamped to 0. Under an hour it prints minutes and seconds (75 → "01:15");
     * otherwise hours and minutes only, dropping seconds (3930 → "1h 05m").
     */
    public static String formatSeconds(int seconds) {
        seconds = Math.max(0, seconds);
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int remainder = seconds % 60;
        if (hours > 0) return String.format(Locale.ROOT, "%dh %02dm", hours, minutes);
        return String.format(Locale.ROOT, "%02d:%02d", minutes, remainder);
    }

    public static String formatMillis(long millis) {
        // Zero or negative gives dashes, which is what an unset best duration shows. Otherwise it
        // rounds up to whole seconds: 1001 ms shows as "00:02".
        if (millis <= 0L) return "--:--";
        return formatSeconds((int) Math.min(Integer.MAX_VALUE, (millis + 999L) / 1000L));
    }

    public static int displayTarget(RelayRun run) {
        // A run not yet started shows the configured target; a started run keeps its own target
        // even if the config changes.
        return run == null || run.startedAt() <= 0L ? RelayConfigManager.config().targetLinks : run.targetLinks();
    }

    private static Path dataPath() {
        // Player records live under data/players inside the config root.
        return RelayConfigManager.root().resolve("data").resolve("players");
    }
}
