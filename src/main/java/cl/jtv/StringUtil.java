package cl.jtv;

/**
 * <p>Título: StringUtil</p>
 *
 * <p>Descripción: Recorte de blancos por un solo lado.</p>
 *
 */

public class StringUtil {

	public static String trimLeft(String s) {
		int i = 0;
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		return s.substring(i);
	}

	public static String trimRight(String s) {
		int i = s.length();
		while (i > 0 && Character.isWhitespace(s.charAt(i - 1))) i--;
		return s.substring(0, i);
	}
}
