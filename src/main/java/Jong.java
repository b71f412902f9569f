/*
 * MIDlet that measures the screen before building JongCanvas, shows it and runs it on its own
 * thread; pausedByApp makes startApp resume the canvas only after a pauseApp, not at first launch.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Jong extends MIDlet {
	private JongCanvas canvas = null;
	private boolean pausedByApp = false;

	public Jong() {
		ScreenConfig.measureScreen();
		canvas = new JongCanvas(this);
		Display.getDisplay(this).setCurrent(canvas);
		new Thread(canvas).start();
	}

	public void startApp() {
		LoadingScreen.resetFlags();

		if (pausedByApp) {
			pausedByApp = false;

			canvas.resume();
		}

	}

	public void pauseApp() {
		pausedByApp = true;
		LoadingScreen.resetFlags();

		canvas.pause();
	}

	public void destroyApp(boolean unconditional) {

	}

	public void exit() {
		destroyApp(false);
		notifyDestroyed();
	}

}
