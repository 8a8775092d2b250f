package com.jalnetor.emom;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * EncryptAndroid.java
 *
 *  Used for encrypting text using AES and SHA-256 hash for a key
 *
 */

public class EncryptAndroid {

    /**
     * Builds a 16-byte IV from the seed by repeating the seed plus a char 20 separator, and
     * returns null for a null or empty seed. With seed "abc", "abc"+sep is 4 chars and is repeated
     * to exactly 16. With a 10-char seed, temp grows to 22 chars and the last 16 are kept.
     */
    public static AlgorithmParameterSpec getIV(String seed)
    {
        // IV exists only if seed was provided
        if (!TextUtils.isEmpty(seed))
        {
            String temp = seed + (char)20;

            // Repeat seed plus separator until at least 16 characters long
            if (temp.length() < 16)
            {
                while(temp.length() < 16)
                    temp = temp + seed + (char)20;
            }

            // Keep the last 16 characters
            String result = temp.length() > 16 ? temp.substring(temp.length()-16, temp.length()) : temp;

            // The IV is 16 bytes only when every character encodes to a single byte in the default
            // charset.
            return new IvParameterSpec(result.getBytes());
        }
        else
            return null;
    }

    /**
     * The AES-256 key is the SHA-256 of the UTF-8 key, and the IV is also derived from the key.
     * The same key and plaintext therefore always give the same Base64 output.
     */
    public static String encrypt(String key, String plainText) throws Exception
    {
        // Generate SHA-256 from key and use as key for AES encryption
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(key.getBytes("UTF-8"));
        byte[] keyBytes = new byte[32];
        System.arraycopy(digest.digest(), 0, keyBytes, 0,
        keyBytes.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, getIV(key));
        byte[] results = cipher.doFinal(plainText.getBytes("UTF-8"));

        // Base64 encode encrypted data to String
        String encodedResults = new String(Base64.encode(results, Base64.DEFAULT), "UTF-8");
        return encodedResults;
    }

    /**
     * Must receive the same key string used by encrypt, because both the AES key and the IV are
     * rebuilt from it.
     */
    public static String decrypt(String key, String encryptedCipherText) throws Exception
    {
        // Generate SHA-256 from key and use as key for decryption
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(key.getBytes("UTF-8"));
        byte[] keyBytes = new byte[32];
        System.arraycopy(digest.digest(), 0, keyBytes, 0,
        keyBytes.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecretKeySpec secretKey= new SecretKeySpec(keyBytes,"AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, getIV(key));

        // Base64 decode encrypted data to byte array
        byte[] encryptedByteArray = Base64.decode(encryptedCipherText, Base64.DEFAULT);
        byte[] results = cipher.doFinal(encryptedByteArray);
        String decodedResults = new String(results, "UTF-8");
        return decodedResults;
    }
}
