package com.talrivik.tosingpk.common.utils;

/**
 * Input checks for phone numbers, passwords and ID card numbers.
 */
public class RegValUtil {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /** A mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** A password of 6 to 12 characters with no spaces. */
    public static boolean ispwd(String pwd) {
        return pwd != null && pwd.matches("\\S{6,12}");
    }

    public static boolean containsString(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    /** An 18-character resident ID number whose last character matches its check digit. */
    public static boolean IDCardValidate(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
