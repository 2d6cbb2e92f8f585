/*
 * Runs one of many unrelated one-argument callbacks, picked by a fixed integer case index. Each
 * branch casts the stored receiver and the call's argument to the types it expects, then reads or
 * changes state on them: fragments, adapters, view models, serializers, a paging differ, a JSON
 * walker. Each call returns either Unit or a value built from the argument, such as a Boolean, a
 * label String, a wrapper or a protobuf request. The index cannot change after construction, so
 * one instance always behaves as one case. A receiver or argument of the wrong type fails with
 * ClassCastException at that branch's first cast.
 */
package app.callbacks2

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.datastore.core.CorruptionException
import androidx.lifecycle.lifecycleScope
import app.adapters.ItemLoader
import app.audio.SoundFileIndex
import app.audio2.VolumeConverter
import androidx.viewbinding.ViewBinding as ItemBinding
import androidx.core.content.ContextCompat as ColorResolver
import app.sound.model.GuideItem
import app.sound.model.FadeOutSoundDataObject as SoundDataObject
import app.firestore.pipeline.Ordering
import app.firestore.pipeline.ViewHolderSource
import app.firestore.reader.UserDataReader
import app.firestore.stage.ViewHolderWrapper
import app.core.ValueFormatter
import app.home.model.MediaVolumeReading
import app.json.Node
import app.json.internal.Walker
import timber.log.Timber
import app.nav.BackStackEntry
import app.nav.fragment.BackStackEntryHolder
import app.nav.fragment.EntryNavigator
import androidx.navigation.fragment.findNavController
import app.paging.LoadStates
import app.paging.PagingDiffer
import app.proto.FieldMap
import app.proto.PathRequest
import app.repository.SubscriptionRepository2
import app.serialization.DescriptorBuilder
import app.serialization.TableHolder
import app.serialization.internal.DescriptorSource
import app.serialization.internal.EnumSerializer
import app.analytics.SessionState
import app.settings.SettingsItem
import app.sheets.belreniaSoundSelectedAction
import app.support.ContactIntentFactory
import app.ui.binding.AllQuotesItemBinding
import app.ui.binding.HomeQuoteBinding
import app.ui.binding.QuoteItemBinding
import app.ui.callbacks.MainActivityTask
import app.share.ShareHelper
import app.viewmodel.PlayPageViewModel
import com.project.rbxproject.BottomSheetDialogFragments.AttachAppInfoBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaSoundBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.FadeOutSoundBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.LanguagePickerBottomSheetDialogFragment
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.custom.BelreniaTitleRowLayout
import com.project.rbxproject.ui.fragments.AllQuotesFragment
import com.project.rbxproject.ui.fragments.BeatListFragment
import com.project.rbxproject.ui.fragments.CustomBeatFragment
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import com.project.rbxproject.ui.fragments.CustomFragment
import com.project.rbxproject.ui.fragments.CustomSessionFragment
import com.project.rbxproject.ui.fragments.GuidesFragment
import com.project.rbxproject.ui.fragments.LikedQuotesFragment
import com.project.rbxproject.ui.fragments.SettingsFragment
import com.revenuecat.purchases.CustomerInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * One-argument callback whose behaviour is chosen by [caseIndex]; [receiver] is the object it acts on.
 */
