package com.alreza.app;

/**
 * Application-wide run state.
 */
public class AppState {

    /**
     * Clears DollApplication.maintenanceTipShowing, so the next 404 may show the maintenance tip again.
     */
    public static void reset() {
        DollApplication.maintenanceTipShowing = false;
    }
}
