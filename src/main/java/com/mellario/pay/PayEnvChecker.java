/*
 * Checks the payment client's environment: whether a network is up, and whether a client or plugin
 * APK at a path from ApkPathStore parses and carries the expected signing certificate. Both APK
 * checks follow the same steps. They stop early if PackageInfoHelper reports nothing, look up the
 * stored path, ask ApkPathStore to prepare the file once if the path is missing, then parse it and
 * compare its first signature with PAY_SIGNATURE. A file that fails parsing or the signature match
 * is deleted, so a later call prepares it again.
 */
package com.mellario.pay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public class PayEnvChecker {

    // 支付客户端证书签名
    private static final String PAY_SIGNATURE = "3082022930820192a003020102020451402bbb300d06092a864886f70d01010505003058310f300d06035504061306343330303030310b3009060355040813027a6a310b300906035504071302687a3110300e060355040a1307736b796d6f6269310b3009060355040b1302636e310c300a06035504031303736b793020170d3133303331333037333331355a180f33303132303731343037333331355a3058310f300d06035504061306343330303030310b3009060355040813027a6a310b300906035504071302687a3110300e060355040a1307736b796d6f6269310b3009060355040b1302636e310c300a06035504031303736b7930819f300d06092a864886f70d010101050003818d0030818902818100a78a1319a5e66fdb01fe1f07d311e817848ccd90231e649c56a6ca70a5463d93b5e7cb3118ce0da46a477141b761a856ba308a56fcc2a3097fb14375e019d1973894f42b55a13797b45bd3cf6d11e4fc88f060dff77f3bd8e8303678a82f3acf4fc850ca2ca918d51913eccc67ebcfbf29a5bda912aecf365c9c6861bbb284490203010001300d06092a864886f70d0101050500038181007a9ddf137d54897d06604b8bc27296c8b898204d167f3b98239fbc10f615a3becd8783cf67f1c08daaaa4bcabf42a6a1c98a8bad5d41d334e3a4b82cf1e0369c7eee9fa13f6020b4b0875fc9ef85fd3b1a8d60973d79c05e21655fc4c5ae8e5f9dfd1ef38e29df188c06a2e8f559d05a3d43df8a70cb2b18bbf589149e090a30";

    private static Logger log = Logger.getLogger("[SkyPayChecker]");

    /**
     * Returns true only with a non-null context and an active network that reports connected; a
     * null context or no active network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            return (networkinfo != null && networkinfo.isConnected());
        }
        return false;
    }

    /**
     * 检测本地客户端。
     * @return 1：未找到客户端；2：本地版本低于安装包版本；0：其余情况。
     */
    public static int checkLocalApk(Context context) throws ApkCheckException {
        // Starts at 1 so both early returns below report that the client was not found.
        int errCode = 1;
        if (PackageInfoHelper.getClientInfo(context) == null) {
            return errCode;
        }
        
        // A null path means the file is not prepared yet. One preparation is tried with the client
        // APK name, and a second null still counts as not found.
        String apkPath = ApkPathStore.getClientPath(context);
        
        if (apkPath == null) {
            ApkPathStore.prepareClient(context, PackageInfoHelper.getClientApkName());
            apkPath = ApkPathStore.getClientPath(context);
            if (apkPath == null) {
                return errCode;
            }
        }

        File sdFile = new File(apkPath);
        // A null parse or missing signatures deletes the file and throws code 10, so a parse
        // failure reaches callers as an exception rather than a return code.
        ParsedPackage pkg = ApkParser.parse(context, apkPath, PackageInfoHelper.getClientApkName());
        if (pkg == null || pkg.signatures == null) {
            sdFile.delete();
            throw new ApkCheckException(10, "解析本地apk失败！");
        }
        
        // Only the first signature is compared, and equals must match every character of
        // PAY_SIGNATURE.
        String signature = pkg.signatures[0].toCharsString();

        // 对apk文件进行签名验证
        if (!signature.equals(PAY_SIGNATURE)) {
            // The bad file is deleted before code 11 is thrown, so the next check starts by
            // preparing it again.
            sdFile.delete();
            throw new ApkCheckException(11, "本地apk签名错误！");
        }

        // Example: local version 5 against a parsed versionCode of 7 returns 2; 7 against 7, or 8
        // against 7, returns 0.
        int locPublicVer = PackageInfoHelper.getClientVersion();

        if (locPublicVer < pkg.versionCode) {
            errCode = 2;
        } else {
            errCode = 0;
        }
        return errCode;
    }

    /**
     * 返回客户端路径，签名校验失败时删除文件并返回null。
     */
    public static String resolveApkPath(Context context) {
        // Unlike checkLocalApk, every failure here returns null instead of throwing, and the
        // plugin is prepared without a name argument.
        if (PackageInfoHelper.getPluginInfo(context) == null) {
            return null;
        }
        
        String apkPath = ApkPathStore.getPluginPath(context);
        
        if (apkPath == null) {
            ApkPathStore.preparePlugin(context);
            apkPath = ApkPathStore.getPluginPath(context);
            if (apkPath == null) {
                return null;
            }
        }

        ParsedPackage pkg = ApkParser.parse(context, apkPath, PackageInfoHelper.getPluginApkName());
        
        // Short-circuit order matters: signatures[0] is read only after both null checks pass.
        if (pkg == null || pkg.signatures == null 
                || !pkg.signatures[0].toCharsString().equals(PAY_SIGNATURE)) {
            new File(apkPath).delete();
            return null;
        }
        
        return apkPath;
    }
   
}
