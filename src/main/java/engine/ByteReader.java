/*
 * Static helpers only; nothing is kept between calls.
 */
package engine;

import java.nio.charset.StandardCharsets;

/**
 * Reads the game's data files: big-endian shorts and UTF-8 text.
 */
public final class ByteReader
{
    public static short readShort(int offset, byte[] data)
    {
        // Masking stops sign extension: bytes 0x12, 0x34 give 0x1234, and 0xFF, 0xFE give -2 after
        // the cast.
        return (short) (((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
    }

    /**
     * A byte order mark stays in the text as '\ufeff'.
     */
    public static String bytesToString(byte[] data)
    {
        return new String(data, StandardCharsets.UTF_8);
    }
}
