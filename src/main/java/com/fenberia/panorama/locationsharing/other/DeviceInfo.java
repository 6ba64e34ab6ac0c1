/*
 * Static helpers that keep the map type, traffic flag and policy flag in one private
 * SharedPreferences file, read the wlan0 hardware address, and build a device id with a random
 * suffix. initPreferences must run before any preference getter or setter, since they all use the
 * static pref it sets.
 */
package com.fenberia.panorama.locationsharing.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DeviceInfo {

    private static SharedPreferences pref;
    private static String MAP_TYPE = "mapTypes";
    private static String MAP_TRAFFIC = "traffic";
    private static String POLICY = "policyView";

    public static void initPreferences(Context context) {
        pref = context.getSharedPreferences("LiveLocationSharing", Context.MODE_PRIVATE);
    }

    /**
     * Setters use apply, so getters see the new value at once while the disk write happens in the
     * background.
     */
    public static void mapType(int data) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(MAP_TYPE, data);
        editor.apply();
    }

    /**
     * Returns 0 until mapType stores a value; the traffic and policy getters likewise default to
     * false.
     */
    public static int getMapType() {
        return pref.getInt(MAP_TYPE, 0);
    }

    public static void mapTraffec(boolean data) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(MAP_TRAFFIC, data);
        editor.apply();
    }

    public static Boolean getMapTraffic() {
        return pref.getBoolean(MAP_TRAFFIC, false);
    }

    public static void privacyPolicy(boolean data) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(POLICY, data);
        editor.apply();
    }

    public static Boolean getPOLICY() {
        return pref.getBoolean(POLICY, false);
    }

    public static String getMacAddress() {

        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder macAddress = new StringBuilder();
                    for (byte b : macBytes) {
                        // The & 0xFF stops negative bytes from sign-extending, so 0xF0 gives "f0",
                        // not "fffffff0". There is no zero padding, so 0x0A gives "a"; each byte
                        // is followed by ":", and the last one is removed below.
                        macAddress.append(Integer.toHexString(b & 0xFF) + ":");
                    }

                    // An empty address array leaves the builder empty, so there is no trailing
                    // colon to remove.
                    if (macAddress.length() > 0) {
                        macAddress.deleteCharAt(macAddress.length() - 1);
                    }
                    return macAddress.toString();
                }
            }

        } catch (Exception ex) {
        }
        // Reached when no interface is named wlan0 or when listing the interfaces threw an
        // exception.
        return "";
    }

    public static int getRandomIntBetweenRange(int min, int max) {
        double y = Math.random();
        // Math.random is in [0,1), so scaling by max-min+1 and truncating makes both ends
        // inclusive: for 1 and 200, y*200 truncates to 0..199 and adding 1 gives 1..200.
        int z = (int) (y * ((max - min) + 1)) + min;
        Log.d("rendome", " -> " + z);
        return z;
    }

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The random suffix of 1 to 200 makes the result change between calls, so the same device
        // can get different ids.
        id = id + getRandomIntBetweenRange(1, 200);
        Log.d("DeviceId", "  " + id);
        return id;
    }

    public void timer() {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

        // Times are in minutes: the first run comes after 300 minutes, then one every 10000
        // minutes; each call to timer starts a new executor thread.
        executor.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                    }
                },
                300,
                10000,
                TimeUnit.MINUTES);
    }
}
