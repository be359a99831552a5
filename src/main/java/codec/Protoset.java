/*
 * Parses DER bytes into a tree. parse checks that the whole buffer is exactly one element, and
 * read decodes one header and then recurses into constructed content. pos is a one-slot array, so
 * each recursive call advances a shared cursor that its caller then continues from.
 */
package codec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One DER-encoded element (tag, length, content) with its encoding and, when it is constructed,
 * its parsed children.
 */
public final class Protoset {
    public final int tag;
    public final byte[] encoded;
    public final List<Protoset> children;

    private Protoset(int tag, byte[] encoded, List<Protoset> children) {
        this.tag = tag;
        this.encoded = encoded;
        this.children = children;
    }

    /**
     * Parses the element that fills data: null when data is empty, IOException when it is cut
     * short or followed by more bytes, IllegalArgumentException for an unsupported length form.
     */
    public static Protoset parse(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return null;
        }
        int[] pos = {0};
        Protoset element = read(data, pos, data.length);
        if (pos[0] != data.length) {
            throw new IOException("extra data after the encoded element");
        }
        return element;
    }

    private static Protoset read(byte[] data, int[] pos, int limit) throws IOException {
        int start = pos[0];
        if (limit - start < 2) {
            throw new IOException("truncated element");
        }
        int tag = data[start] & 0xff;
        if ((tag & 0x1f) == 0x1f) {
            throw new IllegalArgumentException("high tag numbers are not supported");
        }
        int length = data[start + 1] & 0xff;
        int offset = start + 2;
        // In the long form, the low seven bits give the number of length bytes, allowed from 1 to
        // 4 here. For example, 82 01 00 gives a count of 2 and a length of 0x0100 = 256, while 80
        // gives a count of 0 and is rejected.
        if (length > 0x7f) {
            int count = length & 0x7f;
            if (count == 0 || count > 4) {
                throw new IllegalArgumentException("unsupported length form");
            }
            if (limit - offset < count) {
                throw new IOException("truncated length");
            }
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | (data[offset++] & 0xff);
            }
            if (length < 0) {
                throw new IllegalArgumentException("length too large");
            }
        }
        int end = offset + length;
        // The test compares length with limit - offset instead of comparing end with limit, so it
        // stays correct even when offset + length would overflow.
        if (length > limit - offset) {
            throw new IOException("truncated content");
        }
        List<Protoset> children = Collections.emptyList();
        // Bit 0x20 marks a constructed element: for 30 03 02 01 05 the single child is 02 01 05.
        // Each child is read with end as its limit, so it cannot run past its parent.
        if ((tag & 0x20) != 0) {
            children = new ArrayList<>();
            pos[0] = offset;
            while (pos[0] < end) {
                children.add(read(data, pos, end));
            }
        }
        pos[0] = end;
        return new Protoset(tag, Arrays.copyOfRange(data, start, end), children);
    }
}
