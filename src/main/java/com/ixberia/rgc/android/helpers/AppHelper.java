package com.ixberia.rgc.android.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class AppHelper {

    /**
     * @param context
     * @param packagename
     * @return TRUE if the app on the device, and FALSE otherwise
     */
    public static boolean checkIfAppIsInstalled(Context context, String packagename) {
        final PackageManager packageManager = context.getPackageManager();
        boolean app_installed;

        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        return app_installed;
    }

    /**
     * Launches the installed app, otherwise (or when it has no launcher activity) opens its store
     * page through a market URI.
     */
    public static void runAppOrGoToMarket(Context context, String packagename) {
        final PackageManager pack = context.getPackageManager();
        // getLaunchIntentForPackage returns null for an installed package without a launcher
        // activity; such an app gets its store page too.
        final Intent app = pack.getLaunchIntentForPackage(packagename);
        if (checkIfAppIsInstalled(context, packagename) && app != null) {
            context.startActivity(app);
        } else {
            //the app is missing or cannot be launched, switch to Google Play
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + packagename));
            context.startActivity(marketIntent);
        }
    }
}
