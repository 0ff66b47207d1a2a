/*
 * Declares a getDevice accessor typed to Android's BluetoothDevice class.
 */
package app.dlna.renderer;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceHolder {
    public BluetoothDevice getDevice() {
        throw null;
    }
}
