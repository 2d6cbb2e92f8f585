package app.home.model

/**
 * Which mixes a card may follow: any, the same beat band, or the same beat or mix category. Not
 * sealed, because SameBand is a Java class.
 */
abstract class BandCondition
