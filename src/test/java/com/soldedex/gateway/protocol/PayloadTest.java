/*
 * Checks that Payload reads its fields back in the order they were written, big-endian, and that a
 * read past the end yields zeros and leaves nothing more to read.
 */
package com.soldedex.gateway.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the protocol needs no app
public class PayloadTest {

    @Test
    public void writtenFieldsReadBackInOrder() {
        Payload out = new Payload();
        out.writeInt(0x12345678);
        out.writeShort((short) -2);
        out.writeString("caf\u00e9");
        out.writeIntArray(new int[]{7, -1});
        out.writeByte((byte) 0x80);
        byte[] bytes = out.toByteArray();
        // Expected sizes: 4 for the int, 2 for the short, 5 for the four-character string, 9 for
        // the two-element array and 1 for the byte, 21 in all.
        assertEquals(4 + 2 + 5 + 9 + 1, bytes.length);
        assertEquals(0x12, bytes[0]); // big-endian

        Payload in = new Payload(bytes);
        assertEquals(0x12345678, in.readInt());
        assertEquals(-2, in.readShort());
        assertEquals("caf\u00e9", in.readString());
        assertArrayEquals(new int[]{7, -1}, in.readIntArray());
        assertEquals((byte) 0x80, in.readByte());
        assertFalse(in.hasMore());
    }

    @Test
    public void truncatedReadYieldsZeroAndEndsTheCursor() {
        Payload in = new Payload(new byte[]{5, 'a', 'b', 0, 1});
        assertEquals("\0\0\0\0\0", in.readString()); // length 5 but only 4 bytes left
        // The failed string read ended the cursor, so this int read also gets 0.
        assertEquals(0, in.readInt());
        assertFalse(in.hasMore());
    }
}
