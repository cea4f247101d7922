// Stand-in of the native library aesjni (not on any registry): real AES, the output Base64 text.
// The key is no key of the product: it comes from the setting aesjni.key (16, 24 or 32 bytes).
package com.duapp.aesjni;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypt {
    public static String encode(String content) {
        String key = System.getProperty("aesjni.key");
        if (key == null) throw new IllegalStateException("setting aesjni.key is missing");
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
