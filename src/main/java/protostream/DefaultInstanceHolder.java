/*
 * Pairs a protobuf default message with the m0_2 parser it returns from n(7), fixing cachedSize at
 * -1. Preconditions.checkNotNull is called on the instance before n(7) is invoked.
 */
package protostream;

import com.google.protobuf.D_2;
import com.google.protobuf.m0_2;

import checks.Preconditions;

public final class DefaultInstanceHolder {
    public final D_2 defaultInstance;
    public final m0_2 parser;
    public final int cachedSize;

    public static final ThreadLocal threadLocal = new ThreadLocal<>();


    public DefaultInstanceHolder(D_2 defaultInstance) {
        Preconditions.checkNotNull(defaultInstance, "defaultInstance cannot be null");
        this.defaultInstance = defaultInstance;
        // Asks the default instance for its parser.
        this.parser = (m0_2) defaultInstance.n(7);
        this.cachedSize = -1;
    }

}
