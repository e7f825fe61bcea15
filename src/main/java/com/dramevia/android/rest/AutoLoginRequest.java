/*
 * Reads the installed app's versionName and turns its first two dot-separated parts into a double,
 * returning 0 when the package lookup or the number parse fails.
 */
package com.dramevia.android.rest;

import android.content.Context;
import android.content.pm.PackageManager;

public class AutoLoginRequest {

    public static double getVersion(Context application) {
        double version;
        try {
            String versionName = application.getPackageManager().getPackageInfo(application.getPackageName(),
                    0).versionName;
            version = getTwoFirstSigns(versionName);
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
            version = 0;
        }
        return version;
    }

    public static double getTwoFirstSigns(String versionName) {
        double versionDouble;
        // Example: "2.15.3" gives 2.15 and "3" gives 3.0; a non-numeric part throws
        // NumberFormatException, which getVersion catches.
        String[] strings = versionName.split("\\.");
        if (strings.length > 1) {
            versionDouble = Double.valueOf(strings[0] + "." + strings[1]);
        } else {
            versionDouble = Double.valueOf(strings[0]);
        }

        return versionDouble;
    }

}
