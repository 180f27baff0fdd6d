/*
 * Immutable record of one caught creature in a run, with the type step it made and the points it
 * earned.
 */
package dev.frogs.prismrelay.model;

public record RelayLink(
        int index,
        int dex,
        String species,
        String fromType,
        String toType,
        boolean shiny,
        boolean legendary,
        int points,
        long caughtAt,
        CaptureSource source
) {
}
