package app.auth;

/**
 * Value type: two items are equal exactly when set and unset both match.
 */
public final class MarketingConfigurationItem {
    public final boolean set, unset;

    public static final MarketingConfigurationItem DEFAULT = new MarketingConfigurationItem(true, true);

    public MarketingConfigurationItem(boolean set, boolean unset) {
        this.set = set;
        this.unset = unset;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MarketingConfigurationItem)) return false;
        MarketingConfigurationItem other_ = (MarketingConfigurationItem) other;
        boolean set = other_.set;

        if (this.set != set) return false;
        boolean unset = other_.unset;

        if (this.unset != unset) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal items always hash equally.
        int result = Boolean.hashCode(set);
        result = result * 31 + Boolean.hashCode(unset);
        return result;
    }

    @Override
    public String toString() {
        return "MarketingConfigurationItem(set=" + set + ", unset=" + unset + ")";
    }
}
