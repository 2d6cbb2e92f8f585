package app.sound.model

/** The item of the binaural-beats guide row (a card with no data of its own); a new one is shown each time. */
class ExploreSection
