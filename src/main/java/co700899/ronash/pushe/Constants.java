package co700899.ronash.pushe;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class stores all constants for Pushe.
 */

public class Constants {

    public static final String F_CUSTOM_CONTENT = "";

    private Constants() {
    }

    public static final List<Map.Entry<String, String>> entries = new ArrayList<>();

    static {
        entries.add(new AbstractMap.SimpleEntry<>("", ""));
    }

    /** Shifts every character of the given string down by 19. */
    public static String transform(String s) {
        char[] cArr = s.toCharArray();
        String st = "";
        for (int i = 0; i < s.length(); i++) {
            st += ((char) (cArr[i] - 19));
        }
        return st;
    }

}
