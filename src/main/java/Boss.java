/*
 * Runs one scripted boss enemy for a shooter, from entry to death. The constructor and loadImages
 * choose health, a sprite and the movement and attack tables from bossType. After that, Game
 * drives the boss each frame through the static wrappers at the end. updateMovement walks down
 * onto the screen, then loops a move path, and on leaving the entry phase sets attacking and
 * switches to the second path loop. updateAttack steps through attackPatterns, where a negative
 * entry is a wait and any other entry is a volley fired from listed attack points. takeDamage only
 * counts hits once attacking is set, and playDeath draws the explosion sequence until it reports
 * completion.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 首领
 */
public final class Boss {
	/**
	 * Passed to every Game helper that spawns bullets or draws explosions, so those effects land
	 * in the owning game.
	 */
	private final Game game;
	/**
	 * x and y are the sprite centre. drawSprite and every bullet origin are offsets from this
	 * point.
	 */
	public int x;
	public int y;
	/**
	 * Set from maxHealth in loadImages and lowered by takeDamage.
	 */
	public int health;
	public int maxHealth;
	/**
	 * Measured from the whole loaded image in loadImages, not from the slice drawSprite cuts out
	 * of it.
	 */
	public int width;
	public int height;
	/**
	 * Height shifted right by one. It is used to start the boss just above the screen and to end
	 * the entry descent.
	 */
	public int halfHeight;
	/**
	 * Index of the current step in attackPatterns. It wraps to 0 after the last step.
	 */
	public int attackIndex;
	/**
	 * Attack script. An entry {-n} waits, and any other entry {type, point, point, ...} fires
	 * volley type from each listed attackPoints row.
	 */
	public int[][] attackPatterns;
	/**
	 * Rows of {dx, dy, side, flag}. dx and dy offset a bullet origin from x and y, side picks the
	 * mirrored or centred form in volleys 2 and 3, and flag is set to 1 whenever that point fires.
	 */
	public int[][] attackPoints;
	/**
	 * Only boss type 2 fills this table.
	 */
	public short[][] offsets;
	/**
	 * [0] is the phase 1 loop and [1] the phase 2 loop. Each entry is either {-999, frames} to
	 * wait or {targetX, targetY, n}, with n passed to Game.computeStep.
	 */
	public short[][][] movePaths;
	/**
	 * Position in the move loop for the current phase. It is reset to 0 when phase 2 starts,
	 * because the two loops differ in length.
	 */
	public byte pathIndex;
	/**
	 * Counts frames of a -999 wait entry in moveAlongPath and goes back to 0 when the wait ends.
	 */
	public byte pauseTimer;
	/**
	 * Together with attacking, gates takeDamage.
	 */
	public boolean active;
	/**
	 * Set by updateMovement the first time the boss is past phase 0 and allowed to start. From
	 * then on the start check there is skipped.
	 */
	public boolean attacking;
	/**
	 * One image slot per boss type. loadImages fills any slot still null.
	 */
	public Image[] frames;
	/**
	 * Counts death animation frames. The first call of playDeathAnimation sees 1.
	 */
	public int frameCounter;
	/**
	 * Phase 0 is the descent, 1 loops movePaths[0] and 2 loops movePaths[1].
	 */
	public byte phase;
	/**
	 * Starts at -1 because updateAttack increments before use, so each step first runs with time
	 * 0.
	 */
	public int attackTimer;
	/**
	 * Only boss types 1 to 3 allocate these, and only volley 99 for boss 1 reads them.
	 */
	public byte[] shakeOffset;
	/**
	 * Raised and lowered by volley 99, and reset to 0 with shakeOffset when that volley ends.
	 */
	public byte[] flashLevel;
	/**
	 * Counts updateMovement calls. moveAlongPath only steps on every third one.
	 */
	private int tick;
	/**
	 * Selects health, image folder and tables. Only the values 1 to 4 allocate frames and tables.
	 */
	public byte bossType;
	public Game stage;

