package anda.travel.utils;

import java.util.regex.Pattern;

public class PhoneUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** An 11-digit mainland mobile number, starting 13 to 19. */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }
}
