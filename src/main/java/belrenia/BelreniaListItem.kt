package belrenia

/** Base of the items a breathing list can hold: an exercise or a marketing card. */
abstract class BelreniaListItem
