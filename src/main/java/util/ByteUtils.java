package util;

import java.nio.ByteBuffer;

/**
 * Converts counts to and from the eight bytes that RDB stores.
 */
public class ByteUtils {
    public static byte[] longToBytes(long x) {
        return ByteBuffer.allocate(Long.BYTES).putLong(x).array();
    }

    public static long bytesToLong(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getLong();
    }
}
