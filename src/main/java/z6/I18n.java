package z6;

/**
 * The app ships English only, so each text is its own translation.
 */
public class I18n {
	public static String translate(String text) {
		return text;
	}
}
