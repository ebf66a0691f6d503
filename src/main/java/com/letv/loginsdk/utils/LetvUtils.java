/*
 * Static helpers in two groups: regex and URL checks on user input, and collectors of device and
 * network values. Each collector catches its own failures and substitutes "" or a GSMInfo left at
 * its defaults, so callers can concatenate the results without checks. Several collectors read the
 * SDK's context from LetvLoginSdkManager.getInstance and return "" until it is available.
 */
package com.letv.loginsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.bean.GSMInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * Input rules and device values sent with the SSO requests. A device value the platform does not
 * give (no permission, no such hardware, no context yet) is "" rather than null or an exception.
 */
public class LetvUtils {

    /**
     * Password: 6 to 16 characters and no whitespace. The register screen strips spaces as they
     * are typed and enables its button for 6 to 16 characters; the login screen checks the same.
     */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

    /**
     * Nickname (already trimmed by the caller, which rejects an empty one first): 1 to 20
     * characters, each a letter of any script (so Chinese names pass), a digit, '_' or '-'. No
     * spaces, punctuation or emoji.
     */
    private static final Pattern NICKNAME = Pattern.compile("^[\\p{L}\\p{M}\\p{N}_-]{1,20}$");

    /**
     * Examples: "abc123" passes; "abc 12345" fails because of its space; "abc12" fails at five
     * characters; null fails.
     */
    public static boolean passwordFormat(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * Examples: "Tom_01" passes; "a b" fails on the space; a 21-character name fails; "" fails
     * because at least one character is required.
     */
    public static boolean nickNameFormat(String nickName) {
        return nickName != null && NICKNAME.matcher(nickName).matches();
    }

    /** True for a well-formed http or https address with a host. */
    public static boolean checkURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            URL u = new URL(url.trim());
            String protocol = u.getProtocol();
            return ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) && !TextUtils.isEmpty(u.getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /** Whether the package is installed, as the package manager says. */
    public static boolean packageIsExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 ask for no extra data; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The first non-loopback IPv4 address of this device. */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and addresses are scanned in the order the platform lists them, so with
            // several networks up the result depends on that order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, so a device with only IPv6 gets "".
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A null list from getNetworkInterfaces makes Collections.list throw, and that
            // exception is caught here too.
            LogInfo.log("LetvUtils", "getLocalIpAddress " + e);
        }
        return "";
    }

    /** The platform's device id (Settings.Secure.ANDROID_ID). */
    public static String generateDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // A null value or any failure from the resolver yields "", so the id is never null.
            return BaseTypeUtils.ensureStringValidate(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    public static String generate_DeviceId() {
        // The same value, read with the SDK's stored context; it is "" before that context exists.
        return generateDeviceId(LetvLoginSdkManager.getInstance());
    }

    public static String getDeviceName() {
        return BaseTypeUtils.ensureStringValidate(Build.MODEL);
    }

    /** Needs READ_PHONE_STATE (privileged on Android 10+), which the SDK does not ask for. */
    @SuppressWarnings("deprecation")
    public static String getIMEI() {
        try {
            Context context = LetvLoginSdkManager.getInstance();
            // Without the permission getDeviceId throws SecurityException, and the catch below
            // turns that into "".
            TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : BaseTypeUtils.ensureStringValidate(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /** The Wi-Fi interface's hardware address, when the platform gives it to apps. */
    public static String getMacAddress() {
        try {
            // Looks only at the interface named wlan0, so a device that names its Wi-Fi interface
            // differently gets "".
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Two lower-case hex digits per byte, separated by colons; for example, bytes 0x0A
                // and 0xFF give "0a:ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The platform's HTTP user agent. */
    public static String getUa() {
        // Gives "" when the property is unset.
        return BaseTypeUtils.ensureStringValidate(System.getProperty("http.agent"));
    }

    /** The web view's user agent with the SDK's mark (host package and platform) appended. */
    public static String createSDKUA(String webViewUa, Context context) {
        // For example, web view UA "UA", package "p" and platName "x" give "UA loginsdk (p; x)".
        // Without a web view UA only the mark is returned.
        String mark = "loginsdk (" + (context == null ? "" : context.getPackageName()) + "; " + LetvLoginSdkManager.platName + ")";
        return TextUtils.isEmpty(webViewUa) ? mark : webViewUa + " " + mark;
    }

    /**
     * Cell and last known position. Each needs a permission the SDK does not ask for, so a field
     * stays 0 unless the host holds it. Never null.
     */
    @SuppressWarnings("deprecation")
    public static GSMInfo getGSMInfo(Context context) {
        GSMInfo info = new GSMInfo();
        // A null context gives an info whose fields all stay 0, never null.
        if (context == null) {
            return info;
        }
        try {
            // The cell lookup and the location lookup are caught separately, so a denied location
            // permission still keeps lac and cid.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation cell = tm == null ? null : tm.getCellLocation();
            // Only a GSM cell fills lac and cid; any other cell type, or none, leaves them 0.
            if (cell instanceof GsmCellLocation) {
                info.lac = ((GsmCellLocation) cell).getLac();
                info.cid = ((GsmCellLocation) cell).getCid();
            }
        } catch (Exception e) {
            LogInfo.log("LetvUtils", "getGSMInfo cell " + e);
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Uses the last cached network fix without requesting a new one, so the position can
            // be old or missing.
            Location location = lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                info.latitude = location.getLatitude();
                info.longitude = location.getLongitude();
            }
        } catch (Exception e) {
            LogInfo.log("LetvUtils", "getGSMInfo location " + e);
        }
        return info;
    }
}
