// Stand-in for the Nokia UI API's DeviceControl (com.nokia.mid.ui), which MicroEmulator lacks.
// The emulated phone has no backlight to drive: the call is accepted and does nothing.
package com.nokia.mid.ui;

public final class DeviceControl {

    private DeviceControl() {
    }

    public static void setLights(int num, int level) {
    }
}
