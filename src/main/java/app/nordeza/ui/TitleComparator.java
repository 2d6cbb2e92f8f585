/*
 * Orders two objects by their title strings using the Collator it is given, so the order follows
 * that collator's locale rules rather than raw character codes. With String.compareTo, "Banana"
 * sorts before "apple" because 'B' is 66 and 'a' is 97, whereas a typical locale collator puts
 * "apple" first. The kind only picks which object type the titles are read from.
 */
package app.nordeza.ui;

import app.sound.model.AmbientItemWithVolume;
import com.project.rbxproject.Data.AmbientItem;
import com.project.rbxproject.Data.NordezaDataObject;

import java.text.Collator;
import java.util.Comparator;

public final class TitleComparator implements Comparator {
   /**
    * Kinds 0, 1 and 2 share one branch body, 3 and 4 share another, and 5 and the fallback share a
    * third. Kinds that share a body therefore order items identically.
    */
   public final int kind;
   /**
    * Every branch uses this collator, so a null collator makes each comparison throw
    * NullPointerException.
    */
   public final Collator collator;

   public TitleComparator(final Collator collator, int kind) {
      this.kind = kind;
      this.collator = collator;
   }

   /**
    * The raw Comparator performs no type check up front. A mismatched object shows up as a
    * ClassCastException at the cast in its branch.
    */
   @Override
   public final int compare(Object a, Object b) {
      // Kinds 0 to 2 expect AmbientItemWithVolume and kinds 3 and 4 NordezaDataObject. Kind 5
      // and any other kind expect AmbientItem.
      switch (this.kind) {
         case 0: {
            AmbientItemWithVolume itemA = (AmbientItemWithVolume)a;
            // The title is reached through the wrapped AmbientItem, so a wrapper with a null item
            // throws NullPointerException here.
            String titleA = itemA.getAmbientItem().getmTextTitle();
            AmbientItemWithVolume itemB = (AmbientItemWithVolume)b;
            String titleB = itemB.getAmbientItem().getmTextTitle();
            return this.collator.compare(titleA, titleB);
         }

         case 1: {
            AmbientItemWithVolume itemA = (AmbientItemWithVolume) a;
            String titleA = itemA.getAmbientItem().getmTextTitle();
            AmbientItemWithVolume itemB = (AmbientItemWithVolume)b;
            String titleB = itemB.getAmbientItem().getmTextTitle();
            return this.collator.compare(titleA, titleB);
         }

         case 2: {
            AmbientItemWithVolume itemA = (AmbientItemWithVolume)a;
            String titleA = itemA.getAmbientItem().getmTextTitle();
            AmbientItemWithVolume itemB = (AmbientItemWithVolume)b;
            String titleB = itemB.getAmbientItem().getmTextTitle();
            return this.collator.compare(titleA, titleB);
         }

         case 3: {
            NordezaDataObject itemA = (NordezaDataObject)a;
            String titleA = itemA.getTitle();
            NordezaDataObject itemB = (NordezaDataObject)b;
            String titleB = itemB.getTitle();
            return this.collator.compare(titleA, titleB);
         }

         case 4: {
            NordezaDataObject itemA = (NordezaDataObject)a;
            String titleA = itemA.getTitle();
            NordezaDataObject itemB = (NordezaDataObject)b;
            String titleB = itemB.getTitle();
            return this.collator.compare(titleA, titleB);
         }

         case 5: {
            AmbientItem itemA = (AmbientItem)a;
            String titleA = itemA.getmTextTitle();
            AmbientItem itemB = (AmbientItem)b;
            String titleB = itemB.getmTextTitle();
            return this.collator.compare(titleA, titleB);
         }
      }

      // Reached for any kind not matched above, including negative values and values above 5.
      AmbientItem itemA = (AmbientItem)a;
      String titleA = itemA.getmTextTitle();
      AmbientItem itemB = (AmbientItem)b;
      String titleB = itemB.getmTextTitle();
      return this.collator.compare(titleA, titleB);
   }
}
