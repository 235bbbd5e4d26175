/*
 * Checks that the leaderboard reaches the record store. In one test the last life is lost in
 * memory mode and the score must appear as the first int of record 1. In the other, a score saved
 * from the pause menu in file mode must be read back by a fresh start.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScoresTest {
	static {
		// The file record store lives under the emulator's home: a new one for this run.
		try {
			System.setProperty("user.home", Files.createTempDirectory("home").toString());
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Opening with false does not create the store, so this fails if the game never saved; the
	 * first int of record 1 is taken as the best score.
	 */
	private static int savedBest() throws Exception {
		RecordStore store = RecordStore.openRecordStore("MFSN", false);
		DataInputStream data = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		return data.readInt();
	}

	/** The game saves its leaderboard in the same frame as it inserts the score. */
	private static void saved(Emulator emulator, int score) throws Exception {
		emulator.await(() -> ((int[]) emulator.get("highScores"))[0] == score);
		// The extra five frames let that frame finish before the store is read.
		emulator.frames(5);
	}

	@Test
	public void losingTheLastLifeShowsGameOverThenTheMenuAndSavesTheScore() throws Exception {
		Emulator emulator = Emulator.menu().play(1);
		emulator.set("score", 4321);
		emulator.set("lives", 1);
		emulator.set("shieldLevel", 1);
		// Waits out the invulnerability left from the stage start; otherwise the bullet would take
		// nothing.
		emulator.await(() -> ((Number) emulator.get("invulnTimer")).intValue() == 0);
		// An enemy bullet on the player takes the last of the shield, then the last life.
		((int[]) emulator.get("enemyBulletX"))[0] = 10 * (Integer) emulator.get("playerX");
		((int[]) emulator.get("enemyBulletY"))[0] = 10 * (Integer) emulator.get("playerY");
		((boolean[]) emulator.get("enemyBulletAlive"))[0] = true;
		emulator.await(() -> ((Number) emulator.get("lives")).intValue() == 0);
		// dieTick reaching 40 with dieImage loaded is the game-over picture that precedes the
		// menu.
		emulator.await(() -> ((Number) emulator.get("dieTick")).intValue() >= 40 && emulator.get("dieImage") != null);
		emulator.await(1);
		int score = (Integer) emulator.get("score");
		saved(emulator, score);
		assertEquals(score, savedBest());
	}

	@Test
	public void theLeaderboardIsReadBackAtTheNextStart() throws Exception {
		Emulator first = Emulator.menu("file").play(1);
		first.key(Emulator.LEFT_SOFT);
		first.await(8);
		first.set("score", 98765);
		// Two downs from entry 0 reach entry 2, which returns to the menu and records the score.
		first.key(Emulator.DOWN);
		first.key(Emulator.DOWN);
		first.key(Emulator.FIRE);
		first.await(1);
		saved(first, 98765);

		// A second start in file mode reads back the store the first run wrote.
		Emulator emulator = Emulator.menu("file");
		assertEquals(98765, ((int[]) emulator.get("highScores"))[0]);
		// Entry 1 opens state 9, and right soft returns from it to the menu.
		emulator.key(Emulator.RIGHT);
		emulator.key(Emulator.FIRE);
		emulator.await(9);
		emulator.key(Emulator.RIGHT_SOFT);
		emulator.await(1);
	}
}
