/*
 * A second stateless singleton subtype of Glide's d_2, alongside FullCacheOptions.
 */
package app.home.model;

public final class NoCacheOptions extends com.bumptech.glide.d_2 {
    public static final NoCacheOptions INSTANCE = new NoCacheOptions();
}
