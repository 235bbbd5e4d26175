/*
 * Checks the timed trial in stage 1. startTime acts as a play-time count that makes the game show
 * state 12, and the answer to the purchase decides whether play goes on or the MIDlet exits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class TrialTest {
	@Test
	public void fiftySecondsOfPlayStopAtThePurchaseThatTheStandInAnswersUnpaid() throws Exception {
		Emulator emulator = Emulator.menu().play(1);
		emulator.set("invulnTimer", 1000000);
		// Only play counts: paused, the count stands still.
		emulator.key(Emulator.LEFT_SOFT);
		emulator.await(8);
		// Set to 49000 while paused, the count stays put for twenty frames; resuming then soon
		// reaches state 12.
		emulator.set("startTime", 49000L);
		emulator.frames(20);
		assertEquals(8, emulator.state());
		assertEquals(49000L, emulator.get("startTime"));
		emulator.key(Emulator.RIGHT_SOFT);
		emulator.await(12);

		// From state 12, fire opens state 15, left soft there comes back to 12 unpaid, and right
		// soft then exits to the launcher.
		emulator.key(Emulator.FIRE);
		emulator.await(15);
		emulator.key(Emulator.LEFT_SOFT);
		emulator.await(12);
		emulator.key(Emulator.RIGHT_SOFT);
		emulator.await(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
		assertFalse((Boolean) emulator.get("running"));
	}

	@Test
	public void aPaidPurchaseIsRecordedAndPlayNoLongerStops() throws Exception {
		Emulator emulator = Emulator.menu().play(1);
		emulator.set("invulnTimer", 1000000);
		// SmsSender is loaded through the game's class loader so that its static paid flag is the
		// one the game reads.
		Emulator.set(emulator.type("SmsSender"), "paid", true);
		emulator.set("startTime", 49000L);
		emulator.await(12);
		emulator.key(Emulator.LEFT_SOFT);
		emulator.await(13);
		emulator.key(Emulator.FIRE);
		emulator.await(8);
		// The purchase is stored as a first byte of 1 in record 1.
		RecordStore store = RecordStore.openRecordStore("SMS_N73_006", false);
		assertEquals(1, store.getRecord(1)[0]);
		store.closeRecordStore();

		emulator.key(Emulator.RIGHT_SOFT);
		emulator.await(3);
		// Thirty frames after resuming, the game is still in play, state 3, so the trial no longer
		// stops it.
		emulator.frames(30);
		assertEquals(3, emulator.state());
	}
}
