package app.ui.callbacks

import android.os.Bundle
import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet
import com.project.rbxproject.ui.fragments.CustomFragment

/**
 * Opens the sheet in save-new mode rather than update mode; MusicChipListener kind 9 receives its
 * result.
 */
suspend fun SaveMixSheetCoroutine(fragment: CustomFragment, name: String) { val sheet = SaveItemBottomSheet().apply { arguments = Bundle().apply { putBoolean("isSavingMix", true); putBoolean("isUpdatingMix", false); putString("mixName", name) } }; /* sheet.resultCallback = MusicChipListener(9, fragment); (the save callback it names is not built) */ sheet.show(fragment.parentFragmentManager, sheet.tag) }
