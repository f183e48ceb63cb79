// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves. There are no
// lights or vibrator here: each call prints what the device would do.
package com.nokia.mid.ui;

public class DeviceControl
{
	public static void setLights(int num, int level)
	{
		System.out.println("DeviceControl: lights " + num + " at level " + level);
	}

	public static void startVibra(int frequency, long duration)
	{
		System.out.println("DeviceControl: vibration started, strength " + frequency + " for " + duration + " ms");
	}

	public static void stopVibra()
	{
		System.out.println("DeviceControl: vibration stopped");
	}
}
