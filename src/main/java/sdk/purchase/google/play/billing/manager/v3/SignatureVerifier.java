package sdk.purchase.google.play.billing.manager.v3;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's data was signed by the app's Play key: an RSA SHA1 signature (Base64) over
 * the purchase JSON, verified with the Base64 X.509 public key of the app (GOOGLE_API_KEY).
 */
final class SignatureVerifier {

    private SignatureVerifier() {
    }

    static boolean verify(String base64PublicKey, String signedData, String signature) throws IOException {
        if (signedData == null || signature == null) {
            return false;
        }
        try {
            byte[] key = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new IOException("Invalid key or signature: " + e, e);
        }
    }
}
