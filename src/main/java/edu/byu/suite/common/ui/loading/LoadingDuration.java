package edu.byu.suite.common.ui.loading;

/**
 * Represents the duration for which information will be shown.
 */
public enum LoadingDuration {
    /**
     * Shows only a simple circle for short loading events.
     */
    SHORT,
    /**
     * Shows a dialog on the screen for longer loading events.
     */
    LONG
}
