package app.auth;

public enum CredentialsState {
    NoCredentials,
    CredentialsAvailable,
    CredentialsAfterAuthAvailable;

    public static j5.a_2 getEntries() {
        return ENTRIES;
    }

    /**
     * ENTRIES is built once from values(), when the enum loads.
     */
    private static final j5.a_2 ENTRIES = j5.b.enumEntries(values());
}
