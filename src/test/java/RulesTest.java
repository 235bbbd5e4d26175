/*
 * Calls the game's rule methods directly by reflection on one stage-1 game, paused in state 8 and
 * shared by all tests through a static field. Test order is not fixed, and earlier tests leave
 * lives, score, bombs and slot 0 of several arrays changed, so each test first sets the fields it
 * depends on. shootPlayer and dropPowerup place an enemy bullet or a powerup in slot 0 on the
 * player and run a single hit or collection check.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that play rests on, run on a paused game of stage 1, whose own thread leaves them be. */
public class RulesTest {
	private static Emulator emulator;

	@BeforeClass
	public static void pausedGame() throws Exception {
		emulator = Emulator.menu().play(1);
		emulator.key(Emulator.LEFT_SOFT);
		emulator.await(8);
		((boolean[]) emulator.get("specialActive"))[0] = false;
		emulator.set("armActive", false);
	}

	/**
	 * Enemy bullet positions are kept at ten times the scale of playerX and playerY, so the factor
	 * puts bullet 0 on the player.
	 */
	private static void shootPlayer() throws Exception {
		((boolean[]) emulator.get("enemyBulletAlive"))[0] = true;
		((int[]) emulator.get("enemyBulletType"))[0] = 0;
		((int[]) emulator.get("enemyBulletX"))[0] = 10 * (Integer) emulator.get("playerX");
		((int[]) emulator.get("enemyBulletY"))[0] = 10 * (Integer) emulator.get("playerY");
		emulator.call("checkEnemyBulletHits");
	}

	/**
	 * Placed on the player, the item is taken by one collectPowerups call, with no frames needed.
	 */
	private static void dropPowerup(int type) throws Exception {
		((boolean[]) emulator.get("powerupAlive"))[0] = true;
		((int[]) emulator.get("powerupType"))[0] = type;
		((int[]) emulator.get("powerupX"))[0] = (Integer) emulator.get("playerX");
		((int[]) emulator.get("powerupY"))[0] = (Integer) emulator.get("playerY");
		emulator.call("collectPowerups");
	}

	@Test
	public void hitsCostTheShieldThenALifeAndBodiesALifeAtOnce() throws Exception {
		emulator.set("playerAlive", true);
		emulator.set("invulnTimer", 0);
		emulator.set("playerY", 200);
		emulator.set("lives", 3);
		emulator.set("powerLevel", 3);
		emulator.set("shieldLevel", 3);
		// Starting from shield 3, the first hit leaves shield 2, the second still leaves 3 lives,
		// and the third costs a life, kills the player and drops powerLevel from 3 to 1.
		shootPlayer();
		assertFalse(((boolean[]) emulator.get("enemyBulletAlive"))[0]);
		assertEquals(2, emulator.get("shieldLevel"));
		shootPlayer();
		assertEquals(3, emulator.get("lives"));
		shootPlayer();
		assertEquals(2, emulator.get("lives"));
		assertFalse((Boolean) emulator.get("playerAlive"));
		assertEquals(1, emulator.get("powerLevel"));

		// While invulnerable, a hit takes nothing.
		emulator.set("playerAlive", true);
		emulator.set("shieldLevel", 3);
		// With invulnTimer above 0 the hit takes nothing; it is reset to 0 so the collision below
		// counts.
		emulator.set("invulnTimer", 10);
		shootPlayer();
		assertEquals(3, emulator.get("shieldLevel"));
		emulator.set("invulnTimer", 0);

		// Running into an enemy costs a life whatever the shield.
		((boolean[]) emulator.get("enemyAlive"))[0] = true;
		((int[]) emulator.get("enemyX"))[0] = (Integer) emulator.get("playerX");
		((int[]) emulator.get("enemyY"))[0] = (Integer) emulator.get("playerY");
		// A body hit takes a life (2 to 1) and the whole shield; slot 0 is emptied right after so
		// later tests don't meet the enemy.
		emulator.call("checkCollisions");
		((boolean[]) emulator.get("enemyAlive"))[0] = false;
		assertEquals(1, emulator.get("lives"));
		assertEquals(0, emulator.get("shieldLevel"));
	}

	@Test
	public void powerUpsRaiseThePowerLevelToSixThenScoreAndBombItemsAddABomb() throws Exception {
		emulator.set("playerAlive", true);
		emulator.set("powerLevel", 5);
		emulator.set("bombs", 1);
		emulator.set("score", 0);
		// From 5, one type-0 item reaches the cap of 6; at 6 the next gives 1000 points instead,
		// and a type-3 item adds a bomb.
		dropPowerup(0);
		assertEquals(6, emulator.get("powerLevel"));
		dropPowerup(0);
		assertEquals(6, emulator.get("powerLevel"));
		assertEquals(1000, emulator.get("score"));
		dropPowerup(3);
		assertEquals(2, emulator.get("bombs"));
	}

