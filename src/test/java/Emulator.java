import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MainMidlet in MicroEmulator headless, as the README's start command does in a window,
 * sends keys through the emulator and reads and sets the running Game's fields.
 */
final class Emulator {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, BOMB = '0';

	private static Emulator last;

	final Object game;

	private Emulator(Object game) {
		this.game = game;
	}

	/** Starts the MIDlet, ending the game that an earlier start left running; rms is "memory" or "file". */
	static Emulator start(String rms) throws Exception {
		if (last != null) {
			set(last.game.getClass(), "running", false);
		}
		Headless.main(new String[] {"--quiet", "--rms", rms, "--resizableDevice", "240", "320", "--propertiesjad", "game.jad", "MainMidlet"});
		last = new Emulator(get(MIDletBridge.getCurrentMIDlet(), "game"));
		return last;
	}

	/** Starts the MIDlet and answers the music prompt with the left soft key: the main menu, music on. */
	static Emulator menu(String rms) throws Exception {
		Emulator emulator = start(rms);
		emulator.await(11);
		emulator.key(LEFT_SOFT);
		emulator.await(1);
		return emulator;
	}

	static Emulator menu() throws Exception {
		return menu("memory");
	}

	/** From the main menu: the weapon select, its confirm, loading the stage and play. */
	Emulator play(int stage) throws Exception {
		key(FIRE);
		await(10);
		key(FIRE);
		await(7);
		set("stage", (byte) stage);
		await(3);
		return this;
	}

	/** Play that neither the player's death nor the trial ends while a test looks at the stage. */
	Emulator untouchable() throws Exception {
		set("invulnTimer", 1000000);
		set("startTime", -1000000000L);
		return this;
	}

	void key(int code) throws Exception {
		press(code);
		release(code);
	}

	void press(int code) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		Thread.sleep(100);
	}

	void release(int code) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
		Thread.sleep(100);
	}

	int state() throws Exception {
		return ((Number) get("state")).intValue();
	}

	void await(final int state) throws Exception {
		await(() -> state() == state);
	}

	/** Waits up to 60 s for what the game's own thread makes true. */
	void await(Condition condition) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; !condition.met(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out in state " + state());
			}
		}
	}

	interface Condition {
		boolean met() throws Exception;
	}

	/** Lets the game run for a number of its frames (60 ms each). */
	void frames(int count) throws Exception {
		Thread.sleep(60L * count);
	}

	Class<?> type(String name) throws Exception {
		return Class.forName(name, true, this.game.getClass().getClassLoader());
	}

	Object get(String name) throws Exception {
		return get(this.game, name);
	}

	void set(String name, Object value) throws Exception {
		field(this.game.getClass(), name).set(this.game, value);
	}

	Object boss() throws Exception {
		return get("currentBoss");
	}

	/** How many of the slots of a boolean array field are true. */
	int count(String name) throws Exception {
		Object array = get(name);
		int count = 0;
		for (int i = 0; i < Array.getLength(array); i++) {
			count += Array.getBoolean(array, i) ? 1 : 0;
		}
		return count;
	}

	static Object get(Object target, String name) throws Exception {
		return field(target.getClass(), name).get(target);
	}

	static void set(Object target, String name, Object value) throws Exception {
		field(target.getClass(), name).set(target, value);
	}

	static void set(Class<?> type, String name, Object value) throws Exception {
		field(type, name).set(null, value);
	}

	Object call(String name, Object... args) throws Exception {
		for (Method method : this.game.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
				method.setAccessible(true);
				return method.invoke(this.game, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
