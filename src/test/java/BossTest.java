import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BossTest {
	private static int value(Object target, String name) throws Exception {
		return ((Number) Emulator.get(target, name)).intValue();
	}

	private static boolean flag(Object target, String name) throws Exception {
		return (Boolean) Emulator.get(target, name);
	}

	/** Ends the stage's wave script, so that its boss comes in at the script's next step. */
	private static Object callBoss(Emulator emulator) throws Exception {
		emulator.await(() -> (Boolean) emulator.get("scriptLoaded"));
		emulator.set("scriptIndex", ((int[]) emulator.get("waveScript")).length);
		Object boss = emulator.boss();
		emulator.await(() -> flag(boss, "active"));
		return boss;
	}

	/** How many live slots of a pair of the game's arrays, alive flags and types, hold the type. */
	private static int count(Emulator emulator, String alive, String types, int type) throws Exception {
		boolean[] aliveSlots = (boolean[]) emulator.get(alive);
		int[] typeSlots = (int[]) emulator.get(types);
		int count = 0;
		for (int i = 0; i < aliveSlots.length; i++) {
			count += aliveSlots[i] && typeSlots[i] == type ? 1 : 0;
		}
		return count;
	}

	/** Keeps the player under the boss, firing at it, until the condition holds. */
	private static void chase(Emulator emulator, Object boss, Emulator.Condition condition) throws Exception {
		emulator.await(() -> {
			emulator.set("playerX", value(boss, "x"));
			emulator.set("playerY", value(boss, "y") + 120);
			return condition.met();
		});
	}

	/** Brings an attacking boss's health down to its last hit and waits for its death. */
	private static void kill(Emulator emulator, Object boss) throws Exception {
		chase(emulator, boss, () -> flag(boss, "attacking"));
		Emulator.set(boss, "health", 1);
		chase(emulator, boss, () -> !flag(boss, "active"));
	}

	@Test
	public void stageOneBossEntersAttacksDiesScoresOnceAndTheNextStageLoads() throws Exception {
		Emulator emulator = Emulator.menu().play(1).untouchable();
		Object boss = callBoss(emulator);
		int maxHealth = value(boss, "maxHealth");
		// Shots hit nothing while it comes in.
		for (int i = 0; i < 20 && !flag(boss, "attacking"); i++) {
			chase(emulator, boss, () -> true);
			assertEquals(maxHealth, value(boss, "health"));
			emulator.frames(1);
		}
		chase(emulator, boss, () -> flag(boss, "attacking") && value(boss, "health") < maxHealth);
		emulator.await(() -> emulator.count("enemyBulletAlive") > 0);
		// Its path moves it.
		int x = value(boss, "x"), y = value(boss, "y");
		chase(emulator, boss, () -> value(boss, "x") != x || value(boss, "y") != y);
		// Its volley 99 fires the laser (bullet type 4) from point 7, then shakes it down.
		emulator.key(Emulator.LEFT_SOFT);
		emulator.await(8);
		Emulator.set(boss, "attackIndex", 11);
		Emulator.set(boss, "attackTimer", -1);
		emulator.key(Emulator.RIGHT_SOFT);
		emulator.await(3);
		emulator.await(() -> ((byte[]) Emulator.get(boss, "shakeOffset"))[0] > 0);
		assertEquals(1, count(emulator, "enemyBulletAlive", "enemyBulletType", 4));
		emulator.call("paintEnemyBullets", Image.createImage(240, 320).getGraphics());
		emulator.await(() -> value(boss, "attackIndex") == 12);

		int score = value(emulator.game, "score");
		kill(emulator, boss);
		emulator.await(() -> value(boss, "frameCounter") >= 39);
		emulator.await(7);
		int gained = value(emulator.game, "score") - score;
		assertTrue("gained " + gained, gained >= maxHealth && gained < 2 * maxHealth);
		emulator.await(3);
		assertEquals((byte) 2, emulator.get("stage"));
	}

	@Test
	public void bossTwoHoldsWhileItsFourEscortsLiveThenAttacks() throws Exception {
		Emulator emulator = Emulator.menu().play(2).untouchable();
		Object boss = callBoss(emulator);
		assertEquals((byte) 2, Emulator.get(boss, "bossType"));
		assertEquals(4, count(emulator, "enemyAlive", "enemyType", 39));
		emulator.await(() -> value(boss, "phase") == 1);
		emulator.frames(40);
		assertEquals(1, value(boss, "phase"));
		assertFalse(flag(boss, "attacking"));
		emulator.await(() -> emulator.count("enemyBulletAlive") > 0);
		boolean[] alive = (boolean[]) emulator.get("enemyAlive");
		int[] types = (int[]) emulator.get("enemyType");
		for (int i = 0; i < alive.length; i++) {
			if (types[i] == 39) {
				alive[i] = false;
			}
		}
		emulator.await(() -> flag(boss, "attacking") && value(boss, "phase") == 2);
	}

	@Test
	public void stageThreesBossThreeThenBossFourEndInTheWinScreen() throws Exception {
		Emulator emulator = Emulator.menu().play(3).untouchable();
		Object boss3 = callBoss(emulator);
		assertEquals((byte) 3, Emulator.get(boss3, "bossType"));
		kill(emulator, boss3);
		emulator.await(() -> emulator.boss() != boss3);
		Object boss4 = emulator.boss();
		assertEquals((byte) 4, Emulator.get(boss4, "bossType"));
		assertTrue(flag(boss4, "active"));
		kill(emulator, boss4);
		emulator.await(6);
		// The win screen shows first; the score goes into the table right after.
		emulator.await(() -> emulator.get("score").equals(((int[]) emulator.get("highScores"))[0]));
		emulator.key('7');
		emulator.await(1);
	}
}
