/*
 * Three-valued credentials status; getEntries returns a Kotlin EnumEntries list that is built once
 * from values() in declaration order.
 */
package app.auth;

public enum CredentialsState {
    NoCredentials,
    CredentialsAvailable,
    CredentialsAfterAuthAvailable;

    public static kotlin.enums.EnumEntries<CredentialsState> getEntries() {
        return ENTRIES;
    }

    private static final kotlin.enums.EnumEntries<CredentialsState> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
