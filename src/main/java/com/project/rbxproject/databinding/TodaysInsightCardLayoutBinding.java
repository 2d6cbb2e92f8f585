/*
 * Holds the insight card's LinearLayout root with its author, quote and posting texts and its
 * speaker and favorite images, all passed in by the builder. The constructor stores them as given,
 * with no lookup or null check.
 */
package com.project.rbxproject.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** Binding of todays_insight_card (made by app.ui.callbacks.TodaysInsightCardBindingInflater). */
public final class TodaysInsightCardLayoutBinding implements ViewBinding {
   public final LinearLayout rootView;
   public final TextView txtAuthor;
   public final ImageView imgSpeaker;
   public final TextView postingTxtText;
   public final TextView txtQuote;
   public final ImageView btnFavoriteLargeQuote;

   public TodaysInsightCardLayoutBinding(LinearLayout rootView, TextView txtAuthor, ImageView imgSpeaker,
         TextView postingTxtText, TextView txtQuote, ImageView btnFavoriteLargeQuote) {
      this.rootView = rootView;
      this.txtAuthor = txtAuthor;
      this.imgSpeaker = imgSpeaker;
      this.postingTxtText = postingTxtText;
      this.txtQuote = txtQuote;
      this.btnFavoriteLargeQuote = btnFavoriteLargeQuote;
   }

   /**
    * Narrowed to LinearLayout, so callers get the concrete root type.
    */
   @Override
   public LinearLayout getRoot() {
      return rootView;
   }
}
