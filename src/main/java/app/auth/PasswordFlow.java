package app.auth;

public enum PasswordFlow {
    REGISTRATION("register"),
    PASSWORD_RESET("password");

    /**
     * pssValue is stored separately from the constant name, so renaming a constant leaves it
     * unchanged.
     */
    private final String pssValue;

    PasswordFlow(String pssValue) {
        this.pssValue = pssValue;
    }

    public String getPssValue() {
        return pssValue;
    }

    private static final kotlin.enums.EnumEntries<PasswordFlow> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<PasswordFlow> getEntries() {
        return ENTRIES;
    }
}
