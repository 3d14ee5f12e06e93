/*
 * Hands out three fixed preference key strings through static getters; nothing is stored, so every
 * call returns the same literal and callers need no instance.
 */
package com.ralvetro.aps;

/**
 * Keys of the storage preferences that the About dialog reports.
 */
public class MainActivity {
    public static String getUsingSAFPreferenceKey() {
        return "preference_using_saf";
    }

    public static String getSaveLocationPreferenceKey() {
        return "preference_save_location";
    }

    public static String getSaveLocationSAFPreferenceKey() {
        return "preference_save_location_saf";
    }
}
