package com.project.rbxproject.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.ui.binding.ProfileCardBinding;

/**
 * A curated mix card: the mix card whose views NordezaCardBinder.bindMixCard fills (ListItemBinder
 * kind 3 binds only a ProfileCardBinding), so the mixes page's cards show their mix.
 */
public final class ApiMixCardviewBinding extends ProfileCardBinding {

   private ApiMixCardviewBinding(ProfileCardBinding card) {
      super(card.rootView, card.ambientImageView1, card.ambientImageView2, card.blurViewLockIcon, card.circleImageView,
            card.cardView, card.mainImageView, card.mainImageBlurView, card.badgeImage, card.mixDownloadSpinner,
            card.remoteMixTitle, card.subtitleView, card.titleView);
   }

   public static ApiMixCardviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      return new ApiMixCardviewBinding(ProfileCardBinding.inflate(inflater, parent, attachToParent));
   }
}
