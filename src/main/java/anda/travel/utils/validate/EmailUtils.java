/*
 * Checks whether a trimmed string looks like an email address; null gives false.
 */
package anda.travel.utils.validate;

import java.util.regex.Pattern;

public class EmailUtils {
    /**
     * The domain needs at least one dot-separated part after its first label, so a@b fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
