package model

/** The item of Home's upgrade card row (a card with no data of its own; HomeItemBinder kind 6 binds it). */
class PremiumContentItem
