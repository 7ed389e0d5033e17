/*
 * Wraps byte payloads in fixed four-byte start and end markers, and encrypts or decrypts strings
 * with AES in CBC mode with PKCS7 padding. The String overloads normalize the key with formatKey,
 * take its default-charset bytes, call the byte[] overloads, and Base64-encode or Base64-decode
 * the cipher text. The byte[] overloads build a 16-byte key from the first 16 key bytes,
 * zero-padded, and use those same bytes as the IV, so both directions must use the same key
 * string. The hex and SHA-1 helpers stand alone.
 */
package com.lormetec.partner.woxue.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * <pre>
 *     desc   : AES 加解密及校验标记工具类
 * </pre>
 */
public class AESUtils {
    public static final String TAG = "AESUtils";
    public static final byte[] PREFIX = {(byte) 0xaa, (byte) 0xaa, (byte) 0xaa, (byte) 0xaa};
    public static final byte[] ENDFIX = {(byte) 0x55, (byte) 0x55, (byte) 0x55, (byte) 0x55};
    /**
     * True only when the array is at least eight bytes long, starts with PREFIX and ends with
     * ENDFIX. The second loop walks both arrays from the end, so index i compares the i-th byte
     * from the back of each.
     */
    public static boolean checkSumOK(byte[] src) {
        // 小于标记位长度
        boolean res = false;
        if (src != null && src.length >= PREFIX.length + ENDFIX.length) {
            int i;
            for (i = 0; i< AESUtils.PREFIX.length; i++) {
                if (AESUtils.PREFIX[i] != src[i]) {
                    return res;
                }
            }
            for (i = 0; i< AESUtils.ENDFIX.length; i++) {
                if (AESUtils.ENDFIX[AESUtils.ENDFIX.length - i - 1] != src[src.length - i - 1]) {
                    return res;
                }
            }
            res = true;
        }

        return res;
    }
    /**
     * Returns PREFIX, then the payload, then ENDFIX in one new array. A null payload gives just
     * the eight marker bytes, and a three-byte payload gives eleven bytes.
     */
    public static byte[] addCheckSum(byte[] src){
        byte[] res;
        if (src == null) {
            res = new byte[AESUtils.PREFIX.length + AESUtils.ENDFIX.length];
        } else {
            res = new byte[AESUtils.PREFIX.length + AESUtils.ENDFIX.length + src.length];
        }
        System.arraycopy(AESUtils.PREFIX, 0, res, 0, AESUtils.PREFIX.length);
        if (src != null) {
            System.arraycopy(src, 0, res, AESUtils.PREFIX.length, src.length);
            System.arraycopy(AESUtils.ENDFIX, 0, res, AESUtils.PREFIX.length + src.length, AESUtils.ENDFIX.length);
        } else {
            System.arraycopy(AESUtils.ENDFIX, 0, res, AESUtils.PREFIX.length, AESUtils.ENDFIX.length);
        }

        return res;
    }
    /**
     * Drops the first four and last four bytes without looking at them. Null or inputs shorter
     * than eight bytes give null, and exactly eight bytes give an empty array.
     */
    public static byte[] removeCheckSum(byte[] src) {
        byte[] res = null;
        if (src != null && src.length >= PREFIX.length + ENDFIX.length) {
            res = new byte[src.length - PREFIX.length - ENDFIX.length];
            System.arraycopy(src, PREFIX.length, res, 0, res.length);
        }
        return res;
    }
    public static String encrypt(String key, String clearText) {
        byte[] result = null;
        try {
            String formatKey = formatKey(key);
            byte[] rawkey = formatKey.getBytes();
            result = encrypt(rawkey, clearText.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String content = Base64.encodeToString(result, Base64.DEFAULT);
        return content;
    }

    public static String decrypt(String key, String encrypted) {
        String s = null;
        try {
            String formatKey = formatKey(key);
            byte[] rawKey = formatKey.getBytes();
            byte[] enc = Base64.decode(encrypted, Base64.DEFAULT);
            byte[] result = decrypt(rawKey, enc);
            s = new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Forces the key text to 16 characters: longer keys are cut, shorter ones are padded with '0'.
     * For example, "abc" has remainder 3, so 13 zeros are added. A key of exactly 16 characters
     * has remainder 0 and gets 16 more zeros, but the byte[] methods read only the first 16 bytes,
     * so the effective key is unchanged.
     */
    private static String formatKey(String key) {
        if (TextUtils.isEmpty(key)) {
            key = "";
        } else if (key.length() > 16) {
            key = key.substring(0, 16);
        } else {
            int len = key.length() % 16;
            int div = 16 - len;
            if (div != 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(key);
                for (int i = 0; i < div; i++) {
                    sb.append('0');
                }
                key = sb.toString();
            }
        }
        return key;
    }

    public static byte[] encrypt(byte[] key, byte[] clear) throws Exception {
        // Takes the first 16 key bytes, so multibyte characters beyond that point are dropped; a
        // shorter key, including the empty one from formatKey, leaves zero bytes in the remaining
        // positions.
        byte[] keyAct = new byte[16];
        int i;
        for (i = 0; i < 16; i++) {
            if (i < key.length) {
                keyAct[i] = key[i];
            } else {
                keyAct[i] = 0;
            }
        }
        byte[] iv = new byte[16];
        for (i = 0; i < 16; i++) {
            if (i < key.length) {
                iv[i] = key[i];
            } else {
                iv[i] = 0;
            }
        }

        SecretKeySpec skeySpec = new SecretKeySpec(keyAct, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    public static byte[] decrypt(byte[] key, byte[] encrypted) throws Exception {
        byte[] keyAct = new byte[16];
        int i;
        for (i = 0; i < 16; i++) {
            if (i < key.length) {
                keyAct[i] = key[i];
            } else {
                keyAct[i] = 0;
            }
        }
        byte[] iv = new byte[16];
        for (i = 0; i < 16; i++) {
            if (i < key.length) {
                iv[i] = key[i];
            } else {
                iv[i] = 0;
            }
        }
        String str = String.copyValueOf(Hex.encodeHex(encrypted));
        MyDebug.i("encrypted: " + str);

        SecretKeySpec skeySpec = new SecretKeySpec(keyAct, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        // doFinal throws if the input length isn't a multiple of 16 or the padding doesn't check
        // out under this key; the String decrypt catches that and returns null.
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    /**
     * Returns the 20-byte SHA-1 digest, or null when no provider offers SHA-1.
     */
    public static byte[] sha1(byte[] raw) {
        byte[] digesta = null;
        try {
            MessageDigest alga = MessageDigest.getInstance("SHA-1");
            alga.update(raw);
            digesta = alga.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digesta;
    }


    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }

    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    public static byte[] toByte(String hexString) {
        // Reads two hex digits per byte, so an odd-length string loses its last digit; non-hex
        // characters make Integer.valueOf throw NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    public static String toHex(byte[] buf) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Adding 256 forces three hex digits, so substring(1) keeps the leading zero. For
            // example, byte 0x0a becomes 10 + 256 = 266, then "10a", then "0a". The output is
            // lowercase.
            String tmp = Integer.toString((buf[i] & 0xff) + 256, 16).substring(1);
            buffer.append(tmp);
        }
        return buffer.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        sb.append("0123456789ABCDEF".charAt(b >> 4 & 0xf)).append("0123456789ABCDEF".charAt(b & 0xf));
    }
}
