/*
 * Turns the server's Base64 settings string back into UTF-8 text. It splits off the salt and the
 * IV, derives the AES key from the given key string and that salt, and decrypts everything that
 * follows. Nothing is cached, so every call repeats the full key derivation. Any cryptographic
 * failure reaches the caller as one of the declared checked exceptions.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the ad settings sent by the server. The encoded text is Base64 of
 * salt (16 bytes), IV (16 bytes) and the AES/CBC/PKCS5Padding cipher text; the AES key is
 * PBKDF2WithHmacSHA256 of the key string with that salt, 10000 iterations, 256 bits.
 */
public class ConfigDecryptor {
    public static final int SALT_LENGTH = 16;
    public static final int IV_LENGTH = 16;
    public static final int ITERATIONS = 10000;
    public static final int KEY_BITS = 256;

    public static String decrypt(String encodedData, String key) throws InvalidKeySpecException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // Android's Base64.decode throws IllegalArgumentException when the text is not valid
        // Base64.
        byte[] data = Base64.decode(encodedData, Base64.DEFAULT);
        // Arrays.copyOfRange pads with zero bytes when the data is shorter than the range. For
        // input shorter than 32 bytes, the length passed to doFinal below is negative and that
        // call throws.
        byte[] salt = Arrays.copyOfRange(data, 0, SALT_LENGTH);
        byte[] iv = Arrays.copyOfRange(data, SALT_LENGTH, SALT_LENGTH + IV_LENGTH);
        PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), salt, ITERATIONS, KEY_BITS);
        // PBKDF2 runs all 10000 iterations on every call, which makes this the slowest step of the
        // method.
        byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        // The cipher text runs from byte 32 to the end. For example, 80 decoded bytes leave 48,
        // which is three AES blocks. A wrong key or damaged data usually shows up here as
        // BadPaddingException, when the padding check fails.
        byte[] plain = cipher.doFinal(data, SALT_LENGTH + IV_LENGTH, data.length - SALT_LENGTH - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
