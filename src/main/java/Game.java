import cn.com.sina.sms.SINASMS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class Game extends Canvas implements Runnable {

	/**
	 * Music switch read by playSound (through the midlet) and by the pause and music-prompt
	 * handlers; hideNotify copies it into soundWasOn and showNotify restores it.
	 */
	public boolean soundOn;//声音开关
	/**
	 * Incremented once per paint and wrapped by modulo 2147483646; sprite code derives animation
	 * frames from it, e.g. frameCounter % 20 / 10 gives frame 0 for ten paints and then frame 1
	 * for ten.
	 */
	private int frameCounter = 0;
	/**
	 * Set to 100 when the last boss of a stage finishes dying; updateStageClear counts it down,
	 * and below 70 the ship flies upward.
	 */
	private int stageClearTimer = 0;
	/**
	 * Current screen. Play is 3, loading 7, pause 8, weapon select 10, music prompt 11; 12, 13, 15
	 * and 16 paint one of the four message arrays and 14 is the waiting screen whose work is done
	 * in run().
	 */
	private byte state = 0;
	/**
	 * Step within the current screen. setState sets it to 1 whenever the state being left is not
	 * 0, so the callers that want the main menu's idle step set it to 3 afterwards.
	 */
	private byte subState = 0;
	/**
	 * Result of SmsSender.sendSms in state 14; once true, the next frame of state 14 moves to
	 * state 13.
	 */
	private boolean smsVerified;

	private static short screenWidth = 240;
	private static short screenHeight = 320;

	/**
	 * Five scores in descending order as kept by insertScore; loadScores fills it from the record
	 * store and saveScores writes it back.
	 */
	private static int[] highScores = new int[5];
	private int score = 0;

	/**
	 * Set to 40 when state 14 is entered and lowered by one per frame, never below 0;
	 * paintLoadingText shows 5 - exitCountdown / 8 dots, so 40 gives none and 0 gives five.
	 */
	private int exitCountdown;
	private static MainMidlet midlet;
	private static Thread gameThread;
	private static Random random = new Random();
	/**
	 * Boss that is in play; checkCollisions, collideBullets and moveEnemies dereference it without
	 * a null check, so stage load step 2 must have set it before the play state runs.
	 */
	private static Boss currentBoss;
	// 游戏是否已开始（决定返回暂停菜单还是主菜单）
	private static boolean gameStarted = false;
	/**
	 * While false, enemy bullets and contact cannot kill the ship; paintGame clears it during the
	 * first ticks of a bomb and updatePlayer sets it back when the bomb ends.
	 */
	private static boolean playerHittable = true;
	/**
	 * Loop condition of run(); the exit paths in keyPressed set it false before destroying the
	 * midlet.
	 */
	public static boolean running = true;

	/**
	 * Tells state 14 where it came from: 12 means send the SMS and wait for its result, 16 means
	 * go straight on to state 15 unless a verification already succeeded.
	 */
	private int menuChoice = 0;
	/**
	 * Offset tables used in pairs; checkEnemyBulletHits reads every second entry (17 pairs) and
	 * doubles them to get the velocities of the bullets a type-3 shot bursts into.
	 */
	private final byte[] sineX = {
		10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10
	};
	private final byte[] sineY = {
		0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0
	};

	/**
	 * Half-width 5 and half-height 10 of the ship's collision box, added to the other object's
	 * half-size in every overlap test.
	 */
	private static byte[] playerHitbox = {
		5, 10
	};
	private Image titleImage;
	private Image selectImage;
	private Image arrowImage;
	private static Image confirmImage;
	private static Image returnImage;

	private static Image backgroundImage;

	private static Image selectImage1;

	private static Image selectImage2;

	private static Image selectImage3;

	private static Image openImage;

	private static Image closeImage;

	private static int shieldLevel;

	private static Image healthBarImage;

	private static Image curHpImage;
	/**
	 * Length of the stage background arrays, indexed by stage - 1.
	 */
	private byte[] stageFrameCounts = {
		1, 1, 1, 1
	};
	private static Image[] stageBackgrounds;
	private static Image[] stageBackgroundsAlt;

	private static Image[] playerImages = new Image[3];

	private static Image[] shot1Images = new Image[1];

	private static Image[] shot2Images = new Image[2];

	private static Image[] shot3Images = new Image[1];

	private static Image[] subShotImages = new Image[3];

	private static Image[] bonusImages = new Image[3];

	private static Image[] bombImages = new Image[2];

	private static Image[] boomIcons = new Image[2];
	private static Image sa1Image;
	private static Image sa2Image;
	private static Image sa3Image;
	private static Image lifeIcon;
	private static Image multiIcon;

	private static Image numberImage;

	private static Image fontImage;

	private static Image blastImage;

	private static Image blast1Image;

	private static Image blast2Image;

	private static Image winImage;
	/**
	 * Frames since the last bomb; fireBomb zeroes it and updatePlayer increments it while a bomb
	 * is active, ending weapon 0's bomb at 150, weapon 1's at 40 and weapon 2's at 100.
	 */
	private static int specialTick = 0;
	/**
	 * One flag per weapon, indexed by weapon, set while that weapon's bomb is in effect;
	 * updateGame skips contact collisions while the current weapon's flag is set.
	 */
	private static boolean[] specialActive = {
		false, false, false
	};
	/**
	 * Ship centre in screen pixels (unlike shots, which use tenths).
	 */
	private int playerX;
	private int playerY;
	private int moveSpeed = 3;
	private boolean playerAlive = true;
	/**
	 * Frames of the death animation; paintPlayer runs it to 40 and then respawns the ship if lives
	 * remain.
	 */
	private int deathStep = 0;
	/**
	 * While positive, movePlayer ignores input and moves the ship up 4 px per frame, bringing it
	 * in from below the screen.
	 */
	private int respawnTimer = 0;
	/**
	 * While positive, hitPlayer does nothing and enemy bullets do not lower the shield; the ship
	 * also blinks, being drawn only on every third frame.
	 */
	private int invulnTimer = 0;
	private int lives = 3;
	private int bombs = 3;
	public int difficulty = 0;
	/**
	 * Selected weapon 0, 1 or 2, chosen in state 10; it picks the firing pattern, the bomb type,
	 * the option sprites and the flag in specialActive.
	 */
	private int weapon = difficulty;
	/**
	 * Firepower level 1 to 6; collecting a weapon item raises it by one, and at 6 each further
	 * item gives 1000 points instead.
	 */
	private int powerLevel = 1;
	/**
	 * Player shot pool of 50 slots. Positions and velocities are in tenths of a pixel:
	 * spawnPlayerBullet multiplies by 10 and drawing divides by 10, so vy -75 moves 7.5 px up per
	 * frame. Types 0 to 2 are main shots per weapon, 3 to 5 bomb effects and 10 to 12 option
	 * shots.
	 */
	private static boolean[] bulletAlive = new boolean[50];
	private static int[] bulletType = new int[50];
	private static int[] bulletX = new int[50];
	private static int[] bulletY = new int[50];
	private static int[] bulletVX = new int[50];
	private static int[] bulletVY = new int[50];
	/**
	 * Frames until the next main volley; updatePlayer fires when it drops below 0 and firePattern
	 * reloads it with 2 or 3.
	 */
	private static int shotTimer;
	private static int subShotTimer;
	/**
	 * Grows by levelSpeed each play frame; it scrolls the background and paces the wave script,
	 * which advances whenever it is a multiple of 30.
	 */
	private static int scrollTick;
	private static int levelSpeed = 1;
	private boolean moveUp = false;
	private boolean moveDown = false;
	private boolean moveLeft = false;
	private boolean moveRight = false;
	/**
	 * Six explosion frames each; drawBombEnemy and drawBombBoss show frame / 3, so an 18-frame
	 * explosion shows each image for three frames.
	 */
	private static Image[] bombEnemyImages = new Image[6];
	private static Image[] bombBossImages = new Image[6];
	/**
	 * Sprites indexed by enemy type (10 to 59) and then animation frame; stage loading fills only
	 * the types that stage uses.
	 */
	private static Image[][] enemyImages = new Image[60][6];
	/**
	 * Enemy pool of 20 slots, in screen pixels. enemyHitFlash doubles as the explosion frame:
	 * killEnemy sets it to 0, the paint layers advance it to 18, and 99 means idle; spawnEnemy
	 * only reuses a dead slot whose value is 18 or more.
	 */
	private static boolean[] enemyAlive = new boolean[20];
	private static int[] enemyType = new int[20];
	private static int[] enemyX = new int[20];
	private static int[] enemyY = new int[20];
	private static int[] enemyPhase = new int[20];
	private static int[] enemyVX = new int[20];
	private static int[] enemyVY = new int[20];
	private static int[] enemyW = new int[20];
	private static int[] enemyH = new int[20];
	private static int[] enemyHp = new int[20];
	private static int[] enemyMaxHp = new int[20];
	/**
	 * Item dropped on death when below 4 (0 to 2 weapon item, 3 bomb); 99 means no drop.
	 */
	private static int[] enemyDrop = new int[20];
	private static int[] enemyHitFlash = new int[20];
	private static int[] enemyTimer = new int[20];
	private static boolean[] enemyHitThisFrame = new boolean[20];
	private static boolean[] enemyFiring = new boolean[20];

	/**
	 * One image array per enemy bullet type; type 4 has four frames that paintEnemyBullets cycles
	 * every two paints.
	 */
	private static Image[][] enemyBulletImages = {new Image[1], new Image[1], new Image[1], new Image[1], new Image[4]};
	/**
	 * Enemy bullet pool of 100 slots, positions and velocities in tenths of a pixel like the
	 * player shots.
	 */
	private static boolean[] enemyBulletAlive = new boolean[100];
	private static int[] enemyBulletType = new int[100];
	private static int[] enemyBulletX = new int[100];
	private static int[] enemyBulletY = new int[100];
	private static int[] enemyBulletVX = new int[100];
	private static int[] enemyBulletVY = new int[100];
	/**
	 * Lowered once per frame by checkEnemyBulletHits; a type-3 bullet starts at 10 and bursts when
	 * it goes negative, and a type-4 bullet stays attached to the boss while it is above -26.
	 */
	private static int[] enemyBulletTimer = new int[100];
	/**
	 * Scratch result of computeStep, also readable and replaceable through getVelocity and
	 * setVelocity.
	 */
	private static int[] velocity = new int[2];
	/**
	 * Turns on the 0..15 option animation counter in run(), and for weapons 0 and 2 lets the
	 * options absorb enemy bullets in checkEnemyBulletHits.
	 */
	private boolean armActive = false;
	private boolean slowAnimActive = false;
	public boolean animActive = false;
	/**
	 * Power-up pool of 10 slots in screen pixels; each item lives 500 frames (powerupTimer) before
	 * it is allowed to drift off screen.
	 */
	private static Image[][] powerupImages = new Image[4][2];
	private static boolean[] powerupAlive = new boolean[10];
	private static int[] powerupType = new int[10];
	private static int[] powerupX = new int[10];
	private static int[] powerupY = new int[10];
	private static int[] powerupVX = new int[10];
	private static int[] powerupVY = new int[10];
	private static int[] powerupTimer = new int[10];
	private int loadingTick = 0;
	private int menuTick = 0;
	private static Image logoImage = null;
	public static String logoPath = "/logo.png";
	private byte stage = 1;
	private boolean scriptLoaded = false;
	/**
	 * Wave ids for the stage, one consumed each time scrollTick reaches a multiple of 30; 0 spawns
	 * nothing, and running past the end brings in the boss.
	 */
	private int[] waveScript = null;
	private boolean bossActive = false;
	private int dieTick = 0;
	private int titleHeight;
	private boolean stageClearing = false;
	private byte soundToggle = 0;
	private int selectedIndex = 0;
	private int scriptIndex;
	/**
	 * Marker values stored in lastKey: keyPressed maps codes -6, -21 and 21 to codeLeft and -7,
	 * -22 and 22 to codeRight, and each state compares lastKey against them for confirm and back.
	 */
	private int codeLeft = -6;
	private int codeRight = -7;
	private int lastKey = 12345;
	public Random rng;
	public int randomX = 0;

	private boolean afterLoad = true;

	// SMS接口
	public SINASMS smsSender = null;

	public static boolean smsEnabled = true;// true 计费 false不计费
	public static String channelFirst;
	public static String channelCode = " ";
	public String moreGamesUrl;

	/**
	 * Purchase flags that route the splash screen and the menu's start item between the purchase
	 * screen, the music prompt and weapon select.
	 */
	public static boolean buyPending = false;
	public static boolean buyDone = false;
	public static boolean buyAllowed = true;
	public int blinkTick = 0;
	/**
	 * 0..11 cycle advanced in run() while animActive is set; escort sprites use animFrame % 2.
	 */
	public static int animFrame = 0;
	public int enemyAnimFrame = 0;

	/**
	 * Frame count that triggers System.gc() every 151 loop iterations.
	 */
	public int gcTick = 0;

	/**
	 * Copied from soundOn during construction, when soundOn is still false.
	 */
	public boolean soundWasOn = this.soundOn;

	/**
	 * Index into stageBosses of currentBoss; paintGame increments it when a boss finishes dying
	 * and another follows.
	 */
	private static byte bossIndex = 0;
	/**
	 * Boss types per stage, fought in this order; stage 3 has two bosses and so runs a second
	 * fight after the first.
	 */
	private static byte[][] stageBossTypes = {
		{1}, {2}, {3, 4}, {1, 2, 3, 4}
	};
	private static Boss[] stageBosses;
	/**
	 * Half-extents per boss type (row bossType - 1) that checkCollisions adds to the ship's
	 * half-box for body contact.
	 */
	private static short[][] bossHitboxSizes = {
		{-1, -1}, {27, 27}, {27, 27}, {27, 27}
	};
	private static String[] optionLabels = {
		"\u56de\u5230\u6e38\u620f", "\u58f0\u97f3", "\u56de\u4e3b\u83dc\u5355"
	};
	private Image playerImage = null;
	private Image armSelectImage = null;
	private Image selectBackImage = null;
	private Image armSelectBackImage = null;
	public int armFrame = 0;
	public int armStep = 0;
	public int slowFrame = 0;
	public long splashTimer = 0L;
	private static String[] menuLabels = {
		"\u5f00\u59cb\u6e38\u620f", "\u6392\u884c\u699c", "\u6e38\u620f\u5e2e\u52a9",
		"\u5173\u4e8e\u6e38\u620f", "\u58f0\u97f3", "\u66f4\u591a\u6e38\u620f", "\u9000\u51fa\u6e38\u620f"
	};
	/**
	 * Stage-3 path mode for updateBossPaths: -1 not started, 127 idle at home, 1 moving to target,
	 * 0 arrived, 2 returning home.
	 */
	public static byte bossMoveMode = -1;
	public static byte bossPhaseFlag = 0;
	private static boolean vibrating = false;
	/**
	 * Four rows of ten values: [0],[1] home, [2],[3] target, [4],[5] step toward the target,
	 * [6],[7] step back home, [8],[9] current position, all updated by updateBossPaths.
	 */
	public static short[][] bossPaths = {
		{-138, 0, 0, 0, 4, 0, -4, 0, -138, 0}, {52, -64, 52, 0, 0, 4, 0, -4, 52, -64},
		{176, 28, 133, 28, -4, 0, 4, 0, 176, 28}, {0, 208, 0, 37, 0, -4, 0, 4, 0, 208}
	};
	private Image rightImage;
	/**
	 * Two rows (left and right option), each holding four x,y pairs; armStep 0..3 picks pair
	 * armStep * 2, so armStep 2 reads indices 4 and 5.
	 */
	private static int[][] armOffsets = {
		{23, 6, 18, -10, 0, -20, 18, 19}, {23, 6, 18, 19, 0, 20, 18, -10}
	};
	public int digitWidth = 0;
	/**
	 * Half-extents per boss type (row bossType - 1) for player shots hitting the boss, separate
	 * from the contact box.
	 */
	private static final short[][] bossHitbox = {
		{41, 20}, {50, 9}, {18, 14}, {15, 25}
	};
	/**
	 * Number of entries of scoreThresholds already passed, each of which gave one extra life.
	 */
	private static byte bonusLevel = 0;
	private static final int[] scoreThresholds = {
		20000, 80000, 100000
	};
	/**
	 * Hit points per enemy type at index type - 10, e.g. type 10 reads 40 and type 39 reads 500;
	 * killEnemy also awards this maximum as score.
	 */
	public static short[] enemyHealth = {
		40, 60, 50, 50, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 20, 21, 22, 23, 24, 25, 26,
		27, 28, 500, 30, 31, 32, 33, 34, 35, 60, 0, 0, 0, 60, 80, 70, 3, 4, 5, 6, 7, 8, 9
	};
	/**
	 * Half-extents per enemy bullet type for the hit test against the ship; type 4 is wide and
	 * flat.
	 */
	private static byte[][] enemyBulletHitbox = {
		{2, 2}, {2, 2}, {3, 3}, {3, 3}, {50, 4}
	};
	/**
	 * Four item directions; spawnPowerup picks one of eight by also using each of these negated.
	 */
	public static byte[][] powerupVelocities = {
		{2, -1}, {1, -2}, {-1, -2}, {-2, -1}
	};
	public boolean loadedFromStore;
	public ByteArrayInputStream byteInput;
	public ByteArrayOutputStream byteOutput;
	public DataInputStream dataInput;
	public DataOutputStream dataOutput;
	public RecordStore recordStore;
	/**
	 * True when no unlock record was found on entering play; run() then adds play time to
	 * startTime and shows the purchase screen at 50000.
	 */
	private boolean timeoutOn;
	private boolean recordOk;
	private String storeName;
	// 累计游戏时间
	private long startTime;
	public Font messageFont;
	private String[] purchaseMessages;
	private String[] purchaseInfo;
	private String[] activateFailMessages;
	private String[] errorMessages;

	/**
	 * Builds the SMS sender and link data, loads shared images and the music player, starts the
	 * game thread and loads saved scores.
	 */
	public Game(MainMidlet midlet) {
		if (smsEnabled) {
			// Only built when billing is on; run() and openMoreGames read data it provides.
			this.smsSender = new SINASMS(midlet);
			channelFirst = midlet.getAppProperty("SINA_CHANNEL_1ST");// 取得渠道编号
			channelCode = "APP_ID";
			// Link opened by openMoreGames through platformRequest, built from the channel code
			// and the first channel property.
			moreGamesUrl = "http://mbox.sina.com.cn/sms/more.php?id=" + channelCode + "&from=" + channelFirst;
		}

		this.rng = new Random();

		Game.midlet = midlet;
		setFullScreenMode(true);

		// Must come before any setState(3), since it sets storeName, which setState uses to look
		// up the unlock record.
		initResources();

		// bgmPlayer is static, so a second Game reuses the player created by the first.
		if (bgmPlayer == null) {
			bgmPlayer = createBgm("/0.mid");
		}
		// The current state is still 0 here, so subState stays 0 and the splash starts at its
		// first step.
		setState((byte)0);

		try {
			if (healthBarImage == null)
				healthBarImage = Image.createImage("/xuetiao.png");
			if (curHpImage == null)
				curHpImage = Image.createImage("/curHP.png");
			if (confirmImage == null)
				confirmImage = Image.createImage("/confirm.png");
			if (returnImage == null)
				returnImage = Image.createImage("/return.png");
		} catch (Exception e) {
		}
		// Height of the bottom HUD strip; paintHud positions the shield and health bar relative to
		// screenHeight - titleHeight.
		titleHeight = 33;
		// The loop starts running before loadScores below, so the first frames can run while
		// scores are still being read.
		gameThread = new Thread(this);
		gameThread.start();
		// loadedFromStore starts false on a new instance, so saved scores are read once here.
		if (!loadedFromStore)
			loadScores();
	}

	/**
	 * Switches screens; when leaving any state other than 0 it puts subState at 1, and entering
	 * play (3) decides whether the trial timer runs.
	 */
	private void setState(byte newState) {
		if (this.state != 0) {
			subState = 1;
		}
		this.state = newState;
		if (newState == 3) {
			// A stored unlock byte turns the trial timer off; without it timeoutOn is set and
			// run() starts counting play time toward the purchase screen.
			recordOk = checkRecordStore(storeName);
			if (recordOk) {
				timeoutOn = false;
				return;
			}
			timeoutOn = true;
		}
	}

	/**
	 * Game thread: per frame it updates, repaints synchronously, sleeps to fill about 60 ms, then
	 * handles the trial timer and the state-14 SMS step.
	 */
	public final void run() {
		long frameTargetMs = 60L;

		while (running) {
			// Forces a collection every 151 frames, on top of the explicit gc calls after images
			// are dropped.
			this.gcTick += 1;
			if (this.gcTick > 150) {
				this.gcTick = 0;
				System.gc();
			}

			// Weapon-select preview: the chosen weapon fires from the screen centre so the player
			// can see its pattern. blinkTick cycles 0..4; weapons 0 and 2 fire on ticks 1 and 3,
			// while weapon 1 fires only on tick 1, once every five frames.
			if (this.state == 10) {
				this.blinkTick = ((this.blinkTick + 1 > 4) ? 0 : (this.blinkTick + 1));

				if ((this.weapon == 0) && (this.blinkTick % 2 == 1)) {
					spawnPlayerBullet(0, -6, -75, (screenWidth >> 1) - 5, screenHeight >> 1);

					spawnPlayerBullet(0, 6, -75, screenWidth >> 1, screenHeight >> 1);

					spawnPlayerBullet(0, 6, -75, (screenWidth >> 1) + 5, screenHeight >> 1);
				}

				if ((this.weapon == 1) && (this.blinkTick % 4 == 1)) {
					spawnPlayerBullet(1, -6, -75, (screenWidth >> 1) - 15, screenHeight >> 1);

					spawnPlayerBullet(1, -6, -75, (screenWidth >> 1) - 10, screenHeight >> 1);

					spawnPlayerBullet(1, 6, -75, (screenWidth >> 1) - 5, screenHeight >> 1);

					spawnPlayerBullet(11, 0, -30, (screenWidth >> 1) - 13, ((screenHeight >> 2) + 100));

					spawnPlayerBullet(11, 0, -30, (screenWidth >> 1) + 13, ((screenHeight >> 2) + 100));
				}

				if ((this.weapon == 2) && (this.blinkTick % 2 == 1)) {
					spawnPlayerBullet(2, -6, -75, (screenWidth >> 1) - 5, screenHeight >> 1);

					spawnPlayerBullet(2, 6, -75, screenWidth >> 1, screenHeight >> 1);

					spawnPlayerBullet(2, 6, -75, (screenWidth >> 1) + 5, screenHeight >> 1);
				}

				// Preview shots are moved here because updatePlayerBullets only runs in play.
				// Types 0 and 1 fan out by slot: slots with i % 3 == 0 drift 2 tenths per frame
				// more to the left each frame, i % 3 == 1 go straight, the rest drift right; all
				// speed up by 2 tenths upward per frame.
				for (int i = 49; i >= 0; i--) {

					if (bulletAlive[i]) {

						if ((bulletType[i] == 10) || (bulletType[i] == 11) || (bulletType[i] == 12)) {
							bulletVY[i] -= 2;
						}

						if ((bulletType[i] == 0) || (bulletType[i] == 1) || (bulletType[i] == 2)) {
							if ((bulletType[i] != 0) && (bulletType[i] != 1)) {
								bulletVX[i] = 0;
							} else if (i % 3 == 0) {
								bulletVX[i] -= 2;
							} else if (i % 3 == 1) {
								bulletVX[i] = 0;
							} else {
								bulletVX[i] += 2;
							}

							bulletVY[i] -= 2;
						}

						bulletX[i] += bulletVX[i];
						bulletY[i] += bulletVY[i];
					}
				}
			}

			// This local shadows the startTime field; the field is the trial timer updated further
			// down.
			long startTime = System.currentTimeMillis();
			updateGame();

			// Only stage 3 uses this 0..8 counter; paintEnemyLayer3 divides it by 3 to pick frames
			// 0..2 for types 50 and 52.
			if (this.stage == 3) {
				this.enemyAnimFrame = ((this.enemyAnimFrame + 1 > 8) ? 0 : (this.enemyAnimFrame + 1));
			}

			if (this.slowAnimActive) {
				this.slowFrame = ((this.slowFrame + 1 > 2) ? 0 : (this.slowFrame + 1));
			}

			if (this.animActive) {
				animFrame = ((animFrame + 1 > 11) ? 0 : (animFrame + 1));
			}

			if (this.armActive) {
				// armFrame runs 0..15 and armStep = armFrame / 4 gives 0..3, the pair index into
				// armOffsets; e.g. armFrame 9 gives armStep 2.
				this.armFrame = ((this.armFrame + 1 > 15) ? 0 : (this.armFrame + 1));
				this.armStep = (this.armFrame / 4);
			}
			// serviceRepaints blocks until paint has run, so the elapsed time below includes
			// drawing and the paint-time collision work.
			repaint();
			serviceRepaints();

			long endTime = System.currentTimeMillis();
			long elapsed = endTime - startTime;

			if (elapsed < frameTargetMs) {
				try {
					Thread.sleep(frameTargetMs - elapsed);
				} catch (Exception e) {
				}
			}
			// Both branches add exactly frameTargetMs, so the timer counts play frames times 60 ms
			// rather than real time; 834 play frames take it from 0 past 50000.
			if (this.timeoutOn) {
				if (this.state == 3) {
					if (elapsed < frameTargetMs) {
						this.startTime += elapsed + frameTargetMs - elapsed;
					} else {
						this.startTime += frameTargetMs;
					}

				}

				if (this.startTime >= 50000L) {
					setState((byte)12);
				}
			}

			// Once a purchase is confirmed in state 13 this is false, and the state-14 handling
			// below is skipped for the rest of the run.
			if (!this.afterLoad)
				continue;
			if (this.state == 14) {
				this.exitCountdown -= 1;

				if (this.exitCountdown < 0) {
					this.exitCountdown = 0;
				}

				// Only the purchase path (menuChoice 12) sends an SMS; requestSMS(1) supplies the
				// code in element 1 and the first field of a space-separated message in element 0.
				if (this.menuChoice == 12) {
					String appCode;
					String appId;
					if (smsEnabled) {
						String[] result = this.smsSender.requestSMS(1);
						appCode = result[1];
						String buf = new StringBuffer().append("").append(result[0]).append(" ").toString();
						buf = new StringBuffer().append(buf).append("170 ").toString();
						buf = new StringBuffer().append(buf).append("APP_ID ").toString();
						buf = new StringBuffer().append(buf).append("Z600 ").toString();
						buf = new StringBuffer().append(buf).append(this.smsSender.getChannelFirst()).append(" ").toString();
						buf = new StringBuffer().append(buf).append(this.smsSender.getChannelSecond()).append(" ").toString();
						buf = new StringBuffer().append(buf).append(this.smsSender.getInterChannel()).append(" ").toString();
						buf = new StringBuffer().append(buf).append("381 ").toString();
						buf = new StringBuffer().append(buf).append(this.smsSender.getSINA()).append(" ").toString();
						buf = new StringBuffer().append(buf).append("01 ").toString();
						buf = new StringBuffer().append(buf).append("01 ").toString();
						buf = new StringBuffer().append(buf).append("Z600").toString();
						appId = buf;
					} else {
						// With billing off, the message and code come from static MainMidlet
						// values instead.
						appCode = MainMidlet.appCode;
						appId = MainMidlet.appId;
					}
					// The send result decides the next screen in the same frame, so state 14
					// normally lasts one frame per visit.
					this.smsVerified = SmsSender.sendSms(appId, appCode);
				}

				// 状态跳转
				if (this.smsVerified) {
					setState((byte)13);
				} else if (this.menuChoice == 12) {
					setState((byte)15);
				} else if (this.menuChoice == 16) {
					setState((byte)15);
				}
			}
		}
	}

	/**
	 * keyReleased only clears these flags while in play, so every exit from play clears them to
	 * stop a held key from moving the ship on return.
	 */
	private void resetInputFlags() {
		this.moveUp = false;
		this.moveDown = false;
		this.moveLeft = false;
		this.moveRight = false;
	}

	/**
	 * Called when the canvas is hidden: remembers the music setting, stops the music and, if
	 * playing, opens the pause menu with its first item selected.
	 */
	public final void hideNotify() {
		this.soundWasOn = this.soundOn;
		if ((bgmPlayer != null) && (this.soundOn)) {
			try {
				bgmPlayer.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
		if (this.state == 3) {
			setState((byte)8);
			this.selectedIndex = 0;
			resetInputFlags();
		}
	}

	/**
	 * Restores the music setting saved by hideNotify and restarts the music when it was on.
	 */
	public final void showNotify() {
		this.soundOn = this.soundWasOn;
		if (this.soundOn) {
			try {
				bgmPlayer.start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the play state has per-frame logic here; the order is scroll, player, boss, enemies,
	 * items, then contact collisions.
	 */
	private void updateGame() {
		switch (state) {
			case 3:
				scrollTick += levelSpeed;
				updatePlayer();
				updateBoss();
				updateEnemies();
				updatePowerups();
				// While the current weapon's bomb is active, contact with enemies and the boss is
				// not checked at all.
				if (specialActive[weapon]) {
					return;
				}
				checkCollisions();
				break;
			default:
				break;
		}
	}

	public static void setLevelSpeed(int speed) {
		levelSpeed = speed;
	}

	/**
	 * Dispatches a load group: 0 title and menu images, 1 shared gameplay images, 2 stage assets;
	 * arg is the loading tick, and a true result means that group is finished.
	 */
	private boolean loadStep(int step, boolean load, int arg) {
		switch (step) {
			case 0:
				return loadTitleImages(load);
			case 1:
				return loadStepImages(load, arg);
			case 2:
				return unloadOrLoadStage(load, arg);
		}
		return false;
	}

	/**
	 * Loads each menu image only if it is still null, so repeated calls are cheap; one failing
	 * image silently skips the rest. Unloading drops only four of them; the result is always true.
	 */
	private boolean loadTitleImages(boolean load) {
		if (load) {
			try {
				if (titleImage == null) {
					titleImage = Image.createImage("/title.png");
				}
				if (selectImage == null) {
					selectImage = Image.createImage("/select.png");
				}
				if (arrowImage == null) {
					arrowImage = Image.createImage("/arrow.png");
				}
				if (numberImage == null) {
					numberImage = Image.createImage("/numImg.png");
				}
				if (backgroundImage == null) {
					backgroundImage = Image.createImage("/background.png");
				}
				if (playerImage == null) {
					playerImage = Image.createImage("/player_1.png");
				}
				if (armSelectImage == null) {
					armSelectImage = Image.createImage("/armSelect.png");
				}
				if (selectBackImage == null) {
					selectBackImage = Image.createImage("/select1-1.png");
				}
				if (armSelectBackImage == null) {
					armSelectBackImage = Image.createImage("/armSelect1.png");
				}
				if (openImage == null) {
					openImage = Image.createImage("/open.png");
				}
				if (closeImage == null) {
					closeImage = Image.createImage("/close.png");
				}
			} catch (Exception e) {
			}
		} else {
			titleImage = null;
			selectImage = null;
			arrowImage = null;
			numberImage = null;

			System.gc();
		}

		return true;
	}

	/**
	 * Loads one batch of shared images per loading tick. It returns true only at step 50 or when
	 * an image fails to load (the catch), which makes paintLoading move on; steps with no case
	 * load nothing, so the bar keeps filling.
	 */
	private static boolean loadStepImages(boolean load, int step) {
		try {
			if (step < 0) {
				return false;
			}
			if (!load) {
				return false;
			}

			// Each image is loaded only while its slot is null, so a stage reload after the first
			// keeps earlier images.
			switch (step) {
				case 0:
					if (playerImages[0] == null) {
						playerImages[0] = Image.createImage("/player_0.png");
					}
					if (playerImages[1] == null) {
						playerImages[1] = Image.createImage("/player_1.png");
					}
					if (playerImages[2] == null) {
						playerImages[2] = Image.createImage("/player_2.png");
					}
					break;
				case 1:
					if (subShotImages[0] == null) {
						subShotImages[0] = Image.createImage("/subShot_0.png");
					}
					if (subShotImages[1] == null) {
						subShotImages[1] = Image.createImage("/subShot_1.png");
					}
					if (subShotImages[2] == null) {
						subShotImages[2] = Image.createImage("/subShot_2.png");
					}
					break;
				case 2:
					if (shot1Images[0] == null) {
						shot1Images[0] = Image.createImage("/shot1.png");
					}
					break;
				case 3:
					if (shot2Images[0] == null) {
						shot2Images[0] = Image.createImage("/shot2.png");
					}
					break;
				case 4:
					if (shot2Images[1] == null) {
						shot2Images[1] = Image.createImage("/shot2.png");
					}
					break;
				case 5:
					if (shot3Images[0] == null) {
						shot3Images[0] = Image.createImage("/shot3.png");
					}
					break;
				case 6:
					if (bombEnemyImages[0] == null) {
						bombEnemyImages[0] = Image.createImage("/bomb_enemy_0.png");
					}if (bombBossImages[0] == null) {
						bombBossImages[0] = Image.createImage("/bomb_boss_0.png");
					}if (bombEnemyImages[1] == null) {
						bombEnemyImages[1] = Image.createImage("/bomb_enemy_1.png");
					}if (bombBossImages[1] == null) {
						bombBossImages[1] = Image.createImage("/bomb_boss_1.png");
					}if (bombEnemyImages[2] == null) {
						bombEnemyImages[2] = Image.createImage("/bomb_enemy_2.png");
					}if (bombBossImages[2] == null) {
						bombBossImages[2] = Image.createImage("/bomb_boss_2.png");
					}if (bombEnemyImages[3] == null) {
						bombEnemyImages[3] = Image.createImage("/bomb_enemy_3.png");
					}if (bombBossImages[3] == null) {
						bombBossImages[3] = Image.createImage("/bomb_boss_3.png");
					}if (bombEnemyImages[4] == null) {
						bombEnemyImages[4] = Image.createImage("/bomb_enemy_4.png");
					}if (bombBossImages[4] == null) {
						bombBossImages[4] = Image.createImage("/bomb_boss_4.png");
					}if (bombEnemyImages[5] == null) {
						bombEnemyImages[5] = Image.createImage("/bomb_enemy_5.png");
					}if (bombBossImages[5] == null) {
						bombBossImages[5] = Image.createImage("/bomb_boss_5.png");
					}
					break;
				case 7:
					if (sa1Image == null) {
						sa1Image = Image.createImage("/sa1_0.png");
					}if (blastImage == null) {
						blastImage = Image.createImage("/blast0.png");
					}
					break;
				case 8:
					if (blast1Image == null) {
						blast1Image = Image.createImage("/blast1.png");
					}if (sa2Image == null) {
						sa2Image = Image.createImage("/sa2_0.png");
					}
					break;
				case 9:
					if (blast2Image == null) {
						blast2Image = Image.createImage("/blast2.png");
					}if (sa3Image == null) {
						sa3Image = Image.createImage("/sa3_0.png");
					}
					break;
				case 10:
				default:
					break;
				case 11:
					if (bombImages[0] == null) {
						bombImages[0] = Image.createImage("/bomb_enemy_0.png");
					}if (bombImages[1] == null) {
						bombImages[1] = Image.createImage("/bomb_boss_0.png");
					}
					break;
				case 12:
					if (enemyBulletImages[0][0] == null) {
						enemyBulletImages[0][0] = Image.createImage("/eshot0_0.png");
					}if (enemyBulletImages[1][0] == null) {
						enemyBulletImages[1][0] = Image.createImage("/eshot1_0.png");
					}if (enemyBulletImages[2][0] == null) {
						enemyBulletImages[2][0] = Image.createImage("/eshot2_0.png");
					}if (enemyBulletImages[3][0] == null) {
						enemyBulletImages[3][0] = Image.createImage("/eshot3_0.png");
					}if (enemyBulletImages[4][0] == null) {
						enemyBulletImages[4][0] = Image.createImage("/eshot4_0.png");
					}if (enemyBulletImages[4][1] == null) {
						enemyBulletImages[4][1] = Image.createImage("/eshot4_1.png");
					}if (enemyBulletImages[4][2] == null) {
						enemyBulletImages[4][2] = Image.createImage("/eshot4_2.png");
					}if (enemyBulletImages[4][3] == null) {
						enemyBulletImages[4][3] = Image.createImage("/eshot4_3.png");
					}
					break;
				case 13:
					if (powerupImages[0][0] == null) {
						powerupImages[0][0] = Image.createImage("/item_0_0.png");
					}if (powerupImages[0][1] == null) {
						powerupImages[0][1] = Image.createImage("/item_0_1.png");
					}if (powerupImages[1][0] == null) {
						powerupImages[1][0] = Image.createImage("/item_1_0.png");
					}if (powerupImages[1][1] == null) {
						powerupImages[1][1] = Image.createImage("/item_1_1.png");
					}if (powerupImages[2][0] == null) {
						powerupImages[2][0] = Image.createImage("/item_2_0.png");
					}if (powerupImages[2][1] == null) {
						powerupImages[2][1] = Image.createImage("/item_2_1.png");
					}if (powerupImages[3][0] == null) {
						powerupImages[3][0] = Image.createImage("/item_3_0.png");
					}if (powerupImages[3][1] == null) {
						powerupImages[3][1] = Image.createImage("/item_3_1.png");
					}
					break;
				case 14:
					if (lifeIcon == null) {
						lifeIcon = Image.createImage("/lifeIco.png");
					}if (multiIcon == null) {
						multiIcon = Image.createImage("/mutiIco.png");
					}
					break;
				case 15:
					if (fontImage == null) {
						fontImage = Image.createImage("/fontImg.png");
					}
					break;
				case 16:
					if (boomIcons[0] == null) {
						boomIcons[0] = Image.createImage("/boomIcon_0.png");
					}if (boomIcons[1] == null) {
						boomIcons[1] = Image.createImage("/boomIcon_1.png");
					}
					break;
				case 17:
					if (bonusImages[0] == null) {
						bonusImages[0] = Image.createImage("/subShot_0.png");
					}if (bonusImages[1] == null) {
						bonusImages[1] = Image.createImage("/subShot_1.png");
					}if (bonusImages[2] == null) {
						bonusImages[2] = Image.createImage("/subShot_2.png");
					}
			}
			// Step 50 is the end of the group; every earlier step returns false so paintLoading
			// calls again with the next tick.
			if (step == 50) {
				return true;
			}
		} catch (Exception e) {
			return true;
		}
		return false;
	}

	/**
	 * With load false, drops all boss data, both background arrays and the wave script and returns
	 * false. With load true, performs the stage-asset work for this step and returns true at step
	 * 50 or if anything throws.
	 */
	private boolean unloadOrLoadStage(boolean load, int step) {
		try {
			if (step < 0) {
				return false;
			}
			if (!load) {
				// Every array held by each boss is cleared element by element before the boss
				// itself is dropped, with gc runs between groups to free memory early.
				if (stageBosses != null) {
					for (int idx = 0; idx < stageBosses.length; idx++) {
						if (stageBosses[idx].stage != null) {
							stageBosses[idx].stage = null;
						}if (stageBosses[idx].frames != null) {
							for (int j = 0; j < stageBosses[idx].frames.length; j++) {
								stageBosses[idx].frames[j] = null;
							}
							stageBosses[idx].frames = null;
						}if (stageBosses[idx].shakeOffset != null) {
							stageBosses[idx].shakeOffset = null;
						}if (stageBosses[idx].flashLevel != null) {
							stageBosses[idx].flashLevel = null;
						}if (stageBosses[idx].movePaths != null) {
							for (int j = 0; j < stageBosses[idx].movePaths.length; j++) {
								if (stageBosses[idx].movePaths[j] != null) {
									for (int k = 0; k < stageBosses[idx].movePaths[j].length; k++) {
										if (stageBosses[idx].movePaths[j][k] != null) {
											stageBosses[idx].movePaths[j][k] = null;
										}
									}
								}
								stageBosses[idx].movePaths[j] = null;
							}
							stageBosses[idx].movePaths = null;
						}if (stageBosses[idx].attackPoints != null) {
							for (int j = 0; j < stageBosses[idx].attackPoints.length; j++) {
								stageBosses[idx].attackPoints[j] = null;
							}
							stageBosses[idx].attackPoints = null;
						}if (stageBosses[idx].attackPatterns != null) {
							for (int j = 0; j < stageBosses[idx].attackPatterns.length; j++) {
								stageBosses[idx].attackPatterns[j] = null;
							}
							stageBosses[idx].attackPatterns = null;
						}if (stageBosses[idx].offsets != null) {
							for (int j = 0; j < stageBosses[idx].offsets.length; j++) {
								stageBosses[idx].offsets[j] = null;
							}
							stageBosses[idx].offsets = null;
						}if (stageBosses[idx] != null) {
							stageBosses[idx] = null;
						}
					}
					stageBosses = null;
					currentBoss = null;
				}
				System.gc();

				for (int idx = 0; idx < stageBackgrounds.length; idx++) {
					if (stageBackgrounds[idx] != null) {
						stageBackgrounds[idx] = null;
					}
				}
				for (int idx = 0; idx < stageBackgroundsAlt.length; idx++) {
					if (stageBackgroundsAlt[idx] != null) {
						stageBackgroundsAlt[idx] = null;
					}
				}
				stageBackgrounds = null;
				stageBackgroundsAlt = null;

				System.gc();

				if (this.waveScript != null) {
					this.waveScript = null;
				}

				System.gc();

				return false;
			}
			// Steps 2, 7 and 9 load the bosses and the two background halves; the per-stage switch
			// below loads that stage's enemy sprites at steps 10 to 13.
			switch (step) {
				case 7:
					if (stageBackgrounds == null) {
						// Array size comes from stageFrameCounts, indexed by stage - 1.
						stageBackgrounds = new Image[this.stageFrameCounts[this.stage - 1]];
					}if (this.stage == 1) {
						stageBackgrounds[0] = Image.createImage("/stage1/1.png");
					} else if (this.stage == 2) {
						stageBackgrounds[0] = Image.createImage("/stage2/1.png");
					} else if (this.stage == 3) {
						stageBackgrounds[0] = Image.createImage("/stage3/1.png");
					}
					break;
				case 9:
					if (stageBackgroundsAlt == null) {
						stageBackgroundsAlt = new Image[this.stageFrameCounts[this.stage - 1]];
					}
					if (this.stage == 1) {
						stageBackgroundsAlt[0] = Image.createImage("/stage1/2.png");
					} else if (this.stage == 2) {
						stageBackgroundsAlt[0] = Image.createImage("/stage2/2.png");
					} else if (this.stage == 3) {
						stageBackgroundsAlt[0] = Image.createImage("/stage3/2.png");
					}
					break;
				case 2:
					playerHittable = true;
					if (stageBosses == null) {
						// One Boss per entry of stageBossTypes for this stage, built only if none
						// exist yet; the first becomes currentBoss with bossIndex 0.
						stageBosses = new Boss[stageBossTypes[(this.stage - 1)].length];

						for (int idx = 0; idx < stageBosses.length; idx++) {
							if (stageBosses[idx] == null) {
								stageBosses[idx] = new Boss(this, stageBossTypes[(this.stage - 1)][idx], this);
							}

						}

						currentBoss = stageBosses[0];
						bossIndex = 0;
						playerHittable = true;
					}
					break;
				default:
					break;
			}
			switch (this.stage) {
				case 1:
					switch (step) {
						case 11:
							if (enemyImages[40][0] == null) {
								enemyImages[40][0] = Image.createImage("/enemy/e40_0.png");
							}
							// Types 41 and 42 reuse type 40's images, so spawnEnemy can read their
							// size without separate files.
							enemyImages[41][0] = enemyImages[40][0];
							enemyImages[42][0] = enemyImages[40][0];
							if (enemyImages[40][1] == null) {
								enemyImages[40][1] = Image.createImage("/enemy/e40_1.png");
							}
							enemyImages[41][1] = enemyImages[40][1];
							enemyImages[42][1] = enemyImages[40][1];
							break;
						case 12:
							if (enemyImages[10][0] == null) {
								enemyImages[10][0] = Image.createImage("/enemy/e10_0.png");
							}if (enemyImages[10][1] == null) {
								enemyImages[10][1] = Image.createImage("/enemy/e10_1.png");
							}
							break;
						case 10:
						default:
							break;
						case 13:
							for (int idx = 0; idx < 2; idx++) {
								if (enemyImages[46][idx] == null) {
									enemyImages[46][idx] = Image.createImage("/enemy/e46_0.png");
								}
							}
					}
					break;
				case 2:
					switch (step) {
						case 10:
							if (enemyImages[11][0] == null) {
								enemyImages[11][0] = Image.createImage("/enemy/e11_0.png");
							}if (enemyImages[11][1] == null) {
								enemyImages[11][1] = Image.createImage("/enemy/e11_1.png");
							}
							break;
						case 11:
							if (enemyImages[12][0] == null) {
								enemyImages[12][0] = Image.createImage("/enemy/e12_0.png");
							}if (enemyImages[12][1] == null) {
								enemyImages[12][1] = Image.createImage("/enemy/e12_1.png");
							}
							break;
						case 12:
							if (enemyImages[13][0] == null) {
								enemyImages[13][0] = Image.createImage("/enemy/e13_0.png");
							}if (enemyImages[13][1] == null) {
								enemyImages[13][1] = Image.createImage("/enemy/e13_1.png");
							}
							break;
						default:
					}
					break;
				case 3:
					switch (step) {
						case 10:
							if (enemyImages[51][0] == null) {
								enemyImages[51][0] = Image.createImage("/enemy/e51_0.png");
							}
							break;
						case 11:
							if (enemyImages[50][0] == null) {
								enemyImages[50][0] = Image.createImage("/enemy/e50_0.png");
							}if (enemyImages[50][1] == null) {
								enemyImages[50][1] = Image.createImage("/enemy/e50_1.png");
							}if (enemyImages[50][2] == null) {
								enemyImages[50][2] = Image.createImage("/enemy/e50_2.png");
							}
							break;
						case 12:
							if (enemyImages[52][0] == null) {
								enemyImages[52][0] = Image.createImage("/enemy/e52_0.png");
							}if (enemyImages[52][1] == null) {
								enemyImages[52][1] = Image.createImage("/enemy/e52_1.png");
							}if (enemyImages[52][2] == null) {
								enemyImages[52][2] = Image.createImage("/enemy/e52_2.png");
							}
							break;
						default:
					}
					break;
				default:
			}

			// Steps before 50 return false so loading continues; exceptions fall through to return
			// true and end the group early.
			return step == 50;
		} catch (Exception e) {
		}
		return true;
	}

	private static void clearBoss() {
		currentBoss = null;

		System.gc();
	}

	/**
	 * Contact test: an enemy hits when both centre distances are within its half-size plus the
	 * ship's half-box; the boss uses bossHitboxSizes instead of its image size.
	 */
	private void checkCollisions() {
		for (int i = 0; i < 20; i++) {
			if ((enemyAlive[i]) && (playerAlive) && (Math.abs(enemyX[i] - playerX) <= enemyW[i] / 2 + playerHitbox[0]) && (Math.abs(enemyY[i] - playerY) <= enemyH[i] / 2 + playerHitbox[1])
					&& (invulnTimer <= 0) && (playerHittable)) {
				// Body contact empties the shield, so hitPlayer takes a life whenever the ship is
				// not invulnerable.
				shieldLevel = 0;
				hitPlayer();
			}
		}

		if ((playerAlive) && (currentBoss.active) && (Math.abs(currentBoss.x - playerX) <= bossHitboxSizes[(currentBoss.bossType - 1)][0] + playerHitbox[0])
				&& (Math.abs(currentBoss.y - playerY) <= bossHitboxSizes[(currentBoss.bossType - 1)][1] + playerHitbox[1]) && (playerHittable)) {
			hitPlayer();
		}
	}

	/**
	 * Respawn after a death: the ship starts 20 px below the screen and respawnTimer 20 flies it
	 * up 4 px per frame, so at 240x320 it ends at y 260 before control returns.
	 */
	private void resetPlayer() {
		this.playerAlive = true;
		this.deathStep = 0;
		this.bombs = 3;
		this.invulnTimer = 60;
		this.respawnTimer = 20;
		// Half the respawn time, so the first volley comes 11 frames into the fly-in.
		shotTimer = (this.respawnTimer >> 1);
		subShotTimer = 0;
		this.playerX = (screenWidth / 2);
		this.playerY = (screenHeight + 20);
		shieldLevel = 3;
	}

	/**
	 * Per-frame ship logic: move, count down timers, fire main and option shots, move shots, then
	 * manage an active bomb.
	 */
	private void updatePlayer() {
		movePlayer();
		if (this.respawnTimer > 0) {
			this.respawnTimer -= 1;
		}
		if (this.invulnTimer > 0) {
			this.invulnTimer -= 1;
		}
		shotTimer -= 1;
		// shotTimer is lowered before the test, so after firePattern sets 3 the next volley comes
		// on the fourth frame; with 2 it comes on the third.
		if (shotTimer < 0) {
			firePattern();
		}
		// Option shots start at power level 2; subShotTimer stays at 0 until fireSubShot reloads
		// it, so firing is retried every frame until then.
		if (this.powerLevel >= 2) {
			if (subShotTimer > 0) {
				subShotTimer -= 1;
			}
			if (subShotTimer == 0) {
				fireSubShot();
			}
		}
		updatePlayerBullets();

		// While any bomb is active every enemy bullet is removed each frame; only the first active
		// bomb is timed, since the loop returns after it.
		for (int i = 0; i < specialActive.length; i++) {
			if (specialActive[i]) {
				for (int j = 0; j < enemyBulletAlive.length; j++) {
					enemyBulletAlive[j] = false;
				}
				switch (i) {
					case 0:
						if (specialTick >= 150) {
							specialActive[0] = false;
							playerHittable = true;
						}

						break;
					case 1:
						if (specialTick >= 40) {
							specialActive[1] = false;
							playerHittable = true;
						}

						break;
					case 2:
						if (specialTick >= 100) {
							specialActive[2] = false;
							playerHittable = true;
						}
				}
				specialTick += 1;
				return;
			}
		}
	}

	/**
	 * Advances the wave script on each multiple of 30 scroll ticks (every 30 frames at levelSpeed
	 * 1), then moves enemies, lets them fire, and moves and tests their bullets.
	 */
	private void updateEnemies() {
		if (scrollTick % 30 == 0) {
			runWaveScript();
		}
		moveEnemies();
		fireEnemyShots();

		moveEnemyBullets();
		checkEnemyBulletHits();
	}

	/**
	 * The boss moves, and attacks when its attacking flag is set, only after the wave script has
	 * brought it in.
	 */
	private void updateBoss() {
		if ((this.bossActive) && (currentBoss.active)) {
			Boss.updateMovement(currentBoss);
			if (currentBoss.attacking)
				Boss.updateAttack(currentBoss);
		}
	}

	private void updatePowerups() {
		movePowerups();

		collectPowerups();
	}

	/**
	 * Pause menu over the stage background; item 1's label is rewritten each paint to show the
	 * sound setting, and the selected item is drawn red (0xFF0000) instead of white.
	 */
	private void paintPauseMenu(Graphics g) {
		drawScrollingBackground(g);
		for (int i = 0; i < optionLabels.length; i++) {
			if (i == 1) {
				optionLabels[i] = (this.soundOn ? "声音：开" : "声音：关");
			}
			if (this.selectedIndex == i) {
				drawOutlinedString(g, optionLabels[i], screenWidth >> 1, (screenHeight >> 1) + 40 + i * 30, 16711680, 0, 17);
			} else {
				drawOutlinedString(g, optionLabels[i], screenWidth >> 1, (screenHeight >> 1) + 40 + i * 30, 16777215, 0, 17);
			}
		}
		g.drawImage(confirmImage, 0, screenHeight, 36);
		g.drawImage(returnImage, screenWidth, screenHeight, 40);
	}

	/**
	 * Clears the screen to black and counts the frame before drawing the current state.
	 */
	public final void paint(Graphics g) {
		g.setColor(0);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.fillRect(0, 0, screenWidth, screenHeight);
		this.frameCounter = ((this.frameCounter + 1) % 2147483646);
		paintState(g);
	}

	/**
	 * Maps each state to its painter; states 12, 13, 15 and 16 share paintMessage with different
	 * lines, and state 14 shows the waiting dots.
	 */
	private void paintState(Graphics g) {
		switch (state) {
			case 0:
				paintSplash(g);
				break;
			case 1:
				paintMainMenu(g);
				break;
			case 2:
				paintAbout(g);
				break;
			case 3:
				paintGame(g);
				break;
			case 4:
				paintHelp(g);
				break;
			case 6:
				paintWin(g);
				break;
			case 7:
				paintLoading(g);
				break;
			case 8:
				paintPauseMenu(g);
				break;
			case 9:
				paintLeaderboard(g);
				break;
			case 10:
				paintWeaponSelect(g);
				break;
			case 11:
				paintMusicPrompt(g);
				break;
			case 12:
				paintMessage(g, purchaseInfo, 1);
				break;
			case 13:
				paintMessage(g, purchaseMessages, 99);
				break;
			case 14:
				paintLoadingText(g);
				break;
			case 15:
				paintMessage(g, errorMessages, 1);
				break;
			case 16:
				paintMessage(g, activateFailMessages, 1);
				break;
			default:
				break;
		}
	}

	/**
	 * Weapon selection screen. It also resets score and revives the ship each paint so run() can
	 * spawn preview shots. Each paint drops the other weapons' shot images and loads the selected
	 * weapon's, which keeps only one set in memory.
	 */
	private void paintWeaponSelect(Graphics g) {
		try {
			this.score = 0;
			this.playerAlive = true;

			if (shot1Images[0] == null) {
				shot1Images[0] = Image.createImage("/shot1.png");
			}
			if (subShotImages[0] == null) {
				subShotImages[0] = Image.createImage("/subShot_0.png");
			}
			g.drawImage(backgroundImage, 0, 0, 20);
			g.drawImage(selectBackImage, 0, 0, 20);
			g.drawImage(playerImage, screenWidth >> 1, screenHeight >> 1, 17);

			g.drawImage(confirmImage, 0, screenHeight, 36);
			g.drawImage(returnImage, screenWidth, screenHeight, 40);

			g.setColor(16711680);
			switch (weapon) {
				case 0:
					// The highlight frame sits under the selected icon (x 37, 97 or 157, 60 px
					// apart) and takes blinkTick's 45-px column of the strip, animating with the
					// preview.
					drawClipped(37, 217, 45, 45, this.blinkTick * 45, 0, armSelectBackImage, g);

					break;
				case 1:
					drawClipped(97, 217, 45, 45, this.blinkTick * 45, 0, armSelectBackImage, g);

					break;
				case 2:
					drawClipped(157, 217, 45, 45, this.blinkTick * 45, 0, armSelectBackImage, g);
			}

			for (int i = 0; i < 3; i++) {
				drawClipped((screenWidth >> 1) - 80 + i * 60, screenHeight - (screenHeight >> 2) - 20, 39, 39, i * 39, 0, armSelectImage, g);
			}

			// Preview shots are removed once above y 60 so the pool does not fill during
			// selection.
			for (int i = 0; i < 50; i++) {
				if (bulletAlive[i] == true) {
					switch (bulletType[i]) {
						case 0:
						case 1:
						case 2:
						case 10:
						case 11:
						case 12:
							if (bulletY[i] / 10 < 60)
								bulletAlive[i] = false;
					}
				}
			}
			switch (weapon) {
				case 0:
					shot2Images[0] = null;
					shot3Images[0] = null;
					subShotImages[1] = null;
					subShotImages[2] = null;
					System.gc();
					this.armActive = true;

					if (this.frameCounter % 2 < 2) {
						g.drawImage(subShotImages[0], (screenWidth >> 1) - armOffsets[0][(this.armStep * 2)], (screenHeight >> 2) + armOffsets[0][(this.armStep * 2 + 1)] + 95, 3);

						g.drawImage(subShotImages[0], (screenWidth >> 1) + armOffsets[1][(this.armStep * 2)], (screenHeight >> 2) + armOffsets[1][(this.armStep * 2 + 1)] + 95, 3);
					}

					for (int i = 0; i < 20; i++) {
						if (bulletAlive[i]) {
							switch (bulletType[i]) {
								case 0:
									g.drawImage(shot1Images[0], bulletX[i] / 10, bulletY[i] / 10, 3);
							}
						}
					}

					break;
				case 1:
					shot1Images[0] = null;
					shot3Images[0] = null;
					subShotImages[0] = null;
					subShotImages[2] = null;
					System.gc();
					if (subShotImages[1] == null) {
						subShotImages[1] = Image.createImage("/subShot_1.png");
					}if (shot2Images[0] == null) {
						shot2Images[0] = Image.createImage("/shot2.png");
					}
					g.drawImage(subShotImages[1], (screenWidth >> 1) - 13, (screenHeight >> 2) + 100, 3);

					g.drawImage(subShotImages[1], (screenWidth >> 1) + 13, (screenHeight >> 2) + 100, 3);

					for (int i = 0; i < 20; i++) {
						if (bulletAlive[i]) {
							switch (bulletType[i]) {
								case 1:
									drawClipped(bulletX[i] / 10, bulletY[i] / 10, 22, 14, 0, 28, shot2Images[0], g);

									break;
								case 11:
									g.drawImage(subShotImages[1], bulletX[i] / 10, bulletY[i] / 10, 3);

									g.drawImage(subShotImages[1], bulletX[i] / 10, bulletY[i] / 10, 3);
							}
						}
					}

					break;
				case 2:
					shot1Images[0] = null;
					shot2Images[0] = null;
					subShotImages[0] = null;
					subShotImages[1] = null;
					System.gc();
					if (subShotImages[2] == null) {
						subShotImages[2] = Image.createImage("/subShot_2.png");
					}if (shot3Images[0] == null) {
						shot3Images[0] = Image.createImage("/shot3.png");
					}
					this.armActive = true;
					if (this.armFrame % 4 == 0) {
						g.drawImage(subShotImages[2], (screenWidth >> 1) - 13, (screenHeight >> 2) + 82, 3);

						g.drawImage(subShotImages[2], (screenWidth >> 1) + 13, (screenHeight >> 2) + 82, 3);
					} else if (this.armFrame % 4 == 3) {
						g.drawImage(subShotImages[2], (screenWidth >> 1) - 13, (screenHeight >> 2) + 81, 3);

						g.drawImage(subShotImages[2], (screenWidth >> 1) + 13, (screenHeight >> 2) + 81, 3);
					} else if (this.armFrame % 4 == 1) {
						g.drawImage(subShotImages[2], (screenWidth >> 1) - 14, (screenHeight >> 2) + 82, 3);

						g.drawImage(subShotImages[2], (screenWidth >> 1) + 14, (screenHeight >> 2) + 82, 3);
					} else if (this.armFrame % 4 == 2) {
						g.drawImage(subShotImages[2], (screenWidth >> 1) - 14, (screenHeight >> 2) + 81, 3);

						g.drawImage(subShotImages[2], (screenWidth >> 1) + 14, (screenHeight >> 2) + 81, 3);
					}

					for (int i = 0; i < 20; i++) {
						if (bulletAlive[i]) {
							switch (bulletType[i]) {
								case 2:
									g.drawImage(shot3Images[0], bulletX[i] / 10, bulletY[i] / 10, 3);
							}
						}
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Splash sequence: subState 0 shows the logo for 30 frames, subState 1 shows it again until
	 * splashTimer reaches 60, and subState 2 loads the menu images and leaves the splash.
	 */
	private void paintSplash(Graphics g) {
		try {
			switch (subState) {
				case 0:
					this.splashTimer += 1L;
					try {
						if (logoImage == null) {
							logoImage = Image.createImage(logoPath);
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					g.setClip(0, 0, screenWidth, screenHeight);
					g.setColor(0);
					g.fillRect(0, 0, screenWidth, screenHeight);
					g.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, 3);
					if (this.splashTimer >= 30L)
						subState = 1;
					break;
				case 1:
					logoImage = null;
					System.gc();
					this.splashTimer += 1L;
					if (logoImage == null) {
						logoImage = Image.createImage("/logo.png");
					}g.setClip(0, 0, screenWidth, screenHeight);
					g.setColor(0);
					g.fillRect(0, 0, screenWidth, screenHeight);
					g.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, 3);
					if (this.splashTimer >= 60L)
						subState = 2;
					System.gc();
					break;
				case 2:
					logoImage = null;
					System.gc();
					loadStep(0, true, 999);
					// An outstanding purchase goes to the purchase screen; otherwise either
					// remaining flag leads to the music prompt. With no flag set the splash stays
					// in this step.
					if (buyPending) {
						setState((byte)12);
					} else if (buyDone) {
						setState((byte)11);
					} else if (buyAllowed) {
						setState((byte)11);
					}
					this.menuTick = 0;
					this.selectedIndex = 0;
					if (1500L - (System.currentTimeMillis() - this.splashTimer) > 0L) {
						Thread.sleep(1500L - (System.currentTimeMillis() - this.splashTimer));
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
		}
	}

	// 只绘制图片中 (srcX, srcY) 开始的 w*h 区域
	public static void drawClipped(int x, int y, int w, int h, int srcX, int srcY, Image image, Graphics g) {
		// With a null image nothing is drawn. The whole image is placed so the source point (srcX,
		// srcY) lands at (x, y) and clipped to w by h; e.g. srcX 90 with w 45 shows the third
		// 45-px frame of a strip. The clip is reset to the full screen afterwards.
		if (image == null) {
			return;
		}
		g.setClip(x, y, w, h);
		g.drawImage(image, x - srcX, y - srcY, 20);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Main menu: title image plus the selected item, taken from selectImage as the 22-px row at
	 * selectedIndex.
	 */
	private void paintMainMenu(Graphics g) {
		this.menuTick += 1;
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(titleImage, 0, 0, 20);
		switch (subState) {
			case 3:
				drawClipped((screenWidth >> 1) - 28, screenHeight - 53, 67, 22, 0, this.selectedIndex * 22, selectImage, g);

				// Arrows show for 5 of every 10 paints; keyPressed zeroes menuTick on each move so
				// they reappear at once.
				if (this.menuTick % 10 < 5) {
					drawClipped((screenWidth >> 1) - 50, screenHeight - 50, 13, 15, 0, 0, arrowImage, g);

					drawClipped((screenWidth >> 1) + 50, screenHeight - 50, 13, 15, 13, 0, arrowImage, g);
				}

				break;
			// Opening steps 0 to 2 only advance subState; step 0 waits until screenHeight / 2 -
			// menuTick * 10 reaches 0, i.e. 16 paints at height 320.
			case 0:
				if ((screenHeight >> 1) - this.menuTick * 10 <= 0) {
					subState += 1;
					return;
				}
				break;
			case 1:
				// Together with the increment above this lowers menuTick by one per paint until it
				// reaches 0.
				this.menuTick -= 2;
				if (this.menuTick == 0) {
					subState += 1;
					this.menuTick = 0;
					return;
				}
				break;
			case 2:
				subState += 1;
				return;
			default:
				break;
		}
	}

	/**
	 * Draws types 10 to 29 from slot 19 down; a dead slot still exploding draws its explosion
	 * frame and advances it, which is what frees the slot for spawnEnemy.
	 */
	private void paintEnemyLayer1(Graphics g) {
		for (int i = 19; i >= 0; i--) {
			if ((enemyType[i] >= 10) && (enemyType[i] <= 29)) {
				if (enemyAlive[i]) {
					switch (enemyType[i]) {
						case 10:
						case 11:
						case 12:
						case 13:
							g.drawImage(enemyImages[enemyType[i]][(this.frameCounter % 20 / 10)], enemyX[i], enemyY[i], 3);
					}

					// These per-frame flags are set during update or collision and cleared after
					// drawing.
					enemyFiring[i] = false;
					enemyHitThisFrame[i] = false;
				} else if (enemyHitFlash[i] < 18) {
					drawBombEnemy(g, enemyHitFlash[i], enemyX[i], enemyY[i]);

					enemyHitFlash[i] += 1;
				}
			}
		}
	}

	/**
	 * Draws the boss escorts (types 30 to 39): a white disc on frames when it fired, otherwise a
	 * 15-px frame chosen by animFrame % 2.
	 */
	private void paintEnemyLayer2(Graphics g) {
		for (int i = 0; i < 20; i++) {
			if ((enemyType[i] >= 30) && (enemyType[i] <= 39)) {
				if (enemyAlive[i]) {
					switch (enemyType[i]) {
						case 39:
							if (enemyFiring[i]) {
								g.setColor(16777215);

								g.fillArc(enemyX[i] - 5, enemyY[i] - 5, 10, 10, 0, 360);
							} else if (enemyHitThisFrame[i]) {
								drawClipped(enemyX[i] - 7, enemyY[i] - 7, 15, 17, animFrame % 2 * 15, 0, enemyImages[enemyType[i]][0], g);
							} else {
								drawClipped(enemyX[i] - 7, enemyY[i] - 7, 15, 17, animFrame % 2 * 15, 0, enemyImages[enemyType[i]][0], g);
							}

					}

					enemyHitThisFrame[i] = false;
					enemyFiring[i] = false;
				} else if (enemyHitFlash[i] < 18) {
					drawBombEnemy(g, enemyHitFlash[i], enemyX[i], enemyY[i]);

					enemyHitFlash[i] += 1;
				}
			}
		}
	}

	/**
	 * Draws types 40 and up; 46 animates every two paints, 50 and 52 use the stage-3 counter, 51
	 * has one frame.
	 */
	private void paintEnemyLayer3(Graphics g) {
		for (int i = 19; i >= 0; i--) {
			if (enemyType[i] >= 40) {
				if (enemyAlive[i]) {
					switch (enemyType[i]) {
						case 40:
						case 41:
						case 42:
							g.drawImage(enemyImages[enemyType[i]][(this.frameCounter % 20 / 10)], enemyX[i], enemyY[i], 3);
							break;
						case 46:
							g.drawImage(enemyImages[enemyType[i]][(this.frameCounter % 4 / 2)], enemyX[i], enemyY[i], 3);
							break;
						case 50:
						case 52:
							g.drawImage(enemyImages[enemyType[i]][(this.enemyAnimFrame / 3)], enemyX[i], enemyY[i], 3);
							break;
						case 51:
							g.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], 3);
							break;
					}

					enemyFiring[i] = false;
					enemyHitThisFrame[i] = false;
				} else if (enemyHitFlash[i] < 18) {
					drawBombEnemy(g, enemyHitFlash[i], enemyX[i], enemyY[i]);

					enemyHitFlash[i] += 1;
				}
			}
		}
	}

	/**
	 * Stage-3 path stepper over bossPaths. The first call copies each home into the current
	 * position and goes idle (127). In mode 1 each current point moves by its outward step,
	 * snapping to the target when within one step; e.g. x -138 with step 4 reaches -2 after 34
	 * frames and snaps to 0 on the 35th. Mode 2 does the same toward home.
	 */
	private void updateBossPaths() {
		if (this.stage != 3)
			return;
		if (bossMoveMode < 0) {
			bossMoveMode = 127;
			for (int i = 0; i < bossPaths.length; i++) {
				bossPaths[i][8] = bossPaths[i][0];
				bossPaths[i][9] = bossPaths[i][1];
			}
			return;
		}
		switch (bossMoveMode) {
			case 0:
				return;
			case 1:
				for (int i = 0; i < bossPaths.length; i++) {
					if (Math.abs(bossPaths[i][8] - bossPaths[i][2]) < Math.abs(bossPaths[i][4])) {
						bossPaths[i][8] = bossPaths[i][2];
					} else
						bossPaths[i][8] += bossPaths[i][4];
					if (Math.abs(bossPaths[i][9] - bossPaths[i][3]) < Math.abs(bossPaths[i][5])) {
						bossPaths[i][9] = bossPaths[i][3];
					} else
						bossPaths[i][9] += bossPaths[i][5];
				}
				// The mode stays 1 until every row has reached its target, then becomes 0.
				bossMoveMode = 0;
				for (int i = 0; i < bossPaths.length; i++) {
					if ((bossPaths[i][8] == bossPaths[i][2]) && (bossPaths[i][9] == bossPaths[i][3]))
						continue;
					bossMoveMode = 1;
					break;
				}
				break;
			case 2:
				for (int i = 0; i < bossPaths.length; i++) {
					if (Math.abs(bossPaths[i][8] - bossPaths[i][0]) < Math.abs(bossPaths[i][6])) {
						bossPaths[i][8] = bossPaths[i][0];
					} else
						bossPaths[i][8] += bossPaths[i][6];
					if (Math.abs(bossPaths[i][9] - bossPaths[i][1]) < Math.abs(bossPaths[i][7])) {
						bossPaths[i][9] = bossPaths[i][1];
					} else
						bossPaths[i][9] += bossPaths[i][7];
				}
				bossMoveMode = 127;
				for (int i = 0; i < bossPaths.length; i++) {
					if ((bossPaths[i][8] == bossPaths[i][0]) && (bossPaths[i][9] == bossPaths[i][1]))
						continue;
					bossMoveMode = 2;
					return;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Play-screen frame. Besides drawing it retires a dead boss, swaps in the stage's next boss,
	 * runs the shot collisions (via paintBullets), the game-over sequence and the stage clear.
	 */
	private void paintGame(Graphics g) {
		try {
			if (this.rightImage == null)
				this.rightImage = Image.createImage("/right.png");
		} catch (Exception e) {
		}
		drawScrollingBackground(g);
		g.drawImage(this.rightImage, screenWidth, screenHeight, 40);
		updateBossPaths();

		// For bomb ticks 1 to 9 the screen flashes on even ticks and the ship is made unhittable;
		// updatePlayer restores hittability when the bomb ends.
		if ((specialTick > 0) && (specialTick < 10)) {
			if (specialTick % 2 == 0)
				paintBackgroundFlash(g);
			playerHittable = false;
		}

		paintEnemyLayer1(g);
		if (this.bossActive) {
			// A boss whose health has gone below 0 is scored once at its maximum health and every
			// enemy bullet is cleared.
			if ((currentBoss.health < 0) && (currentBoss.active)) {
				currentBoss.active = false;

				addScore(currentBoss.maxHealth);

				for (int i = 0; i < 100; i++) {
					enemyBulletAlive[i] = false;
				}
			}

			if (currentBoss.active) {
				Boss.draw(currentBoss, g);
				paintEnemyLayer2(g);
			} else if (Boss.playDeath(currentBoss, g)) {
				if (bossIndex < stageBosses.length - 1) {
					currentBoss = stageBosses[(++bossIndex)];
					currentBoss.active = true;
					currentBoss.x = stageBosses[(bossIndex - 1)].x;
					currentBoss.y = stageBosses[(bossIndex - 1)].y;
					spawnEscorts(currentBoss.bossType);

					switch (currentBoss.bossType) {
						case 4:
							// A type-4 boss starts with the stage-3 return movement (mode 2).
							bossMoveMode = 2;
					}
				} else {
					this.bossActive = false;
					// With no boss left the stage-clear run starts, timed by stageClearTimer.
					this.stageClearing = true;
					this.stageClearTimer = 100;
				}
			}
		}

		paintEnemyLayer3(g);
		paintPowerups(g);
		paintBullets(g);
		paintPlayer(g);
		paintEnemyBullets(g);
		paintScoreHud(g);
		paintDie(g);
		updateStageClear();
		paintHud(g);
	}

	/**
	 * Shield bar: clipping curHpImage to 22, 44 or 67 px shows levels 1 to 3; at 0 only the frame
	 * image is drawn.
	 */
	private void paintHud(Graphics g) {
		if (shieldLevel > 0) {
			switch (shieldLevel) {
				case 1:
					g.setClip(40, screenHeight - this.titleHeight + 14, 22, 6);
					break;
				case 2:
					g.setClip(40, screenHeight - this.titleHeight + 14, 44, 6);
					break;
				case 3:
					g.setClip(40, screenHeight - this.titleHeight + 14, 67, 6);
			}

			g.drawImage(curHpImage, 40, screenHeight - this.titleHeight + 14, 20);

			g.setClip(0, 0, screenWidth, screenHeight);
		}
		g.drawImage(healthBarImage, 5, screenHeight - this.titleHeight - 10, 20);
	}

	/**
	 * Loading screen: each paint performs one load step, passing loadingTick as the step, so
	 * shared images and then stage assets each take about 51 frames before play starts.
	 */
	private void paintLoading(Graphics g) {
		switch (subState) {
			case 0:
				loadStep(2, false, 999);
				this.loadingTick = -1;
				subState += 1;
				break;
			case 1:
				if (loadStep(1, true, this.loadingTick)) {
					// -1 here becomes 0 after the increment below, so the next group starts at
					// step 0.
					this.loadingTick = -1;
					subState += 1;
				}
				break;
			case 2:
				if (loadStep(2, true, this.loadingTick)) {
					resetGame();
					this.loadingTick = -1;
					setState((byte)3);
				}
				break;
		}
		this.loadingTick += 1;
		g.drawImage(backgroundImage, 0, 0, 20);
		g.setColor(0);
		this.animActive = false;
		g.drawString("读取数据......  ", screenWidth >> 1, screenHeight >> 1, 65);

		g.setColor(0);
		// One 7-px line every 2 px for each tick, starting (screenWidth - 100) / 2 across, so tick
		// 50 fills a 100-px bar.
		for (int i = 0; i < this.loadingTick * 2; i += 2) {
			g.drawLine((screenWidth - 100) / 2 + i, (screenHeight >> 1) + 10, (screenWidth - 100) / 2 + i, (screenHeight >> 1) + 16);
		}
	}

	/**
	 * Prepares a stage: lives, bombs, shield and power reset only on stage 1 and carry over to
	 * later stages; all pools are emptied and the wave script will reload.
	 */
	private void resetGame() {
		if (this.stage == 1) {
			gameStarted = true;
			this.lives = 3;
			this.bombs = 3;
			shieldLevel = 3;
			this.powerLevel = 1;
		}
		resetInputFlags();
		this.playerAlive = true;
		this.deathStep = 0;
		this.invulnTimer = 60;
		this.respawnTimer = 20;
		shotTimer = 20;
		subShotTimer = 20;
		this.playerX = (screenWidth >> 1);
		this.playerY = (screenHeight + 20);
		this.scriptLoaded = false;

		this.frameCounter = 0;
		scrollTick = 0;
		setLevelSpeed(1);
		bossMoveMode = -1;
		this.bossActive = false;
		this.stageClearing = false;

		for (int i = 0; i < specialActive.length; i++) {
			specialActive[i] = false;
		}

		for (int i = 0; i < 50; i++) {
			bulletAlive[i] = false;
		}

		for (int i = 0; i < 20; i++) {
			enemyAlive[i] = false;
			// 99 marks the slot as not exploding, so spawnEnemy may reuse it at once, and as
			// having no drop.
			enemyHitFlash[i] = 99;
			enemyDrop[i] = 99;
		}

		for (int i = 0; i < 100; i++) {
			enemyBulletAlive[i] = false;
		}

		for (int i = 0; i < 10; i++)
			powerupAlive[i] = false;
	}

	/**
	 * Leaderboard: five rank icons taken as 25-px frames of selectImage2, with each score
	 * right-aligned at x 200 in 19 by 23 digits.
	 */
	private void paintLeaderboard(Graphics g) {
		g.drawImage(backgroundImage, 0, 0, 20);
		g.drawImage(selectImage1, 0, 0, 20);
		for (int i = 0; i < 5; i++) {
			drawClipped(screenWidth >> 3, 80 + i * 40, 25, 32, i * 25, 0, selectImage2, g);
			g.drawImage(selectImage3, (screenWidth >> 3) + 25, 110 + i * 40, 36);
		}

		g.drawImage(returnImage, screenWidth, screenHeight, 40);

		for (int i = 0; i < highScores.length; i++) {
			drawNumber(g, numberImage, highScores[i], 200, 85 + i * 40, 0, 0, 19, 23);
		}
	}

	/**
	 * Static help text; keyPressed returns from it on the right soft key.
	 */
	private void paintHelp(Graphics g) {
		g.drawImage(backgroundImage, 0, 0, 20);

		g.drawImage(returnImage, screenWidth, screenHeight, 40);

		drawOutlinedString(g, "帮 助：", screenWidth >> 1, 60, 16777215, 0, 17);

		drawOutlinedString(g, "2或上： 向上移动", screenWidth >> 1, 95, 16777215, 0, 17);

		drawOutlinedString(g, "8或下： 向下移动", screenWidth >> 1, 130, 16777215, 0, 17);

		drawOutlinedString(g, "4或左： 向左移动", screenWidth >> 1, 165, 16777215, 0, 17);

		drawOutlinedString(g, "6或右： 向右移动", screenWidth >> 1, 200, 16777215, 0, 17);

		drawOutlinedString(g, "0： 炸弹", screenWidth / 2, 235, 16777215, 0, 17);
	}

	/**
	 * Static text screen; keyPressed returns from it on the right soft key.
	 */
	private void paintAbout(Graphics g) {
		g.drawImage(backgroundImage, 0, 0, 20);
		g.drawImage(returnImage, screenWidth, screenHeight, 40);
		drawOutlinedString(g, "某某网络", screenWidth / 2, 35, 16777215, 0, 17);
		drawOutlinedString(g, "科技有限公司", screenWidth / 2, 60, 16777215, 0, 17);
		drawOutlinedString(g, "客服电话", screenWidth / 2, 85, 16777215, 0, 17);
		drawOutlinedString(g, "010-55501234", screenWidth / 2, 110, 16777215, 0, 17);
		drawOutlinedString(g, "EMAIL", screenWidth / 2, 135, 16777215, 0, 17);
		drawOutlinedString(g, "support", screenWidth / 2 + 5, 160, 16777215, 0, 17);

		drawOutlinedString(g, "@mail.example", screenWidth / 2 + 5, 185, 16777215, 0, 17);

		drawOutlinedString(g, "网站", screenWidth / 2, 210, 16777215, 0, 17);
		drawOutlinedString(g, "www.game.example", screenWidth / 2, 235, 16777215, 0, 17);
	}

	public static Player bgmPlayer = null;
	public Font textFont;
	private long flashTime;
	private boolean flashStarted;
	private Image dieImage;

	/**
	 * Builds a looping MIDI player at full volume; on an I/O or media error the trace is printed
	 * and the player built so far, possibly null, is returned.
	 */
	private Player createBgm(String style) {
		Player player = null;
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(style), "audio/midi");
			player.realize();
			player.prefetch();
			player.setLoopCount(-1);
			VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");

			vc.setLevel(100);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
		return player;
	}

	/**
	 * Asks whether to play music; keyPressed state 11 turns it on for the left soft key and off
	 * for the right.
	 */
	private void paintMusicPrompt(Graphics g) {
		g.drawImage(backgroundImage, 0, 0, 20);
		if (this.textFont == null) {
			this.textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		}
		g.setFont(this.textFont);
		g.drawString("是否打开游戏音乐?", (screenWidth >> 1) + 3, 10, 17);
		g.drawImage(openImage, 2, screenHeight - 2, 36);

		g.drawImage(closeImage, screenWidth - 2, screenHeight - 2, 40);
	}

	/**
	 * Final screen after stage 3; the text is drawn four times offset by a pixel in white and then
	 * in black on top, giving an outline as drawOutlinedString does.
	 */
	private static void paintWin(Graphics g) {
		try {
			winImage = Image.createImage("/win.png");
		} catch (Exception e) {
		}
		g.drawImage(backgroundImage, 0, 0, 20);
		g.drawImage(winImage, screenWidth >> 1, 20, 17);
		g.setColor(16777215);
		g.drawString("恭喜你通过所有关卡", (screenWidth >> 1) + 1, screenHeight >> 1, 17);

		g.drawString("按任意键继续", (screenWidth >> 1) + 1, (screenHeight >> 1) + 20, 17);

		g.drawString("恭喜你通过所有关卡", (screenWidth >> 1) - 1, screenHeight >> 1, 17);

		g.drawString("按任意键继续", (screenWidth >> 1) - 1, (screenHeight >> 1) + 20, 17);

		g.drawString("恭喜你通过所有关卡", screenWidth >> 1, (screenHeight >> 1) + 1, 17);

		g.drawString("按任意键继续", screenWidth >> 1, (screenHeight >> 1) + 21, 17);

		g.drawString("恭喜你通过所有关卡", screenWidth >> 1, (screenHeight >> 1) - 1, 17);

		g.drawString("按任意键继续", screenWidth >> 1, (screenHeight >> 1) + 19, 17);

		g.setColor(0);
		g.drawString("恭喜你通过所有关卡", screenWidth >> 1, screenHeight >> 1, 17);

		g.drawString("按任意键继续", screenWidth >> 1, (screenHeight >> 1) + 20, 17);
	}

	/**
	 * Two stacked images (stageBackgrounds then stageBackgroundsAlt below) scroll down with
	 * scrollTick % 321, with a second copy one screen above; e.g. scrollTick 100 puts the first
	 * copy at y 100 and the second at y -220.
	 */
	private static void drawScrollingBackground(Graphics g) {
		g.drawImage(stageBackgrounds[0], 0, scrollTick % (screenHeight + 1), 20);

		g.drawImage(stageBackgroundsAlt[0], 0, scrollTick % (screenHeight + 1) + stageBackgrounds[0].getHeight(), 20);

		g.drawImage(stageBackgrounds[0], 0, scrollTick % (screenHeight + 1) - screenHeight, 20);

		g.drawImage(stageBackgroundsAlt[0], 0, scrollTick % (screenHeight + 1) - screenHeight + stageBackgrounds[0].getHeight(), 20);
	}

	/**
	 * Game over once lives reach 0: from dieTick 40 the image blinks ten paints on and ten off,
	 * and at 100 the game returns to the menu, frees the stage, reloads menu images and saves the
	 * score if it entered the table.
	 */
	private void paintDie(Graphics g) {
		try {
			if (this.dieImage == null)
				this.dieImage = Image.createImage("/die.png");
		} catch (Exception e) {
		}
		if (this.lives <= 0) {
			if ((this.dieTick >= 40) && (this.dieTick % 20 < 10)) {
				this.animActive = false;
				g.drawImage(this.dieImage, 120, 210, 33);
			}
			if (this.dieTick >= 100) {
				this.dieTick = 0;
				setState((byte)1);
				subState = 3;
				this.menuTick = 0;
				this.selectedIndex = 0;
				gameStarted = false;
				this.dieImage = null;
				System.gc();
				loadStep(2, false, 999);
				loadStep(0, true, 999);
				if (insertScore()) {
					saveScores();
					return;
				}
			} else {
				this.dieTick += 1;
			}
		}
	}

	/**
	 * Stage-clear run: below timer 70 the ship climbs (70 - timer) / 10 px per frame, 1 px at 60
	 * up to 7 px at 0. The stage ends when the timer runs out or the ship leaves the top.
	 */
	private void updateStageClear() {
		if (this.stageClearing) {
			if (this.stageClearTimer > 0) {
				this.stageClearTimer -= 1;
			}
			if (this.stageClearTimer < 70) {
				if (this.playerY + 10 > 0) {
					this.playerY -= (70 - this.stageClearTimer) / 10;
				}

			}if ((this.stageClearTimer <= 0) || (this.playerY + 10 < 0)) {
				// Stages 1 and 2 lead to loading the next stage; stage 3 leads to the win screen.
				if (this.stage < 3) {
					this.stage = (byte)(this.stage + 1);
					this.animActive = false;
					this.waveScript = null;
					stageBosses = null;
					clearBoss();
					setState((byte)7);
				} else {
					setState((byte)6);
					if (insertScore())
						saveScores();
				}
			}
		}
	}

	/**
	 * Draws the options (power 2 and up), the death animation, and the ship sprite picked by
	 * direction: frame 0 moving left, 2 moving right, 1 otherwise.
	 */
	private void paintPlayer(Graphics g) {
		if (this.playerAlive) {
			if (this.powerLevel >= 2) {
				// Weapon 2's options trace an eight-step orbit chosen by armFrame % 8, mirrored
				// left and right.
				if (weapon == 2) {
					if (this.armFrame % 8 == 0) {
						g.drawImage(subShotImages[2], this.playerX - 13, this.playerY - 16, 3);

						g.drawImage(subShotImages[2], this.playerX + 13, this.playerY - 16, 3);
					} else if (this.armFrame % 8 == 1) {
						g.drawImage(subShotImages[2], this.playerX - 14, this.playerY - 17, 3);

						g.drawImage(subShotImages[2], this.playerX + 14, this.playerY - 17, 3);
					} else if (this.armFrame % 8 == 2) {
						g.drawImage(subShotImages[2], this.playerX - 15, this.playerY - 16, 3);

						g.drawImage(subShotImages[2], this.playerX + 15, this.playerY - 16, 3);
					} else if (this.armFrame % 8 == 3) {
						g.drawImage(subShotImages[2], this.playerX - 16, this.playerY - 15, 3);

						g.drawImage(subShotImages[2], this.playerX + 16, this.playerY - 15, 3);
					} else if (this.armFrame % 8 == 4) {
						g.drawImage(subShotImages[2], this.playerX - 15, this.playerY - 14, 3);

						g.drawImage(subShotImages[2], this.playerX + 15, this.playerY - 14, 3);
					} else if (this.armFrame % 8 == 5) {
						g.drawImage(subShotImages[2], this.playerX - 14, this.playerY - 13, 3);

						g.drawImage(subShotImages[2], this.playerX + 14, this.playerY - 13, 3);
					} else if (this.armFrame % 8 == 6) {
						g.drawImage(subShotImages[2], this.playerX - 13, this.playerY - 14, 3);

						g.drawImage(subShotImages[2], this.playerX + 13, this.playerY - 14, 3);
					} else if (this.armFrame % 8 == 7) {
						g.drawImage(subShotImages[2], this.playerX - 12, this.playerY - 15, 3);

						g.drawImage(subShotImages[2], this.playerX + 12, this.playerY - 15, 3);
					}
				} else if (weapon == 1) {
					g.drawImage(subShotImages[1], this.playerX - 13, this.playerY + 6, 3);

					g.drawImage(subShotImages[1], this.playerX + 13, this.playerY + 6, 3);
				} else {
					g.drawImage(subShotImages[weapon], this.playerX - armOffsets[0][(this.armStep * 2)], this.playerY + armOffsets[0][(this.armStep * 2 + 1)], 3);

					g.drawImage(subShotImages[weapon], this.playerX + armOffsets[1][(this.armStep * 2)], this.playerY + armOffsets[1][(this.armStep * 2 + 1)], 3);
				}
			}
		} else if (this.deathStep < 40) {
			if (this.flashTime <= 3L) {
				this.flashTime += 1L;
			} else
				this.flashTime = 0L;
			if (this.flashTime < 2L)
				g.drawImage(playerImages[1], this.playerX, this.playerY, 3);
			else {
				g.drawImage(playerImages[1], this.playerX, this.playerY, 3);
			}
			if (this.deathStep < 6) {
				drawBombIcon(g, this.deathStep, this.playerX, this.playerY);

				this.playerY -= 2;
				this.playerX += 1;
			} else {
				this.playerY += this.deathStep - 1;
			}
			this.deathStep += 1;
		} else if (this.lives > 0) {
			resetPlayer();
		}if (this.invulnTimer > 0) {
			if (this.invulnTimer % 3 == 0) {
				if (this.moveLeft)
					g.drawImage(playerImages[0], this.playerX, this.playerY, 3);
				else if (this.moveRight) {
					g.drawImage(playerImages[2], this.playerX, this.playerY, 3);
				} else if (!this.flashStarted) {
					this.flashStarted = true;
					this.flashTime = System.currentTimeMillis();
				} else {
					if (System.currentTimeMillis() - this.flashTime < 500L)
						g.drawImage(playerImages[1], this.playerX, this.playerY, 3);
					else if (System.currentTimeMillis() - this.flashTime < 1000L) {
						g.drawImage(playerImages[1], this.playerX, this.playerY, 3);
					} else {
						this.flashStarted = false;
					}
					g.drawImage(playerImages[1], this.playerX, this.playerY, 3);
				}
			}
		} else if (this.invulnTimer <= 0) {
			if (this.moveLeft) {
				g.drawImage(playerImages[0], this.playerX, this.playerY, 3);
			} else if (this.moveRight) {
				g.drawImage(playerImages[2], this.playerX, this.playerY, 3);
			} else if (!this.flashStarted) {
				this.flashStarted = true;
				this.flashTime = System.currentTimeMillis();
				g.drawImage(playerImages[1], this.playerX, this.playerY, 3);
			} else {
				if (System.currentTimeMillis() - this.flashTime < 500L) {
					g.drawImage(playerImages[1], this.playerX, this.playerY, 3);
				} else if (System.currentTimeMillis() - this.flashTime < 1000L) {
					g.drawImage(playerImages[1], this.playerX, this.playerY, 3);
				} else {
					this.flashStarted = false;
				}
				g.drawImage(playerImages[1], this.playerX, this.playerY, 3);
			}
		}
	}

	/**
	 * Moves the ship by moveSpeed per held direction, clamped to x 7..width-7 and y 10..height-10;
	 * during respawn it only flies up.
	 */
	private void movePlayer() {
		if (this.respawnTimer > 0) {
			this.playerY -= 4;
			return;
		}
		if ((!this.playerAlive) || (this.respawnTimer > 0)) {
			return;
		}
		if (this.moveUp) {
			if (this.playerY <= 10)
				this.playerY = 10;
			else {
				this.playerY -= this.moveSpeed;
			}
		}
		if (this.moveDown) {
			if (this.playerY >= screenHeight - 10)
				this.playerY = (screenHeight - 10);
			else {
				this.playerY += this.moveSpeed;
			}
		}
		if (this.moveLeft) {
			if (this.playerX <= 7)
				this.playerX = 7;
			else {
				this.playerX -= this.moveSpeed;
			}
		}
		if (this.moveRight) {
			if (this.playerX >= screenWidth - 7) {
				this.playerX = (screenWidth - 7);
				return;
			}
			this.playerX += this.moveSpeed;
		}
	}

	/**
	 * paintNumbers draws nothing for 0, so a zero count is drawn here as the strip's first glyph
	 * at the bomb counter's position.
	 */
	private void drawZeroBombs(Graphics g) {
		g.setClip(130, 9, this.digitWidth, 9);
		g.drawImage(fontImage, 130, 9, 20);
	}

	/**
	 * Same as drawZeroBombs for the lives counter at x 30.
	 */
	private void drawZeroLives(Graphics g) {
		g.setClip(30, 9, this.digitWidth, 9);
		g.drawImage(fontImage, 30, 9, 20);
	}

	/**
	 * Right-aligned counter: it first counts the extra digits to find the rightmost position, then
	 * draws digits right to left; digit d is at d * digitWidth in the strip. E.g. 12 at x 30 with
	 * width 9: drawX becomes 40, then 2 is drawn at 40 and 1 at 30.
	 */
	private void paintNumbers(Graphics g, int type, int number, int x, int y) {
		if (this.bombs == 0) {
			drawZeroBombs(g);
		}
		if (this.lives == 0) {
			drawZeroLives(g);
		}
		int drawX = x;
		if (type == 0)
			this.digitWidth = 9;
		else if (type == 1) {
			this.digitWidth = 19;
		}
		for (int n = number / 10; n > 0; n /= 10)
			drawX += this.digitWidth + 1;
		for (int n = number; n > 0; n /= 10) {
			if (type == 0) {
				g.setClip(drawX, y, this.digitWidth, 9);

				g.drawImage(fontImage, drawX - n % 10 * this.digitWidth, y, 20);
			}if (type == 1) {
				g.setClip(drawX, y, this.digitWidth, 23);

				g.drawImage(numberImage, drawX - n % 10 * this.digitWidth, y, 20);
			}
			drawX -= this.digitWidth + 1;
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Top HUD: lives icon and count at the left, score right-aligned at x 220, an animated bomb
	 * icon and the bomb count.
	 */
	private void paintScoreHud(Graphics g) {
		g.setColor(16777215);
		g.drawImage(lifeIcon, 4, 8, 20);

		g.drawImage(multiIcon, 17, 10, 20);
		paintNumbers(g, 0, this.lives, 30, 9);

		drawNumber(g, fontImage, this.score, 220, 9, 0, 0, 9, 9);

		g.drawImage(boomIcons[(this.frameCounter % 30 / 15)], 100, 4, 20);

		g.drawImage(multiIcon, 120, 10, 20);
		paintNumbers(g, 0, this.bombs, 130, 9);
	}

	/**
	 * 21-frame explosion cycle showing seven images for three frames each.
	 */
	private static void drawBombIcon(Graphics g, int frame, int x, int y) {
		if (frame % 21 < 3)
			g.drawImage(bombEnemyImages[0], x, y, 3);
		else if (frame % 21 < 6)
			g.drawImage(bombBossImages[0], x, y, 3);
		else if (frame % 21 < 9)
			g.drawImage(bombBossImages[1], x, y, 3);
		else if (frame % 21 < 12)
			g.drawImage(bombEnemyImages[1], x, y, 3);
		else if (frame % 21 < 15)
			g.drawImage(bombEnemyImages[2], x, y, 3);
		else if (frame % 21 < 18)
			g.drawImage(bombEnemyImages[3], x, y, 3);
		else if (frame % 21 < 21)
			g.drawImage(bombEnemyImages[4], x, y, 3);
	}

	/**
	 * Frames 0 to 17 map to images 0 to 5; other frames draw nothing.
	 */
	private static void drawBombEnemy(Graphics g, int frame, int x, int y) {
		if ((frame >= 0) && (frame < 18))
			g.drawImage(bombEnemyImages[(frame / 3)], x, y, 3);
	}

	private static void drawBombBoss(Graphics g, int frame, int x, int y) {
		if ((frame >= 0) && (frame < 18))
			g.drawImage(bombBossImages[(frame / 3)], x, y, 3);
	}

	/**
	 * Item types 0 to 2 raise power by one up to 6, after which they give 1000 points; type 3 adds
	 * a bomb.
	 */
	private void applyPowerup(int type) {
		if (type < 3) {
			if (this.powerLevel == 6) {
				this.score += 1000;
			} else
				this.powerLevel += 1;
		} else if (type == 3)
			this.bombs += 1;
	}

	/**
	 * Full-screen flash in a colour that depends on the weapon, used on even ticks at the start of
	 * a bomb.
	 */
	private void paintBackgroundFlash(Graphics g) {
		switch (weapon) {
			case 0:
				g.setColor(205, 243, 250);
				break;
			case 1:
				g.setColor(207, 255, 172);
				break;
			case 2:
				g.setColor(252, 241, 143);
		}

		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(16777215);
	}

	/**
	 * Starts the current weapon's bomb if a bomb is left, the ship is alive and that bomb is not
	 * already running; the ship gets 20 frames of invulnerability.
	 */
	private void fireBomb() {
		if ((this.bombs <= 0) || (!this.playerAlive) || (specialActive[weapon])) {
			return;
		}
		this.slowAnimActive = true;
		this.invulnTimer = 20;
		specialTick = 0;
		this.bombs -= 1;
		specialActive[weapon] = true;
		switch (weapon) {
			case 0:
				// Weapon 0 places one blast centred on the ship; collideBullets damages everything
				// near the ship until the bomb times out.
				spawnPlayerBullet(3, 0, 0, this.playerX - 45, this.playerY - 45);
				break;
			case 1:
				for (int j = 0; j < 10; j++) {
					// Weapon 1 launches ten columns at x 0..189 in 21-px steps, starting up to 109
					// px below the screen with an upward speed of 4 to 13 tenths that then keeps
					// growing.
					this.randomX = (Math.abs(this.rng.nextInt() % 10) * 21);

					spawnPlayerBullet(4, 0, -(4 + Math.abs(this.rng.nextInt() % 10)), this.randomX,

							screenHeight + Math.abs(this.rng.nextInt() % 110));
				}

				break;
			case 2:
				for (int i = 0; i < 4; i++) {
					// Weapon 2 drops four beams at the top, at x multiples of 24 from 0 to 216.
					this.randomX = (Math.abs(this.rng.nextInt() % 10) * 24);
					spawnPlayerBullet(5, 0, 0, this.randomX, 0);
				}
		}
	}

	/**
	 * Option shots: weapon 1 fires two every 10 frames from the options' positions; weapons 0 and
	 * 2 only reload the timer, and weapon 0 does so only when armStep is 2.
	 */
	private void fireSubShot() {
		switch (weapon) {
			case 0:
				if (this.armStep == 2)
					subShotTimer = 10;
				break;
			case 1:
				spawnPlayerBullet(11, 0, -30, this.playerX - 13, this.playerY + 6);

				spawnPlayerBullet(11, 0, -30, this.playerX + 13, this.playerY + 6);

				subShotTimer = 10;
				break;
			case 2:
				subShotTimer = 10;
		}
	}

	/**
	 * Takes a life unless invulnerable. The ship drops items of its current weapon (one at power 1
	 * or 2, two at 3 or 4, none above) and a bomb item when holding 3 or more bombs, then falls
	 * back to power 1.
	 */
	private void hitPlayer() {
		if (this.invulnTimer <= 0) {
			switch (this.powerLevel) {
				case 1:
				case 2:
					spawnPowerup(weapon, this.playerX, this.playerY - 30);

					break;
				case 3:
				case 4:
					spawnPowerup(weapon, this.playerX - 20, this.playerY - 50);

					spawnPowerup(weapon, this.playerX + 10, this.playerY - 30);
			}

			if (this.bombs >= 3) {
				spawnPowerup(3, this.playerX, this.playerY - 50);
			}
			this.lives -= 1;
			this.armActive = false;
			this.playerAlive = false;
			this.powerLevel = 1;
		}
	}

	/**
	 * Takes the lowest free slot of the 50; the shot is silently skipped when the ship is dead or
	 * the pool is full. Pixel positions are stored in tenths.
	 */
	private void spawnPlayerBullet(int type, int vx, int vy, int x, int y) {
		if (!this.playerAlive) {
			return;
		}
		for (int j = 0; j < 50; j++) {
			if ((!bulletAlive[j])) {
				bulletAlive[j] = true;
				bulletType[j] = type;
				bulletVX[j] = vx;
				bulletVY[j] = vy;
				bulletX[j] = (10 * x);
				bulletY[j] = (10 * y);
				return;
			}
		}
	}

	// 按武器与火力等级发射主炮
	private void firePattern() {
		// Each weapon and power level has a fixed fan of shots; at power 4 and above the interval
		// drops from every fourth frame to every third. Weapon 2's horizontal speed is zeroed
		// again in updatePlayerBullets, so its shots fly straight.
		switch (weapon) {
			case 0:
				switch (this.powerLevel) {
					case 1:
						spawnPlayerBullet(0, -6, -75, this.playerX - 3, this.playerY - 9);
						spawnPlayerBullet(0, 6, -75, this.playerX + 3, this.playerY - 9);
						shotTimer = 3;
						break;
					case 2:
						spawnPlayerBullet(0, -8, -90, this.playerX - 3, this.playerY - 9);
						spawnPlayerBullet(0, 0, -90, this.playerX, this.playerY - 9);
						spawnPlayerBullet(0, 8, -90, this.playerX + 3, this.playerY - 9);
						shotTimer = 3;
						break;
					case 3:
						spawnPlayerBullet(0, -13, -90, this.playerX - 4, this.playerY - 8);
						spawnPlayerBullet(0, -2, -95, this.playerX - 2, this.playerY - 9);
						spawnPlayerBullet(0, 2, -95, this.playerX + 2, this.playerY - 9);
						spawnPlayerBullet(0, 13, -90, this.playerX + 4, this.playerY - 8);
						shotTimer = 3;
						break;
					case 4:
						spawnPlayerBullet(0, 0, -100, this.playerX, this.playerY - 10);
						spawnPlayerBullet(0, -8, -105, this.playerX - 2, this.playerY - 8);
						spawnPlayerBullet(0, 8, -105, this.playerX + 2, this.playerY - 8);
						spawnPlayerBullet(0, -15, -95, this.playerX - 4, this.playerY - 6);
						spawnPlayerBullet(0, 15, -95, this.playerX + 4, this.playerY - 6);
						shotTimer = 2;
						break;
					case 5:
						spawnPlayerBullet(0, -8, -110, this.playerX - 1, this.playerY - 9);
						spawnPlayerBullet(0, 8, -110, this.playerX + 1, this.playerY - 9);
						spawnPlayerBullet(0, -13, -110, this.playerX - 3, this.playerY - 9);
						spawnPlayerBullet(0, 13, -110, this.playerX + 3, this.playerY - 9);
						spawnPlayerBullet(0, -22, -100, this.playerX - 2, this.playerY - 7);
						spawnPlayerBullet(0, 22, -100, this.playerX + 2, this.playerY - 7);
						shotTimer = 2;
						break;
					case 6:
						spawnPlayerBullet(0, 0, -100, this.playerX, this.playerY - 10);
						spawnPlayerBullet(0, -8, -110, this.playerX - 1, this.playerY - 9);
						spawnPlayerBullet(0, 8, -110, this.playerX + 1, this.playerY - 9);
						spawnPlayerBullet(0, -13, -110, this.playerX - 2, this.playerY - 9);
						spawnPlayerBullet(0, 13, -110, this.playerX + 2, this.playerY - 9);
						spawnPlayerBullet(0, -22, -100, this.playerX - 3, this.playerY - 7);
						spawnPlayerBullet(0, 22, -100, this.playerX + 3, this.playerY - 7);
						shotTimer = 2;
						break;
					default:
						break;
				}
				return;
			case 1:
				switch (this.powerLevel) {
					case 1:
						spawnPlayerBullet(1, -5, -85, this.playerX - 2, this.playerY - 9);
						spawnPlayerBullet(1, 5, -85, this.playerX + 2, this.playerY - 9);
						shotTimer = 3;
						break;
					case 2:
						spawnPlayerBullet(1, -10, -95, this.playerX - 2, this.playerY - 9);
						spawnPlayerBullet(1, 0, -95, this.playerX, this.playerY - 9);
						spawnPlayerBullet(1, 10, -95, this.playerX + 2, this.playerY - 9);
						shotTimer = 3;
						break;
					case 3:
						spawnPlayerBullet(1, -15, -95, this.playerX - 5, this.playerY - 8);
						spawnPlayerBullet(1, 0, -105, this.playerX - 4, this.playerY - 9);
						spawnPlayerBullet(1, 0, -105, this.playerX + 4, this.playerY - 9);
						spawnPlayerBullet(1, 15, -95, this.playerX + 5, this.playerY - 8);
						shotTimer = 3;
						break;
					case 4:
						spawnPlayerBullet(1, 0, -115, this.playerX, this.playerY - 10);
						spawnPlayerBullet(1, -10, -115, this.playerX - 3, this.playerY - 9);
						spawnPlayerBullet(1, 10, -115, this.playerX + 3, this.playerY - 9);
						spawnPlayerBullet(1, -20, -105, this.playerX - 5, this.playerY - 8);
						spawnPlayerBullet(1, 20, -105, this.playerX + 5, this.playerY - 8);
						shotTimer = 2;
						break;
					case 5:
						spawnPlayerBullet(1, -4, -105, this.playerX - 4, this.playerY - 10);
						spawnPlayerBullet(1, -9, -110, this.playerX - 5, this.playerY - 9);
						spawnPlayerBullet(1, 9, -110, this.playerX + 5, this.playerY - 9);
						spawnPlayerBullet(1, -18, -100, this.playerX - 7, this.playerY - 7);
						spawnPlayerBullet(1, 18, -100, this.playerX + 7, this.playerY - 7);
						spawnPlayerBullet(1, 4, -105, this.playerX + 4, this.playerY - 10);
						shotTimer = 2;
						break;
					case 6:
						spawnPlayerBullet(1, 6, -105, this.playerX + 3, this.playerY - 10);
						spawnPlayerBullet(1, -13, -110, this.playerX - 5, this.playerY - 9);
						spawnPlayerBullet(1, 13, -110, this.playerX + 5, this.playerY - 9);
						spawnPlayerBullet(1, -20, -100, this.playerX - 7, this.playerY - 7);
						spawnPlayerBullet(1, 20, -100, this.playerX + 7, this.playerY - 7);
						spawnPlayerBullet(1, -6, -105, this.playerX - 3, this.playerY - 10);
						spawnPlayerBullet(1, 0, -110, this.playerX, this.playerY - 11);
						shotTimer = 2;
						break;
					default:
						break;
				}
				return;
			case 2:
				switch (this.powerLevel) {
					case 1:
						spawnPlayerBullet(2, -5, -105, this.playerX - 3, this.playerY - 19);
						spawnPlayerBullet(2, -5, -105, this.playerX + 3, this.playerY - 19);
						shotTimer = 3;
						return;
					case 2:
						spawnPlayerBullet(2, -5, -110, this.playerX - 2, this.playerY - 19);
						spawnPlayerBullet(2, -5, -110, this.playerX + 2, this.playerY - 19);
						spawnPlayerBullet(2, -5, -105, this.playerX - 3, this.playerY - 17);
						spawnPlayerBullet(2, -5, -105, this.playerX + 3, this.playerY - 17);
						shotTimer = 3;
						return;
					case 3:
						spawnPlayerBullet(2, -5, -115, this.playerX, this.playerY - 19);
						spawnPlayerBullet(2, -5, -110, this.playerX - 2, this.playerY - 17);
						spawnPlayerBullet(2, -5, -110, this.playerX + 2, this.playerY - 17);
						spawnPlayerBullet(2, -5, -105, this.playerX - 3, this.playerY - 14);
						spawnPlayerBullet(2, -5, -105, this.playerX + 3, this.playerY - 14);
						shotTimer = 3;
						return;
					case 4:
						spawnPlayerBullet(2, -5, -125, this.playerX, this.playerY - 19);
						spawnPlayerBullet(2, -5, -120, this.playerX - 2, this.playerY - 17);
						spawnPlayerBullet(2, -5, -120, this.playerX + 2, this.playerY - 17);
						spawnPlayerBullet(2, -5, -115, this.playerX - 3, this.playerY - 14);
						spawnPlayerBullet(2, -5, -115, this.playerX + 3, this.playerY - 14);
						spawnPlayerBullet(2, -5, -110, this.playerX - 4, this.playerY - 11);
						spawnPlayerBullet(2, -5, -110, this.playerX + 4, this.playerY - 11);
						shotTimer = 2;
						return;
					case 5:
						spawnPlayerBullet(2, -5, -120, this.playerX - 2, this.playerY - 17);
						spawnPlayerBullet(2, -5, -120, this.playerX + 2, this.playerY - 17);
						spawnPlayerBullet(2, -5, -115, this.playerX - 3, this.playerY - 14);
						spawnPlayerBullet(2, -5, -115, this.playerX + 3, this.playerY - 14);
						spawnPlayerBullet(2, -5, -110, this.playerX - 4, this.playerY - 11);
						spawnPlayerBullet(2, -5, -110, this.playerX + 4, this.playerY - 11);
						spawnPlayerBullet(2, -5, -105, this.playerX - 5, this.playerY - 17);
						spawnPlayerBullet(2, -5, -105, this.playerX + 5, this.playerY - 17);
						shotTimer = 2;
						return;
					case 6:
						spawnPlayerBullet(2, -5, -120, this.playerX - 2, this.playerY - 17);
						spawnPlayerBullet(2, -5, -120, this.playerX + 2, this.playerY - 17);
						spawnPlayerBullet(2, -5, -115, this.playerX - 3, this.playerY - 14);
						spawnPlayerBullet(2, -5, -115, this.playerX + 3, this.playerY - 14);
						spawnPlayerBullet(2, -5, -110, this.playerX - 4, this.playerY - 11);
						spawnPlayerBullet(2, -5, -110, this.playerX + 4, this.playerY - 11);
						spawnPlayerBullet(2, -5, -105, this.playerX - 5, this.playerY - 17);
						spawnPlayerBullet(2, -5, -105, this.playerX + 5, this.playerY - 1);
						spawnPlayerBullet(2, -5, -125, this.playerX, this.playerY - 20);
						shotTimer = 2;
						return;
					default:
						return;
				}
			default:
				break;
		}
	}

	/**
	 * Spawns an enemy with no item drop.
	 */
	private void spawnEnemyAt(int type, int x, int y, int phase) {
		spawnEnemy(type, x, y, phase, 99);
	}

	private void spawnEnemyEx(int type, int x, int y, int phase, int drop) {
		spawnEnemy(type, x, y, phase, drop);
	}

	/**
	 * Takes the highest free slot, skipping live and still-exploding slots; with none free the
	 * spawn is dropped. The type's first image must be loaded, since its size becomes the hit box,
	 * and health comes from enemyHealth[type - 10], e.g. type 40 starts with 30.
	 */
	private static void spawnEnemy(int type, int x, int y, int phase, int drop) {
		for (int slot = 19; slot >= 0; slot--) {
			if ((enemyAlive[slot]) || (enemyHitFlash[slot] < 18)) {
				continue;
			}
			enemyAlive[slot] = true;
			enemyHitFlash[slot] = 99;
			enemyTimer[slot] = 0;
			enemyHitThisFrame[slot] = false;
			enemyFiring[slot] = false;
			enemyType[slot] = type;
			enemyX[slot] = x;
			enemyY[slot] = y;
			enemyPhase[slot] = phase;
			enemyDrop[slot] = drop;

			enemyVX[slot] = (enemyVY[slot] = 0);
			enemyW[slot] = enemyImages[type][0].getWidth();
			enemyH[slot] = enemyImages[type][0].getHeight();
			enemyHp[slot] = enemyHealth[(type - 10)];
			enemyMaxHp[slot] = enemyHp[slot];
			return;
		}
	}

	/**
	 * Spawns the enemy group for one wave-script entry; most enemies start above the screen, and
	 * entries without a case spawn nothing.
	 */
	private void spawnWave(int wave) {
		switch (wave) {
			case 0:
				return;
			case 10:
				spawnEnemyAt(10, screenWidth / 5, -10, 0);

				spawnEnemyAt(10, screenWidth / 5 * 2, -60, 0);

				spawnEnemyAt(10, screenWidth / 5 * 3, -20, 0);

				spawnEnemyAt(10, screenWidth / 5 * 4, -70, 0);

				spawnEnemyAt(10, screenWidth / 5, -70, 0);

				return;
			case 11:
				spawnEnemyAt(11, screenWidth / 3, -22, 1);

				spawnEnemyAt(11, screenWidth / 3 * 2, -66, 2);

				return;
			case 12:
				spawnEnemyAt(12, screenWidth >> 2, -23, 1);

				spawnEnemyAt(12, screenWidth >> 1, -50, 2);

				spawnEnemyAt(12, screenWidth / 3 * 2, -50, 1);

				return;
			case 13:
				spawnEnemyAt(13, -15, 0, 1);

				spawnEnemyAt(13, -45, 0, 1);

				spawnEnemyAt(13, -75, 0, 1);

				// The right-hand group enters from beyond the right edge with phase -1, which
				// moveEnemies turns into leftward motion.
				spawnEnemyAt(13, screenWidth + 15, 0, -1);

				spawnEnemyAt(13, screenWidth + 45, 0, -1);

				spawnEnemyAt(13, screenWidth + 75, 0, -1);

				return;
			case 14:
				// Waves 14 to 16 carry their own phase so moveEnemies gives them a faster fall,
				// and each drops an item (3 is a bomb).
				spawnEnemyEx(13, screenWidth / 3, -22, 14, 3);
				return;
			case 15:
				spawnEnemyEx(13, screenWidth >> 1, -22, 15, (weapon + 1) % 3);

				return;
			case 16:
				spawnEnemyEx(13, screenWidth / 3 * 2, -22, 16, weapon);
				return;
			case 17:
				spawnEnemyAt(11, screenWidth / 3, -22, 1);

				spawnEnemyAt(12, screenWidth >> 1, -80, 3);

				spawnEnemyAt(11, screenWidth / 3 * 2, -66, 2);

				spawnEnemyAt(12, screenWidth / 3, -22, 2);

				return;
			case 18: {
				// Random wave: 3 to 5 enemies spaced screenWidth / (count + 1), e.g. count 3 puts
				// them at x 60, 120 and 180; each starts between y -91 and 0 with a phase of 1 to
				// 4 that adds to its fall speed.
				byte count = (byte)(Math.abs(random.nextInt() % 3) + 3);
				for (int j = 1; j <= count; j++) {
					spawnEnemyAt(12, screenWidth / (count + 1) * j, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
				}

				return;
			}
			case 19: {
				byte count = (byte)(Math.abs(random.nextInt() % 3) + 3);
				for (int j = 1; j <= count; j++) {
					spawnEnemyAt(11, screenWidth / (count + 1) * j, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
				}

				return;
			}
			case 20: {
				// 4 to 7 enemies 30 px apart, each randomly of type 11 or 12.
				byte count = (byte)(Math.abs(random.nextInt() % 4) + 4);
				for (int j = 1; j <= count; j++) {
					if (random.nextInt() < 0) {
						spawnEnemyAt(12, screenWidth / 8 * j, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
					} else {
						spawnEnemyAt(11, screenWidth / 8 * j, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
					}

				}

				return;
			}
			case 29:
				return;
			case 40:
				spawnEnemyAt(40, screenWidth >> 2, -20, 0);

				spawnEnemyAt(40, screenWidth >> 1, 0, 0);

				spawnEnemyAt(40, (screenWidth >> 2) * 3, -20, 0);

				return;
			case 41:
				spawnEnemyAt(40, screenWidth / 3, 0, 0);

				spawnEnemyAt(40, screenWidth / 3 * 2, 0, 0);

				return;
			case 42:
				spawnEnemyAt(41, -20, -20, 0);

				spawnEnemyAt(41, screenWidth + 20, -20, 1);

				return;
			case 43:
				spawnEnemyAt(42, 0, 0, 0);

				spawnEnemyAt(42, -15, -15, 0);

				spawnEnemyAt(42, -30, -30, 0);

				spawnEnemyAt(42, -45, -45, 0);

				spawnEnemyAt(42, screenWidth, 0, 1);

				spawnEnemyAt(42, screenWidth + 15, -15, 1);

				spawnEnemyAt(42, screenWidth + 30, -30, 1);

				spawnEnemyAt(42, screenWidth + 45, -45, 1);

				return;
			case 44:
				return;
			case 45:
				return;
			case 46:
				spawnEnemyEx(46, screenWidth / 3, 0, 0, weapon);
				return;
			case 47:
				spawnEnemyEx(46, screenWidth / 3 * 2, 0, 0, (weapon + 1) % 3);

				return;
			case 48:
				spawnEnemyEx(46, screenWidth >> 1, 0, 0, 3);
				return;
			case 49:
				return;
			case 50:
				spawnEnemyAt(50, screenWidth >> 2, -36, 2);

				spawnEnemyAt(50, screenWidth >> 1, -18, 1);

				spawnEnemyAt(50, screenWidth / 4 * 3, -25, 2);

				return;
			case 51:
				spawnEnemyAt(51, screenWidth / 5, -10, 0);

				spawnEnemyAt(51, screenWidth / 5 * 3, -10, 0);

				spawnEnemyAt(51, screenWidth / 5 * 2, -80, 0);

				spawnEnemyAt(51, screenWidth / 5 * 4, -80, 0);

				return;
			case 52:
				spawnEnemyAt(52, 35, -22, 1);

				spawnEnemyAt(52, 85, -69, 1);

				spawnEnemyAt(52, 133, -40, 1);

				return;
			case 53: {
				byte count = (byte)(Math.abs(random.nextInt() % 3) + 3);
				for (int j = 1; j <= count; j++) {
					spawnEnemyAt(50, screenWidth / (count + 1) * j, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 3) + 1);
				}

				return;
			}
			case 54:
				return;
			case 58:
				spawnEnemyEx(50, screenWidth / 3, -18, 58, 3);
				return;
			case 59:
				spawnEnemyEx(50, screenWidth >> 1, -18, 59, weapon);
				return;
			case 60:
				spawnEnemyEx(50, screenWidth / 3 * 2, -18, 60, (weapon + 1) % 3);
				break;
			default:
				break;
		}
	}

	/**
	 * Moves every enemy by its type's rules and removes any that goes more than 100 px past the
	 * sides or top or 50 px past the bottom. Several types hold a phase for exactly one frame, and
	 * fireEnemyShots fires on that phase, so they shoot once.
	 */
	private static void moveEnemies() {
		for (int i = 0; i < 20; i++) {
			if ((enemyX[i] < -100) || (enemyX[i] > screenWidth + 100) || (enemyY[i] < -100) || (enemyY[i] > screenHeight + 50)) {
				enemyAlive[i] = false;
				continue;
			}
			if (!enemyAlive[i]) {
				continue;
			}
			switch (enemyType[i]) {
				case 10:
					enemyVY[i] = (levelSpeed + 1);

					switch (enemyPhase[i]) {
						case 0:
							// Phase 1 lasts a single frame once a type-10 enemy reaches a third of
							// the screen height.
							if (enemyY[i] >= screenHeight / 3)
								enemyPhase[i] += 1;
							break;
						case 1:
							enemyPhase[i] += 1;
							break;
						default:
							break;
					}

					break;
				case 11:
				case 12:
					// A phase below 100 is the spawn's extra fall speed; it is applied once and
					// replaced by 100.
					if ((enemyPhase[i] < 100) && (enemyPhase[i] >= 0)) {
						enemyVY[i] = (levelSpeed + enemyPhase[i]);

						enemyPhase[i] = 100;
					}
					switch (enemyPhase[i]) {
						case 100:
							if ((enemyType[i] == 11) && (enemyY[i] >= screenHeight / 3))
								enemyPhase[i] += 1;
							if ((enemyType[i] == 12) && (enemyY[i] >= screenHeight >> 1))
								enemyPhase[i] += 1;
							break;
						case 101:
							enemyPhase[i] += 1;
							break;
						default:
					}

					break;
				case 13:
					switch (enemyPhase[i]) {
						case -1:
						case 1:
							enemyVY[i] = (levelSpeed + 1);

							// Phase -1 or 1 becomes a sideways speed of -2 or 2; phase 0
							// afterwards marks these as the ones that fire.
							enemyVX[i] = (enemyPhase[i] << 1);

							enemyPhase[i] = 0;
							break;
						case 14:
						case 15:
						case 16:
							enemyVY[i] = (levelSpeed + 2);

							enemyPhase[i] = 99;
							break;
						default:
							break;
					}

					break;
				case 39:
					// Escorts stay fixed to the boss at the offset row given by their phase, and
					// are removed once the current boss is no longer an active type 2.
					if ((currentBoss.bossType == 2) && ((currentBoss.bossType != 2) || (currentBoss.active))) {
						enemyX[i] = (currentBoss.x + currentBoss.offsets[enemyPhase[i]][0]);

						enemyY[i] = (currentBoss.y + currentBoss.offsets[enemyPhase[i]][1]);
						break;
					}
					enemyAlive[i] = false;
					break;
				case 40:
					enemyVY[i] = 3;
					switch (enemyPhase[i]) {
						case 0:
							if (enemyY[i] >= screenHeight >> 2)
								enemyPhase[i] += 1;
							break;
						case 1:
							enemyPhase[i] += 1;
							break;
						default:
							break;
					}

					break;
				case 41:
				case 42:
					switch (enemyPhase[i]) {
						case 0:
							enemyVX[i] = 3;
							enemyVY[i] = 5;
							if (enemyX[i] >= screenWidth / 3)
								enemyPhase[i] = 2;
							break;
						case 1:
							enemyVX[i] = -3;
							enemyVY[i] = 5;
							if (enemyX[i] <= screenWidth / 3 * 2)
								enemyPhase[i] = 2;
							break;
						case 2:
							enemyPhase[i] += 1;
							break;
						case 3:
							// The fall speed drops by one on frames where y is a multiple of 4, so
							// the enemy slows and eventually turns back up.
							if (enemyY[i] % 4 == 0)
								enemyVY[i] -= 1;
							break;
						default:
					}

					break;
				case 46:
					enemyVY[i] = ((levelSpeed << 1) + 1);

					break;
				case 50:
					if ((enemyPhase[i] >= 0) && (enemyPhase[i] < 10)) {
						enemyVX[i] = 0;
						enemyVY[i] = (levelSpeed + enemyPhase[i]);

						enemyPhase[i] = 10;
					}
					// Wave 58's phase is turned into a steady fall and phase 59 on the first
					// frame.
					if (enemyPhase[i] == 58) {
						enemyVX[i] = 0;
						enemyVY[i] = (levelSpeed + 1);

						enemyPhase[i] += 1;
					}
					switch (enemyPhase[i]) {
						case 10:
							if (enemyY[i] >= screenHeight / 3)
								enemyPhase[i] = 11;
							break;
						case 11:
							enemyPhase[i] = 12;
							break;
						default:
					}

					break;
				case 51:
					switch (enemyPhase[i]) {
						case 0:
							enemyVY[i] = 4;
							// Falls until a third of the height, then stops and counts phases each
							// frame; fireEnemyShots fires at phase 5, and phase 10 sends it back
							// up.
							if (enemyY[i] >= screenHeight / 3) {
								enemyVY[i] = 0;
								enemyPhase[i] += 1;
							}
							break;
						case 10:
							enemyVY[i] = -4;
							break;
						default:
							enemyPhase[i] += 1;
					}

					break;
				case 52:
					switch (enemyPhase[i]) {
						case 1:
							enemyVY[i] = (levelSpeed + 1);

							enemyPhase[i] += 1;
							break;
						case 2:
							if (Math.abs(enemyY[i] - screenHeight / 3) < enemyVY[i])
								enemyPhase[i] += 1;
							break;
						case 3:
							enemyVY[i] = (levelSpeed + 1);

							enemyFiring[i] = true;
							enemyPhase[i] += 1;
					}

					break;
			}

			enemyX[i] += enemyVX[i];
			enemyY[i] += enemyVY[i];
		}
	}

	/**
	 * Enemy volleys, velocities in tenths: 0 is a four-way spread, 1 a three-way spread downward,
	 * 2 two bullets aimed at and just right of the ship.
	 */
	private void fireEnemyVolley(int type, int x, int y, int enemyIndex) {
		switch (type) {
			case 0:
				spawnBullet(2, x, y, -40, 20, enemyIndex);

				spawnBullet(2, x, y, -10, 25, enemyIndex);

				spawnBullet(2, x, y, 10, 25, enemyIndex);

				spawnBullet(2, x, y, 40, 25, enemyIndex);

				return;
			case 1:
				spawnBullet(0, x, y, -8, 15, enemyIndex);
				spawnBullet(0, x, y, 0, 18, enemyIndex);
				spawnBullet(0, x, y, 8, 15, enemyIndex);
				return;
			case 2:
				// With speed 4 the dominant axis gets 16 tenths, i.e. 1.6 px per frame.
				velocity = computeStep(x, y, this.playerX, this.playerY, 4);

				spawnBullet(0, x, y, velocity[0], velocity[1], enemyIndex);

				velocity = computeStep(x, y, this.playerX + 10, this.playerY, 4);

				spawnBullet(0, x, y, velocity[0], velocity[1], enemyIndex);
		}
	}

	/**
	 * A type-2 boss gets one type-39 escort per offset row, whose phase is the row index.
	 */
	private void spawnEscorts(byte type) {
		switch (type) {
			case 2:
				for (int i = 0; i < currentBoss.offsets.length; i++) {
					spawnEnemyAt(39, currentBoss.offsets[i][0] + currentBoss.x, currentBoss.offsets[i][1] + currentBoss.y, i);
				}

				break;
		}
	}

	/**
	 * Moves player shots in play: option shots (10 to 12) accelerate upward, weapon 2's shots lose
	 * sideways speed, and weapon 1's bomb columns accelerate by i % 3 + 3 tenths per frame.
	 */
	private static void updatePlayerBullets() {
		for (int i = 49; i >= 0; i--)
			if (bulletAlive[i]) {
				if ((bulletType[i] == 10) || (bulletType[i] == 11) || (bulletType[i] == 12)) {
					bulletVY[i] -= 2;
				}

				if (bulletType[i] == 2)
					bulletVX[i] = 0;
				if (bulletType[i] == 4) {
					bulletVY[i] -= i % 3 + 3;
				}
				bulletX[i] += bulletVX[i];
				bulletY[i] += bulletVY[i];
			}
	}

	/**
	 * Shot collisions, run from paintBullets so hit sparks can be drawn directly. An enemy is
	 * killed only by a hit arriving when its health is already 0 or below; e.g. 40 health takes
	 * seven hits of 6 to reach -2 and dies on the eighth.
	 */
	private void collideBullets(Graphics g) {
		// Weapon 1's bomb flag is cleared first and set again by each live column below, so that
		// bomb ends when its last column leaves the top.
		specialActive[1] = false;
		for (int i = 0; i < 50; i++) {
			if (!bulletAlive[i])
				continue;
			switch (bulletType[i]) {
				case 0:
				case 1:
				case 2:
				case 10:
				case 11:
				case 12:
					if ((bulletY[i] / 10 < -10) || (bulletX[i] / 10 < 0) || (bulletX[i] / 10 > screenWidth)) {
						bulletAlive[i] = false;
						break;
					}
					for (int j = 0; j < 20; j++) {
						if ((!enemyAlive[j]))
							continue;
						// Weapon 1's shots are wider, so 11 px is added to the horizontal reach.
						if ((((weapon == 0) || (weapon == 2)) && (Math.abs(bulletX[i] / 10 - enemyX[j]) <= enemyW[j] >> 1) && (Math.abs(bulletY[i] / 10 - enemyY[j]) <= enemyH[j] >> 1))

								|| ((weapon == 1) && (Math.abs(bulletX[i] / 10 - enemyX[j]) <= 11 + (enemyW[j] >> 1)) && (Math.abs(bulletY[i] / 10 - enemyY[j]) <= enemyH[j] >> 1))) {
							bulletAlive[i] = false;
							if (enemyHp[j] <= 0) {
								killEnemy(j);
							} else {
								enemyHitThisFrame[j] = true;
								enemyHp[j] -= 6;
								if (this.frameCounter % 4 < 2)
									g.drawImage(bombImages[0], bulletX[i] / 10, bulletY[i] / 10, 3);
								else
									g.drawImage(bombImages[1], bulletX[i] / 10, bulletY[i] / 10, 3);
							}
						}
					}
					// The boss only takes damage while attacking; a hit removes the shot and deals
					// 6.
					if ((!currentBoss.active) || (!currentBoss.attacking) || (Math.abs(bulletX[i] / 10 - currentBoss.x) > bossHitbox[(currentBoss.bossType - 1)][0]) || (Math.abs(bulletY[i] / 10 - currentBoss.y) > bossHitbox[(currentBoss.bossType - 1)][1]))
						continue;
					bulletAlive[i] = false;
					Boss.applyDamage(currentBoss, 6);
					if (this.frameCounter % 4 < 2) {
						g.drawImage(bombImages[0], bulletX[i] / 10, bulletY[i] / 10, 3);
					} else {
						g.drawImage(bombImages[1], bulletX[i] / 10, bulletY[i] / 10, 3);
					}
					break;

				// Weapon 0's blast hurts every enemy within 45 px beyond its half-width of the
				// ship (the width is used on both axes) and deals 15 to the boss every frame,
				// until the bomb times out.
				case 3:
					if (specialActive[(bulletType[i] - 3)]) {
						for (int j = 0; j < 20; j++) {
							if ((!enemyAlive[j]) || (Math.abs(this.playerX - enemyX[j]) > (enemyW[j] >> 1) + 45) || (Math.abs(this.playerY - enemyY[j]) > (enemyW[j] >> 1) + 45))
								continue;
							if (enemyHp[j] <= 0) {
								killEnemy(j);
							} else {
								enemyHitThisFrame[j] = true;
								enemyHp[j] -= 6;
							}
						}
						if ((currentBoss.active) && (currentBoss.attacking) && (Math.abs(bulletX[i] / 10 - currentBoss.x) <= bossHitbox[(currentBoss.bossType - 1)][0] + 8) && (Math.abs(bulletY[i] / 10 - currentBoss.y) <= bossHitbox[(currentBoss.bossType - 1)][1] + 66)) {
							Boss.applyDamage(currentBoss, 15);
						}
					} else
						bulletAlive[i] = false;
					break;

				// Each column hurts enemies near a point 45 px right of and below its top-left
				// corner and deals 25 per frame to the boss.
				case 4:
					specialActive[1] = true;

					if (bulletY[i] / 10 + 66 < 0) {
						bulletAlive[i] = false;
						break;
					}

					for (int j = 0; j < 20; j++) {
						if ((!enemyAlive[j]) || (Math.abs(bulletX[i] / 10 + 45 - enemyX[j]) > (enemyW[j] >> 1) + 45) || (Math.abs(bulletY[i] / 10 + 45 - enemyY[j]) > (enemyW[j] >> 1) + 45))
							continue;
						if (enemyHp[j] <= 0) {
							killEnemy(j);
						} else {
							enemyHitThisFrame[j] = true;
							enemyHp[j] -= 6;
						}
					}
					if ((currentBoss.active) && (currentBoss.attacking) && (Math.abs(bulletX[i] / 10 - currentBoss.x) <= bossHitbox[(currentBoss.bossType - 1)][0] + 8) && (Math.abs(bulletY[i] / 10 - currentBoss.y) <= bossHitbox[(currentBoss.bossType - 1)][1] + 66)) {
						Boss.applyDamage(currentBoss, 25);
					}
					break;
				// Each beam hurts enemies within 15 px beyond their half-width horizontally and
				// above y 235, and deals 40 per frame to the boss.
				case 5:
					if (specialActive[(bulletType[i] - 3)]) {
						for (int j = 0; j < 20; j++) {
							if ((!enemyAlive[j]) || (Math.abs(bulletX[i] / 10 - enemyX[j]) > (enemyW[j] >> 1) + 15) || (Math.abs(enemyY[j]) > 235))
								continue;
							if (enemyHp[j] <= 0) {
								killEnemy(j);
							} else {
								enemyHitThisFrame[j] = true;
								enemyHp[j] -= 6;
							}
						}
						if ((currentBoss.active) && (currentBoss.attacking) && (Math.abs(bulletX[i] / 10 - currentBoss.x) <= bossHitbox[(currentBoss.bossType - 1)][0] + 8) && (Math.abs(bulletY[i] / 10 - currentBoss.y) <= bossHitbox[(currentBoss.bossType - 1)][1] + 66)) {
							Boss.applyDamage(currentBoss, 40);
						}
					} else
						bulletAlive[i] = false;
			}
		}
	}

	/**
	 * Collisions run first, so shots removed this frame are not drawn.
	 */
	private void paintBullets(Graphics g) {
		collideBullets(g);

		for (int i = 0; i < 50; i++) {
			if (bulletAlive[i])
				switch (bulletType[i]) {
					case 0:
						g.drawImage(shot1Images[0], bulletX[i] / 10, bulletY[i] / 10, 3);
						break;
					case 1:
						// Weapon 1's shot sprite changes with distance from the ship: more than
						// 40, 140 and 250 px select the 14-px rows at 14, 28 and 42.
						if (this.playerY - bulletY[i] / 10 > 250) {
							drawClipped(bulletX[i] / 10 - 11, bulletY[i] / 10, 22, 14, 0, 42, shot2Images[0], g);
						} else if (this.playerY - bulletY[i] / 10 > 140) {
							drawClipped(bulletX[i] / 10 - 11, bulletY[i] / 10, 22, 14, 0, 28, shot2Images[0], g);
						} else if (this.playerY - bulletY[i] / 10 > 40) {
							drawClipped(bulletX[i] / 10 - 11, bulletY[i] / 10, 22, 14, 0, 14, shot2Images[0], g);
						} else {
							drawClipped(bulletX[i] / 10 - 11, bulletY[i] / 10, 22, 14, 0, 0, shot2Images[0], g);
						}
						break;
					case 2:
						g.drawImage(shot3Images[0], bulletX[i] / 10, bulletY[i] / 10, 3);
						break;
					case 3:
						this.slowAnimActive = true;
						drawClipped(this.playerX - 45, this.playerY - 45, 90, 90, this.slowFrame % 3 * 90, 0, sa1Image, g);

						g.drawImage(blastImage, this.playerX, this.playerY - 30, 17);
						break;
					case 4:
						this.slowAnimActive = true;
						g.drawImage(blast1Image, this.playerX, this.playerY - 30, 17);

						drawClipped(bulletX[i] / 10, bulletY[i] / 10, 90, 90, this.slowFrame % 3 * 90, 0, sa2Image, g);

						break;
					case 5:
						g.drawImage(blast2Image, this.playerX, this.playerY - 30, 17);

						// Beam frame is random each paint: 0 to 10 divided by 3 gives columns 0 to
						// 3 of 45 px.
						drawClipped(bulletX[i] / 10, bulletY[i] / 10, 45, 240, Math.abs(this.rng.nextInt() % 11) / 3 * 45, 0, sa3Image, g);

						break;
					case 10:
						this.armActive = true;
						g.drawImage(bonusImages[0], bulletX[i] / 10, bulletY[i] / 10, 3);

						break;
					case 11:
						this.armActive = true;
						g.drawImage(bonusImages[1], bulletX[i] / 10, bulletY[i] / 10, 3);

						break;
					case 12:
						this.armActive = true;
						if (this.frameCounter % 4 < 2)
							g.drawImage(bonusImages[2], bulletX[i] / 10, bulletY[i] / 10, 3);
						else
							g.drawImage(bonusImages[2], bulletX[i] / 10, bulletY[i] / 10, 3);
				}
		}
	}

	/**
	 * Drops the enemy's item if it has one, scores its maximum health and starts its explosion at
	 * frame 0.
	 */
	private void killEnemy(int i) {
		if (enemyDrop[i] < 4) {
			spawnPowerup(enemyDrop[i], enemyX[i], enemyY[i]);
		}

		addScore(enemyMaxHp[i]);

		enemyAlive[i] = false;
		enemyHitFlash[i] = 0;
	}

	/**
	 * Takes the highest free slot of the 100, or drops the bullet if none is free; type 3 gets a
	 * 10-frame fuse. enemyIndex 999 means no owning enemy, as for burst fragments; otherwise the
	 * owner is marked as firing for drawing.
	 */
	private static void spawnBullet(int type, int x, int y, int vx, int vy, int enemyIndex) {
		int slot = 99;
		while (slot >= 0) {
			if ((enemyBulletAlive[slot])) {
				slot--;
				continue;
			}

			enemyBulletAlive[slot] = true;
			enemyBulletType[slot] = type;
			enemyBulletX[slot] = (10 * x);
			enemyBulletY[slot] = (10 * y);
			enemyBulletVX[slot] = vx;
			enemyBulletVY[slot] = vy;
			if (type == 3) {
				enemyBulletTimer[slot] = 10;
			} else {
				enemyBulletTimer[slot] = 0;
			}
			if (enemyIndex != 999) {
				enemyFiring[enemyIndex] = true;
			}
			break;
		}
	}

	private void paintEnemyBullets(Graphics g) {
		for (int i = 99; i >= 0; i--) {
			if (enemyBulletAlive[i])
				switch (enemyBulletType[i]) {
					case 0:
					case 1:
					case 2:
					case 3:
						g.drawImage(enemyBulletImages[enemyBulletType[i]][0], enemyBulletX[i] / 10, enemyBulletY[i] / 10, 3);

						break;
					case 4:
						g.drawImage(enemyBulletImages[enemyBulletType[i]][(this.frameCounter % 8 / 2)], enemyBulletX[i] / 10, enemyBulletY[i] / 10, 3);
				}
		}
	}

	/**
	 * Moves enemy bullets; a type-4 beam stays attached below the boss for its first 26 frames
	 * (timer 0 down to -25) and then moves by its velocity.
	 */
	private static void moveEnemyBullets() {
		for (int i = 99; i >= 0; i--) {
			if (!enemyBulletAlive[i])
				continue;
			if ((enemyBulletType[i] == 4) && (enemyBulletTimer[i] > -26)) {
				enemyBulletX[i] = (currentBoss.x * 10);

				enemyBulletY[i] = ((currentBoss.y + currentBoss.attackPoints[7][1] + currentBoss.shakeOffset[0] + 84) * 10);
			} else {
				enemyBulletX[i] += enemyBulletVX[i];
				enemyBulletY[i] += enemyBulletVY[i];
			}
		}
	}

	/**
	 * For each enemy bullet: count down its timer, let the options absorb it, burst type 3, then
	 * test the ship or remove it if off screen.
	 */
	private void checkEnemyBulletHits() {
		for (int i = 99; i >= 0; i--) {
			if (!enemyBulletAlive[i]) {
				continue;
			}
			enemyBulletTimer[i] -= 1;

			// Weapon 0's two options, at the armOffsets pair for armStep, each absorb bullets
			// within 10 px.
			if ((this.weapon == 0) && (this.armActive) && (((Math.abs(enemyBulletX[i] / 10 - (this.playerX - armOffsets[0][(this.armStep * 2)])) < 10) && (Math.abs(enemyBulletY[i] / 10 - (this.playerY + armOffsets[0][(this.armStep * 2 + 1)])) < 10))

					|| ((Math.abs(enemyBulletX[i] / 10 - (this.playerX + armOffsets[1][(this.armStep * 2)])) < 10) && (Math.abs(enemyBulletY[i] / 10 - (this.playerY + armOffsets[1][(this.armStep * 2 + 1)])) < 10))))

			{
				enemyBulletAlive[i] = false;
				continue;
			}if ((this.weapon == 2) && (this.armActive) && (((Math.abs(enemyBulletX[i] / 10 - this.playerX - 13) < 11) && (Math.abs(enemyBulletY[i] / 10 - this.playerY + 15) < 11))

					|| ((Math.abs(enemyBulletX[i] / 10 - this.playerX + 13) < 11) && (Math.abs(enemyBulletY[i] / 10 - this.playerY + 15) < 11))))

			{
				enemyBulletAlive[i] = false;
				continue;
			}if ((enemyBulletType[i] == 3) && (enemyBulletTimer[i] < 0)) {
				enemyBulletAlive[i] = false;
				int bx = enemyBulletX[i] / 10;
				int by = enemyBulletY[i] / 10;
				for (int k = 0; k < this.sineX.length; k += 2) {
					spawnBullet(0, bx, by, this.sineX[k] * 2, this.sineY[k] * 2, 999);
				}

			}

			if ((enemyBulletX[i] / 10 >= 0) && (enemyBulletX[i] / 10 <= screenWidth) && (enemyBulletY[i] / 10 >= 0) && (enemyBulletY[i] / 10 <= screenHeight) && ((Math.abs(enemyBulletX[i] - this.playerX) >= 11) || (Math.abs(enemyBulletY[i] - (this.playerY - 20)) >= 11))) {
				if ((this.playerAlive) && (Math.abs(enemyBulletX[i] / 10 - this.playerX) <= playerHitbox[0] + enemyBulletHitbox[enemyBulletType[i]][0]) && (Math.abs(enemyBulletY[i] / 10 - this.playerY) <= playerHitbox[1] + enemyBulletHitbox[enemyBulletType[i]][1])) {
					// The beam (type 4) stays alive after touching the ship; other bullets are
					// removed.
					if (enemyBulletType[i] != 4) {
						enemyBulletAlive[i] = false;
					}
					// Each touch lowers the shield unless a bomb is active or the ship is
					// invulnerable; from full shield the third hit kills.
					if ((!specialActive[this.weapon]) && (this.invulnTimer <= 0)) {
						shieldLevel -= 1;
					}
					if ((shieldLevel <= 0) && (playerHittable))
						hitPlayer();
				}
			}
			else
				enemyBulletAlive[i] = false;
		}
	}

	/**
	 * Items blink between two frames every five paints.
	 */
	private void paintPowerups(Graphics g) {
		for (int i = 9; i >= 0; i--)
			if ((powerupAlive[i]) && (powerupType[i] <= 3))
				g.drawImage(powerupImages[powerupType[i]][(this.frameCounter % 10 / 5)], powerupX[i], powerupY[i], 3);
	}

	/**
	 * Any weapon item (type 2 or less) becomes the current weapon's item; the item lives 500
	 * frames and moves in one of eight directions, four from the table and four negated.
	 */
	private void spawnPowerup(int type, int x, int y) {
		int slot = 9;
		byte dir;
		while (slot >= 0) {
			if (powerupAlive[slot]) {
				slot--;
				continue;
			}

			powerupAlive[slot] = true;
			if (type <= 2)
				powerupType[slot] = weapon;
			else {
				powerupType[slot] = type;
			}
			powerupTimer[slot] = 500;
			powerupX[slot] = x;
			powerupY[slot] = y;
			if ((dir = (byte)Math.abs(random.nextInt() % 8)) < 4) {
				powerupVX[slot] = powerupVelocities[dir][0];

				powerupVY[slot] = powerupVelocities[dir][1];
			} else {
				powerupVX[slot] = (-powerupVelocities[(dir - 4)][0]);

				powerupVY[slot] = (-powerupVelocities[(dir - 4)][1]);
			}
			break;
		}
	}

	/**
	 * While its timer runs an item bounces inside a 10-px border; afterwards it keeps moving and
	 * is removed once 10 px outside the screen. At 60 ms per frame that is about 30 s of bouncing.
	 */
	private static void movePowerups() {
		for (int i = 9; i >= 0; i--) {
			if (powerupAlive[i]) {
				if (--powerupTimer[i] > 0) {
					if ((powerupX[i] < 10) || (powerupX[i] > screenWidth - 10)) {
						if (powerupX[i] < 10)
							powerupX[i] = 10;
						if (powerupX[i] > screenWidth - 10)
							powerupX[i] = (screenWidth - 10);
						powerupVX[i] *= -1;
					}
					if ((powerupY[i] < 10) || (powerupY[i] > screenHeight - 10)) {
						if (powerupY[i] < 10)
							powerupY[i] = 10;
						if (powerupY[i] > screenHeight - 10)
							powerupY[i] = (screenHeight - 10);
						powerupVY[i] *= -1;
					}
				} else if ((powerupX[i] < -10) || (powerupX[i] > screenWidth + 10) || (powerupY[i] < -10) || (powerupY[i] > screenHeight + 10)) {
					powerupAlive[i] = false;
				}
				powerupX[i] += powerupVX[i];
				powerupY[i] += powerupVY[i];
			}
		}
	}

	/**
	 * Picked up within 21 px horizontally and 12 px vertically of the ship; a weapon item also
	 * turns on the option animation.
	 */
	private void collectPowerups() {
		for (int i = 9; i >= 0; i--)
			if ((powerupAlive[i]) && (this.playerAlive) && (powerupType[i] <= 3) && (Math.abs(this.playerX - powerupX[i]) <= 21) && (Math.abs(this.playerY - powerupY[i]) <= 12)) {
				if (powerupType[i] != 3) {
					this.armActive = true;
				}
				applyPowerup(powerupType[i]);
				powerupAlive[i] = false;
			}
	}

	// 返回从 (fromX, fromY) 指向 (toX, toY) 的步长
	public static int[] computeStep(int fromX, int fromY, int toX, int toY, int speed) {
		// The axis with the larger distance gets 4 and the other a proportional integer share,
		// then both are scaled by speed. E.g. from (100,50) to (110,90): stepY 4 and stepX 10 * 4
		// / 40 = 1, giving (4,16) at speed 4. Equal distances, including none, give a diagonal of
		// 4 on both axes.
		int stepX;
		int stepY;
		if (Math.abs(fromX - toX) > Math.abs(fromY - toY)) {
			if (toX < fromX) {
				stepX = -4;
			} else {
				stepX = 4;
			}
			if (toY < fromY) {
				stepY = -(Math.abs(fromY - toY) * 4 / Math.abs(fromX - toX));
			} else {
				stepY = Math.abs(fromY - toY) * 4 / Math.abs(fromX - toX);
			}
		} else if (Math.abs(fromX - toX) < Math.abs(fromY - toY)) {
			if (toY < fromY) {
				stepY = -4;
			} else {
				stepY = 4;
			}
			if (toX < fromX) {
				stepX = -(Math.abs(fromX - toX) * 4 / Math.abs(fromY - toY));
			} else {
				stepX = Math.abs(fromX - toX) * 4 / Math.abs(fromY - toY);
			}
		} else {
			if (toX < fromX) {
				stepX = -4;
			} else {
				stepX = 4;
			}
			if (toY < fromY) {
				stepY = -4;
			} else {
				stepY = 4;
			}
		}
		return new int[] {stepX * speed, stepY * speed};
	}

	/**
	 * Extra lives at 20000, 80000 and 100000. Only one threshold is checked per call, so a single
	 * award crossing two gives one life now and the other on the next award.
	 */
	private void addScore(int points) {
		this.score += points;

		// A score below the first threshold means a new game, so the extra-life progress is reset.
		if ((this.score < scoreThresholds[0]) && (bonusLevel != 0)) {
			bonusLevel = 0;
		}

		if ((bonusLevel < scoreThresholds.length) && (this.score >= scoreThresholds[bonusLevel])) {
			bonusLevel += 1;

			this.lives += 1;
		}
	}

	/**
	 * Draws the string in the outline colour at nine positions one pixel apart (the centre
	 * included), then once in the text colour on top.
	 */
	private static void drawOutlinedString(Graphics g, String s, int x, int y, int textColor, int outlineColor, int anchor) {
		g.setColor(outlineColor);
		for (byte dx = -1; dx <= 1; dx = (byte)(dx + 1))
			for (byte dy = -1; dy <= 1; dy = (byte)(dy + 1))
				g.drawString(s, x + dx, y + dy, anchor);
		g.setColor(textColor);

		g.drawString(s, x, y, anchor);
	}

	/**
	 * The first call only loads the stage's script; each later call spawns one entry, the call
	 * after the last entry activates the boss and its escorts, and further calls only advance the
	 * index.
	 */
	private void runWaveScript() {
		if (this.scriptLoaded) {
			if (this.scriptIndex < this.waveScript.length)
				spawnWave(this.waveScript[(this.scriptIndex++)]);
			else if (this.scriptIndex++ == this.waveScript.length) {
				this.bossActive = true;

				currentBoss.active = true;
				this.animActive = true;
				spawnEscorts(currentBoss.bossType);

			}

			return;
		}
		switch (this.stage) {
			case 1:
				if (this.waveScript == null) {
					this.waveScript = new int[] {
							41, 0, 0, 42, 0, 46, 0, 40, 0, 41, 0, 0, 48, 0, 0, 0, 40, 0, 42, 0, 43, 0, 0,
							43, 40, 0, 0, 41, 43, 0, 47, 0, 41, 0, 0, 0, 10, 0, 0, 0, 43, 0, 43, 0, 10, 0, 0, 0, 46,
							0, 0, 40, 0, 0, 42, 0, 0, 10, 0, 0, 41, 0, 0, 42, 0, 46, 0, 40, 0, 41, 0, 0, 48, 0, 0,
							0, 40, 0, 42, 0, 43, 0, 0, 43, 40, 0, 0, 41, 43, 0, 0, 0, 41, 0, 0, 0, 10, 0, 0, 0, 43,
							0, 43, 0, 10, 0, 47, 0, 40, 0, 41, 0, 0, 0, 43, 0, 0, 0, 46, 0, 0, 47, 41, 0, 40, 0, 0,
							0
					};
				}
				break;

			case 2:
				if (this.waveScript == null) {
					this.waveScript = new int[] {
							0, 0, 16, 12, 0, 20, 0, 0, 13, 16, 0, 11, 12, 14, 13, 0, 0, 18, 0, 19, 0, 20,
							15, 0, 0, 18, 18, 18, 0, 13, 0, 11, 13, 12, 16, 0, 19, 12, 11, 0, 0, 19, 20, 18, 20, 13,
							0, 11, 20, 0, 0, 16, 0, 0, 13, 12, 11, 13, 18, 20, 0, 0, 18, 18, 19, 19, 18, 0, 11, 0,
							0, 12, 11, 13, 0, 20, 0, 18, 15, 0, 0, 18, 11, 0, 13, 0, 13, 0, 16, 0, 0, 15, 0, 11, 12,
							11, 13, 11, 0, 0, 0, 18, 12, 11, 12, 11, 13, 12, 0, 19, 0, 20, 0, 13, 0, 14, 0, 18, 0,
							0
					};
				}
				break;

			case 3:
				if (this.waveScript == null) {
					this.waveScript = new int[] {
							0, 50, 58, 0, 0, 52, 59, 0, 51, 0, 0, 50, 0, 50, 52, 0, 51, 0, 50, 0, 0, 51, 51,
							0, 52, 0, 52, 0, 52, 52, 0, 50, 60, 0, 0, 50, 0, 53, 0, 53, 0, 51, 52, 50, 51, 0, 0, 53,
							52, 53, 0, 60, 0, 0, 51, 0, 0, 53, 0, 0, 50, 0, 51, 0, 53, 0, 51, 0, 52, 0, 0, 58, 0,
							51, 0, 53, 0, 52, 0, 53, 0, 51, 0, 52, 0, 51, 0, 50, 0, 0, 0, 59, 0, 0, 53, 52, 53, 0,
							51, 0, 0, 53, 0, 52, 0, 51, 0, 0, 50, 0, 0, 53, 0, 52, 58, 0, 0, 0, 0, 0
					};
				}
				break;

			case 4:
				if (this.waveScript == null) {
					this.waveScript = new int[] {
							0, 0, 0, 0, 0, 0, 0, 0
					};
				}

				break;
		}
		this.scriptLoaded = true;
		this.scriptIndex = 0;
	}

	/**
	 * Firing rules by enemy type; most types fire on a phase that moveEnemies holds for one frame.
	 */
	private void fireEnemyShots() {
		for (int i = 0; i < 20; i++) {
			if (!enemyAlive[i])
				continue;
			switch (enemyType[i]) {
				case 10:
					if (enemyPhase[i] != 1)
						continue;
					if (random.nextInt() < 0)
						fireEnemyVolley(1, enemyX[i], enemyY[i], i);
					else {
						fireEnemyVolley(2, enemyX[i], enemyY[i], i);
					}
					break;
				case 11:
				case 12:
					if (enemyPhase[i] != 101)
						continue;
					if (random.nextInt() < 0)
						fireEnemyVolley(1, enemyX[i], enemyY[i], i);
					else {
						fireEnemyVolley(2, enemyX[i], enemyY[i], i);
					}
					break;

				case 13:
					// Fires on the 30th frame after spawning and only for the sideways groups
					// (phase 0).
					if (++enemyTimer[i] != 30)
						continue;
					if (enemyPhase[i] == 0) {
						fireEnemyVolley(1, enemyX[i], enemyY[i], i);
					}

					break;
				case 20:
					enemyTimer[i] += 1;

					break;
				case 39:
					// Escorts fire only while the boss is type 2 in its phase 1, on a 120-frame
					// cycle; escorts 0 and 3 run mirrored patterns and 1 and 2 shorter ones.
					if ((currentBoss.bossType != 2) || (currentBoss.phase != 1))
						continue;
					enemyTimer[i] += 1;
					enemyTimer[i] %= 120;
					switch (enemyPhase[i]) {
						case 0:
							if (enemyTimer[i] == 2) {
								fireEnemyVolley(0, enemyX[i], enemyY[i], i);
							}if ((enemyTimer[i] >= 20) && (enemyTimer[i] <= 32) && (enemyTimer[i] % 4 == 0)) {
								spawnBullet(2, enemyX[i] + 40, enemyY[i], 30, 40, i);
							}if ((enemyTimer[i] >= 28) && (enemyTimer[i] <= 40) && (enemyTimer[i] % 4 == 0)) {
								spawnBullet(2, enemyX[i] + 20, enemyY[i], 30, 40, i);
							}if ((enemyTimer[i] >= 36) && (enemyTimer[i] <= 48) && (enemyTimer[i] % 4 == 0)) {
								spawnBullet(2, enemyX[i], enemyY[i], 30, 40, i);
							}if ((enemyTimer[i] != 52) && (enemyTimer[i] != 84)) {
								break;
							}fireEnemyVolley(1, enemyX[i], enemyY[i], i);

							break;
						case 1:
							if (enemyTimer[i] == 5) {
								fireEnemyVolley(1, enemyX[i], enemyY[i], i);
							}if ((enemyTimer[i] != 60) && (enemyTimer[i] != 90)) {
								break;
							}fireEnemyVolley(1, enemyX[i], enemyY[i], i);

							break;
						case 2:
							if (enemyTimer[i] == 5)
								fireEnemyVolley(1, enemyX[i], enemyY[i], i);
							if ((enemyTimer[i] != 68) && (enemyTimer[i] != 98)) {
								break;
							}fireEnemyVolley(1, enemyX[i], enemyY[i], i);

							break;
						case 3:
							if (enemyTimer[i] == 1) {
								fireEnemyVolley(0, enemyX[i], enemyY[i], i);
							}if ((enemyTimer[i] >= 24) && (enemyTimer[i] <= 36) && (enemyTimer[i] % 4 == 0)) {
								spawnBullet(2, enemyX[i] - 40, enemyY[i], -30, 40, i);
							}if ((enemyTimer[i] >= 32) && (enemyTimer[i] <= 44) && (enemyTimer[i] % 4 == 0)) {
								spawnBullet(2, enemyX[i] - 20, enemyY[i], -30, 40, i);
							}if ((enemyTimer[i] >= 40) && (enemyTimer[i] <= 52) && (enemyTimer[i] % 4 == 0)) {
								spawnBullet(2, enemyX[i], enemyY[i], -30, 40, i);
							}if ((enemyTimer[i] != 76) && (enemyTimer[i] != 106)) {
								break;
							}fireEnemyVolley(1, enemyX[i], enemyY[i], i);
					}

					break;
				case 40:
					if ((enemyPhase[i] != 1))
						continue;
					fireEnemyVolley(1, enemyX[i], enemyY[i], i);
					break;
				case 41:
					if ((enemyPhase[i] != 2))
						continue;
					fireEnemyVolley(2, enemyX[i], enemyY[i], i);
					break;
				case 50:
					if ((enemyPhase[i] != 11))
						continue;
					if (random.nextInt() < 0)
						fireEnemyVolley(2, enemyX[i], enemyY[i], i);
					else {
						fireEnemyVolley(1, enemyX[i], enemyY[i], i);
					}
					break;

				case 51:
					if ((enemyPhase[i] != 5))
						continue;
					if (random.nextInt() < 0)
						fireEnemyVolley(1, enemyX[i], enemyY[i], i);
					else {
						fireEnemyVolley(2, enemyX[i], enemyY[i], i);
					}
					break;

				case 52:
					if (enemyFiring[i])
						fireEnemyVolley(1, enemyX[i], enemyY[i], i);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Key handling: soft keys are first recorded in lastKey, then the current state interprets the
	 * key. In menus confirm is the left soft key, -5 or 5, and back is the right soft key.
	 */
	public final void keyPressed(int keyCode) {
		switch (keyCode) {
			case -22:
			case -7:
			case 22:
				this.lastKey = this.codeRight;
				break;
			case -21:
			case -6:
			case 21:
				this.lastKey = this.codeLeft;
				break;
			default:
				break;
		}
		switch (this.state) {
			case 1:
				// Positive codes are compared as key characters and negative ones through
				// getGameAction, so arrows and keypad digits both work.
				switch (keyCode > 0 ? keyCode : getGameAction(keyCode)) {
					case LEFT:
					case KEY_NUM4:
						// Left and right cycle through the seven menu items with wrap-around.
						if (--this.selectedIndex < 0) {
							this.selectedIndex = menuLabels.length - 1;
						}
						this.menuTick = 0;
						return;
					case RIGHT:
					case KEY_NUM6:
						if (++this.selectedIndex >= menuLabels.length) {
							this.selectedIndex = 0;
						}
						this.menuTick = 0;
						return;
					default:
						if (this.lastKey != this.codeLeft && keyCode != -5 && keyCode != KEY_NUM5) {
							return;
						}
						switch (this.selectedIndex) {
							case 0:
								// Starting a game goes to weapon select, except with buyDone set,
								// which shows the purchase screen.
								if (buyPending) {
									setState((byte)10);
									break;
								}
								if (buyDone) {
									setState((byte)12);
									break;
								}
								if (buyAllowed) {
									setState((byte)10);
									break;
								}
								setState((byte)10);
								break;
							case 1:
								// The leaderboard images are loaded on demand and released when
								// leaving it.
								try {
									if (selectImage1 == null) {
										selectImage1 = Image.createImage("/select2-1.png");
									}
									if (selectImage2 == null) {
										selectImage2 = Image.createImage("/select2-2.png");
									}
									if (selectImage3 == null) {
										selectImage3 = Image.createImage("/select2-3.png");
									}
								} catch (Exception e) {
								}
								setState((byte)9);
								break;
							case 2:
								setState((byte)4);
								break;
							case 3:
								setState((byte)2);
								break;
							case 4:
								setState((byte)11);
								break;
							case 5:
								openMoreGames();
								break;
							case 6:
								running = false;
								try {
									midlet.destroyApp(false);
									midlet.notifyDestroyed();
									break;
								} catch (Exception e) {
									break;
								}
							default:
								break;
						}
						this.menuTick = 0;
						return;
				}
			case 2:
			case 4:
				if (this.lastKey == this.codeRight) {
					if (gameStarted) {
						setState((byte)8);
						return;
					}
					setState((byte)1);
					this.menuTick = 0;
					subState = 3;
					return;
				}
				break;
			case 3:
				// Key 0 fires a bomb; directions set flags that keyReleased clears, and either
				// soft key opens the pause menu.
				if (keyCode == KEY_NUM0) {
					fireBomb();
					return;
				}
				switch (keyCode > 0 ? keyCode : getGameAction(keyCode)) {
					case UP:
					case KEY_NUM2:
						this.moveUp = true;
						return;
					case LEFT:
					case KEY_NUM4:
						this.moveLeft = true;
						return;
					case RIGHT:
					case KEY_NUM6:
						this.moveRight = true;
						return;
					case DOWN:
					case KEY_NUM8:
						this.moveDown = true;
						return;
					default:
						if (this.lastKey == this.codeLeft) {
							clearLastKey();
							setState((byte)8);
							this.selectedIndex = 0;
							resetInputFlags();
						}
						if (this.lastKey == this.codeRight) {
							clearLastKey();
							setState((byte)8);
							resetInputFlags();
							return;
						}
						return;
				}
			// Any key on the win screen frees the stage, reloads the menu and returns to it.
			case 6: {
				loadStep(2, false, 999);
				loadStep(0, true, 999);
				setState((byte)1);
				this.selectedIndex = 0;
				this.menuTick = 0;
				subState = 3;
				gameStarted = false;
				break;
			}
			case 8:
				switch (keyCode > 0 ? keyCode : getGameAction(keyCode)) {
					case UP:
					case KEY_NUM2:
						if (--this.selectedIndex < 0) {
							this.selectedIndex = optionLabels.length - 1;
						}
						return;
					case DOWN:
					case KEY_NUM8:
						// Down wraps with modulo; up wraps by hand.
						this.selectedIndex = (this.selectedIndex + 1) % optionLabels.length;
						return;
					default:
						if (this.lastKey != this.codeLeft && keyCode != -5 && keyCode != KEY_NUM5) {
							if (this.lastKey == this.codeRight) {
								resetInputFlags();
								setState((byte)3);
								return;
							}
							return;
						}
						switch (this.selectedIndex) {
							case 0:
								resetInputFlags();
								setState((byte)3);
								break;
							case 1:
								if (!this.soundOn) {
									this.soundToggle = 0;
									this.soundOn = true;
									try {
										bgmPlayer.start();
									} catch (MediaException e) {
										e.printStackTrace();
									}
									break;
								}
								if (this.soundOn) {
									this.soundToggle = 1;
									this.soundOn = false;
									if (bgmPlayer != null) {
										try {
											bgmPlayer.stop();
										} catch (MediaException e) {
											e.printStackTrace();
										}
									}
								}
								break;
							// Quitting to the menu frees the stage, records the score if it makes
							// the table, and clears the player shot pool.
							case 2: {
								this.armActive = false;
								resetInputFlags();
								setState((byte)1);
								this.selectedIndex = 0;
								this.menuTick = 0;
								subState = 3;
								gameStarted = false;
								loadStep(2, false, 999);
								loadStep(0, true, 999);
								if (insertScore()) {
									saveScores();
								}
								for (int i = 0; i < bulletAlive.length; i++) {
									bulletAlive[i] = false;
								}
								break;
							}
							default:
								break;
						}
						return;
				}
			// Right soft key returns to pause or menu and drops the leaderboard images.
			case 9:
				if (this.lastKey == this.codeRight) {
					if (gameStarted) {
						setState((byte)8);
					} else {
						setState((byte)1);
						this.menuTick = 0;
						subState = 3;
					}
					selectImage1 = null;
					selectImage2 = null;
					selectImage3 = null;
				}
				System.gc();
				return;
			case 10:
				switch (keyCode > 0 ? keyCode : getGameAction(keyCode)) {
					case LEFT:
					case KEY_NUM4:
						// Left and right cycle through weapons 0 to 2.
						if (--this.weapon < 0) {
							this.weapon = 2;
						}
						return;
					case RIGHT:
					case KEY_NUM6:
						if (++this.weapon > 2) {
							this.weapon = 0;
						}
						return;
					default:
						// Confirm starts stage 1 loading and frees the selection images.
						if (this.lastKey == this.codeLeft || keyCode == -5 || keyCode == KEY_NUM5) {
							this.armActive = false;
							this.stage = 1;
							this.playerImage = null;
							this.armSelectImage = null;
							this.selectBackImage = null;
							this.armSelectBackImage = null;
							System.gc();
							setState((byte)7);
						}
						if (this.lastKey == this.codeRight) {
							this.weapon = 0;
							setState((byte)1);
							subState = 3;
							return;
						}
						return;
				}
			case 11:
				// Confirm turns music on, right soft key turns it off; both then return to pause
				// if a game is running, else to the menu.
				if (this.lastKey == this.codeLeft || keyCode == -5 || keyCode == KEY_NUM5) {
					if (!this.soundOn) {
						this.soundOn = true;
						try {
							bgmPlayer.start();
						} catch (MediaException e) {
							e.printStackTrace();
						}
					}
					if (gameStarted) {
						setState((byte)8);
					} else {
						setState((byte)1);
						this.menuTick = 0;
						subState = 3;
					}
				}
				if (this.lastKey == this.codeRight) {
					if (bgmPlayer != null && this.soundOn) {
						this.soundOn = false;
						try {
							bgmPlayer.stop();
						} catch (MediaException e) {
							e.printStackTrace();
						}
					}
					if (gameStarted) {
						setState((byte)8);
						return;
					}
					setState((byte)1);
					this.menuTick = 0;
					subState = 3;
					return;
				}
				break;
			case 12:
				// Purchase screen: the right soft key quits, the left soft key or -5 goes to the
				// waiting state to send the SMS and stops the trial timer.
				switch (keyCode) {
					case -7:
						running = false;
						try {
							midlet.destroyApp(false);
							midlet.notifyDestroyed();
							break;
						} catch (Exception e) {
							break;
						}
					case -6:
					case -5:
						this.menuChoice = 12;
						this.exitCountdown = 40;
						this.timeoutOn = false;
						setState((byte)14);
						break;
					default:
						break;
				}
				return;
			case 13:
				switch (keyCode) {
					case -6:
					case -5:
						// Confirming success stores the unlock byte so the next entry to play
						// finds it and skips the trial timer.
						this.recordOk = true;
						this.selectedIndex = 0;
						resetInputFlags();
						writeRecordStore(this.storeName);
						this.afterLoad = false;
						this.timeoutOn = false;
						if (buyPending) {
							setState((byte)11);
							break;
						}
						if (buyDone) {
							setState((byte)10);
							break;
						}
						if (buyAllowed) {
							setState((byte)8);
						}
						break;
					default:
						break;
				}
				return;
			case 15:
				// Error screen: retrying goes back to the purchase screen.
				switch (keyCode) {
					case -7:
						running = false;
						try {
							midlet.destroyApp(false);
							midlet.notifyDestroyed();
							break;
						} catch (Exception e) {
							break;
						}
					case -6:
					case -5:
						this.menuChoice = 0;
						setState((byte)12);
						break;
					default:
						break;
				}
				return;
			case 16:
				switch (keyCode) {
					case -7:
						running = false;
						try {
							midlet.destroyApp(false);
							midlet.notifyDestroyed();
							break;
						} catch (Exception e) {
							break;
						}
					case -6:
					case -5:
						// This screen goes to the waiting state without sending; run() then moves
						// to state 15 unless a verification has already succeeded.
						this.menuChoice = 16;
						this.exitCountdown = 40;
						this.timeoutOn = false;
						setState((byte)14);
						break;
					default:
						break;
				}
				return;
			default:
				break;
		}
	}

	private void clearLastKey() {
		this.lastKey = 9999;
	}

	/**
	 * Any release clears lastKey, so a soft key acts once per press; in play it also stops the
	 * matching direction.
	 */
	public final void keyReleased(int keyCode) {
		this.lastKey = 9999;
		switch (this.state) {
			case 3:
				switch (keyCode > 0 ? keyCode : getGameAction(keyCode)) {
					case UP:
					case KEY_NUM2:
						this.moveUp = false;
						return;
					case LEFT:
					case KEY_NUM4:
						this.moveLeft = false;
						return;
					case RIGHT:
					case KEY_NUM6:
						this.moveRight = false;
						return;
					case DOWN:
					case KEY_NUM8:
						this.moveDown = false;
						return;
					default:
						return;
				}
			default:
				break;
		}
	}

	// number 为 0 时绘制图片的一个区域，否则从右向左逐位绘制数字
	private static void drawNumber(Graphics g, Image image, int number, int x, int y, int srcX, int srcY, int w, int h) {
		// Digit d sits at d * w in the strip and digits are spaced w + 1 right to left from x;
		// e.g. 305 at x 200 with w 19 draws 5 at 200, 0 at 180 and 3 at 160. For 0 the region at
		// (srcX, srcY), the first glyph, is shown.
		if (number == 0) {
			g.setClip(x, y, w, h);
			g.drawImage(image, x - srcX, y - srcY, 20);
		} else {
			int rest = number;
			int digit = 0;
			while (rest > 0) {
				g.setClip(x - digit * (w + 1), y, w, h);
				g.drawImage(image, x - digit * (w + 1) - srcX - w * (rest % 10), y - srcY, 20);
				rest /= 10;
				digit++;
			}
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Writes the five scores as big-endian ints, 20 bytes, into record 1 of the store, adding it
	 * on first save and overwriting it later.
	 */
	private void saveScores() {
		this.byteOutput = new ByteArrayOutputStream();
		this.dataOutput = new DataOutputStream(this.byteOutput);
		int i = 0;
		try {
			for (; i < highScores.length; i++) {
				this.dataOutput.writeInt(highScores[i]);
			}
			this.loadedFromStore = false;
			System.out.println("save");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			this.recordStore = RecordStore.openRecordStore("MFSN", true);
			byte[] data = this.byteOutput.toByteArray();
			if (this.recordStore.getNumRecords() <= 0) {
				this.recordStore.addRecord(data, 0, data.length);
			} else {
				this.recordStore.setRecord(1, data, 0, data.length);
			}
			try {
				this.byteOutput.close();
				this.dataOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.recordStore.closeRecordStore();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the five scores from record 1 if the store has any record; an empty store leaves the
	 * table as it is.
	 */
	private void loadScores() {
		try {
			this.recordStore = RecordStore.openRecordStore("MFSN", true);
			if (this.recordStore.getNumRecords() <= 0) {
				this.recordStore.closeRecordStore();
				return;
			}
			byte[] record = this.recordStore.getRecord(1);
			this.byteInput = new ByteArrayInputStream(record);
			this.dataInput = new DataInputStream(this.byteInput);
			try {
				for (int i = 0; i < highScores.length; i++) {
					highScores[i] = this.dataInput.readInt();
				}
				this.loadedFromStore = true;
				System.out.println("read");
				this.byteInput.close();
				this.dataInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.recordStore.closeRecordStore();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	// 把当前分数插入排行榜，插入成功返回 true
	private boolean insertScore() {
		// Finds the first entry not above the score, shifts lower entries down (dropping the last)
		// and inserts; e.g. 250 into 500,300,200,100,0 gives 500,300,250,200,100. Ties go above
		// the existing score, and false means the score was lower than all five.
		for (int i = 0; i < highScores.length; i++) {
			if (this.score >= highScores[i]) {
				for (int j = highScores.length - 2; j > i - 1; j--) {
					highScores[j + 1] = highScores[j];
					System.out.println("i=" + j);
				}
				highScores[i] = this.score;
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets up the message font, stops and zeroes the trial timer, sets the unlock store name and
	 * builds the four message arrays.
	 */
	private void initResources() {
		this.messageFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.timeoutOn = false;
		this.startTime = 0L;
		initStoreName();
		this.purchaseInfo = new String[] {"\u70b9\u51fb\u786e\u5b9a\uff0c\u53ef\u6c38\u4e45\u5f00\u542f\u6e38\u620f\uff0c",
				"\u5171\u97002\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c",
				"2\u5143/\u6761\uff0c\u4e0d\u542b\u4fe1\u606f\u8d39\uff0c",
				"\u5ba2\u670d\u7535\u8bdd\uff1a010-55501234\u3002"};
		this.purchaseMessages = new String[] {"\u60a8\u597d\uff0c", "\u60a8\u5df2\u7ecf\u8d2d\u4e70\u6210\u529f\uff0c",
				"\u53ef\u4ee5\u7ee7\u7eed\u6e38\u620f\uff0c", "\u795d\u60a8\u6e38\u620f\u6109\u5feb\uff01"};
		this.activateFailMessages = new String[] {"\u6fc0\u6d3b\u5931\u8d25\uff0c",
				"\u8bf7\u53d1\u9001\u81f3\uff08\u7b2c\u4e8c\u6761\u5730\u5740\uff09", "\u518d\u6b21\u6fc0\u6d3b\u3002"};
		this.errorMessages = new String[] {"\u6fc0\u6d3b\u5931\u8d25\uff0c", "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\u540e",
				"\u5c1d\u8bd5\u91cd\u65b0\u6fc0\u6d3b!"};
	}

	/**
	 * Stores one byte of value 1 as record 1 of the named store; checkRecordStore treats that byte
	 * as the unlock mark.
	 */
	private static void writeRecordStore(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			byte[] data = new byte[1];
			data[0] = 1;
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only if record 1 exists and its first byte is 1; an empty store or any exception gives
	 * false.
	 */
	private static boolean checkRecordStore(String name) {
		boolean found = false;
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() == 0) {
				store.closeRecordStore();
				return false;
			}
			byte[] record = store.getRecord(1);
			if (record[0] == 1) {
				found = true;
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return found;
	}

	/**
	 * Waiting screen; the dots grow as exitCountdown falls.
	 */
	private void paintLoadingText(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(255, 255, 255);
		g.setFont(this.messageFont);
		g.drawString("\u8bf7\u7a0d\u5019", screenWidth / 3, screenHeight / 3, 17);
		for (int i = 0; i < 5 - this.exitCountdown / 8; i++) {
			g.drawString(".", (screenWidth >> 1) + i * 15, screenHeight / 3, 17);
		}
	}

	private void paintMessage(Graphics g, String[] lines, int mode) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(255, 255, 255);
		g.setFont(this.messageFont);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], screenWidth / 2, screenHeight / 4 + i * 35, 17);
		}
		g.drawString("\u786e\u5b9a", 5, screenHeight - 3, 36);
		if (mode == 0) {
			g.drawString("\u8fd4\u56de", screenWidth - 5, screenHeight - 3, 40);
			return;
		}
		if (mode == 1) {
			g.drawString("\u9000\u51fa", screenWidth - 5, screenHeight - 3, 40);
		}
	}

	private void initStoreName() {
		this.storeName = "SMS_N73_006";
	}

	/**
	 * Opens the link built in the constructor through the platform; a connection failure only
	 * prints its trace.
	 */
	private void openMoreGames() {
		try {
			midlet.platformRequest(this.moreGamesUrl);
			System.out.println("SINA_CHANNEL_1ST");
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static short getScreenWidth() {
		return screenWidth;
	}

	public static Image[][] getEnemyImages() {
		return enemyImages;
	}

	public static void drawExplosion(Game game, Graphics g, int frame, int x, int y) {
		drawBombBoss(g, frame, x, y);
	}

	public static boolean isVibrating() {
		return vibrating;
	}

	public static void setVibrating(boolean value) {
		vibrating = value;
	}

	// 声音打开时播放 /id.mid
	public static void playSound(int id) {
		if (!midlet.game.soundOn) {
			return;
		}
		try {
			Player player = Manager.createPlayer(Game.class.getResourceAsStream("/" + id + ".mid"), "audio/midi");
			player.realize();
			player.prefetch();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public static boolean isPlayerHittable() {
		return playerHittable;
	}

	/**
	 * Sets the flag and returns the new value.
	 */
	public static boolean setPlayerHittable(boolean value) {
		playerHittable = value;
		return value;
	}

	public static Boss getBoss() {
		return currentBoss;
	}

	public static short getScreenHeight() {
		return screenHeight;
	}

	public static void drawBlast(Game game, Graphics g, int frame, int x, int y) {
		drawBombIcon(g, frame, x, y);
	}

	/**
	 * Replaces the shared velocity array with the one given and returns it.
	 */
	public static int[] setVelocity(int[] step) {
		velocity = step;
		return step;
	}

	public static int[] getVelocity() {
		return velocity;
	}

	public static int[] getEnemyTypes() {
		return enemyType;
	}

	public static boolean[] getEnemyActive() {
		return enemyAlive;
	}

	public static void fireBullet(Game game, int type, int x, int y, int vx, int vy, int enemyIndex) {
		spawnBullet(type, x, y, vx, vy, enemyIndex);
	}

	public static byte[] getDirX(Game game) {
		return game.sineX;
	}

	public static byte[] getDirY(Game game) {
		return game.sineY;
	}

	public static Random getRandom() {
		return random;
	}

	public static int getPlayerX(Game game) {
		return game.playerX;
	}

	public static int getPlayerY(Game game) {
		return game.playerY;
	}

	/**
	 * Scores damage done to the boss through this game's addScore.
	 */
	public static void onBossDamaged(Game game, int points) {
		game.addScore(points);
	}
}
