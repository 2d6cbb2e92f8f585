package blur

/** Marks a mix-list adapter (the one built with a context), which blurs the locked mix cards. */
class BlurHelper
