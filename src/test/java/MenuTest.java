/*
 * Drives the main menu, game state 1, through the headless emulator and checks where each entry
 * leads. select presses right until the game's selectedIndex equals the entry. Each assertion
 * reads the index right after a key, relying on the 100 ms pauses that Emulator.key adds after
 * pressing and after releasing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.Message;

public class MenuTest {
	/**
	 * There is no timeout here, so an entry the index never takes, such as 7, keeps this loop
	 * running.
	 */
	private static void select(Emulator emulator, int entry) throws Exception {
		while (((Number) emulator.get("selectedIndex")).intValue() != entry) {
			emulator.key(Emulator.RIGHT);
		}
	}

	@Test
	public void leftAndRightCycleTheSevenEntriesAndFiveOpensOne() throws Exception {
		Emulator emulator = Emulator.menu();
		for (int i = 1; i <= 7; i++) {
			emulator.key(Emulator.RIGHT);
			// The seventh right press wraps the index: 7 % 7 gives 0, the first entry.
			assertEquals(i % 7, emulator.get("selectedIndex"));
		}
		emulator.key(Emulator.LEFT);
		assertEquals(6, emulator.get("selectedIndex"));
		// The keypad's 6 acts as right, so from 6 the index wraps to 0.
		emulator.key('6');
		assertEquals(0, emulator.get("selectedIndex"));
		// Four presses of 4 step left from 0 through 6, 5 and 4 to 3.
		emulator.key('4');
		emulator.key('4');
		emulator.key('4');
		emulator.key('4');
		assertEquals(3, emulator.get("selectedIndex"));
		// Here 5 acts as fire: entry 3 opens state 2.
		emulator.key('5');
		emulator.await(2);
	}

	@Test
	public void helpAndAboutGoBackWithRightSoft() throws Exception {
		Emulator emulator = Emulator.menu();
		select(emulator, 2);
		emulator.key(Emulator.FIRE);
		emulator.await(4);
		emulator.key(Emulator.RIGHT_SOFT);
		emulator.await(1);
		select(emulator, 3);
		emulator.key(Emulator.LEFT_SOFT);
		emulator.await(2);
		emulator.key(Emulator.RIGHT_SOFT);
		emulator.await(1);
	}

	@Test
	public void moreGamesAsksThePlatformForTheChannelsAddress() throws Exception {
		final List<String> requests = new CopyOnWriteArrayList<String>();
		// The listener is added before the MIDlet starts, so the first message the emulator posts
		// when the entry opens is caught.
		Message.addListener((level, title, text, throwable) -> requests.add(text));
		Emulator emulator = Emulator.menu();
		select(emulator, 5);
		emulator.key(Emulator.FIRE);
		emulator.await(() -> !requests.isEmpty());
		assertTrue(requests.get(0), requests.get(0).endsWith("more.php?id=APP_ID&from=0001"));
		// After the request the game stays on the menu.
		assertEquals(1, emulator.state());
	}

	@Test
	public void exitDestroysTheMidletAndTellsTheEmulator() throws Exception {
		Emulator emulator = Emulator.menu();
		select(emulator, 6);
		emulator.key(Emulator.FIRE);
		// Exit hands control back to the emulator's launcher, and the game's running flag becomes
		// false.
		emulator.await(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
		assertFalse((Boolean) emulator.get("running"));
	}
}