class SwitchCallback(
    @JvmField val caseIndex: Int,
    @JvmField val receiver: Any?,
) : (Any?) -> Any? {
    /**
     * The result type depends on the branch, so a caller must know which case its instance was
     * built with. Most branches cast the argument to a non-null type, so a null argument throws
     * there. Cases 6, 7, 9 and 15 accept null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?): Any? {
        return when (caseIndex) {
            // Recovers from a corrupted session DataStore. It logs a warning, then returns a
            // result whose first value comes from the receiver's generator called with null. The
            // other two values are null.
            0 -> {
                val exception = p as CorruptionException
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", exception)
                val providerHolder = receiver as ProviderHolder
                ConversionDataSyncResult(providerHolder.generator.generate(null), null, null)
            }

            // Pairs the navigator receiver with the incoming back-stack entry in a new holder.
            // Nothing is stored on this instance.
            1 -> BackStackEntryHolder(receiver as EntryNavigator, p as BackStackEntry)

            // Works as a view filter for the title row layout.
            2 -> {
                val view = p as View
                val textFiled = (receiver as BelreniaTitleRowLayout).name
                // True only for a view that is not the layout's name view and is not GONE
                // (visibility 8). An INVISIBLE sibling still passes. The name view is rejected
                // even when it is visible.
                !(view === textFiled || view.getVisibility() == 8)
            }

            // The argument is a name resolved inside the receiver directory. The result is whether
            // that file exists there.
            3 -> File(receiver as File, p as String).exists()
            // The quote-sharing work happens in the fragment. This branch only hands over the
            // tapped row's binding and returns Unit.
            4 -> {
                (receiver as AllQuotesFragment).shareQuote(p as ItemBinding)
                Unit
            }

            5 -> {
                (receiver as BeatListFragment).handleNordezaClick(p as NordezaDataObject)
                Unit
            }

            6 -> {
                // A null object, or any type other than 2, clears the adapter selection and yields
                // a null title. Type 2 copies its carrier, beat and title into the adapter.
                val playPageNordeZaObject = p as PlayPageNordeZaObject?
                val customBeatFragment = receiver as CustomBeatFragment
                val title = if (playPageNordeZaObject == null || playPageNordeZaObject.type != 2) {
                    val beatAdapter = customBeatFragment.beatAdapter
                    if (beatAdapter != null) {
                        // The values -1 and an empty title mark "no selection".
                        beatAdapter.selectedDescription = -1.0f
                        beatAdapter.selectedSize = -1.0f
                        beatAdapter.selectedTitle = ""
                    }
                    null
                } else {
                    val beatAdapter = customBeatFragment.beatAdapter
                    if (beatAdapter != null) {
                        val title2 = playPageNordeZaObject.title
                        val carrierHolder = playPageNordeZaObject.carrierHolder
                        val beatHolder = playPageNordeZaObject.beatHolder
                        // The selection is cleared first, so an object with a null title leaves
                        // the adapter unselected instead of keeping the previous beat.
                        beatAdapter.selectedDescription = -1.0f
                        beatAdapter.selectedSize = -1.0f
                        beatAdapter.selectedTitle = ""
                        if (title2 != null) {
                            beatAdapter.selectedDescription = carrierHolder
                            beatAdapter.selectedSize = beatHolder
                            beatAdapter.selectedTitle = title2
                        }
                    }
                    // The title is returned even when the adapter is null, so the highlighting
                    // below still runs.
                    playPageNordeZaObject.title
                }

                // Reset the colour of the previously highlighted title, then highlight the current one
                val str = customBeatFragment.lastMessage
                // Old rows are recoloured only when the title changed. If it is unchanged, the
                // same rows are highlighted again below. Example: previous "Alpha" and new "Beta"
                // turn the Alpha rows back to textColor and the Beta rows to backgroundDarkColor.
                if (str != null && str != title) {
                    // binding!! throws if the fragment's view is gone, so this branch must only
                    // run while the view exists.
                    val recyclerView = customBeatFragment.binding!!.recyclerView
                    for (view in CustomBeatFragment.findTextViewsByTag(recyclerView, customBeatFragment.lastMessage)) {
                        (view as TextView).setTextColor(ColorResolver.getColor(customBeatFragment.requireContext(), R.color.textColor))
                    }
                }
                if (title != null) {
                    val recyclerView = customBeatFragment.binding!!.recyclerView
                    for (view in CustomBeatFragment.findTextViewsByTag(recyclerView, title)) {
                        (view as TextView).setTextColor(ColorResolver.getColor(customBeatFragment.requireContext(), R.color.backgroundDarkColor))
                    }
                }
                // Stored so the next call can restore these rows' default colour. Null means no
                // row is highlighted.
                customBeatFragment.lastMessage = title
                Unit
            }

            7 -> {
                val state = p as SessionState?
                val customCreationFragment = receiver as CustomCreationFragment
                // Local playback stops only when the session state is PLAYING and this fragment's
                // engine is still playing. Any other state, including null, changes nothing.
                if (state == SessionState.PLAYING && customCreationFragment.audioEngine.isPlaying) {
                    customCreationFragment.audioEngine.stop()
                    // The binding may be null once the view is gone. In that case only the engine
                    // and the view model are updated.
                    customCreationFragment.binding?.waveformView?.pause()
                    customCreationFragment.binding?.playButton?.setIconResource(R.drawable.rawabat_pause)
                    customCreationFragment.beatViewModel.setPlaying(false)
                }
                Unit
            }

            8 -> {
                val items = p as List<AmbientItem>
                val customFragment = receiver as CustomFragment
                val trackedItems = customFragment.trackedItems
                // The list is rebuilt from scratch, so items from an earlier delivery never
                // linger. An empty input leaves it empty.
                trackedItems.clear()
                // The downloaded ids are read once per delivery. A later change to them takes
                // effect only when the next item list arrives.
                val downloadedSoundIds = customFragment.sessionViewModel.downloadedSoundIds.value
                for (item in items) {
                    // Items keep their input order. Example: soundIds a, null, b with only b
                    // downloaded keep just the b item.
                    if (item.soundId != null && item.soundId in downloadedSoundIds) {
                        trackedItems.add(item)
                    }
                }
                Unit
            }

            9 -> {
                val playPageNordeZaObject2 = p as PlayPageNordeZaObject?
                val sessoioncustomfragment = receiver as CustomSessionFragment
                // Type 3 selects a session. The adapter gets the item count (null when
                // sessionItems is null), the title and the description.
                if (playPageNordeZaObject2 != null && playPageNordeZaObject2.type == 3) {
                    val customSessionAdapter = sessoioncustomfragment.sessionAdapter
                    if (customSessionAdapter != null) {
                        val title3 = playPageNordeZaObject2.title
                        val description = playPageNordeZaObject2.description
                        val sessionItems = playPageNordeZaObject2.sessionItems
                        customSessionAdapter.setSelection(sessionItems?.size, title3, description)
                    }
                } else {
                    val customSessionAdapter2 = sessoioncustomfragment.sessionAdapter
                    if (customSessionAdapter2 != null) {
                        // Any other object, or null, resets the adapter to a count of 0 and empty
                        // strings.
                        customSessionAdapter2.setSelection(0, "", "")
                    }
                }
                Unit
            }

            10 -> {
                val guideItem2 = p as GuideItem
                // A guide without an action id navigates nowhere.
                guideItem2.actionId?.let { (receiver as GuidesFragment).findNavController().navigate(it) }
                Unit
            }

            11 -> {
                val b = p as ItemBinding
                val likedQuotesFragment = receiver as LikedQuotesFragment
                // The share event is tracked before the binding type is checked. It is recorded
                // even when nothing is shared.
                likedQuotesFragment.mixpanelWrapper.track("quote_shared")
                // Each of the three quote binding types supplies its quote and author text, with
                // null text turned into an empty string. Any other binding gives null, and nothing
                // is shared.
                val pair: Pair<String, String>? = if (b is AllQuotesItemBinding) {
                    val text = b.quoteText.getText()?.toString()
                    val obj = text ?: ""
                    val text2 = b.authorText.getText()?.toString()
                    val obj2 = text2 ?: ""
                    Pair(obj, obj2)
                } else if (b is HomeQuoteBinding) {
                    val text = b.quoteText.getText()?.toString()
                    val obj = text ?: ""
                    val text2 = b.authorText.getText()?.toString()
                    val obj2 = text2 ?: ""
                    Pair(obj, obj2)
                } else if (b is QuoteItemBinding) {
                    val text = b.quoteText.getText()?.toString()
                    val obj = text ?: ""
                    val text2 = b.authorText.getText()?.toString()
                    val obj2 = text2 ?: ""
                    Pair(obj, obj2)
                } else {
                    null
                }
                if (pair != null) {
                    ShareHelper.shareText(pair.first, pair.second, likedQuotesFragment)
                }
                Unit
            }

            13 -> {
                val b1 = p as SettingsItem
                val settingsFragment = receiver as SettingsFragment
                // Dispatch is on the id's ordinal, so reordering the enum changes which action
                // runs. Ordinal 10 opens privacy preferences, 11 to 14 do nothing, any other throws.
                when (b1.id.ordinal) {
                    // Subscribers go to the subscription screen. Everyone else gets the premium
                    // gate, which is skipped when the host activity is not MainActivity.
                    0 -> if ((settingsFragment.subscriptionRepository as SubscriptionRepository2).isSubscribed()) {
                        settingsFragment.findNavController().navigate(
                            R.id.action_settingsFragment_to_subscriptionFragment
                        )
                    } else {
                        (settingsFragment.activity as? MainActivity)?.showPremiumGate(
                            "Settings Page",
                            "Manage Subscription",
                            "Manage Subscription"
                        )
                    }

                    1 -> {
                        settingsFragment.mixpanelWrapper.track("contact_us")
                        // The Boolean result of the launch attempt is passed into the
                        // support-email tracking call that follows.
                        val opened = settingsFragment.tryStartActivity(
                            R.string.settings_contact_us,
                            ContactIntentFactory.create("Binaural Beats Brain Waves", null)
                        )
                        settingsFragment.mixpanelWrapper.trackSupportEmail(
                            "Binaural Beats Brain Waves", "settings_contact_us", opened, null
                        )
                    }

                    2 -> {
                        settingsFragment.mixpanelWrapper.track("report_a_problem")
                        // The sheet is looked up by tag first, so repeated taps do not open a
                        // second sheet while one is showing.
                        if (settingsFragment.childFragmentManager.findFragmentByTag("AttachAppInfoBottomSheet") == null) {
                            AttachAppInfoBottomSheetDialogFragment().show(
                                settingsFragment.childFragmentManager,
                                "AttachAppInfoBottomSheet"
                            )
                        }
                    }

                    3 -> {
                        settingsFragment.mixpanelWrapper.trackWithProperties(
                            "share",
                            mapOf("share_page" to "Settings Fragment")
                        )
                        // Plain-text share intent. The app name is the title, and the formatted
                        // share text holds the app name and the store link.
                        val intent2 = Intent("android.intent.action.SEND")
                        intent2.setType("text/plain")
                        intent2.putExtra("android.intent.extra.TITLE", settingsFragment.getString(R.string.app_name))
                        intent2.putExtra(
                            "android.intent.extra.TEXT",
                            settingsFragment.getString(
                                R.string.share_app_text,
                                settingsFragment.getString(R.string.app_name),
                                "https://play.google.com/store/apps/details?id=com.project.rbxproject"
                            )
                        )
                        // The chooser lets the user pick the target app. The Boolean result is not
                        // used here.
                        settingsFragment.tryStartActivity(
                            R.string.share_app_description,
                            Intent.createChooser(intent2, settingsFragment.getString(R.string.share_app_chooser_title))
                        )
                    }

                    4 -> {
                        settingsFragment.mixpanelWrapper.trackWithProperties(
                            "ratings_pop_up",
                            mapOf("source_screen" to "settings_rate_us_link")
                        )
                        val packageName2 = settingsFragment.requireContext().getPackageName()
                        // The store app's market URI is tried first. If no activity handles it,
                        // the web listing is tried instead.
                        try {
                            settingsFragment.startActivity(
                                Intent(
                                    "android.intent.action.VIEW",
                                    Uri.parse("market://details?id=$packageName2")
                                )
                            )
                        } catch (unused: ActivityNotFoundException) {
                            try {
                                settingsFragment.startActivity(
                                    Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName2")
                                    )
                                )
                            } catch (e: ActivityNotFoundException) {
                                // When neither URI can be opened, the failure is logged and a
                                // short toast is shown instead of letting the exception escape.
                                Timber.w(e, "Rate us: no app can open the Play listing")
                                Toast.makeText(settingsFragment.requireContext(), R.string.settings_error_open_link, Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }
                    }

                    5 -> {
                        val b0 = settingsFragment.requireContext()
                        // The outcome is "opened", "no_browser" or "offline". Each path ends in
                        // the tracking call below.
                        val c = if (SettingsFragment.isNetworkAvailable(b0)) {
                            if (settingsFragment.tryStartActivity(
                                    R.string.settings_error_no_browser,
                                    Intent("android.intent.action.VIEW", Uri.parse("https://legal.example/terms"))
                                )
                            ) {
                                "opened"
                            } else {
                                "no_browser"
                            }
                        } else {
                            (settingsFragment.activity as? MainActivity)?.showMessage(
                                settingsFragment.getString(R.string.settings_terms_offline_message),
                                2000L
                            )
                            "offline"
                        }
                        // Tracks the terms tap with the outcome string. This runs after any
                        // offline message.
                        settingsFragment.trackLegalLinkTapped("terms", c)
                    }

                    6 -> {
                        val b03 = settingsFragment.requireContext()
                        // Follows the same flow as the terms link, with the privacy URL and the
                        // "privacy" tracking key. It reuses the terms offline message.
                        val c2 = if (SettingsFragment.isNetworkAvailable(b03)) {
                            if (settingsFragment.tryStartActivity(
                                    R.string.settings_error_no_browser,
                                    Intent("android.intent.action.VIEW", Uri.parse("https://legal.example/privacy"))
                                )
                            ) {
                                "opened"
                            } else {
                                "no_browser"
                            }
                        } else {
                            (settingsFragment.activity as? MainActivity)?.showMessage(
                                settingsFragment.getString(R.string.settings_terms_offline_message),
                                2000L
                            )
                            "offline"
                        }
                        settingsFragment.trackLegalLinkTapped("privacy", c2)
                    }

                    7 -> settingsFragment.findNavController().navigate(R.id.action_settingsFragment_to_licensessAcLists)
                    8 -> {
                        // A missing id is treated as blank, so both cases show the id error and
                        // nothing is copied.
                        val s2 = settingsFragment.sharedPreferencesManager.getSupportId() ?: ""
                        if (s2.isBlank()) {
                            (settingsFragment.activity as? MainActivity)?.showMessage(
                                settingsFragment.getString(R.string.id_error), 2000L
                            )
                        } else {
                            (settingsFragment.requireContext().getSystemService("clipboard") as ClipboardManager).setPrimaryClip(
                                ClipData.newPlainText(
                                    settingsFragment.getString(R.string.app_name_small),
                                    s2
                                )
                            )
                            // Tracked only after the clipboard write succeeds without throwing.
                            settingsFragment.mixpanelWrapper.track("support_id_copied")
                            // The copy confirmation message is shown only below API 33. On newer
                            // versions only the clipboard is updated.
                            if (Build.VERSION.SDK_INT < 33) {
                                (settingsFragment.activity as? MainActivity)?.showMessage(
                                    settingsFragment.getString(R.string.copy_message), 2000L
                                )
                            }
                        }
                    }

                    9 -> {
                        // Uses the same tag check as the report sheet, so only one language picker
                        // is shown at a time.
                        if (settingsFragment.childFragmentManager.findFragmentByTag("LanguagePickerBottomSheet") == null) {
                            LanguagePickerBottomSheetDialogFragment().show(
                                settingsFragment.childFragmentManager,
                                "LanguagePickerBottomSheet"
                            )
                        }
                    }

                    10 -> settingsFragment.findNavController().navigate(R.id.privacyPreferencesFragment)
                    11, 12, 13, 14 -> {
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
                Unit
            }

            14 -> {
                val loadState = p as LoadStates
                val differ = receiver as PagingDiffer
                // While the differ is idle, every listener gets the state right away, in list
                // order.
                if (!differ.isBusy.value) {
                    for (listener in differ.listeners) {
                        listener(loadState)
                    }
                } else {
                    // Defer delivery to the handler while the differ is busy
                    val handler = differ.lazyHandler.value
                    val notifier = differ.notifier
                    // The queued notifier is removed before the new state is stored and the
                    // notifier is posted again. At most one run stays queued, and pending holds
                    // only the newest state. Example: states A then B arriving while busy leave a
                    // single post with B pending.
                    handler.removeCallbacks(notifier)
                    notifier.pending.set(loadState)
                    handler.post(notifier)
                }
                Unit
            }

            15 -> {
                // The throwable is not inspected. Any completion, with or without an error, clears
                // the loader's state.
                p as Throwable?
                (receiver as ItemLoader).state.set(null)
                Unit
            }

            // The name is resolved directly under the app's files directory, not under a
            // subfolder.
            16 -> File((receiver as SoundFileIndex).storage.context.filesDir, p as String).exists()
            17 -> {
                // The reading replaces the view model's previous value. No other work is done
                // here.
                val mediaVolumeReading = p as MediaVolumeReading
                (receiver as PlayPageViewModel).volumeReading = mediaVolumeReading
                Unit
            }

            18 -> {
                val index = p as Int
                val holder = receiver as TableHolder
                // Builds a label for the index. Example: names[1] = "b" and an element named "Int"
                // give "b: Int". An index outside either table throws.
                holder.names[index] + ": " + holder.elements[index].getName()
            }

            19 -> ViewHolderWrapper((receiver as ViewHolderSource).source)
            20 -> {
                val ordering = p as Ordering
                val userDataReader = receiver as UserDataReader
                // The request map holds two entries: the direction value under "direction", and
                // the expression converted to proto through the reader under "expression".
                val builder = PathRequest.newBuilder()
                val fields = FieldMap.newBuilder()
                fields.put(ordering.direction.value, "direction")
                fields.put(ordering.expression.toProto(userDataReader), "expression")
                builder.setMap(fields)
                // The built message is returned, so the caller gets the request rather than Unit.
                builder.build() as PathRequest
            }

            // The builder's annotations are replaced with the source's class annotations. Nothing
            // is merged.
            21 -> {
                (p as DescriptorBuilder).annotations = (receiver as DescriptorSource).classAnnotations
                Unit
            }

            22 -> {
                val index = p as Int
                val serializer = receiver as EnumSerializer
                // Builds the same "name: element" label as case 18, here from the enum
                // serializer's names and element descriptors.
                serializer.names[index] + ": " + serializer.elementAt(index).getName()
            }

            // Forwards freshly received customer info into the subscription repository.
            23 -> {
                (receiver as SubscriptionRepository2).updateCustomerInfo(p as CustomerInfo)
                Unit
            }

            24 -> {
                val node = p as Node
                val walker = receiver as Walker
                // The node is stored under the most recently pushed tag. If tags is empty, last()
                // throws NoSuchElementException.
                walker.putElement(node, walker.tags.last())
                Unit
            }

            // The node is stored in the shared reference, so code that holds the same Ref can read
            // it after this call.
            25 -> {
                (receiver as Ref.ObjectRef<Any?>).element = p as Node
                Unit
            }

            28 -> {
                val soundDataObject = p as SoundDataObject
                val belreniaSoundBottomSheetDialogFragment =
                    receiver as BelreniaSoundBottomSheetDialogFragment
                // Locked sounds open the paywall only for non-subscribers. The dismiss callback is
                // set before showPremiumGate. Both steps are skipped when the host is not
                // MainActivity.
                if (!(belreniaSoundBottomSheetDialogFragment.subscriptionRepository as SubscriptionRepository2).isSubscribed() && soundDataObject.isLocked) {
                    val mainActivity = belreniaSoundBottomSheetDialogFragment.activity as? MainActivity
                    if (mainActivity != null) {
                        // A close callback with task index 14 is installed on the activity before
                        // the gate opens.
                        mainActivity.onCloseCallback = MainActivityTask(mainActivity, 14)
                    }
                    if (mainActivity != null) {
                        val title = soundDataObject.title
                        // The content id combines a prefix with the normalised sound title, and
                        // the title is also appended to the third label.
                        mainActivity.showPremiumGate(
                            "Belrenia Sounds Sheet",
                            "Belrenia Sounds Sheet",
                            "Belrenia Sounds Sheet " + title,
                            content_id = "belrenia_sound_" + ValueFormatter.normalizeFrequency(title),
                            content_type = "feature"
                        )
                    }
                } else {
                    // For subscribers or unlocked sounds, the branch records the selection and
                    // marks playback as paused. It then highlights the title in the adapter, if
                    // there is one.
                    belreniaSoundBottomSheetDialogFragment.selectedSound = soundDataObject.title
                    belreniaSoundBottomSheetDialogFragment.isPlaybackPaused = true
                    val adapter = belreniaSoundBottomSheetDialogFragment.adapter
                    if (adapter != null) {
                        adapter.setSelectedTitle(soundDataObject.title)
                    }
                    // viewLifecycleOwner throws when the sheet has no view. The selected action
                    // runs on the main dispatcher in the view's lifecycle scope, so it is
                    // cancelled when that view is destroyed.
                    val j0 = belreniaSoundBottomSheetDialogFragment.viewLifecycleOwner
                    j0.lifecycleScope.launch(
                        Dispatchers.Main,
                        block = { belreniaSoundBottomSheetDialogFragment.belreniaSoundSelectedAction(soundDataObject) }
                    )
                }
                Unit
            }

            else -> {
                // Every case index without its own branch ends up here. It expects a fade-out
                // sound and a fade-out sheet receiver.
                val fadeOutSoundDataObject2 = p as SoundDataObject
                val fadeOutSoundBottomSheetDialogFragment =
                    receiver as FadeOutSoundBottomSheetDialogFragment
                // Uses the same gate as case 28: locked sounds for non-subscribers open the
                // paywall. Here close task 15 is installed and the content id has a timer_sound
                // prefix.
                if (!(fadeOutSoundBottomSheetDialogFragment.subscriptionRepository as SubscriptionRepository2).isSubscribed() && fadeOutSoundDataObject2.isLocked) {
                    val mainActivity2 = fadeOutSoundBottomSheetDialogFragment.activity as? MainActivity
                    if (mainActivity2 != null) {
                        mainActivity2.onCloseCallback = MainActivityTask(mainActivity2, 15)
                    }
                    if (mainActivity2 != null) {
                        val title = fadeOutSoundDataObject2.title
                        mainActivity2.showPremiumGate(
                            "Fade Out Sounds Bottom Sheet",
                            "Fade Out Sounds Bottom Sheet",
                            "Fade Out Sounds Bottom Sheet " + title,
                            content_id = "timer_sound_" + ValueFormatter.normalizeFrequency(title),
                            content_type = "feature"
                        )
                    }
                } else {
                    // Records the chosen ending sound and enters preview mode before the adapter
                    // highlight and playback.
                    fadeOutSoundBottomSheetDialogFragment.endingSoundName = fadeOutSoundDataObject2.title
                    fadeOutSoundBottomSheetDialogFragment.isPreviewing = true
                    val adapter2 = fadeOutSoundBottomSheetDialogFragment.soundAdapter
                    if (adapter2 != null) {
                        adapter2.setSelectedTitle(fadeOutSoundDataObject2.title)
                    }
                    val soundPlayer = fadeOutSoundBottomSheetDialogFragment.soundPlayer
                    if (soundPlayer != null) {
                        // The current player's completion listener is detached, and the player is
                        // stopped only if it is playing. A null player skips both steps.
                        val mediaPlayer = soundPlayer.extra as MediaPlayer?
                        mediaPlayer?.setOnCompletionListener(null)
                        val mediaPlayer2 = soundPlayer.extra as MediaPlayer?
                        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
                            val mediaPlayer3 = soundPlayer.extra as MediaPlayer?
                            if (mediaPlayer3 != null) {
                                mediaPlayer3.stop()
                            }
                        }
                    }
                    if (soundPlayer != null) {
                        // extra is read again after playSound, so the volume and start calls below
                        // act on whatever player it holds at that point.
                        soundPlayer.playSound(fadeOutSoundDataObject2.title)
                    }
                    if (soundPlayer != null) {
                        // The sheet's volume is converted to a gain and applied equally to the
                        // left and right channels.
                        val a2 = VolumeConverter.toGain(fadeOutSoundBottomSheetDialogFragment.volume)
                        val mediaPlayer4 = soundPlayer.extra as MediaPlayer?
                        mediaPlayer4?.setVolume(a2, a2)
                    }
                    if (soundPlayer != null) {
                        val mediaPlayer5 = soundPlayer.extra as MediaPlayer?
                        if (mediaPlayer5 != null) {
                            // Playback starts only if a player is present after playSound. A null
                            // extra leaves the preview silent.
                            mediaPlayer5.start()
                        }
                    }
                }
                Unit
            }
        }
    }
}
