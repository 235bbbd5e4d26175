/*
 * Checks pausing in stage 1. Either soft key pauses play (state 8), and right soft resumes it. The
 * pause menu's last entry returns to the main menu and records the score. Hiding the canvas behind
 * another Displayable also pauses the game.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {
	@Test
	public void softKeysPauseRightSoftResumesAndTheMenuEntrySavesTheScore() throws Exception {
		Emulator emulator = Emulator.menu().play(1);
		emulator.key(Emulator.LEFT_SOFT);
		emulator.await(8);
		emulator.key(Emulator.RIGHT_SOFT);
		emulator.await(3);
		emulator.key(Emulator.RIGHT_SOFT);
		emulator.await(8);
		// Fire on the pause menu's first entry resumes play.
		emulator.key(Emulator.FIRE);
		emulator.await(3);
		emulator.key(Emulator.LEFT_SOFT);
		emulator.await(8);
		emulator.set("score", 2468);
		// Up wraps from entry 0 to entry 2, the one that leads back to the main menu.
		emulator.key(Emulator.UP);
		assertEquals(2, emulator.get("selectedIndex"));
		emulator.key(Emulator.FIRE);
		emulator.await(1);
		emulator.await(() -> ((int[]) emulator.get("highScores"))[0] == 2468);
	}

	@Test
	public void hidingTheGamePausesIt() throws Exception {
		Emulator emulator = Emulator.menu().play(1);
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		display.setCurrent(new Form("call"));
		emulator.await(8);
		display.setCurrent((Displayable) emulator.game);
		emulator.frames(5);
		// Five frames after the canvas is shown again, the game is still paused.
		assertEquals(8, emulator.state());
	}
}
