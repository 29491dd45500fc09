/*
 * Fingerprints the app's own signing certificate. It picks the signer lookup that fits the
 * device's SDK level, hashes only the first signer with SHA-1 and writes the digest as hex. A
 * missing package or algorithm gives "" instead of an exception.
 */
package cn.drabevex.android.apiresult;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Reads the app's signing certificate.
 */
public class SignatureUtils {

    /**
     * The SHA-1 digest of the package's first signing certificate as lowercase hex, or "" when
     * the package carries no certificate.
     */
    @NonNull
    public static String getSignature(@NonNull Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Signature[] signatures;
            // From API 28 on, signers come through SigningInfo. Older levels only fill the
            // signatures field, so the request flag and the field read differ per branch.
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            if (signatures == null || signatures.length == 0 || signatures[0] == null) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so each byte gives exactly two
                // digits (-1 becomes "ff") and the 20-byte digest becomes 40 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
