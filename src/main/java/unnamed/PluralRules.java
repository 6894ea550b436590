/*
 * Maps a number to a plural-form index chosen by locale language. Russian, Polish, and Czech or
 * Slovenian have their own rules, and any other language uses one versus other. The index sets
 * differ by language (0 to 2 for Russian, mostly 1, 2 or 5 otherwise), so callers must pair them
 * with that language's forms. The double overload sends whole numbers to the integer rules.
 */
package unnamed;

import java.util.Locale;

/**
 * A simple class that contains a method to get the correct plural form for a given number.
 */
public class PluralRules {

    public static int getPluralForm(int number) {
        return getPluralForm(number, Locale.getDefault());
    }

    public static int getPluralForm(int number, Locale locale) {
        String lang = locale.getLanguage();
        if (lang.equals("ru")) {
            if (number < 0) number = -number;
            int m = number % 10, h = (number / 10) % 10;
            // A tens digit of 1 covers 11 to 19, so 11 gives 2, while 21 gives 0 and 23 gives 1.
            if (h == 1) return 2;
            return m == 1 ? 0 : m >= 2 && m <= 4 ? 1 : 2;
        }
        if (lang.equals("pl")) {
            if (number < 0) number = -number;
            // Polish returns 1, 2 or 5. Tens digit 1 gives 5, so 12 gives 5 and 22 gives 2.
            if (number == 1) return 1;
            int m = number % 10, h = (number / 10) % 10;
            return h != 1 && m >= 2 && m <= 4 ? 2 : 5;
        }
        if (lang.equals("cs") || lang.equals("sl")) {
            if (number < 0) number = -number;
            switch (number) {
                case 1:
                    return 1;
                case 2:
                case 3:
                case 4:
                    return 2;
            }
            return 5;
        }
        return number == 1 ? 1 : 2;
    }

    public static int getPluralForm(double number, Locale locale) {
        String lang = locale.getLanguage();
        if (lang.equals("ru")) {
            if (number < 0) number = -number;
            // A Russian fraction below 1 gives 1. Larger values are floored first, so 2.5 gives
            // the result for 2, which is 1.
            return number > 0 && number < 1 ? 1 : getPluralForm((int) Math.floor(number), locale);
        }
        if (lang.equals("pl")) {
            return Math.floor(number) == number ? getPluralForm((int) number, locale) : 2;
        }
        if (lang.equals("cs")) {
            double a = Math.floor(number);
            // Czech fractions get their own index 6; whole values use the integer rules.
            return number == a ? getPluralForm((int) number, locale) : 6;
        }
        return number == 1. ? 1 : 2;
    }
}
