/*
 * Field-free BedCategoryMapper subclass, used through the one shared INSTANCE.
 */
package app.analytics;

public final class EmptyState extends BedCategoryMapper {
    public static final EmptyState INSTANCE = new EmptyState();

}
