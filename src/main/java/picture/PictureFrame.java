/*
 * Immutable record of one embedded picture with its type, MIME type, description, dimensions,
 * colour depth, indexed colour count and raw bytes. parse reads these from a BinaryReader in a
 * fixed order. equals and hashCode cover every field, including the bytes by content, and toString
 * shows only the MIME type and description.
 */
package picture;

import app.controls.BinaryReader;
import hashing.HashUtils;

import metadata.BinaryWriter;
import metadata.ByteStringUtil;
import metadata.Writable;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Holds embedded pictures.
 */
public final class PictureFrame implements Writable {

    public final String mimeType;

    public final String description;

    public final int width;

    public final int height;

    public final int colorDepth;

    public final int indexedColors;

    /**
     * The array passed in is stored by reference, not copied.
     */
    public final byte[] data;

    public final int type;

    public PictureFrame(
            int type,
            String mimeType,
            String description,
            int width,
            int height,
            int colorDepth,
            int indexedColors,
            byte[] data) {
        this.type = type;
        this.mimeType = mimeType;
        this.description = description;
        this.width = width;
        this.height = height;
        this.colorDepth = colorDepth;
        this.indexedColors = indexedColors;
        this.data = data;
    }

    public static PictureFrame parse(BinaryReader data) {
        // Layout: type, length-prefixed US-ASCII MIME type, length-prefixed UTF-8 description,
        // width, height, colour depth, colour count, then a length-prefixed byte block; each
        // number is one readInt.
        int pictureType = data.readInt();
        String mimeType = ByteStringUtil.normalize(data.readString(data.readInt(), StandardCharsets.US_ASCII));
        String description = data.readString(data.readInt(), StandardCharsets.UTF_8);
        int width = data.readInt();
        int height = data.readInt();
        int colorDepth = data.readInt();
        int colorCount = data.readInt();
        int pictureDataSize = data.readInt();
        // A negative size throws NegativeArraySizeException before any bytes are read.
        byte[] pictureData = new byte[pictureDataSize];
        data.readBytes(pictureData, 0, pictureDataSize);
        return new PictureFrame(
                pictureType, mimeType, description, width, height, colorDepth, colorCount, pictureData);
    }

    @Override
    public void write(BinaryWriter output) {
        // Only the picture bytes and the type are handed to putBytes; the other fields are not
        // written.
        output.putBytes(data, type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PictureFrame.class != obj.getClass()) {
            return false;
        }
        PictureFrame other = (PictureFrame) obj;
        // mimeType and description must be non-null, since equals is called on them directly.
        return type == other.type
                && mimeType.equals(other.mimeType)
                && description.equals(other.description)
                && width == other.width
                && height == other.height
                && colorDepth == other.colorDepth
                && indexedColors == other.indexedColors
                && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        // Starts from 527 plus type, times 31, and mixes in the two strings through
        // HashUtils.mixString. Each int field is then added and multiplied by 31 in turn.
        int result = ((((HashUtils.mixString(HashUtils.mixString((527 + type) * 31, mimeType, 31), description, 31)
                + width) * 31 + height) * 31 + colorDepth) * 31 + indexedColors) * 31;
        return Arrays.hashCode(data) + result;
    }

    @Override
    public String toString() {
        return "Picture: mimeType=" + mimeType + ", description=" + description;
    }
}
