/*
 * Plays the weapon select and stage 1 with real key events. It checks play by polling the game's
 * slot arrays, where each alive-flag array pairs by index with arrays of type, position and
 * health. firing looks for any live player bullet of a given type. assertLoaded walks nested image
 * arrays, so every element must be non-null, not just the outer array. Tests wait on the game's
 * own thread with await; frames is used only to time how long a key is held.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;

import org.junit.Test;

public class PlayTest {
	/**
	 * In these tests, types 0, 1 and 2 follow the weapon shown in the preview, and type 3 appears
	 * once a bomb goes off.
	 */
	private static boolean firing(Emulator emulator, int type) throws Exception {
		boolean[] alive = (boolean[]) emulator.get("bulletAlive");
		int[] types = (int[]) emulator.get("bulletType");
		for (int i = 0; i < alive.length; i++) {
			if (alive[i] && types[i] == type) {
				return true;
			}
		}
		return false;
	}

	private static void assertLoaded(String name, Object image) {
		assertNotNull(name, image);
		// The recursion covers arrays of any depth and names each element by its index path in the
		// failure message.
		if (image.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(image); i++) {
				assertLoaded(name + "[" + i + "]", Array.get(image, i));
			}
		}
	}

	@Test
	public void weaponSelectPreviewsEachWeaponThenLoadsStageOne() throws Exception {
		Emulator emulator = Emulator.menu();
		emulator.key(Emulator.FIRE);
		emulator.await(10);
		// The preview fires the selected weapon by itself, so the live bullet type shows which
		// weapon is previewed.
		emulator.await(() -> firing(emulator, 0));
		emulator.key(Emulator.RIGHT);
		assertEquals(1, emulator.get("weapon"));
		emulator.await(() -> firing(emulator, 1));
		emulator.key(Emulator.RIGHT);
		emulator.await(() -> firing(emulator, 2));
		// Right wraps from weapon 2 to 0, and left wraps from 0 back to 2.
		emulator.key(Emulator.RIGHT);
		assertEquals(0, emulator.get("weapon"));
		emulator.key(Emulator.LEFT);
		assertEquals(2, emulator.get("weapon"));
		// Leaving with right soft returns to the menu and resets the weapon to 0.
		emulator.key(Emulator.RIGHT_SOFT);
		emulator.await(1);
		assertEquals(0, emulator.get("weapon"));

		emulator.key(Emulator.FIRE);
		emulator.await(10);
		// Here left soft confirms the weapon, where play() uses fire; both go through state 7 to
		// play, state 3.
		emulator.key(Emulator.LEFT_SOFT);
		emulator.await(7);
		emulator.await(3);
		assertEquals((byte) 1, emulator.get("stage"));
		for (String name : new String[] {"playerImages", "shot1Images", "shot2Images", "shot3Images", "subShotImages", "bonusImages", "bombImages",
				"bombEnemyImages", "bombBossImages", "boomIcons", "enemyBulletImages", "powerupImages", "stageBackgrounds", "stageBackgroundsAlt",
				"sa1Image", "sa2Image", "sa3Image", "lifeIcon", "multiIcon", "numberImage", "fontImage", "blastImage", "blast1Image", "blast2Image",
				"healthBarImage", "curHpImage", "confirmImage", "returnImage", "backgroundImage"}) {
			assertLoaded(name, emulator.get(name));
		}
		Object[] enemyImages = (Object[]) emulator.get("enemyImages");
		// Only these enemy types are checked, each for its first two frames.
		for (int type : new int[] {10, 40, 41, 42, 46}) {
			assertLoaded("enemyImages[" + type + "]", Array.get(enemyImages[type], 0));
			assertLoaded("enemyImages[" + type + "]", Array.get(enemyImages[type], 1));
		}
		assertLoaded("boss frames", Emulator.get(emulator.boss(), "frames"));
	}

	@Test
	public void playerMovesAndFiresWhileEnemiesComeShootAndScore() throws Exception {
		Emulator emulator = Emulator.menu().play(1).untouchable();
		emulator.await(() -> firing(emulator, 0));
		// Movement is timed only once respawnTimer reaches 0, so the holds start from a settled
		// player.
		emulator.await(() -> ((Number) emulator.get("respawnTimer")).intValue() == 0);
		int x = (Integer) emulator.get("playerX");
		// Each key is held for five frames: left and 6 move the player along x, and 2 moves it up,
		// lowering playerY.
		emulator.press(Emulator.LEFT);
		emulator.frames(5);
		emulator.release(Emulator.LEFT);
		assertTrue(x > (Integer) emulator.get("playerX"));
		x = (Integer) emulator.get("playerX");
		emulator.press('6');
		emulator.frames(5);
		emulator.release('6');
		assertTrue(x < (Integer) emulator.get("playerX"));
		int y = (Integer) emulator.get("playerY");
		emulator.press('2');
		emulator.frames(5);
		emulator.release('2');
		assertTrue(y > (Integer) emulator.get("playerY"));

		emulator.await(() -> emulator.count("enemyAlive") > 0);
		// Live enemies mean the wave script has stepped past its start.
		assertTrue(((Number) emulator.get("scriptIndex")).intValue() > 0);
		emulator.await(() -> emulator.count("enemyBulletAlive") > 0);
		// Kills add score: the player follows an enemy until one is shot down.
		emulator.await(() -> {
			boolean[] alive = (boolean[]) emulator.get("enemyAlive");
			for (int i = 0; i < alive.length; i++) {
				if (alive[i]) {
					// The last live slot wins; each poll moves the player under it so its shots
					// line up on x.
					emulator.set("playerX", ((int[]) emulator.get("enemyX"))[i]);
				}
			}
			return ((Number) emulator.get("score")).intValue() > 0;
		});
	}

	@Test
	public void bombSpendsOneAndItsSpecialAttackClearsBulletsAndHurtsEnemies() throws Exception {
		Emulator emulator = Emulator.menu().play(1).untouchable();
		// Waits until both enemy bullets and enemies exist, so the bomb has something to clear and
		// something to hurt.
		emulator.await(() -> emulator.count("enemyBulletAlive") > 0 && emulator.count("enemyAlive") > 0);
		emulator.key(Emulator.BOMB);
		// One bomb key spends a bomb, leaving 2, and starts special attack slot 0 with bullets of
		// type 3.
		assertEquals(2, emulator.get("bombs"));
		assertTrue(((boolean[]) emulator.get("specialActive"))[0]);
		assertTrue(firing(emulator, 3));
		// Cleared on every frame of the attack, before the enemies fire again.
		int fewest = 100;
		// Samples once per 60 ms frame; enemies may fire between samples, so the test takes the
		// minimum, not the last count.
		for (int i = 0; i < 5; i++, emulator.frames(1)) {
			fewest = Math.min(fewest, emulator.count("enemyBulletAlive"));
		}
		assertEquals(0, fewest);
		// An enemy inside the blast, below the player's own shots, loses health.
		emulator.await(() -> {
			boolean[] alive = (boolean[]) emulator.get("enemyAlive");
			int[] hp = (int[]) emulator.get("enemyHp");
			int[] maxHp = (int[]) emulator.get("enemyMaxHp");
			for (int i = 0; i < alive.length; i++) {
				// Each poll moves every live enemy 20 pixels below the player, into the blast,
				// until one shows lost health.
				if (alive[i]) {
					((int[]) emulator.get("enemyX"))[i] = (Integer) emulator.get("playerX");
					((int[]) emulator.get("enemyY"))[i] = (Integer) emulator.get("playerY") + 20;
					if (hp[i] < maxHp[i]) {
						return true;
					}
				}
			}
			return false;
		});
	}
}
