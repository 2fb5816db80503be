/*
 * Converts between an int and four little-endian bytes, and reads one such int from a stream.
 */
package com.solmera.sdk.socket;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class ByteUtils {

    public static int readInt(InputStream i) throws IOException {
        byte[] b = new byte[4];
        int read = 0;
        // 循环直到读取四字节
        while (read < 4) {
            // read may return fewer bytes than asked, so the next call resumes at the offset; end
            // of stream before four bytes throws EOFException.
            int c = i.read(b, read, 4 - read);
            if (c < 0) {
                throw new EOFException();
            }
            read += c;
        }
        return bytesToInt(b);
    }

    public static int bytesToInt(byte[] b) {
        // b[0] is the low byte and b[3] the high one; for example {1,0,0,0} gives 1 and {0,1,0,0}
        // gives 256.
        return b[0] & 0xFF | (b[1] << 8) & 0xFF00 | (b[2] << 24) >>> 8 | (b[3] << 24);
    }

    public static byte[] intToBytes(int value) {
        byte[] b = new byte[4];
        b[0] = (byte) (value & 0xFF);
        b[1] = (byte) ((value >> 8) & 0xFF);
        b[2] = (byte) ((value >> 16) & 0xFF);
        b[3] = (byte) (value >>> 24);
        return b;
    }
}
