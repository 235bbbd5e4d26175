/*
 * Checks the music switch against both soundOn and the state of bgmPlayer, an MMAPI Player. The
 * switch is reached from the music prompt (state 11) opened by the menu's entry 4, from the pause
 * menu, and by hiding and showing the canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SoundTest {
	private static int music(Emulator emulator) throws Exception {
		return ((Player) emulator.get("bgmPlayer")).getState();
	}

	@Test
	public void theMenusSoundEntryAsksAgain() throws Exception {
		Emulator emulator = Emulator.menu();
		// Four rights reach entry 4, which reopens the music prompt.
		for (int i = 0; i < 4; i++) {
			emulator.key(Emulator.RIGHT);
		}
		emulator.key(Emulator.FIRE);
		emulator.await(11);
		// Right soft answers no: soundOn turns false and the player is not started.
		emulator.key(Emulator.RIGHT_SOFT);
		emulator.await(1);
		assertFalse((Boolean) emulator.get("soundOn"));
		assertNotEquals(Player.STARTED, music(emulator));
	}

	@Test
	public void thePauseMenuTogglesTheMusic() throws Exception {
		// Starts with the music off so that the pause menu's first toggle turns it on.
		Emulator emulator = Emulator.start("memory");
		emulator.await(11);
		emulator.key(Emulator.RIGHT_SOFT);
		emulator.await(1);
		emulator.play(1);
		emulator.key(Emulator.LEFT_SOFT);
		emulator.await(8);
		// Down selects entry 1 of the pause menu; each fire there flips soundOn and starts or
		// stops the player.
		emulator.key(Emulator.DOWN);
		emulator.key(Emulator.FIRE);
		assertTrue((Boolean) emulator.get("soundOn"));
		assertEquals(Player.STARTED, music(emulator));
		emulator.key(Emulator.FIRE);
		assertFalse((Boolean) emulator.get("soundOn"));
		assertNotEquals(Player.STARTED, music(emulator));
		emulator.key(Emulator.FIRE);
		assertEquals(Player.STARTED, music(emulator));
	}

	@Test
	public void hidingStopsTheMusicAndShowingRestartsIt() throws Exception {
		Emulator emulator = Emulator.menu();
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		display.setCurrent(new Form("call"));
		// Hiding stops the player but leaves soundOn true, which lets showing the canvas start it
		// again.
		emulator.await(() -> music(emulator) != Player.STARTED);
		display.setCurrent((Displayable) emulator.game);
		emulator.await(() -> music(emulator) == Player.STARTED);
		assertTrue((Boolean) emulator.get("soundOn"));
	}
}
