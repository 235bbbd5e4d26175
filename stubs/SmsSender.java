/*
 * Stand-in for the SMS sender, which cannot be had here: no message leaves the machine, and every
 * purchase is answered unpaid. Nothing in the game sets paid; only a test's own call may.
 */
public class SmsSender {
	private static boolean paid = false;

	public static boolean sendSms(String text, String number) {
		return paid;
	}
}
