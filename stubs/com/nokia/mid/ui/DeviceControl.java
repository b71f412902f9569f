// Stand-in for the Nokia UI API's DeviceControl: the emulator has no backlight, so the level is only kept.
package com.nokia.mid.ui;

public class DeviceControl {
  static int lights;

  public static void setLights(int num, int level) {
    lights = level;
  }
}
