/*
 * Exposes two native methods whose code lives in library ssl2, loaded when the class initializes.
 */
package cn.com.lorderex.yibijishi.bluetooth.utils;

public final class BleCore {

    public static final native byte[] b(long handle, int arg);

    public static final native Object a(long handle, long arg, byte[] data, byte[] extra);

    static {
        System.loadLibrary("ssl2");
    }
}
