/*
 * Checks start-up: the logo in state 0, then the music prompt in state 11. Either soft key leaves
 * the prompt for the menu, the left one with the music playing and the right one without.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {
	@Test
	public void showsTheLogoThenAsksForTheMusic() throws Exception {
		Emulator emulator = Emulator.start("memory");
		// Both must hold together, so a state-0 frame before logoImage loads does not count.
		emulator.await(() -> emulator.state() == 0 && emulator.get("logoImage") != null);
		emulator.await(11);
	}

	@Test
	public void leftSoftTurnsTheMusicOnAndOpensTheMenu() throws Exception {
		Emulator emulator = Emulator.menu();
		assertTrue((Boolean) emulator.get("soundOn"));
		assertEquals(Player.STARTED, ((Player) emulator.get("bgmPlayer")).getState());
	}

	@Test
	public void rightSoftLeavesTheMusicOffAndOpensTheMenu() throws Exception {
		Emulator emulator = Emulator.start("memory");
		emulator.await(11);
		emulator.key(Emulator.RIGHT_SOFT);
		emulator.await(1);
		assertFalse((Boolean) emulator.get("soundOn"));
		assertNotEquals(Player.STARTED, ((Player) emulator.get("bgmPlayer")).getState());
	}
}
