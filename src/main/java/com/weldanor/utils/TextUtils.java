package com.weldanor.utils;

public class TextUtils {



    public static String formatFirebaseEventString(String s, int maxLength) {
        if (s != null) {
            // " leki na ból!" becomes "LEKI_NA_BÓL". Truncation happens after underscores are
            // inserted. Null gives "".
            String str = s.toUpperCase().trim().replaceAll("[^a-zA-ZąćęłńóśźżĄĆĘŁŃÓŚŹŻ0-9 _]", "").replaceAll(" +", "_");
            if (str.length() > maxLength) {
                return str.substring(0, maxLength);
            } else {
                return str;
            }
        }
        return "";
    }


    public static final String PATTERN = ".*\\b" + "##SEARCH##" + ".*";

}
