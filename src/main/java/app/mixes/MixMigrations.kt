package app.mixes

import androidx.room.migration.Migration
import app.migrations.UnknownSchemaStep

/** The schema steps the mix database is built with (see [app.migrations.RoomMigrations]). */
object MixMigrations {
    @JvmField val mix1: Migration = UnknownSchemaStep("mix_database", 1, 2)
    @JvmField val mix2: Migration = UnknownSchemaStep("mix_database", 2, 3)
    @JvmField val mix3: Migration = UnknownSchemaStep("mix_database", 3, 4)
}