	/**
	 * Resets all counters and timers, then picks health and arrays for bossType. loadImages must
	 * run last because it reads frames and bossType.
	 */
	public Boss(Game game, byte bossType, Game stage) {
		this.game = game;
		this.attackIndex = 0;
		this.pathIndex = 0;
		this.pauseTimer = 0;
		this.active = false;
		this.attacking = false;
		this.frameCounter = 0;
		this.phase = 0;
		this.attackTimer = -1;
		this.tick = 0;
		if (this.stage == null) {
			this.stage = stage;
		}

		this.bossType = bossType;
		// Types 1 to 3 also get one-slot shakeOffset and flashLevel arrays reset to 0. Type 4 gets
		// only frames, and any other value leaves frames null.
		switch (this.bossType) {
			case 1:
				this.maxHealth = 5000;
				if (this.frames == null) {
					this.frames = new Image[1];
				}

				if (this.shakeOffset == null) {
					this.shakeOffset = new byte[1];
				}

				if (this.flashLevel == null) {
					this.flashLevel = new byte[1];
				}

				this.shakeOffset[0] = 0;
				this.flashLevel[0] = 0;
				break;
			case 2:
				this.maxHealth = 10000;
				if (this.frames == null) {
					this.frames = new Image[1];
				}

				if (this.shakeOffset == null) {
					this.shakeOffset = new byte[1];
				}

				if (this.flashLevel == null) {
					this.flashLevel = new byte[1];
				}

				this.shakeOffset[0] = 0;
				this.flashLevel[0] = 0;
				break;
			case 3:
				this.maxHealth = 20000;
				if (this.frames == null) {
					this.frames = new Image[1];
				}

				if (this.shakeOffset == null) {
					this.shakeOffset = new byte[1];
				}

				if (this.flashLevel == null) {
					this.flashLevel = new byte[1];
				}

				this.shakeOffset[0] = 0;
				this.flashLevel[0] = 0;
				break;
			case 4:
				this.maxHealth = 30000;
				if (this.frames == null) {
					this.frames = new Image[1];
				}
				break;
		}

		// Loads images and tables only after frames exists and bossType is set.
		this.loadImages();
	}

