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

    public static kotlin.enums.EnumEntries<LoginMode> getEntries() {
        return ENTRIES;
    }

    private static final kotlin.enums.EnumEntries<LoginMode> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
