/*
 * Encodes the frame with the encoder's codec and writes it to the sink, then flushes so the frame
 * goes out without waiting for a later flush.
 */
package app.dispatch;

public final class EncodedFrameOperation implements WriteOperation {
  public final com.google.protobuf.D_2 frame;

  public final FrameEncoder encoder;

  public EncodedFrameOperation(FrameEncoder encoder, com.google.protobuf.D_2 frame) {
    this.encoder = encoder;
    this.frame = frame;
  }

  @Override
  public void apply(FrameWriter sink) {
    sink.sink.write(encoder.codec.encode(frame));
    sink.sink.flush();
  }
}
