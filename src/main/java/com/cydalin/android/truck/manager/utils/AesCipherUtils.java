/*
 * Encrypts and decrypts strings with AES in CBC mode, producing and accepting Base64 text. A
 * lazily created single instance derives its default key once: it takes the hex SHA-1 of the app's
 * first signing certificate and passes it through AppUtils.md5Hex. The WithKey variants take the
 * key from the caller instead. Every key, IV and plaintext becomes UTF-8 bytes zero-filled to a
 * whole number of cipher blocks, and decryption strips trailing NUL characters to undo that fill.
 * Each public cipher method logs any exception and returns an empty string.
 */
package com.cydalin.android.truck.manager.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipherUtils {
    private static final String TAG = "AesToolsUtils";
    private static final String HASH_ALGORITHM = "SHA-1";
    private static final String CERT_TYPE = "X509";
    /**
     * ZERO and SEPARATOR shape the bytesToHex output, as in 0A:FF.
     */
    private static final String ZERO = "0";
    private static final char SEPARATOR = ':';
    /**
     * With NoPadding the cipher adds no padding of its own, so every plaintext and ciphertext must
     * already be a multiple of the block size; toPaddedBytes provides that on the encrypt side.
     */
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/NoPadding";
    private static final String AES_ALGORITHM = "AES";

    /**
     * Created by the first getInstance call and then kept, so only that first call's Context is
     * used to derive the key.
     */
    private static AesCipherUtils instance;

    /**
     * Key material for encrypt and decrypt, set once in the constructor and never changed
     * afterwards.
     */
    private String certFingerprint;

    private AesCipherUtils(Context context) {
        // getSignatureHash returns null when the package or certificate lookup throws one of its
        // caught exceptions.
        String fingerprint = getSignatureHash(context);
        certFingerprint = AppUtils.md5Hex(fingerprint);
    }

    /**
     * Later calls return the existing object whatever Context they pass.
     */
    public static AesCipherUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AesCipherUtils(context);
        }
        return instance;
    }

    /**
     * Output length grows in whole blocks: a 3-byte raw value gives 16 cipher bytes, and a 17-byte
     * value gives 32. The iv must come to 1 to 16 UTF-8 bytes, because any other length pads to a
     * size the CBC init rejects, and the method then returns an empty string.
     */
    public String encrypt(String raw, String iv) {
        String encrypted = "";
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            //blocksize一般为16字节
            int blockSize = cipher.getBlockSize();
            // The key is certFingerprint's UTF-8 bytes zero-filled to a block multiple, so a
            // 32-character fingerprint yields a 32-byte key and AES-256.
            SecretKeySpec secretKeySpec = new SecretKeySpec(toPaddedBytes(certFingerprint,
                    blockSize), AES_ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(toPaddedBytes(iv, blockSize));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] enc = cipher.doFinal(toPaddedBytes(raw, blockSize));
            // Base64.DEFAULT inserts a line break every 76 output characters and ends with one.
            // trim removes only the outer whitespace, so long results keep inner newlines, which
            // Base64.decode in decrypt accepts.
            byte[] encode = Base64.encode(enc, Base64.DEFAULT);
            encrypted = new String(encode, "UTF-8").trim();
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
        return encrypted;
    }

    /**
     * Reverses encrypt with the same instance key. The decoded byte count must be a multiple of
     * 16, or doFinal throws under NoPadding and an empty string is returned.
     */
    public String decrypt(String content, String iv) {
        String decryptStr = "";
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            int blockSize = cipher.getBlockSize();
            SecretKeySpec secretKeySpec = new SecretKeySpec(toPaddedBytes(certFingerprint,
                    blockSize), AES_ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(toPaddedBytes(iv, blockSize));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] decode = Base64.decode(content, Base64.DEFAULT);
            byte[] dec = cipher.doFinal(decode);
            // All trailing NUL characters are dropped, so a plaintext that really ended in '\0'
            // comes back shorter.
            decryptStr = stripZeroPadding(new String(dec, "UTF-8"));
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
        return decryptStr;
    }

    /**
     * 使用指定的key加密
     */
    public String encryptWithKey(String raw, String key, String iv) {
        // Same steps as encrypt, but the key is the caller's string zero-filled to a block
        // multiple. A 16-byte key gives AES-128, a 20-byte key pads to 32 and gives AES-256, and a
        // 40-byte key pads to 48, makes init throw, and yields an empty string.
        String encrypted = "";
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            //blocksize一般为16字节
            int blockSize = cipher.getBlockSize();
            SecretKeySpec secretKeySpec = new SecretKeySpec(toPaddedBytes(key, blockSize),
                    AES_ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(toPaddedBytes(iv, blockSize));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] enc = cipher.doFinal(toPaddedBytes(raw, blockSize));
            byte[] encode = Base64.encode(enc, Base64.DEFAULT);
            encrypted = new String(encode, "UTF-8").trim();
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
        return encrypted;
    }

    /**
     * 使用指定的key解密
     */
    public String decryptWithKey(String content, String key, String iv) {
        // Needs the same key and iv strings that encryptWithKey used. Because NoPadding does no
        // padding check, a wrong key yields garbage text rather than an exception.
        String decryptStr = "";
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            int blockSize = cipher.getBlockSize();
            SecretKeySpec secretKeySpec = new SecretKeySpec(toPaddedBytes(key, blockSize),
                    AES_ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(toPaddedBytes(iv, blockSize));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] decode = Base64.decode(content, Base64.DEFAULT);
            byte[] dec = cipher.doFinal(decode);
            decryptStr = stripZeroPadding(new String(dec, "UTF-8"));
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
        return decryptStr;
    }

    // 去掉末尾补的零
    private static String stripZeroPadding(String str) {
        int end = str.length();
        // Scans back from the end: "ab" followed by two NULs stops at index 2 and returns "ab",
        // and an empty or all-NUL string gives "".
        while (end > 0 && str.charAt(end - 1) == '\0') {
            end--;
        }
        return str.substring(0, end);
    }

    // 按块大小补零
    private static byte[] toPaddedBytes(String str, int blocksize) {
        // A null str throws NullPointerException on the next line; it is not caught here but ends
        // in the catch-all of the calling cipher method.
        byte[] dataBytes = new byte[0];
        try {
            dataBytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(TAG, e);
        }
        int length = dataBytes.length;
        // multiple of block size
        if ((length % blocksize) != 0) {
            length += (blocksize - (length % blocksize));
        }
        // New Java arrays are zero-filled, so the copied bytes are followed by the NUL bytes that
        // stripZeroPadding later removes.
        byte[] plaintext = new byte[length];
        System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
        return plaintext;
    }

    /**
     * Reads this app's signing certificate, hashes its DER encoding with SHA-1 and renders the
     * digest as colon-separated upper-case hex. On a failed lookup or parse it logs and returns
     * null.
     */
    private static String getSignatureHash(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        String hashHex = null;

        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only signatures[0] is read, so with several signers the key depends on the first one
            // reported.
            byte[] cert = info.signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = CertificateFactory.getInstance(CERT_TYPE);
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
            byte[] publicKey = new byte[0];
            if (c != null) {
                publicKey = md.digest(c.getEncoded());
            }
            hashHex = bytesToHex(publicKey);

        } catch (PackageManager.NameNotFoundException | CertificateException | NoSuchAlgorithmException e) {
            LogUtils.error(TAG, e);
        }

        return hashHex;
    }

    /**
     * Joins bytes into two-digit upper-case hex pairs separated by ':', so {10, -1} becomes
     * "0A:FF" and an empty array gives "".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        String hexString;

        for (int i = 0; i < bytes.length; i++) {
            // toHexString sign-extends the byte to int, so -1 gives "ffffffff", which is cut to
            // its last two digits below; 10 gives "a", which is left-padded to "0a".
            hexString = Integer.toHexString(bytes[i]);
            int length = hexString.length();
            if (length == 1) {
                hexString = ZERO + hexString;
            }
            if (length > 2) {
                hexString = hexString.substring(length - 2, length);
            }
            sb.append(hexString.toUpperCase(Locale.US));
            if (i < bytes.length - 1) {
                sb.append(SEPARATOR);
            }
        }

        return sb.toString();
    }
}
