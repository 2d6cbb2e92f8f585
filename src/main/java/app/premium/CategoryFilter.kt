package app.premium

/** The source SoundItemMapper's kinds other than 0 and 1 pass into PricingData2 (written from that caller; it reads no member). */
class CategoryFilter
