/*
 * Stand-in for the vendor TextUtils.getPrefixCharForIndian(TextPaint, String, char[]), which
 * android-all's TextUtils lacks: the characters of a title that show a typed search key, taking
 * the combining marks of Indic scripts that follow the match along with it.
 */
package android.text;

public final class TextUtilsSec {
    private TextUtilsSec() {
    }

    /** Returns the part of {@code text} that displays {@code prefix}, or null if it has none. */
    public static char[] getPrefixCharForIndian(TextPaint paint, String text, char[] prefix) {
        String key = new String(prefix);
        int start = text.toLowerCase().indexOf(key.toLowerCase());
        if (key.isEmpty() || start < 0) {
            return null;
        }
        int end = start + key.length();
        while (end < text.length()) {
            int type = Character.getType(text.charAt(end));
            if (type != Character.NON_SPACING_MARK && type != Character.COMBINING_SPACING_MARK) {
                break;
            }
            end++;
        }
        return text.substring(start, end).toCharArray();
    }
}
