/*
 * Null or strings under 11 characters come back unchanged; longer ones keep the first three and
 * last four, so 123456789012 becomes 123****9012.
 */
package net.symemex.android.fragment;

/**
 * Shows a phone number with its middle digits hidden: 13812345678 as 138****5678.
 */
public class PhoneMasker {

    public static String mask(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
