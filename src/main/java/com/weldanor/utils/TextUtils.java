package com.weldanor.utils;

public class TextUtils {



    /**
     * The Polish form that goes with a count: M for 1 ("1 skala"), B for counts ending in 2-4 but
     * not 12-14 ("3 skale", "22 skale"), D for every other ("0 skal", "5 skal", "12 skal", "21 skal").
     */
    public static GrammaticalCase getGrammaticalCaseToNumber(int number) {
        int lastDigit = number % 10, lastTwoDigits = number % 100;
        if (number == 1)
            return GrammaticalCase.M;
        if (lastDigit >= 2 && lastDigit <= 4 && (lastTwoDigits < 12 || lastTwoDigits > 14))
            return GrammaticalCase.B;
        return GrammaticalCase.D;
    }

    public static String formatFirebaseEventString(String text, int maxLength) {
        if (text != null) {
            // " leki na ból!" becomes "LEKI_NA_BÓL". Truncation happens after underscores are
            // inserted. Null gives "".
            String formatted = text.toUpperCase().trim().replaceAll("[^a-zA-ZąćęłńóśźżĄĆĘŁŃÓŚŹŻ0-9 _]", "").replaceAll(" +", "_");
            if (formatted.length() > maxLength) {
                return formatted.substring(0, maxLength);
            } else {
                return formatted;
            }
        }
        return "";
    }


    public static final String PATTERN = ".*\\b" + "##SEARCH##" + ".*";

}
