/*
 * Chooses a Locale, records its country and language codes, and loads the "locale.Passport"
 * resource bundle for it, so callers can look up translated strings. The no-argument constructor
 * starts from the JVM default locale and switches to uk_UA whenever that default's country is RU.
 * setLocale(country, lang) later replaces the locale, the two codes and the bundle together.
 */
package TalveLio.locale;

import java.util.Locale;
import java.util.ResourceBundle;

// Allows localization of applications by selecting a resource bundle based on a country code + lang code

public class Passport {
    private Locale PAMS_LOCALE = null;
    private String COUNTRY_CODE = "";
    private String LANGUAGE_CODE = "";
    private ResourceBundle passport = null;

    public Passport() {
        setLocale();
    }

    // method for setting the specific Locale information
    private void setLocale() {
        PAMS_LOCALE = Locale.getDefault();
        // Only the country is compared, so any default language paired with country RU is
        // replaced.
        if (PAMS_LOCALE.getCountry().equals("RU")) {
            PAMS_LOCALE = new Locale("uk", "UA");
        }

        COUNTRY_CODE = PAMS_LOCALE.getCountry();
        LANGUAGE_CODE = PAMS_LOCALE.getLanguage();
        // getBundle throws MissingResourceException when no bundle of this family can be found for
        // the locale or its fallbacks.
        passport = ResourceBundle.getBundle("locale.Passport", PAMS_LOCALE);
    }

    public void setLocale(String country, String lang) {

        // Locale takes the language first, so the arguments are swapped relative to this method's
        // own order.
        PAMS_LOCALE = new Locale(lang, country);



        COUNTRY_CODE = PAMS_LOCALE.getCountry();
        LANGUAGE_CODE = PAMS_LOCALE.getLanguage();
        passport = ResourceBundle.getBundle("locale.Passport", PAMS_LOCALE);
    }


    public String getCountry() {
        return COUNTRY_CODE;
    }

    public String getLang() {
        return LANGUAGE_CODE;
    }

    public Locale getLocale() {
        return PAMS_LOCALE;
    }

    public ResourceBundle getBundle() {
        return passport;
    }


    public String getString(String key){
        return passport.getString(key);
    }
}
