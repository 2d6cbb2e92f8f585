/*
 * Marker type joining J8.Y_2 with the FlowProducer role used by SharingFlowWrapper and
 * ChannelFlowWrapper.
 */
package app.flow2;

public interface SharingProducer extends J8.Y_2 {
}
