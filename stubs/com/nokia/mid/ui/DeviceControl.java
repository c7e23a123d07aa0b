/*
 * Stand-in for Nokia's com.nokia.mid.ui.DeviceControl, which no registry serves.
 * The phone's vibrator is a device: this only prints that it was asked to vibrate.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    public static void startVibra(int frequency, long duration) {
        System.out.println("vibra " + frequency + " " + duration);
    }
}
