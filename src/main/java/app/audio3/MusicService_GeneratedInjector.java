package app.audio3;

/** Injector of MusicService; the service component implements it. */
public interface MusicService_GeneratedInjector {
}
