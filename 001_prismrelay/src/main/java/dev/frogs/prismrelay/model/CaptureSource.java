/*
 * Labels where a capture came from, with lowercase ids and forgiving parsing.
 */
package dev.frogs.prismrelay.model;

import java.util.Locale;

public enum CaptureSource {
    WILD,
    RAID,
    HATCH;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static CaptureSource parse(String raw) {
        try {
            // Null, blank or unknown text all yield WILD, while " raid " is trimmed and uppercased
            // to RAID.
            return CaptureSource.valueOf(raw == null ? "WILD" : raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return WILD;
        }
    }
}
