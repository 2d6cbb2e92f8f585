/*
 * InputStream over one protobuf message that is encoded only when first read. Until then, message
 * holds it and available reports the size from i(null). A read either encodes it straight into the
 * caller's array or copies its j() bytes into buffer. message is then cleared so encoding happens
 * once.
 */
package protostream;

import streams.ByteSource;

import com.google.protobuf.D_2;
import com.google.protobuf.m0_2;
import com.google.protobuf.p_2;
import com.google.protobuf.r_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

public final class ProtoMessageInputStream extends InputStream implements ByteSource {

    public com.google.protobuf.a_2 message;
    public final m0_2 messageSchema;
    public ByteArrayInputStream buffer;

    @Override
    public final int read() {
        if (message != null) {
            buffer = new ByteArrayInputStream(message.j());
            message = null;
        }
        if (buffer != null) {
            return buffer.read();
        }
        return -1;  // EOF
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        if (message != null) {
            int size = ((D_2) message).i(null);
            // An empty message ends the stream at once with -1.
            if (size == 0) {
                message = null;
                buffer = null;
                return -1;
            }
            // Example: a 10-byte message read with len 16 is encoded straight into b at off and
            // returns 10; with len 4 it is turned into buffer and the first 4 bytes come back.
            if (len >= size) {
                // Touches the encoder class so it is initialized before use.
                Logger logger = r_2.d;
                final p_2 out = new p_2(b, off, size);
                message.k(out);
                // Any nonzero a0() after encoding makes the read throw IllegalStateException
                // instead of returning size.
                if (out.a0() != 0) {
                    throw new IllegalStateException("Did not write as much data as expected.");
                }
                message = null;
                buffer = null;
                return size;
            } else {
                // Not enough space for the entire message from the encoded buffer.
                buffer = new ByteArrayInputStream(message.j());
                message = null;
            }
        }
        if (buffer != null) {
            return buffer.read(b, off, len);
        }
        return -1;  // EOF
    }

    public ProtoMessageInputStream(final com.google.protobuf.a_2 message, final m0_2 messageSchema) {
        this.message = message;
        this.messageSchema = messageSchema;
    }

    @Override
    public final int available() {
        if (message != null) {
            return ((D_2) message).i(null);
        } else if (buffer != null) {
            return buffer.available();
        } else {
            return 0;
        }
    }
}
