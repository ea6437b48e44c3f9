/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, using a fixed key
 * and IV, and carries the ciphertext as Base64 without line breaks. The two methods are inverses
 * because both build the same key and IV. HeadlinesFragment encrypts its request parameters with
 * encrypt and decrypts server replies with decrypt.
 */
package com.lordelia.zhzzclient.android.zhzzclient.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesEncryptor {

    private final static String KEY = "YOUR_DESEDE_KEY_PLACEHOLDER";
    private final static String IV = "01234567";
    private final static String CHARSET = "utf-8";

    public static String encrypt(String value) throws Exception {
        // DESedeKeySpec uses the first 24 bytes of the key string's default-charset bytes and
        // throws InvalidKeyException when there are fewer.
        DESedeKeySpec spec = new DESedeKeySpec(KEY.getBytes());//两端密钥保持一致
        SecretKeyFactory factory = SecretKeyFactory.getInstance("desede");
        SecretKey secretKey = factory.generateSecret(spec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");//desede=3des
        // The IV must be 8 bytes, the DES block size.
        IvParameterSpec ips = new IvParameterSpec(IV.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ips);

        byte[] encryptData = cipher.doFinal(value.getBytes(CHARSET));
        // NO_WRAP keeps the output on a single line.
        return Base64.encodeToString(encryptData, android.util.Base64.NO_WRAP);
    }

    public static String decrypt(String value) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(KEY.getBytes());
        SecretKeyFactory factory = SecretKeyFactory.getInstance("desede");
        SecretKey secretKey = factory.generateSecret(spec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(IV.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ips);
        // Throws on invalid Base64, bad padding or data encrypted under another key; callers such
        // as NewsListTask catch it.
        byte[] decryptData = cipher.doFinal(Base64.decode(value, android.util.Base64.NO_WRAP));
        return new String(decryptData, CHARSET);
    }

}