	@Test
	public void killingAnEnemyScoresItsHealthAndDropsItsItem() throws Exception {
		emulator.set("score", 0);
		((boolean[]) emulator.get("powerupAlive"))[9] = false;
		((boolean[]) emulator.get("enemyAlive"))[5] = true;
		((int[]) emulator.get("enemyMaxHp"))[5] = 60;
		((int[]) emulator.get("enemyDrop"))[5] = 3;
		// The test expects the drop to land in powerup slot 9, so that slot is freed first; the
		// score gain equals enemyMaxHp, 60.
		emulator.call("killEnemy", 5);
		assertFalse(((boolean[]) emulator.get("enemyAlive"))[5]);
		assertEquals(60, emulator.get("score"));
		assertTrue(((boolean[]) emulator.get("powerupAlive"))[9]);
		assertEquals(3, ((int[]) emulator.get("powerupType"))[9]);
	}

	@Test
	public void bombNeedsABombAndALivingPlayer() throws Exception {
		boolean[] special = (boolean[]) emulator.get("specialActive");
		emulator.set("playerAlive", true);
		emulator.set("bombs", 0);
		// No bombs: nothing starts. A bomb but a dead player: nothing starts. Only both together
		// start the attack and spend the bomb.
		emulator.call("fireBomb");
		assertFalse(special[0]);
		emulator.set("bombs", 1);
		emulator.set("playerAlive", false);
		emulator.call("fireBomb");
		assertFalse(special[0]);
		emulator.set("playerAlive", true);
		emulator.call("fireBomb");
		assertTrue(special[0]);
		assertEquals(0, emulator.get("bombs"));
		// The attack is cleared so later tests start without it.
		special[0] = false;
	}

	@Test
	public void theBombsBlastHurtsTheBossOnlyWhileItAttacks() throws Exception {
		Object boss = emulator.boss();
		// Player shots are cleared so that any damage in collideBullets comes from the bomb's
		// blast alone.
		Arrays.fill((boolean[]) emulator.get("bulletAlive"), false);
		emulator.set("playerAlive", true);
		emulator.set("bombs", 1);
		emulator.set("playerX", 165);
		emulator.set("playerY", 145);
		Emulator.set(boss, "x", 120);
		Emulator.set(boss, "y", 100);
		Emulator.set(boss, "health", 5000);
		Emulator.set(boss, "active", true);
		// The blast starts at the player, 45 pixels right of and below the boss.
		emulator.call("fireBomb");
		Graphics graphics = Image.createImage(240, 320).getGraphics();
		emulator.call("collideBullets", graphics);
		// While not attacking, the boss takes nothing from the blast.
		assertEquals(5000, Emulator.get(boss, "health"));
		Emulator.set(boss, "attacking", true);
		emulator.call("collideBullets", graphics);
		// One pass while attacking takes 15: 5000 becomes 4985.
		assertEquals(4985, Emulator.get(boss, "health"));
		// The boss and the attack are reset so other tests meet an idle boss.
		Emulator.set(boss, "active", false);
		Emulator.set(boss, "attacking", false);
		((boolean[]) emulator.get("specialActive"))[0] = false;
	}

	@Test
	public void extraLivesAt20000And80000And100000Points() throws Exception {
		emulator.set("score", 0);
		emulator.set("lives", 3);
		// The additions are cumulative: 19999, 20000, 79999, 80000, 99999, 100000, 200000. A life
		// comes at each of 20000, 80000 and 100000, and none at 200000.
		int[] points = {19999, 1, 59999, 1, 19999, 1, 100000};
		int[] lives = {3, 4, 4, 5, 5, 6, 6};
		for (int i = 0; i < points.length; i++) {
			emulator.call("addScore", points[i]);
			assertEquals("after " + emulator.get("score"), lives[i], emulator.get("lives"));
		}
	}

	@Test
	public void leaderboardKeepsTheFiveBestInOrder() throws Exception {
		int[] highScores = (int[]) emulator.get("highScores");
		// The values are copied into the game's own array, so each insert changes the array the
		// assertions read.
		System.arraycopy(new int[] {500, 400, 300, 200, 100}, 0, highScores, 0, 5);
		emulator.set("score", 350);
		assertTrue((Boolean) emulator.call("insertScore"));
		// 350 goes between 400 and 300, and the lowest, 100, drops off.
		assertArrayEquals(new int[] {500, 400, 350, 300, 200}, highScores);
		emulator.set("score", 400);
		assertTrue((Boolean) emulator.call("insertScore"));
		// An equal 400 enters below the first 400 and pushes 200 out.
		assertArrayEquals(new int[] {500, 400, 400, 350, 300}, highScores);
		emulator.set("score", 900);
		assertTrue((Boolean) emulator.call("insertScore"));
		// A new best goes first, and every other score moves down one place.
		assertArrayEquals(new int[] {900, 500, 400, 400, 350}, highScores);
		emulator.set("score", 50);
		// 50 is below the lowest of the five, 350, so it is rejected and nothing moves.
		assertFalse((Boolean) emulator.call("insertScore"));
		assertArrayEquals(new int[] {900, 500, 400, 400, 350}, highScores);
	}
}