	/**
	 * Fills empty image slots, takes size and start position from the first image, then builds the
	 * tables for bossType. Each table is built only while its field is still null.
	 */
	private void loadImages() {
		try {
			for(int idx = 0; idx < this.frames.length; ++idx) {
				if (this.frames[idx] == null) {
					// Each slot loads the boss_0 image from the folder named after bossType.
					this.frames[idx] = Image.createImage("/boss" + this.bossType + "/boss_" + 0 + ".png");
				}
			}

			// A failed load jumps to the catch below, skipping size, health and position. The
			// table set-up after the try still runs.
			this.width = this.frames[0].getWidth();
			this.height = this.frames[0].getHeight();
			this.health = this.maxHealth;
			this.halfHeight = this.height >> 1;
			// Horizontal centre of the screen by halving with a shift. For example, a screen width
			// of 176 puts the boss at x 88.
			this.x = Game.getScreenWidth() >> 1;
			// Places the centre half a sprite above the top edge. With height 103, halfHeight is
			// 51 and y starts at -51. Phase 0 then adds 1 per frame until y - 51 >= 10, which is y
			// 61, after 112 frames.
			this.y = -this.halfHeight;
			switch (this.bossType) {
				case 2:
					// Boss 2 loads all four images for enemy type 39, which is the type
					// updateMovement waits on before boss 2 may start attacking.
					for(int idx = 0; idx < 4; ++idx) {
						if (Game.getEnemyImages()[39][idx] == null) {
							Game.getEnemyImages()[39][idx] = Image.createImage("/enemy/e39_0.png");
						}
					}
			}
		}
		catch (Exception ignored) {
		}

		// Builds the move, attack point and attack script tables for bossType.
		switch (this.bossType) {
			case 1:
				if (this.movePaths == null) {
					// The empty phase-1 loop is never indexed. updateMovement moves boss 1 from
					// phase 1 to phase 2 in the same call in which it reaches phase 1.
					this.movePaths = new short[][][]{
						{},
						{
							{88, 23, 4},
							{-999, 20},
							{88, 66, 1},
							{-999, 40},
							{62, 30, 5},
							{-999, 30},
							{114, 75, 4},
							{-999, 30},
							{62, 87, 8},
							{115, 33, 8},
							{-999, 60},
							{88, 66, 2},
							{-999, 60}
						}
					};
				}

				if (this.attackPoints == null) {
					// Boss 1 has eight points. Point 7 is the one volley 99 checks for.
					this.attackPoints = new int[][]{
						{0, 43, 0, -1},
						{-30, 19, -1, -1},
						{-14, 22, -1, -1},
						{14, 22, 1, -1},
						{30, 19, 1, -1},
						{-35, -9, -1, -1},
						{35, -9, 1, -1},
						{-63, -27, -1, -1}
					};
				}

				if (this.attackPatterns == null) {
					// Waits run from time 0 to time n, so {-10} takes 11 updateAttack calls. A
					// step such as {5, 5, 6} fires volley 5 from points 5 and 6 on the same
					// frames.
					this.attackPatterns = new int[][]{
						{8, 0},
						{-10},
						{12, 0},
						{-20},
						{5, 5, 6},
						{-10},
						{1, 6, 5},
						{1, 5, 6},
						{-30},
						{9, 5, 6},
						{-50},
						{99, 7},
						{-20},
						{10, 5, 6},
						{-30},
						{14, 0},
						{-50}
					};
				}
				break;
			case 2:
				if (this.movePaths == null) {
					// Boss 2 alone has a real phase-1 loop, bouncing between y 50 and y 74 while
					// it waits for its type-39 enemies to go.
					this.movePaths = new short[][][]{
						{
							{87, 50, 1},
							{87, 74, 1}
						},
						{
							{-999, 20},
							{86, 7, 8},
							{89, 84, 8},
							{86, 53, 2},
							{-999, 40},
							{127, 79, 2},
							{-999, 30},
							{127, 52, 4},
							{-999, 30},
							{48, 58, 3},
							{-999, 30},
							{88, 61, 2},
							{-999, 50}
						}
					};
				}

				if (this.attackPoints == null) {
					this.attackPoints = new int[][]{
						{1, 3, 0, -1},
						{-15, -15, -1, -1},
						{15, -15, 1, -1},
						{-40, 3, -1, -1},
						{40, 3, 1, -1},
						{0, 40, -1, -1}
					};
				}

				if (this.attackPatterns == null) {
					// Steps such as {1, 3, 4} fire volley 1 from both points 3 and 4.
					this.attackPatterns = new int[][]{
						{-20},
						{0, 0},
						{-20},
						{1, 3, 4},
						{-20},
						{4, 1, 2},
						{-30},
						{7, 0},
						{-50},
						{2, 3, 4},
						{-20},
						{2, 3, 4},
						{-10},
						{8, 0},
						{-15},
						{5, 3, 4},
						{1, 3, 4},
						{-30},
						{8, 0},
						{-10},
						{1, 3, 4},
						{-50}
					};
				}

				if (this.offsets == null) {
					this.offsets = new short[][]{
						{-35, 35},
						{-15, 40},
						{16, 40},
						{36, 35}
					};
				}
				break;
			case 3:
				if (this.movePaths == null) {
					this.movePaths = new short[][][]{
						{},
						{
							{-999, 40},
							{87, 18, 7},
							{87, 72, 4},
							{-999, 20},
							{139, 26, 4},
							{-999, 40},
							{36, 81, 4},
							{-999, 40},
							{134, 66, 4},
							{-999, 30},
							{39, 29, 2},
							{-999, 10},
							{89, 73, 3},
							{-999, 50},
							{138, 89, 12},
							{140, 27, 12},
							{38, 114, 12},
							{33, 30, 12},
							{87, 61, 3},
							{-999, 60}
						}
					};
				}

				if (this.attackPoints == null) {
					this.attackPoints = new int[][]{
						{2, -3, 0, -1},
						{-13, 7, -1, -1},
						{18, 7, 1, -1},
						{-30, 19, -1, -1}
					};
				}

				if (this.attackPatterns == null) {
					this.attackPatterns = new int[][]{
						{-40},
						{7, 0},
						{-20},
						{13, 0},
						{13, 0},
						{-10},
						{9, 0},
						{7, 1, 2},
						{-20},
						{8, 0},
						{-20},
						{14, 0},
						{-30},
						{14, 0},
						{-50}
					};
				}
				break;
			case 4:
				if (this.movePaths == null) {
					this.movePaths = new short[][][]{
						{},
						{
							{-999, 30},
							{88, -31, 10},
							{88, 66, 8},
							{-999, 30},
							{136, 104, 5},
							{-999, 20},
							{33, 55, 4},
							{-999, 20},
							{40, 88, 2},
							{-999, 30},
							{122, 59, 3},
							{-999, 10},
							{89, 70, 2},
							{-999, 30},
							{130, 138, 10},
							{44, 103, 10},
							{136, 83, 10},
							{40, 57, 10},
							{87, 73, 2},
							{-999, 50}
						}
					};
				}

				if (this.attackPoints == null) {
					this.attackPoints = new int[][]{
						{0, -3, 0, -1},
						{-5, -25, -1, -1},
						{6, -25, 1, -1},
						{-27, -1, -1, -1},
						{27, -1, 1, -1},
						{0, 4, -1, -1}
					};
				}

				if (this.attackPatterns == null) {
					// {4, 3, 4, 3, 4} lists points 3 and 4 twice, so each firing frame of volley 4
					// sends two bullets from each of them.
					this.attackPatterns = new int[][]{
						{-30},
						{10, 3, 4},
						{-20},
						{12, 0},
						{12, 0},
						{-5},
						{0, 0},
						{-10},
						{3, 0},
						{-10},
						{2, 0},
						{-10},
						{2, 0},
						{-30},
						{4, 0},
						{-10},
						{5, 5},
						{4, 3, 4, 3, 4},
						{-20},
						{2, 3, 4},
						{-10},
						{2, 0},
						{-30},
						{0, 1, 2},
						{-30},
						{10, 3, 4},
						{0, 0},
						{-30},
						{3, 0},
						{12, 0},
						{-50},
						{11, 5},
						{-50},
						{11, 0},
						{-30}
					};
				}
		}
	}

