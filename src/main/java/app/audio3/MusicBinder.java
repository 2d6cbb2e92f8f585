/*
 * Binder carrying a MusicService reference; the field is volatile so other threads see the latest
 * assignment.
 */
package app.audio3;

import android.os.Binder;

import com.project.rbxproject.audio.MusicService;

public final class MusicBinder extends Binder {
    public volatile MusicService service;
}
