/*
 * Byte helpers for an AES/CBC/NoPadding scheme. randomPadding works out how many filler bytes
 * bring a length up to the 16-byte AES block size, and aesCipher encrypts or decrypts data that is
 * already block-aligned. readAll, intToBytes and toHex produce or display the byte arrays that are
 * combined with them.
 */
package jp.co.calvotor.nailpri.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.GregorianCalendar;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * CryptoUtil provides a set of convenience methods to handle encryption functions.
 * Crypto provided here includes AES with CBC and NoPadding, and random padding of bytes.
 * This also includes some utilities for IO handling and representation of bytes in string.
 */
public class CryptoUtil {

    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();


    /**
     * Each byte becomes two uppercase hex characters, high nibble first. Masking with 0xFF keeps a
     * negative byte such as -1 mapping to "FF" instead of producing a negative index.
     */
    public static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Returns just enough bytes to reach the next multiple of 16. For example, length 20 gives mod
     * 4 and 12 random bytes, while 32 gives an empty array.
     */
    public static byte[] randomPadding(int length) {
        byte[] padding;
        int mod = length % 16;
        if (mod == 0) {
            padding = new byte[0];
        } else {
            padding = new byte[16 - mod];
            // initialize with current time
            Random rand = new Random(new GregorianCalendar().getTimeInMillis());
            rand.nextBytes(padding);
        }
        return padding;
    }

    /**
     * With NoPadding, original must already be a multiple of 16 bytes, and key.getBytes() must
     * give 16, 24 or 32 bytes. Any failure is rethrown as an unchecked RuntimeException.
     */
    public static byte[] aesCipher(String key, int mode, byte[] ivBytes, byte[] original) {
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(mode, skeySpec, iv);
            return cipher.doFinal(original);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; the stream is not closed here.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int count;
        while ((count = in.read(buf)) >= 0) {
            out.write(buf, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * ByteBuffer writes big-endian, so 1 becomes 00 00 00 01.
     */
    public static byte[] intToBytes(int val) {
        return ByteBuffer.allocate(4).putInt(val).array();
    }

}
