// Stand-in for the phone's Nokia UI API (com.nokia.mid.sound), which no registry serves. There is
// no tone generator here: a Sound plays nothing.
package com.nokia.mid.sound;

public class Sound
{
	public Sound(int frequency, long duration)
	{
	}
}
