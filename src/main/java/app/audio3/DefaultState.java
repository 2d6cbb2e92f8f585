/*
 * Supplies the single stateless DefaultState value of DownloadStatus.
 */
package app.audio3;

public final class DefaultState extends DownloadStatus {
    public static final DefaultState INSTANCE = new DefaultState();
}
