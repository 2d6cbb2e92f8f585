/*
 * Builds int tables, one per enum, each sized to that enum's constant count; each listed slot
 * holds a 1-based case number and every other slot stays 0. Three of the tables are published in
 * static fields, filled once when the class is first initialised. Every write sits in its own try
 * block catching NoSuchFieldError, so a constant absent at run time leaves its slot at 0 instead
 * of failing initialisation.
 */
package app.playback;

import com.revenuecat.purchases.PackageType;
import com.revenuecat.purchases.PurchasesErrorCode;

import app.audio.ServiceAction;
import app.audio.SoundType;
import app.download.DownloadAction;
import app.player.PlayerIcon;

// Ordinal lookup tables used by switch statements over enums.
public abstract class SwitchMaps
{
    public static final int[] $SwitchMap$com$revenuecat$purchases$PackageType;
    public static final int[] $SwitchMap$app$audio$SoundType;
    public static final int[] $SwitchMap$app$audio$ServiceAction;

    static
    {
        // Indexed by ordinal, so ANNUAL's slot holds 2 wherever ANNUAL sits in PackageType.
        int[] packageTypes = new int[PackageType.values().length];
        try {
            packageTypes[PackageType.MONTHLY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            packageTypes[PackageType.ANNUAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            packageTypes[PackageType.CUSTOM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            packageTypes[PackageType.UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$revenuecat$purchases$PackageType = packageTypes;
        // From here slots are written by fixed position, so slot k holds k + 1; an enum with fewer
        // constants would throw ArrayIndexOutOfBoundsException, which the catches do not cover.
        int[] soundTypes = new int[SoundType.values().length];
        try {
            soundTypes[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Reading the constant inside the try means a missing BINAURAL_BEAT raises the caught
            // NoSuchFieldError and slot 1 stays 0.
            SoundType soundType = SoundType.BINAURAL_BEAT;
            soundTypes[1] = 2;
        } catch (NoSuchFieldError e) {}
        // PlayerIcon positions 0 to 2 receive 1 to 3.
        int[] playerIcons = new int[PlayerIcon.values().length];
        try {
            playerIcons[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PlayerIcon playerIcon = PlayerIcon.PLAY_ICON;
            playerIcons[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PlayerIcon playerIcon = PlayerIcon.PLAY_ICON;
            playerIcons[2] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$audio$SoundType = soundTypes;
        int[] serviceActions = new int[ServiceAction.values().length];
        try {
            serviceActions[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ServiceAction serviceAction = ServiceAction.STOP_FOREGROUND;
            serviceActions[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ServiceAction serviceAction = ServiceAction.STOP_FOREGROUND;
            serviceActions[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ServiceAction serviceAction = ServiceAction.STOP_FOREGROUND;
            serviceActions[3] = 4;
        } catch (NoSuchFieldError e) {}
        int[] downloadActions = new int[DownloadAction.values().length];
        try {
            downloadActions[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            DownloadAction downloadAction = DownloadAction.START_DOWNLOAD_THEN_PLAY;
            downloadActions[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            DownloadAction downloadAction = DownloadAction.START_DOWNLOAD_THEN_PLAY;
            downloadActions[2] = 3;
        } catch (NoSuchFieldError e) {}
        // Indexed by ordinal like the PackageType table: NetworkError gets 1 through
        // StoreProblemError 4.
        int[] errorCodes = new int[PurchasesErrorCode.values().length];
        try {
            errorCodes[PurchasesErrorCode.NetworkError.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[PurchasesErrorCode.ProductAlreadyPurchasedError.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[PurchasesErrorCode.PurchaseInvalidError.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[PurchasesErrorCode.StoreProblemError.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // The ServiceAction table, with positions 0 to 3 holding 1 to 4, is published last.
        $SwitchMap$app$audio$ServiceAction = serviceActions;
    }
}
