/*
 * Splits one '|'-separated line into title, subtitle and kind, and reports whether the kind equals
 * the cuisine key held by CategoryCache.
 */
package compass.ui;

final class DelimitedRecord {
    private static String separator = "|";
    private String title;
    private String subtitle;
    private String kind;

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    final boolean isCuisine() {
        return this.kind.equals(CategoryCache.cuisineKey);
    }

    /**
     * Fields are counted from 1, and a short line repeats its last field: "A|B" gives kind "B".
     */
    DelimitedRecord(String line) {
        this.title = UiUtils.splitPart(1, line, separator);
        this.subtitle = UiUtils.splitPart(2, line, separator);
        this.kind = UiUtils.splitPart(3, line, separator);
    }
}
