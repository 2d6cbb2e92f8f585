    @Test
    fun savedMixReadsBackAfterRestartAndCountIsStored() = runBlocking {
        val beat = PlayPageNordeZaObject("beat_sleep_1", "Deep Delta", "2.5 Hz", 200f, 2.5f, 7, "Sleep", false, 0)
        val rain = AmbientItem("Rain", 0.4f, true, 40, 0, soundId = "sound_rain")
        val first = mixDb()
        val prefs = OnboardingPrefs(context)
        val id = MixRepository(first.mixDao(), prefs).addMixAndGetId(
            MixObject(null, "Evening", beat, 55, listOf(rain), true, 1)
        )
        first.close()

        val second = mixDb()
        val mixes = MixRepository(second.mixDao(), prefs).mixes.first()
        second.close()
        assertEquals(listOf(id.toInt()), mixes.map { it.mixId })
        val mix = mixes.single()
        assertEquals("Evening", mix.mixTitle)
        assertEquals("beat_sleep_1", mix.nordeZaObject!!.contentId)
        assertEquals(listOf("sound_rain"), mix.ambientItems.map { it.soundId })
        assertEquals(1, prefs.getInt("LAST_SEEN_MIX_COUNT", -1))
    }