	/**
	 * Cuts one frame out of the sprite strip around the centre. The source x is animFrame / 3
	 * times the frame width, so for boss 1 animFrame 0 to 2 shows the first 96-pixel frame and 3
	 * to 5 the next. Boss 2 divides by 4 instead.
	 */
	private void drawSprite(Graphics graphics) {
		switch (this.bossType) {
			case 1:
				Game.drawClipped(this.x - 48, this.y - 51, 96, 103, Game.animFrame / 3 * 96, 0, this.frames[0], graphics);
				break;
			case 2:
				Game.drawClipped(this.x - 42, this.y - 45, 85, 79, Game.animFrame / 4 * 85, 0, this.frames[0], graphics);
				break;
			case 3:
				Game.drawClipped(this.x - 34, this.y - 25, 69, 51, Game.animFrame / 3 * 69, 0, this.frames[0], graphics);
				break;
			case 4:
				Game.drawClipped(this.x - 34, this.y - 25, 69, 51, Game.animFrame / 3 * 69, 0, this.frames[0], graphics);
		}
	}

	/**
	 * Runs one frame of the death sequence per call and returns true only on frame 39. Frames 1 to
	 * 19 show the still sprite under three explosions. Frames 20 to 39 show a flashing screen with
	 * spreading blasts, or for boss 3 only the flickering sprite. Calls after frame 39 draw
	 * nothing and return false.
	 */
	private boolean playDeathAnimation(Graphics graphics) {
		++this.frameCounter;
		int elapsed;
		if (this.frameCounter < 20) {
			switch (this.bossType) {
				case 1:
					Game.drawClipped(this.x - 48, this.y - 51, 96, 103, 0, 0, this.frames[0], graphics);
					break;
				case 2:
					Game.drawClipped(this.x - 42, this.y - 45, 85, 79, 0, 0, this.frames[0], graphics);
					break;
				case 3:
					// Boss 3 is drawn only on even animFrame values, so its sprite flickers.
					if (Game.animFrame % 2 == 0) {
						Game.drawClipped(this.x - 34, this.y - 25, 69, 51, 0, 0, this.frames[0], graphics);
					}
					break;
				case 4:
					Game.drawClipped(this.x - 34, this.y - 25, 69, 51, 0, 0, this.frames[0], graphics);
			}

			Game.drawExplosion(this.game, graphics, this.frameCounter, this.x - 20, this.y - 20);
			Game.drawExplosion(this.game, graphics, this.frameCounter, this.x + 20, this.y - 20);
			Game.drawExplosion(this.game, graphics, this.frameCounter, this.x, this.y);
		} else if (this.frameCounter < 40) {
			// In the second stage boss 3 keeps flickering and gets no flash or blasts.
			if (this.bossType == 3 && Game.animFrame % 2 == 0) {
				Game.drawClipped(this.x - 34, this.y - 25, 69, 51, 0, 0, this.frames[0], graphics);
			}

			if (this.bossType != 3) {
				// Stops vibration if Game reports it running before the flash starts.
				if (Game.isVibrating()) {
					Game.setVibrating(false);
				}

				// Alternates red and white every two frames, using the frame counter of the boss
				// that Game.getBoss returns.
				if (Game.getBoss().frameCounter % 4 < 2) {
					graphics.setColor(16711680);
				} else {
					graphics.setColor(16777215);
				}

				graphics.fillRect(0, 0, Game.getScreenWidth(), Game.getScreenHeight());
				// Eight blasts move outward by 2 pixels per frame on each axis. At frameCounter
				// 30, elapsed is 10 and the corner blasts sit 20 pixels from the centre on both
				// axes.
				elapsed = this.frameCounter - 20;
				Game.drawBlast(this.game, graphics, elapsed, this.x - elapsed * 2, this.y - elapsed * 2);
				Game.drawBlast(this.game, graphics, elapsed, this.x, this.y - elapsed * 2);
				Game.drawBlast(this.game, graphics, elapsed, this.x + elapsed * 2, this.y - elapsed * 2);
				Game.drawBlast(this.game, graphics, elapsed, this.x - elapsed * 2, this.y);
				Game.drawBlast(this.game, graphics, elapsed, this.x + elapsed * 2, this.y);
				Game.drawBlast(this.game, graphics, elapsed, this.x - elapsed * 2, this.y + elapsed * 2);
				Game.drawBlast(this.game, graphics, elapsed, this.x, this.y + elapsed * 2);
				Game.drawBlast(this.game, graphics, elapsed, this.x + elapsed * 2, this.y + elapsed * 2);
			}

			if (this.frameCounter == 39) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns true once the current path entry is finished. A -999 entry ends on the call where
	 * pauseTimer reaches the frame count, so {-999, 20} ends on its 20th call. A move entry ends
	 * when x and y are both within 4 pixels of the target.
	 */
	private boolean moveAlongPath(short[] path) {
		if (path[0] == -999) {
			if (++this.pauseTimer == path[1]) {
				this.pauseTimer = 0;
				return true;
			} else {
				return false;
			}
		} else {
			// Movement only happens on ticks divisible by 3. The arrival test below still runs on
			// every call.
			if (this.tick % 3 == 0) {
				// The step comes from Game.computeStep with the entry's third value. A quarter of
				// it is added, and integer division truncates toward zero, so a velocity of -7
				// moves by -1.
				Game.setVelocity(Game.computeStep(this.x, this.y, path[0], path[1], path[2]));
				this.x += Game.getVelocity()[0] / 4;
				this.y += Game.getVelocity()[1] / 4;
			}

			if (Math.abs(this.x - path[0]) <= 4 && Math.abs(this.y - path[1]) <= 4) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Advances tick and the current phase's movement, then checks whether the boss may switch to
	 * attacking.
	 */
	private void updateMovement() {
		++this.tick;
		switch (this.phase) {
			case 0:
				// Entry descent of one pixel per frame until the sprite top is at least 10 pixels
				// down the screen.
				++this.y;
				if (this.y - (this.height >> 1) >= 10) {
					this.phase = 1;
				}
				break;
			case 1:
				if (this.moveAlongPath(this.movePaths[0][this.pathIndex])) {
					// Pre-increments and then wraps. For boss 2's two-entry loop, the index goes
					// 0, 1, 0.
					this.pathIndex = (byte)(++this.pathIndex % this.movePaths[0].length);
				}
				break;
			case 2:
				if (this.moveAlongPath(this.movePaths[1][this.pathIndex])) {
					this.pathIndex = (byte)(++this.pathIndex % this.movePaths[1].length);
				}
		}

		// Reached in the same call that ends phase 0. Once attacking is set, this block no longer
		// runs.
		if (!this.attacking && this.phase > 0) {
			switch (this.bossType) {
				case 1:
					this.attacking = true;
					this.pathIndex = 0;
					this.phase = 2;
					Game.playSound(4);
					return;
				case 2:
					// Boss 2 stays in phase 1 while any of the 20 enemy slots holds an active
					// type-39 enemy.
					for(int idx = 0; idx < 20; ++idx) {
						if (Game.getEnemyTypes()[idx] == 39 && Game.getEnemyActive()[idx]) {
							return;
						}
					}

					this.attacking = true;
					this.pathIndex = 0;
					this.phase = 2;
					Game.playSound(4);
					return;
				// Boss 3 plays sound 0 instead of 4 and also sets Game.bossPhaseFlag.
				case 3:
					this.attacking = true;
					this.pathIndex = 0;
					this.phase = 2;
					Game.playSound(0);
					Game.bossPhaseFlag = 1;
					return;
				case 4:
					this.attacking = true;
					this.pathIndex = 0;
					this.phase = 2;
					Game.playSound(4);
			}
		}

	}

	/**
	 * Runs the current step with the advanced timer. When the step reports done, the timer goes
	 * back to -1 so the next step starts at time 0 on the next call.
	 */
	private void updateAttack() {
		++this.attackTimer;
		if (this.runAttackPattern(this.attackPatterns[this.attackIndex], this.attackTimer)) {
			this.attackTimer = -1;
			if (++this.attackIndex >= this.attackPatterns.length) {
				this.attackIndex = 0;
			}
		}

	}

	/**
	 * Runs one frame of an attack step at the given time and returns true when the step is over. A
	 * wait ends at time == -type. A volley runs for each listed point, but only the last listed
	 * point's volley can end the step, so a last index outside attackPoints leaves the step
	 * running.
	 */
	private boolean runAttackPattern(int[] pattern, int time) {
		byte type = (byte)pattern[0];
		byte pointIndex = 0;
		int burstFrame = 0;
		if (type < 0) {
			if (time == -type) {
				return true;
			}
		} else {
			for(int p = 1; p < pattern.length; ++p) {
				// Point indices at or beyond attackPoints.length are skipped, and the flag update
				// happens only for points that do fire.
				if ((pointIndex = (byte)pattern[p]) < this.attackPoints.length) {
					this.attackPoints[pointIndex][3] = 1;
					int dir;
					int shot;
					switch (type) {
						case 0:
							if (time == 0) {
								// Two fans in bullet kind 2. At time 0 there are five shots with x
								// speeds -16 to 16 in steps of 8. At time 10 there are four shots
								// between them. The origins are raised by 15 or 20 plus a small
								// extra that shapes them into an arc.
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1] - 5 - 15, -16, 30, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1] - 3 - 15, -8, 30, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1] - 1 - 15, 0, 30, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1] - 3 - 15, 8, 30, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1] - 5 - 15, 16, 30, 999);
							} else if (time == 10) {
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1] - 4 - 20, -12, 30, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1] - 2 - 20, -4, 30, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1] - 2 - 20, 4, 30, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1] - 4 - 20, 12, 30, 999);
								if (p == pattern.length - 1) {
									return true;
								}
							}
							break;
						case 1:
							// Three shots at time 0 and three wider ones at time 15, mixing bullet
							// kinds 0 and 2.
							if (time == 0) {
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -8, 15, 999);
								Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 0, 18, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 8, 15, 999);
							} else if (time == 15) {
								Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -30, 20, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 0, 23, 999);
								Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 30, 20, 999);
								if (p == pattern.length - 1) {
									return true;
								}
							}
							break;
						case 2:
							// One shot per frame for times 0 to 5. Left points sweep x speed from
							// 40 down to 5 while y speed grows from 30 to 45, so time 3 gives (19,
							// 39). Right points mirror this, and centre points fire two shots
							// spreading outward.
							if (time >= 0 && time <= 5) {
								shot = time;
								if (this.attackPoints[pointIndex][2] < 0) {
									Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1] - 25, 40 - shot * 7, 30 + shot * 3, 999);
								} else if (this.attackPoints[pointIndex][2] > 0) {
									Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1] - 25, -40 + shot * 7, 30 + shot * 3, 999);
								} else {
									Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1] - 25, 7 + shot * 7, 30 + shot * 3, 999);
									Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1] - 25, -7 + shot * -7, 30 + shot * 3, 999);
								}

								if (time == 5 && p == pattern.length - 1) {
									return true;
								}
							}
							break;
						case 3:
							if (time % 5 == 0) {
								// One shot every 5 frames walks the Game.getDirX table, and right
								// points walk it backwards. The step ends at time 5 * table
								// length, where shot wraps to 0 for one extra shot.
								shot = time / 5 % Game.getDirX(this.game).length;
								if (this.attackPoints[pointIndex][2] < 0) {
									Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], Game.getDirX(this.game)[shot] * 5, Game.getDirY(this.game)[shot] * 5, 999);
								} else if (this.attackPoints[pointIndex][2] > 0) {
									Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], Game.getDirX(this.game)[Game.getDirX(this.game).length - 1 - shot] * 5, Game.getDirY(this.game)[Game.getDirY(this.game).length - 1 - shot] * 5, 999);
								} else {
									// The centre point starts 10 entries further along the table
									// and walks it backwards.
									dir = (time + 50) / 5 % Game.getDirX(this.game).length;
									Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], Game.getDirX(this.game)[Game.getDirX(this.game).length - 1 - dir] * 5, Game.getDirY(this.game)[Game.getDirY(this.game).length - 1 - dir] * 5, 999);
								}

								if (time / 5 >= Game.getDirX(this.game).length && p == pattern.length - 1) {
									return true;
								}
							}
							break;
						case 4:
							// One downward shot every 10 frames, with x jittered by nextInt() % 3,
							// which gives -2 to 2 because the remainder keeps the sign. It fires
							// at times 0 through 50, six shots in all.
							if (time % 10 == 0) {
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0] + Game.getRandom().nextInt() % 3, this.y + this.attackPoints[pointIndex][1], 0, 30, 999);
								if (time == 50 && p == pattern.length - 1) {
									return true;
								}
							}
							break;
						case 5:
							// Three shots at time 0 and two at time 10, which ends the step.
							if (time == 0) {
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 0, 30, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0] - 10, this.y + this.attackPoints[pointIndex][1], -10, 30, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0] + 10, this.y + this.attackPoints[pointIndex][1], 10, 30, 999);
							} else if (time == 10) {
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0] - 5, this.y + this.attackPoints[pointIndex][1], -10, 30, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0] + 5, this.y + this.attackPoints[pointIndex][1], 10, 30, 999);
								if (p == pattern.length - 1) {
									return true;
								}
							}
							break;
						case 6:
							// Two mirrored shots per frame for times 0 to 16, using table entries
							// 16 to 32. The direction tables therefore need at least 33 entries.
							if (time >= 0 && time <= 16) {
								Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], Game.getDirX(this.game)[time + 16] * 2, Game.getDirY(this.game)[time + 16] * 2, 999);
								Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -Game.getDirX(this.game)[time + 16] * 2, Game.getDirY(this.game)[time + 16] * 2, 999);
								if (time == 16 && p == pattern.length - 1) {
									return true;
								}
							}
							break;
						case 7:
							// Six bursts at times 0, 6, ..., 30, each firing six shots from table
							// entries 18, 20, ..., 28.
							if (time % 6 == 0 && time <= 30) {
								for(dir = 2; dir <= 12; dir += 2) {
									Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1] - 5, Game.getDirX(this.game)[dir + 16] * 2, Game.getDirY(this.game)[dir + 16] * 2, 999);
								}

								if (time == 30 && p == pattern.length - 1) {
									return true;
								}
							}
							break;
						case 8:
							// One mirrored pair per frame through every direction table entry. It
							// ends on the frame of the last entry.
							if (time >= 0 && time < Game.getDirX(this.game).length) {
								Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], Game.getDirX(this.game)[time] * 4, Game.getDirY(this.game)[time] * 4, 999);
								Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -Game.getDirX(this.game)[time] * 4, Game.getDirY(this.game)[time] * 4, 999);
								if (time == Game.getDirX(this.game).length - 1 && p == pattern.length - 1) {
									return true;
								}
							}
							break;
						case 9:
							// For times 0 to 39, a three-shot fan chosen by time % 9. Residues 0,
							// 4 and 8 aim at the centre, 1 and 3 centre-left, 2 far left, 5 and 7
							// centre-right, and 6 far right, so the fan swings left and right in
							// each 9-frame cycle.
							if (time >= 0 && time < 40) {
								switch(time % 9) {
									case 0:
									case 4:
									case 8:
										Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -20, 45, 999);
										Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 0, 50, 999);
										Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 20, 45, 999);
										break;
									case 1:
									case 3:
										Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -40, 40, 999);
										Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -20, 45, 999);
										Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 0, 50, 999);
										break;
									case 2:
										Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -60, 35, 999);
										Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -40, 40, 999);
										Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -20, 45, 999);
										break;
									case 5:
									case 7:
										Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 40, 40, 999);
										Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 20, 45, 999);
										Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 0, 50, 999);
										break;
									case 6:
										Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 60, 35, 999);
										Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 40, 40, 999);
										Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 20, 45, 999);
								}

								if (time == 39 && p == pattern.length - 1) {
									return true;
								}
							}
							break;
						case 10:
							// Four bursts at times 0, 20, 40 and 60, each firing nine shots from
							// entries 16, 18, ..., 32 with x negated, at three times table speed.
							if (time % 20 == 0 && time <= 60) {
								for(dir = 0; dir < 9; ++dir) {
									Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -Game.getDirX(this.game)[dir * 2 + 16] * 3, Game.getDirY(this.game)[dir * 2 + 16] * 3, 999);
								}

								if (time == 60 && p == pattern.length - 1) {
									return true;
								}
							}
							break;
						case 11:
							// Four six-frame bursts start at times 0, 10, 20 and 30. Each frame
							// fires eight shots along the axes and diagonals, skewed by the burst
							// frame, and the skew alternates direction between bursts. At time 12,
							// burstFrame is 2 and the first shot travels at (-14, -40).
							if (time >= 0 && time < 6) {
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], time * 7, -40, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -time * 7, 40, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 40, time * 7, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -40, -time * 7, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 40 + time * 5, -40 + time * 5, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 40 - time * 5, 40 + time * 5, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -40 + time * 5, -40 - time * 5, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -40 - time * 5, 40 - time * 5, 999);
							} else if (time >= 10 && time < 16) {
								burstFrame = time - 10;
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -burstFrame * 7, -40, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], burstFrame * 7, 40, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -40, burstFrame * 7, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 40, -burstFrame * 7, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -40 - burstFrame * 5, -40 + burstFrame * 5, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -40 + burstFrame * 5, 40 + burstFrame * 5, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 40 - burstFrame * 5, -40 - burstFrame * 5, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 40 + burstFrame * 5, 40 - burstFrame * 5, 999);
							} else if (time >= 20 && time < 26) {
								burstFrame = time - 20;
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], burstFrame * 7, -40, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -burstFrame * 7, 40, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 40, burstFrame * 7, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -40, -burstFrame * 7, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 40 + burstFrame * 5, -40 + burstFrame * 5, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 40 - burstFrame * 5, 40 + burstFrame * 5, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -40 + burstFrame * 5, -40 - burstFrame * 5, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -40 - burstFrame * 5, 40 - burstFrame * 5, 999);
							} else if (time >= 30 && Game.getBoss().attackTimer < 36) {
								burstFrame = time - 30;
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -burstFrame * 7, -40, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], burstFrame * 7, 40, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -40, burstFrame * 7, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 40, -burstFrame * 7, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -40 - burstFrame * 5, -40 + burstFrame * 5, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -40 + burstFrame * 5, 40 + burstFrame * 5, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 40 - burstFrame * 5, -40 - burstFrame * 5, 999);
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 40 + burstFrame * 5, 40 - burstFrame * 5, 999);
								if (time == 35 && p == pattern.length - 1) {
									return true;
								}
							}
							break;
						case 12:
							// Times 0 to 7 fire one shot per frame at entries 16 to 30 with x
							// negated. Times 10 to 17 repeat those entries unmirrored, and time 17
							// ends the step.
							if (time >= 0 && time <= 7) {
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -Game.getDirX(this.game)[time * 2 + 16] * 3, Game.getDirY(this.game)[time * 2 + 16] * 3, 999);
							} else if (time >= 10 && time <= 17) {
								Game.fireBullet(this.game, 2, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], Game.getDirX(this.game)[(time - 10) * 2 + 16] * 3, Game.getDirY(this.game)[(time - 10) * 2 + 16] * 3, 999);
								if (time == 17 && p == pattern.length - 1) {
									return true;
								}
							}
							break;
						case 13:
							if (time >= 0 && time < 30) {
								if (time % 2 == 0) {
									// Math.abs of nextInt() % 16 gives 0 to 15, so each random
									// shot uses an entry from 16 to 31. Bursts of three fire on
									// even times from 0 to 28, fifteen bursts in all.
									byte rand1 = (byte)(Math.abs(Game.getRandom().nextInt() % 16) + 16);
									Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], Game.getDirX(this.game)[rand1] * 3, Game.getDirY(this.game)[rand1] * 3, 999);
									byte rand2 = (byte)(Math.abs(Game.getRandom().nextInt() % 16) + 16);
									Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], Game.getDirX(this.game)[rand2] * 3, Game.getDirY(this.game)[rand2] * 3, 999);
									byte rand3 = (byte)(Math.abs(Game.getRandom().nextInt() % 16) + 16);
									Game.fireBullet(this.game, 0, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], Game.getDirX(this.game)[rand3] * 3, Game.getDirY(this.game)[rand3] * 3, 999);
								}

								if (time == 29 && p == pattern.length - 1) {
									return true;
								}
							}
							break;
						case 14:
							if (time == 0) {
								// The first kind-3 shot is aimed at the player through
								// Game.computeStep. The shots at times 10 to 40 use fixed
								// diagonals, and the ones at 20 and 40 travel upward.
								Game.setVelocity(Game.computeStep(this.x, this.y, Game.getPlayerX(this.game), Game.getPlayerY(this.game), 10));
								Game.fireBullet(this.game, 3, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], Game.getVelocity()[0], Game.getVelocity()[1], 999);
							} else if (time == 10) {
								Game.fireBullet(this.game, 3, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -8, 30, 999);
							} else if (time == 20) {
								Game.fireBullet(this.game, 3, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 8, -30, 999);
							} else if (time == 30) {
								Game.fireBullet(this.game, 3, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], 8, 30, 999);
							} else if (time == 40) {
								Game.fireBullet(this.game, 3, this.x + this.attackPoints[pointIndex][0], this.y + this.attackPoints[pointIndex][1], -8, -30, 999);
								if (p == pattern.length - 1) {
									return true;
								}
							}
							break;
						case 99:
							// Only boss 1 with point 7 takes the first branch; any other boss or
							// point that reaches this case finishes the step on the call it
							// starts.
							if (this.bossType == 1 && pointIndex == 7) {
								if (time == 0) {
									// One kind-4 shot below point 7 at time 0. shakeOffset is 0
									// here, because it was reset when this volley last ended.
									Game.fireBullet(this.game, 4, this.x, this.y + this.attackPoints[pointIndex][1] + 84 + this.shakeOffset[0], 0, 30, 999);
								}

								// From time 16, shakeOffset rises 3 per frame, reaching 60 by time
								// 35. flashLevel climbs to 30 over times 16 to 25 and falls back
								// to 0 over times 26 to 35.
								if (time >= 16) {
									this.shakeOffset[0] += 3;
									if (time < 26) {
										this.flashLevel[0] += 3;
									} else if (time < 36) {
										this.flashLevel[0] -= 3;
									}
								}

								if (time == 35 && p == pattern.length - 1) {
									this.flashLevel[0] = 0;
									this.shakeOffset[0] = 0;
									return true;
								}
							} else {
								return true;
							}
					}
				}
			}
		}

		// Returned by waits and volleys on every frame before their finishing time.
		return false;
	}

	/**
	 * Lowers health and reports the hit to Game only while both active and attacking are set.
	 * Health is not clamped, so it can go below zero, and no death check is made here.
	 */
	private void takeDamage(int amount) {
		if (this.active && this.attacking) {
			this.health -= amount;
			Game.onBossDamaged(this.game, amount);
		}

	}

	/**
	 * These static wrappers give Game access to the private per-frame methods. Movement and attack
	 * each run once per frame.
	 */
	public static void updateMovement(Boss boss) {
		boss.updateMovement();
	}

	public static void updateAttack(Boss boss) {
		boss.updateAttack();
	}

	public static void draw(Boss boss, Graphics graphics) {
		boss.drawSprite(graphics);
	}

	/**
	 * True only on the call that finishes the death sequence.
	 */
	public static boolean playDeath(Boss boss, Graphics graphics) {
		return boss.playDeathAnimation(graphics);
	}

	public static void applyDamage(Boss boss, int amount) {
		boss.takeDamage(amount);
	}
}
