package app.flags

/**
 * A merged helper whose Int constructor picks the kind of value it holds. Only that constructor is
 * written here, from its caller (BelreniaViewModel keeps DataMigrations(25) and reads nothing from it).
 */
class DataMigrations(val kind: Int)
