/*
 * Holds one process-wide AES key, read from private preferences or generated and written there
 * when the singleton is first built, and uses it for both directions. encrypt draws a fresh IV for
 * each call and puts it before the GCM output, so decrypt can split the decoded bytes back into IV
 * and cipher text with nothing stored but the key. A new Cipher is made per call, while the key
 * and SecureRandom are shared by all callers.
 */
package com.daldezo.owly.encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.daldezo.owly.OwlyApplication;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the app's own records with AES-GCM under a random key made on first use and kept in the
 * app's private preferences, so each install has its own key and a record altered or written
 * outside the app fails to decrypt.
 */
public final class EncryptionUtil {


    private static final String PREFERENCES_NAME = "encryption";
    private static final String KEY_SECRET = "secret";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * The split point between IV and cipher text in every stored value; encrypt and decrypt both
     * rely on it.
     */
    private static final int IV_SIZE = 12;
    /**
     * doFinal appends this 16-byte tag, so each cipher text is 16 bytes longer than its UTF-8
     * input.
     */
    private static final int TAG_SIZE_IN_BITS = 128;

    /**
     * volatile so the double-checked lock in getInstance never publishes a partly built instance
     * to another thread.
     */
    private static volatile EncryptionUtil sInstance;

    private final SecureRandom mRandom = new SecureRandom();
    private final SecretKey mKey;


    private EncryptionUtil(final Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        final String storedKey = preferences.getString(KEY_SECRET, null);
        byte[] key;

        if(storedKey != null) {
            key = Base64.decode(storedKey, Base64.NO_WRAP);
        } else {
            // 16 random bytes make an AES-128 key.
            key = new byte[16];
            mRandom.nextBytes(key);
            // commit writes synchronously, so the key is stored before anything can be encrypted
            // with it; if it were lost, earlier records could no longer be decrypted.
            preferences.edit().putString(KEY_SECRET, Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        }

        mKey = new SecretKeySpec(key, "AES");
    }

    public static EncryptionUtil getInstance() {
        if(sInstance == null) {
            synchronized(EncryptionUtil.class) {
                if(sInstance == null) {
                    sInstance = new EncryptionUtil(OwlyApplication.getInstance().getApplicationContext());
                }
            }
        }

        return sInstance;
    }

    /**
     * @return the Base64 of a random IV followed by the cipher text.
     */
    public String encrypt(final String text) {
        try {
            final byte[] iv = new byte[IV_SIZE];
            mRandom.nextBytes(iv);

            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mKey, new GCMParameterSpec(TAG_SIZE_IN_BITS, iv));

            // Example: "abc" is 3 bytes, doFinal returns 3 + 16 = 19, the result is 12 + 19 = 31
            // bytes, and Base64 turns that into 44 characters.
            final byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            final byte[] result = new byte[IV_SIZE + encrypted.length];
            System.arraycopy(iv, 0, result, 0, IV_SIZE);
            System.arraycopy(encrypted, 0, result, IV_SIZE, encrypted.length);

            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch(GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @throws IllegalArgumentException when the text was not encrypted with this install's key.
     */
    public String decrypt(final String text) {
        try {
            final byte[] data = Base64.decode(text, Base64.NO_WRAP);

            // Input no longer than the IV holds no cipher text; shorter-than-tag remainders still
            // reach doFinal and fail there.
            if(data.length <= IV_SIZE) {
                throw new IllegalArgumentException("Not an encrypted text.");
            }

            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, mKey, new GCMParameterSpec(TAG_SIZE_IN_BITS, data, 0, IV_SIZE));

            return new String(cipher.doFinal(data, IV_SIZE, data.length - IV_SIZE), StandardCharsets.UTF_8);
        } catch(GeneralSecurityException e) {
            // A wrong key or a changed byte fails the tag check as a GeneralSecurityException and
            // is rethrown here; malformed Base64 already throws IllegalArgumentException from
            // decode.
            throw new IllegalArgumentException(e);
        }
    }

}
