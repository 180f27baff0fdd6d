/*
 * Lifecycle states of a relay run with lowercase ids; parsing trims and uppercases input and falls
 * back to IDLE for null, blank or unknown text.
 */
package dev.frogs.prismrelay.model;

import java.util.Locale;

public enum RunStatus {
    IDLE,
    ACTIVE,
    COMPLETED,
    FAILED,
    EXPIRED,
    ABANDONED;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static RunStatus parse(String raw) {
        try {
            return RunStatus.valueOf(raw == null ? "IDLE" : raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return IDLE;
        }
    }
}
