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

    private static final j5.a_2 ENTRIES = j5.b.enumEntries(values());

    public static j5.a_2 getEntries() {
        return ENTRIES;
    }
}
