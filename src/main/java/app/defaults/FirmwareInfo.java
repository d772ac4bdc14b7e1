/*
 * Static holders for the app's package name, version and a user-agent string, filled by init from
 * the package manager.
 */
package app.defaults;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/** The installed app's package and version, read once by init. */
public final class FirmwareInfo {
    public static String packageName = "";
    public static int versionCode;
    public static String versionName = "";
    public static String version = "";
    public static String userAgent = "Android " + Build.VERSION.RELEASE;

    private FirmwareInfo() {}

    public static void init(Context context) {
        packageName = context.getPackageName();
        try {
            // If the lookup throws, the version fields keep their earlier values and the strings
            // below are still built.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
            versionName = info.versionName == null ? "" : info.versionName;
        } catch (Exception ignored) {
        }
        // For versionName 2.3 and versionCode 45, version reads "2.3 (45)".
        version = versionName + " (" + versionCode + ")";
        userAgent = packageName + "/" + versionName + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
