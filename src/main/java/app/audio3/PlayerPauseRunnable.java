/*
 * Runnable that halts one of a BelreniaMediaPlayer's two MediaPlayer instances at its start
 * position and updates the flags tied to it. The secondary player is paired with the exhale flags
 * and the primary player with the inhale flags; the player field is read inside run, so whichever
 * instance is current at that moment is reset.
 */
package app.audio3;

import android.media.MediaPlayer;

/**
 * Stops one of the two belrenia players and rewinds it to the start. It also marks that player's
 * phase as not playing and blocked, so the flags match the halted player.
 */
public final class PlayerPauseRunnable implements Runnable {
    // 0 and 1 reset the secondary player, any other value the primary one.
    public final int mode;
    /**
     * The player owner whose fields are read and written when run executes.
     */
    public final BelreniaMediaPlayer this$0;

    public PlayerPauseRunnable(BelreniaMediaPlayer belreniaMediaPlayer, int mode) {
        this.mode = mode;
        this.this$0 = belreniaMediaPlayer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Worked case: mode 1 pauses secondaryPlayer, seeks it to 0, then sets exhalePlaying false
        // and exhaleBlocked true; mode 2 or 7 does the same to primaryPlayer and the inhale flags.
        switch (this.mode) {
            case 0:
                BelreniaMediaPlayer belreniaMediaPlayer = this.this$0;
                // The field is read again before seekTo rather than reusing the first reference,
                // so a null at either read just skips that one call.
                MediaPlayer mediaPlayer = belreniaMediaPlayer.secondaryPlayer;
                if (mediaPlayer != null) {
                    // Pausing before seekTo(0) leaves the player stopped at the start rather than
                    // playing on from 0.
                    mediaPlayer.pause();
                }
                MediaPlayer mediaPlayer2 = belreniaMediaPlayer.secondaryPlayer;
                if (mediaPlayer2 != null) {
                    mediaPlayer2.seekTo(0);
                }
                // The flags are written even when secondaryPlayer is null, so the state reads as
                // stopped and blocked either way.
                belreniaMediaPlayer.exhalePlaying = false;
                belreniaMediaPlayer.exhaleBlocked = true;
                break;
            case 1:
                BelreniaMediaPlayer belreniaMediaPlayer2 = this.this$0;
                MediaPlayer mediaPlayer3 = belreniaMediaPlayer2.secondaryPlayer;
                if (mediaPlayer3 != null) {
                    mediaPlayer3.pause();
                }
                MediaPlayer mediaPlayer4 = belreniaMediaPlayer2.secondaryPlayer;
                if (mediaPlayer4 != null) {
                    mediaPlayer4.seekTo(0);
                }
                belreniaMediaPlayer2.exhalePlaying = false;
                belreniaMediaPlayer2.exhaleBlocked = true;
                break;
            // Case 2 behaves the same as default: both reset primaryPlayer and the inhale flags.
            case 2:
                BelreniaMediaPlayer belreniaMediaPlayer3 = this.this$0;
                MediaPlayer mediaPlayer5 = belreniaMediaPlayer3.primaryPlayer;
                if (mediaPlayer5 != null) {
                    mediaPlayer5.pause();
                }
                MediaPlayer mediaPlayer6 = belreniaMediaPlayer3.primaryPlayer;
                if (mediaPlayer6 != null) {
                    mediaPlayer6.seekTo(0);
                }
                // As with the exhale flags, these are set whether or not primaryPlayer existed.
                belreniaMediaPlayer3.inhalePlaying = false;
                belreniaMediaPlayer3.inhaleBlocked = true;
                break;
            default:
                BelreniaMediaPlayer belreniaMediaPlayer4 = this.this$0;
                MediaPlayer mediaPlayer7 = belreniaMediaPlayer4.primaryPlayer;
                if (mediaPlayer7 != null) {
                    mediaPlayer7.pause();
                }
                MediaPlayer mediaPlayer8 = belreniaMediaPlayer4.primaryPlayer;
                if (mediaPlayer8 != null) {
                    mediaPlayer8.seekTo(0);
                }
                belreniaMediaPlayer4.inhalePlaying = false;
                belreniaMediaPlayer4.inhaleBlocked = true;
                break;
        }
    }
}
