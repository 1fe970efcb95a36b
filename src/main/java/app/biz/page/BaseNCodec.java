/*
 * Provides shared buffering for a base-N codec. A Context carries the output buffer and its write
 * (pos) and read (readPos) positions for one pass. ensureBufferSize grows that buffer before
 * output is written, and readResults drains it into a caller's array. The constructor fixes the
 * unit geometry and pad byte, rounding lineLength down to a whole number of units.
 * containsAlphabetOrPad checks bytes against Base64Codec's decode table.
 */
package app.biz.page;

import java.util.Arrays;

public abstract class BaseNCodec {

    public static class Context {

        public int ibitWorkArea;
        /**
         * Buffer for streaming.
         */
        public byte[] buffer;

        public boolean eof;

        /**
         * Position where next character should be written in the buffer.
         */
        public int pos;

        /**
         * Position where next character should be read from the buffer.
         */
        public int readPos;

        public int currentLinePos;

        public int modulus;

        public String toString() {
            // lbitWorkArea is always printed as 0L because Context has no such field.
            return String.format("%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, " +
                            "modulus=%s, pos=%s, readPos=%s]", Context.class.getSimpleName(), Arrays.toString(buffer), currentLinePos, eof,
                    ibitWorkArea, 0L, modulus, pos, readPos);
        }
    }

    protected static final int EOF = -1;

    private static final int DEFAULT_BUFFER_SIZE = 8192;
    private static final int DEFAULT_BUFFER_RESIZE_FACTOR = 2;

    protected static final byte PAD_DEFAULT = '=';

    public final int bytesPerUnit;

    public final byte padByte;

    public final int chunkSeparatorLength;

    public final int unitSize;

    public final int lineLength;

    /**
     * Returns true at the first byte that is the pad byte or has a non -1 entry in the decode
     * table; it returns false for an empty array. Negative bytes are excluded because they would
     * be negative indices.
     */
    public boolean containsAlphabetOrPad(final byte[] arrayOctet) {
        for (final byte element : arrayOctet) {
            if (padByte == element || (element >= 0 && element < Base64Codec.DECODE_TABLE.length
                    && Base64Codec.DECODE_TABLE[element] != -1)) {
                return true;
            }
        }
        return false;
    }

    public byte[] ensureBufferSize(final int size, final Context context) {
        // Grows only when pos + size would pass the end. The first allocation is 8192 bytes and
        // resets both positions. Later growth doubles the length once (8192 to 16384), copying all
        // old bytes and keeping pos and readPos.
        if (context.buffer == null || context.buffer.length < context.pos + size) {
            if (context.buffer == null) {
                context.buffer = new byte[DEFAULT_BUFFER_SIZE];
                context.pos = 0;
                context.readPos = 0;
            } else {
                final byte[] b = new byte[context.buffer.length * DEFAULT_BUFFER_RESIZE_FACTOR];
                System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
                context.buffer = b;
            }
        }
        return context.buffer;
    }

    public int readResults(final byte[] b, final int bPos, final int bAvail, final Context context) {
        if (context.buffer != null) {
            // Copies at most bAvail of the unread bytes between readPos and pos. For example, with
            // pos 10, readPos 4 and bAvail 3, it copies 3 bytes and leaves readPos at 7.
            final int len = Math.min(context.pos - context.readPos, bAvail);
            System.arraycopy(context.buffer, context.readPos, b, bPos, len);
            context.readPos += len;
            if (context.readPos >= context.pos) {
                // Once everything is read the buffer is dropped. A later call then takes the
                // branch below and returns EOF if eof is set, or 0 if it is not.
                context.buffer = null; // so this method can return -1
            }
            return len;
        }
        return context.eof ? EOF : 0;
    }

    public BaseNCodec(final int unitLength, final int unitSize, final int lineLength, final int chunkSeparatorLength) {
        this(unitLength, unitSize, lineLength, chunkSeparatorLength, PAD_DEFAULT);
    }

    public BaseNCodec(final int unitLength, final int unitSize, final int lineLength, final int chunkSeparatorLength, final byte padByte) {
        this.bytesPerUnit = unitLength;
        this.unitSize = unitSize;
        // Keeps whole units only: with lineLength 78 and unitSize 4 the result is 76. It becomes 0
        // when either lineLength or chunkSeparatorLength is not positive.
        this.lineLength = lineLength > 0 && chunkSeparatorLength > 0 ? (lineLength / unitSize) * unitSize : 0;
        this.chunkSeparatorLength = chunkSeparatorLength;
        this.padByte = padByte;
    }
}
