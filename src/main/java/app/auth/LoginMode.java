package app.auth;

public enum LoginMode {
    MAIL_LINK("mail_link"),
    MAIL_PIN("mail_pin"),
    REMOTE_PIN("remote_pin");

    /**
     * mode is stored separately from the constant name, so renaming a constant keeps this string.
     */
    private final String mode;

    LoginMode(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    public static j5.a_2 getEntries() {
        return ENTRIES;
    }

    private static final j5.a_2 ENTRIES = j5.b.enumEntries(values());
}
