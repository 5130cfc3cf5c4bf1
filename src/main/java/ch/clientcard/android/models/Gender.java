package ch.clientcard.android.models;

/**
 * The profile's gender; its name is the value sent to the server.
 */
public enum Gender {
    /**
     * Renaming a constant changes the value the server receives.
     */
    MALE,
    FEMALE
}
