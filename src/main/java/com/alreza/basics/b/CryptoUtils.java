/*
 * Hashing and DES helpers that all render bytes as two hex digits per byte. The digest methods
 * handle edge cases differently: sha1 uses the platform charset and returns an empty string if the
 * algorithm is missing, md5 encodes as UTF-8 and throws, and hash returns null for null or empty
 * text. desEncrypt and desDecrypt form a pair: encryption outputs upper-case hex through toHex,
 * decryption reads it back with fromHex, and both return the input unchanged on any failure.
 */
package com.alreza.basics.b;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加密工具类
 */

public class CryptoUtils {
    /**
     * CBC with PKCS5 padding pads output to a multiple of 8 bytes, e.g. 5 bytes of text encrypt to
     * 8 bytes, which toHex writes as 16 characters.
     */
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    public static final String sha1(String s) {
        String digest = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            // Encodes with the platform default charset, unlike md5, which fixes UTF-8.
            messageDigest.update(s.getBytes());
            byte[] digestBytes = messageDigest.digest();
            StringBuffer strBuff = new StringBuffer();
            for (int i = 0; i < digestBytes.length; i++) {
                // Masking turns a signed byte such as -1 into 255, so toHexString yields "ff"
                // rather than a negative form; a single digit like "a" gets a leading 0.
                int c = digestBytes[i] & 0xFF;
                String hex = Integer.toHexString(c);
                if (hex.length() < 2) {
                    strBuff.append(0);
                }
                strBuff.append(hex);
            }
            digest = strBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    public static String md5(String in) {
        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(in.getBytes("UTF-8"));
            byte[] digestBytes = digest.digest();
            int len = digestBytes.length;
            // MD5 gives 16 bytes, so the builder is sized for exactly 32 hex characters.
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                if ((digestBytes[i] & 0xff) < 0x10)
                    sb.append("0");
                sb.append(Integer.toHexString(0xFF & digestBytes[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    /**
     * SHA256加密
     */
    public static String sha256(String text) {
        return hash(text, "SHA-256");
    }

    /**
     * SHA-512加密
     */
    public static String sha512(String text) {
        return hash(text, "SHA-512");
    }

    /**
     * 按指定算法计算摘要，空文本返回null
     */
    public static String hash(String text, String algorithm) {
        // Null or empty text yields null rather than a digest of zero bytes.
        if (text == null || text.length() <= 0) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(text.getBytes());
            byte[] digestBytes = md.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < digestBytes.length; i++) {
                String hex = Integer.toHexString(0xff & digestBytes[i]);
                if (hex.length() == 1) {
                    buffer.append('0');
                }
                buffer.append(hex);
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the algorithm name is unknown, e.g. "SHA-999"; the method then prints
        // the trace and returns null.
        return null;
    }

    public static String desEncrypt(String key, String data) {
        if (data == null) return null;
        try {
            // Only the first 8 characters of the key are used, as both the DES key and the IV. A
            // key shorter than 8 characters throws here, and the catch below then returns the data
            // unchanged.
            DESKeySpec dks = new DESKeySpec(key.substring(0, 8).getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);

            // using DES in CBC mode
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec ivps = new IvParameterSpec(key.substring(0, 8).getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivps);
            byte[] encryptedData = cipher.doFinal(data.getBytes());
            return toHex(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String desDecrypt(String key, String data) {
        if (data == null) return null;
        try {
            // DESKeySpec reads only the first 8 bytes of the array, so for single-byte characters
            // this matches the key that desEncrypt derives from key.substring(0, 8).
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);

            // using DES in CBC mode, with the IV desEncrypt uses
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec ivps = new IvParameterSpec(key.substring(0, 8).getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivps);
            // The data must be hex text as toHex produces it. An odd length makes fromHex throw,
            // and the catch then returns the input unchanged.
            byte[] encryptedData = cipher.doFinal(fromHex(data.getBytes()));
            return new String(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns hex String representation of byte b array
     */
    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; b != null && i < b.length; i++) {
            String s = Integer.toHexString(0xFF & b[i]);
            if (s.length() == 1) sb.append('0');
            sb.append(s);
        }
        // Output is upper case, e.g. bytes {0x0F, 0xA0} give "0FA0"; fromHex accepts either case
        // because parseInt reads both.
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    /**
     * Returns a byte array from a string of hexadecimal digits.
     */
    private static byte[] fromHex(byte[] data) {
        if (data.length % 2 != 0) {
            throw new IllegalArgumentException();
        }
        byte[] result = new byte[data.length / 2];
        // Each pair of characters becomes one byte: "0FA0" yields {0x0F, (byte) 0xA0}, where
        // parseInt gives 160 and the cast keeps its low 8 bits.
        for (int i = 0; i < data.length; i += 2) {
            String s = new String(data, i, 2);
            result[i / 2] = (byte) Integer.parseInt(s, 16);
        }
        return result;
    }
}
