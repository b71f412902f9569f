// Stand-in for the Nokia UI API's Sound (a device the emulator does not have): it takes the tone data,
// gain and play calls and keeps their state, but makes no sound.
package com.nokia.mid.sound;

public class Sound {
  private byte[] data;
  private int gain;
  private boolean playing;

  public Sound(int freq, long duration) {}

  public void init(byte[] data, int type) {
    this.data = data;
    this.playing = false;
  }

  public void setGain(int gain) {
    this.gain = gain;
  }

  public void play(int loop) {
    this.playing = data != null;
  }

  public void stop() {
    this.playing = false;
  }

  public void release() {
    this.data = null;
    this.playing = false;
  }
}
