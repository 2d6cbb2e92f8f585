package app.analytics;

/** Base of the line states EmptyState and ShowingState (written from its subclasses). */
public abstract class BedCategoryMapper {
}
