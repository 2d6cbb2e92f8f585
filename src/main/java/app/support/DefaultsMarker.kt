package app.support

import kotlin.jvm.internal.DefaultConstructorMarker

// Holds no state; the marker parameter only sets this constructor apart.
class DefaultsMarker(marker: DefaultConstructorMarker?)
