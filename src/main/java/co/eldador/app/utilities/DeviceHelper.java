/*
 * Reports whether the device's build brand, lowercased in the root locale, contains a fixed brand
 * string.
 */
package co.eldador.app.utilities;

import android.os.Build;

import java.util.Locale;

public class DeviceHelper {

    public static boolean isBlackberryDevice(){
        return Build.BRAND.toLowerCase(Locale.ROOT).contains("blackberry");
    }
}
