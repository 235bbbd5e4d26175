/*
 * Creates the Game canvas on the first startApp and makes it the current display each time the
 * MIDlet starts.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {
	// 不计费时的短信号码与内容
	public static String appCode;
	public static String appId;
	Game game;

	protected void startApp() {
		// startApp runs again after a pause, so the existing game is kept, not rebuilt.
		if (this.game == null) {
			this.game = new Game(this);
		}
		Display.getDisplay(this).setCurrent(this.game);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
