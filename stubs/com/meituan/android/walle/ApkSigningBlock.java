// Stand-in for Meituan Walle's signing-block access (no registry serves Walle): reads and rewrites the ID-value pairs of an APK signing block.
package com.meituan.android.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The APK signing block sits right before the zip central directory:
 * size (uint64) | pairs: length (uint64) = 4 + value length, ID (uint32), value | size (uint64) | "APK Sig Block 42".
 * Both sizes count everything after the first one. The End of Central Directory record (EOCD) holds the
 * central directory's offset (uint32 at +16). All numbers are little-endian.
 */
final class ApkSigningBlock {

    /** ID of the pair that holds the channel JSON. */
    static final int CHANNEL_ID = 0x71777777;

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;
    private static final int MAX_COMMENT_LENGTH = 0xFFFF;
    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    final long blockStart;
    final long centralDirectoryOffset;
    final long eocdOffset;
    final Map<Integer, byte[]> pairs;

    private ApkSigningBlock(long blockStart, long centralDirectoryOffset, long eocdOffset, Map<Integer, byte[]> pairs) {
        this.blockStart = blockStart;
        this.centralDirectoryOffset = centralDirectoryOffset;
        this.eocdOffset = eocdOffset;
        this.pairs = pairs;
    }

    /** The value of one pair, or null when the APK has no signing block or no such pair. */
    static byte[] readPair(File apk, int id) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            ApkSigningBlock block = read(raf);
            return block == null ? null : block.pairs.get(id);
        }
    }

    /** Puts the pair (replacing one with the same ID), then moves the central directory and fixes its offset. */
    static void writePair(File apk, int id, byte[] value) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(apk, "rw")) {
            ApkSigningBlock block = read(raf);
            if (block == null) {
                throw new IOException("no APK signing block in " + apk);
            }
            block.pairs.put(id, value);
            byte[] encoded = encode(block.pairs);

            byte[] tail = new byte[(int) (raf.length() - block.centralDirectoryOffset)];
            raf.seek(block.centralDirectoryOffset);
            raf.readFully(tail);
            long newCentralDirectoryOffset = block.blockStart + encoded.length;
            ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt((int) (block.eocdOffset - block.centralDirectoryOffset) + 16, (int) newCentralDirectoryOffset);

            raf.seek(block.blockStart);
            raf.write(encoded);
            raf.write(tail);
            raf.setLength(raf.getFilePointer());
        }
    }

    private static byte[] encode(Map<Integer, byte[]> pairs) {
        long size = 8 + MAGIC.length;
        for (byte[] value : pairs.values()) {
            size += 8 + 4 + value.length;
        }
        ByteBuffer out = ByteBuffer.allocate((int) (size + 8)).order(ByteOrder.LITTLE_ENDIAN);
        out.putLong(size);
        for (Map.Entry<Integer, byte[]> pair : pairs.entrySet()) {
            out.putLong(4 + pair.getValue().length);
            out.putInt(pair.getKey());
            out.put(pair.getValue());
        }
        out.putLong(size);
        out.put(MAGIC);
        return out.array();
    }

    /** The signing block of the APK, or null when the zip has none. */
    private static ApkSigningBlock read(RandomAccessFile raf) throws IOException {
        long eocd = findEocd(raf);
        if (eocd < 0) {
            throw new IOException("not a zip file");
        }
        long cdOffset = read(raf, eocd + 16, 4).getInt() & 0xFFFFFFFFL;
        if (cdOffset < 32) {
            return null;
        }
        ByteBuffer footer = read(raf, cdOffset - 24, 24);
        long size = footer.getLong();
        byte[] magic = new byte[MAGIC.length];
        footer.get(magic);
        if (!Arrays.equals(magic, MAGIC)) {
            return null;
        }
        long blockStart = cdOffset - size - 8;
        if (size < 24 || blockStart < 0 || read(raf, blockStart, 8).getLong() != size) {
            throw new IOException("APK signing block sizes do not match");
        }
        ByteBuffer body = read(raf, blockStart + 8, (int) (size - 24));
        Map<Integer, byte[]> pairs = new LinkedHashMap<>();
        while (body.remaining() >= 12) {
            long length = body.getLong();
            if (length < 4 || length > body.remaining()) {
                throw new IOException("bad pair length " + length);
            }
            int id = body.getInt();
            byte[] value = new byte[(int) (length - 4)];
            body.get(value);
            pairs.put(id, value);
        }
        return new ApkSigningBlock(blockStart, cdOffset, eocd, pairs);
    }

    private static long findEocd(RandomAccessFile raf) throws IOException {
        long fileLength = raf.length();
        if (fileLength < EOCD_SIZE) {
            return -1;
        }
        int tailLength = (int) Math.min(fileLength, EOCD_SIZE + MAX_COMMENT_LENGTH);
        ByteBuffer tail = read(raf, fileLength - tailLength, tailLength);
        for (int i = tailLength - EOCD_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE && i + EOCD_SIZE + (tail.getShort(i + 20) & 0xFFFF) == tailLength) {
                return fileLength - tailLength + i;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile raf, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        raf.seek(offset);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
