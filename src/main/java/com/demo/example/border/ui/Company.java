/*
 * Holds the publisher's name, long and short postal address, a dialable and a display phone
 * number, and the support email as fixed constants.
 */
package com.demo.example.border.ui;

/** Publisher identity shown in the app. */
public final class Company {
    private Company() {
    }

    public static final String NAME = "Sample Studio";
    public static final String ADDRESS =
            "100 Sample Street, Example City, Example State 00000";
    public static final String ADDRESS_SHORT =
            "100 Sample Street, Example City 00000";
    public static final String PHONE = "+10000000000";
    public static final String PHONE_DISPLAY = "+1 000 000 0000";
    public static final String EMAIL = "support@sample.example";
}
