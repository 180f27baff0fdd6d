/*
 * Mutable state of a single relay attempt: its status, the chain of type steps, the running score
 * and the strike count. Runs come from idle(), start() or the full constructor. The constructor
 * normalizes types to lowercase ids (unknown types become empty), clamps numbers, and adds a
 * non-blank starting type to the visited set. addLink extends the chain only while ACTIVE and
 * moves currentType to the link's target type. recordMonotype spends grace strikes and switches
 * the run to FAILED once they are used up. Time checks take the caller's clock, so expired(now)
 * detects expiry but only expire() applies it.
 */
package dev.frogs.prismrelay.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class RelayRun {
    private RunStatus status;
    private String startingType;
    private String currentType;
    private long startedAt;
    private long endsAt;
    private int targetLinks;
    private int score;
    private int graceStrikes;
    private final List<RelayLink> links;
    private final LinkedHashSet<String> visitedTypes;

    public RelayRun(
            RunStatus status,
            String startingType,
            String currentType,
            long startedAt,
            long endsAt,
            int targetLinks,
            int score,
            int graceStrikes,
            Collection<RelayLink> links,
            Collection<String> visitedTypes
    ) {
        this.status = status == null ? RunStatus.IDLE : status;
        this.startingType = safeType(startingType);
        this.currentType = safeType(currentType);
        this.startedAt = Math.max(0L, startedAt);
        // endsAt is never earlier than startedAt, so active and expired stay consistent with each
        // other.
        this.endsAt = Math.max(this.startedAt, endsAt);
        // A run always targets at least one link.
        this.targetLinks = Math.max(1, targetLinks);
        this.score = Math.max(0, score);
        this.graceStrikes = Math.max(0, graceStrikes);
        // Copied into its own list, so later changes to the caller's collection don't affect the
        // run.
        this.links = new ArrayList<>(links == null ? List.of() : links);
        this.visitedTypes = new LinkedHashSet<>();
        if (visitedTypes != null) {
            visitedTypes.stream().map(RelayRun::safeType).filter(value -> !value.isBlank()).forEach(this.visitedTypes::add);
        }
        if (!this.startingType.isBlank()) {
            this.visitedTypes.add(this.startingType);
        }
    }

    public static RelayRun idle() {
        // Idle placeholder with no types, zero times and a default target of 8 links.
        return new RelayRun(RunStatus.IDLE, "", "", 0L, 0L, 8, 0, 0, List.of(), Set.of());
    }

    public static RelayRun start(String type, long now, long durationMillis, int targetLinks) {
        // Runs last at least one second; e.g. durationMillis 0 gives endsAt = now + 1000.
        return new RelayRun(
                RunStatus.ACTIVE,
                type,
                type,
                now,
                now + Math.max(1_000L, durationMillis),
                targetLinks,
                0,
                0,
                List.of(),
                Set.of(type)
        );
    }

    public RunStatus status() {
        return status;
    }

    public String startingType() {
        return startingType;
    }

    public String currentType() {
        return currentType;
    }

    public long startedAt() {
        return startedAt;
    }

    public long endsAt() {
        return endsAt;
    }

    public int targetLinks() {
        return targetLinks;
    }

    public int score() {
        return score;
    }

    public int graceStrikes() {
        return graceStrikes;
    }

    public List<RelayLink> links() {
        // Callers get snapshots, so the run changes only through its own methods.
        return List.copyOf(links);
    }

    public Set<String> visitedTypes() {
        return Set.copyOf(visitedTypes);
    }

    public boolean active(long now) {
        // At now == endsAt the run counts as expired, not active.
        return status == RunStatus.ACTIVE && now < endsAt;
    }

    public boolean expired(long now) {
        return status == RunStatus.ACTIVE && now >= endsAt;
    }

    public boolean usedSpecies(int dex) {
        return links.stream().anyMatch(link -> link.dex() == dex);
    }

    public boolean hasVisited(String type) {
        return visitedTypes.contains(safeType(type));
    }

    public void addLink(RelayLink link) {
        if (status != RunStatus.ACTIVE || link == null) {
            return;
        }
        links.add(link);
        score = safeAdd(score, link.points());
        currentType = safeType(link.toType());
        visitedTypes.add(currentType);
    }

    public boolean recordMonotype(int graceLimit) {
        if (status != RunStatus.ACTIVE) {
            return false;
        }
        // With graceLimit 2, the first two calls return true (strikes become 1, then 2), and the
        // third fails the run and returns false. A limit of 0 or less fails the run on the first
        // call.
        if (graceStrikes >= Math.max(0, graceLimit)) {
            status = RunStatus.FAILED;
            return false;
        }
        graceStrikes++;
        return true;
    }

    public void setCurrentType(String type) {
        this.currentType = safeType(type);
        // An unknown type clears currentType but is not added to the visited set.
        if (!currentType.isBlank()) {
            visitedTypes.add(currentType);
        }
    }

    public void complete() {
        status = RunStatus.COMPLETED;
    }

    public void expire() {
        status = RunStatus.EXPIRED;
    }

    public void abandon() {
        status = RunStatus.ABANDONED;
    }

    private static String safeType(String value) {
        return RelayType.parse(value).map(RelayType::id).orElse("");
    }

    private static int safeAdd(int left, int right) {
        // Widened to long and capped, so negatives count as zero and any sum past
        // Integer.MAX_VALUE stops there.
        return (int) Math.min(Integer.MAX_VALUE, (long) Math.max(0, left) + Math.max(0, right));
    }
}
