/*
 * Tests the pure decision pipeline with no Android runtime. Region signals (store country, time
 * zone, locale) become candidate places. The policy resolves those candidates, together with any
 * remotely published modes, into one place result. decide then combines that result with an
 * optional stored answer into Track or DoNotTrack with a reason. The two helpers build each step's
 * input, so tests state only the signals and the answer.
 */
package consent

import android.app.Application
import app.consent.AdMode
import app.consent.AdTrackingDecisions
import app.consent.AdTrackingPolicy
import app.consent.AdTrackingPurposes
import app.consent.Answered
import app.consent.BlockReason
import app.consent.ConsentRegionSignals
import app.consent.ConsentSurface
import app.consent.DoNotTrack
import app.consent.ModeSource
import app.consent.Place
import app.consent.PublishedPlaceModes
import app.consent.Track
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The consent decision per region, through the project's place policy. */
class ConsentDecisionTest {
    /**
     * Only the store country is required. A missing time zone or locale and no published modes
     * leave the built-in policy as it is.
     */
    private fun place(play: String?, tz: String? = null, locale: String? = null, published: PublishedPlaceModes = PublishedPlaceModes.NONE) =
        AdTrackingPolicy.resolveWithPublished(
            AdTrackingDecisions.candidatesFor(ConsentRegionSignals(play, tz, locale)),
            published,
        )

    /**
     * Defaults to the current consent text version, so only the older-text case has to pass one.
     */
    private fun answer(measurement: Boolean, personalization: Boolean, version: Int = AdTrackingDecisions.CONSENT_TEXT_VERSION) =
        Answered(0L, ConsentSurface.CONSENT_SCREEN, version, AdTrackingPurposes(measurement, personalization))

    @Test
    fun regionsGiveTheirOwnDecisions() {
        val germany = place("de")
        assertEquals(AdMode.ASK, germany.mode)
        assertTrue(germany.userIsSubjectToGdpr)
        assertEquals(DoNotTrack(BlockReason.AWAITING_CONSENT), AdTrackingDecisions.decide(null, germany))
        // Once Germany has an answer, that answer decides: a measurement-only grant tracks, while
        // a full refusal blocks with its own reason.
        assertEquals(Track(true, false), AdTrackingDecisions.decide(answer(true, false), germany))
        assertEquals(DoNotTrack(BlockReason.CONSENT_REFUSED), AdTrackingDecisions.decide(answer(false, false), germany))

        val us = place("US")
        assertEquals(AdMode.TRACK, us.mode)
        // A TRACK place decides without any stored answer.
        assertEquals(Track(false, true), AdTrackingDecisions.decide(null, us))

        // An off place blocks even a full grant, so the place outranks the stored answer.
        assertEquals(DoNotTrack(BlockReason.PLACE_OFF), AdTrackingDecisions.decide(answer(true, true), place("BR")))
    }

    @Test
    fun mostRestrictiveSignalWinsAndNoSignalAsks() {
        // A US store with a French time zone is asked, decided by France.
        val mixed = place("US", tz = "FR")
        assertEquals(AdMode.ASK, mixed.mode)
        assertEquals(Place("FR"), mixed.decidingPlace)
        // Canada is checked as Quebec too, which asks.
        assertEquals(AdMode.ASK, place("ca").mode)
        // "ZZ" and blanks are no signal: the user is asked.
        val none = place("ZZ", tz = " ", locale = null)
        assertEquals(AdMode.ASK, none.mode)
        assertEquals(null, none.decidingPlace)
        // An older consent text asks again.
        assertEquals(DoNotTrack(BlockReason.CONSENT_TEXT_CHANGED), AdTrackingDecisions.decide(answer(true, true, version = 0), place("DE")))
    }

    @Test
    fun publishedModesAreClampedAndTheKillSwitchStopsAll() {
        // Remote config may not loosen Germany to TRACK, but may set the US to ASK.
        val published = PublishedPlaceModes(mapOf(Place("DE") to AdMode.TRACK, Place("US") to AdMode.ASK), false)
        // The published TRACK for Germany is raised back to ASK, and the result records the clamp
        // as its mode source.
        assertEquals(ModeSource.FLOOR_CLAMPED, place("DE", published = published).modeSource)
        assertEquals(AdMode.ASK, place("DE", published = published).mode)
        assertEquals(AdMode.ASK, place("US", published = published).mode)
        // The second argument is the kill switch. When it is set, even the US with no published
        // modes is blocked.
        val killed = place("US", published = PublishedPlaceModes(emptyMap(), true))
        assertEquals(DoNotTrack(BlockReason.KILL_SWITCH), AdTrackingDecisions.decide(null, killed))
        // Override keys are read from their suffix, with the underscore taken as the region
        // separator. A three-letter code is refused.
        assertEquals(Place("CA-QC"), AdTrackingPolicy.parsePlaceOverride("ad_tracking_mode_CA_QC"))
        assertEquals(null, AdTrackingPolicy.parsePlaceOverride("ad_tracking_mode_deu"))
    }
}
