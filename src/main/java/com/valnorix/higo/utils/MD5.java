package com.valnorix.higo.utils;

import java.security.MessageDigest;

/**
 * Digests for request signatures.
 */
public class MD5 {

    /** The MD5 digest of the text's UTF-8 bytes, as lower-case hex. */
    public static String toMd5(String source) {
        return hex("MD5", source);
    }

    /** The SHA-1 digest of the text's UTF-8 bytes, as lower-case hex. */
    public static String shaDigest(String source) {
        return hex("SHA-1", source);
    }

    /**
     * A null text hashes as the empty string. Each byte gives two hex digits, e.g. 0x0f gives
     * "0f". "" means the algorithm or encoding was unavailable.
     */
    private static String hex(String algorithm, String source) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest((source == null ? "" : source).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
