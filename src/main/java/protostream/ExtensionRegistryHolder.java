/*
 * Shares one static u_2 from u_2.a(); volatile makes reassignments visible across threads.
 */
package protostream;

import com.google.protobuf.u_2;

public abstract class ExtensionRegistryHolder {
    public static volatile u_2 emptyRegistry = u_2.a();
}
