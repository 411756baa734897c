/*
 * Two interaction modes: a hand mode and a selection mode.
 */
package ch.abacus.lib.util.report.pdf;

public enum InteractionMode {

    HandMode,
    SelectionMode
}
