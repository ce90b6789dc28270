/*
 * Robolectric tests of PayEnvChecker.checkLocalApk that set up the device through the shadow
 * package manager. installClient registers the client package with a version code. storeApk writes
 * a stub file under the client APK's name and tells the shadow archive parser which signature and
 * version that file holds. The expected answers depend on the stored version relative to the
 * installed one and on whether the stored signature matches CLIENT_CERTIFICATE.
 */
package com.mellario.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** checkLocalApk: 1 with no client, 0 or 2 for a stored client APK signed by the pay client's certificate. */
@RunWith(RobolectricTestRunner.class)
public class PayEnvCheckerTest {
    /**
     * The certificate given as the stored APK's signature in the cases that pass the signature
     * check.
     */
    private static final String CLIENT_CERTIFICATE = "3082022930820192a003020102020451402bbb300d06092a864886f70d01010505003058310f300d06035504061306343330303030310b3009060355040813027a6a310b300906035504071302687a3110300e060355040a1307736b796d6f6269310b3009060355040b1302636e310c300a06035504031303736b793020170d3133303331333037333331355a180f33303132303731343037333331355a3058310f300d06035504061306343330303030310b3009060355040813027a6a310b300906035504071302687a3110300e060355040a1307736b796d6f6269310b3009060355040b1302636e310c300a06035504031303736b7930819f300d06092a864886f70d010101050003818d0030818902818100a78a1319a5e66fdb01fe1f07d311e817848ccd90231e649c56a6ca70a5463d93b5e7cb3118ce0da46a477141b761a856ba308a56fcc2a3097fb14375e019d1973894f42b55a13797b45bd3cf6d11e4fc88f060dff77f3bd8e8303678a82f3acf4fc850ca2ca918d51913eccc67ebcfbf29a5bda912aecf365c9c6861bbb284490203010001300d06092a864886f70d0101050500038181007a9ddf137d54897d06604b8bc27296c8b898204d167f3b98239fbc10f615a3becd8783cf67f1c08daaaa4bcabf42a6a1c98a8bad5d41d334e3a4b82cf1e0369c7eee9fa13f6020b4b0875fc9ef85fd3b1a8d60973d79c05e21655fc4c5ae8e5f9dfd1ef38e29df188c06a2e8f559d05a3d43df8a70cb2b18bbf589149e090a30";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A shadow of the application's own package manager, so the installs and archive info set here
     * are what the checker sees.
     */
    private final ShadowPackageManager packages = shadowOf(context.getPackageManager());

    private void installClient(int version) {
        // Only the package name and version code are set; there are no signatures and no APK path.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.mellario.pay.client";
        installed.versionCode = version;
        packages.installPackage(installed);
    }

    /** The client APK stored where ApkPathStore keeps it, as the device's parser reads it. */
    private File storeApk(String certificate, int version) throws Exception {
        File apk = new File(context.getFilesDir(), PackageInfoHelper.getClientApkName());
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The file needs only to exist; what the parser reports for it comes from
            // setPackageArchiveInfo, not from these bytes.
            out.write(new byte[] {'P', 'K', 3, 4});
        }
        PackageInfo archive = new PackageInfo();
        archive.signatures = new Signature[] {new Signature(certificate)};
        archive.versionCode = version;
        // The archive info is keyed by this exact path, so it applies only if the checker parses
        // the file at this path.
        packages.setPackageArchiveInfo(apk.getPath(), archive);
        return apk;
    }

    @Test
    public void missingClientAnswersOne() throws Exception {
        assertEquals(1, PayEnvChecker.checkLocalApk(context));
        // Installed, but no APK stored and none among the app's assets to store.
        installClient(1);
        assertEquals(1, PayEnvChecker.checkLocalApk(context));
    }

    @Test
    public void presentClientIsCheckedForSignatureAndVersion() throws Exception {
        installClient(1);
        storeApk(CLIENT_CERTIFICATE, 2);
        // Stored version 2 over installed version 1 answers 2.
        assertEquals(2, PayEnvChecker.checkLocalApk(context));
        storeApk(CLIENT_CERTIFICATE, 1);
        // Equal versions, 1 and 1, answer 0.
        assertEquals(0, PayEnvChecker.checkLocalApk(context));

        // A signature built from hex other than CLIENT_CERTIFICATE, so the signature check fails.
        File foreign = storeApk("30820102", 1);
        try {
            PayEnvChecker.checkLocalApk(context);
            fail();
        } catch (ApkCheckException e) {
            assertEquals(11, e.errorCode);
        }
        // After the failed check the stored file must no longer exist.
        assertFalse(foreign.exists());
    }
}
