package com.evmeren.kalenjinhymns;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the hymn texts, which the database stores AES-encrypted (ECB, PKCS5 padding) as Base64
 * text, with the password's 16 bytes as the key.
 */
public class RijndaelCrypt {

    private final SecretKeySpec key;

    public RijndaelCrypt(String password) {
        key = new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
