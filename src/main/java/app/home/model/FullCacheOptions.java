/*
 * Stateless singleton subtype of Glide's d_2, reached through INSTANCE.
 */
package app.home.model;

public final class FullCacheOptions extends com.bumptech.glide.d_2 {
    public static final FullCacheOptions INSTANCE = new FullCacheOptions();
}
