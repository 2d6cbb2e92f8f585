package app.consent;

/** A row: its kind and, where it has one, its action. */
public interface TrackingRow {
    ConsentSurface getRowKind();

    ConsentTextId getRowAction();
}
