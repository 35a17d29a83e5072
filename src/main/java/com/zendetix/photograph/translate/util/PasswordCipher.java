/*
 * Hashes a password with SHA-256 into a lower-case hex string.
 */
package com.zendetix.photograph.translate.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way digest of a password: the hex SHA-256 the app sends to the server and keeps on the user.
 */
public final class PasswordCipher {

    private PasswordCipher() {
    }

    public static String encrypt(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Each byte gives two lower-case hex characters, with negative bytes formatted
                // unsigned (-1 gives "ff"). The 32 bytes therefore give a 64-character string.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-256
            throw new IllegalStateException(e);
        }
    }
}
