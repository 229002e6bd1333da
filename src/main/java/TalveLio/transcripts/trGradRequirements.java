/*
 * Holds per-grade credit amounts for nine subject areas, plus earned and projected totals, each as
 * a double, and moves them to and from a preferences store keyed by program. The constructor
 * records curType, the preferences object and the program, then loads every value at once through
 * loadCreditPreferences. That method fetches each entry as text via getCreditPreference and brings
 * it to one decimal place via formatCredit. saveCreditPreferences writes the same entries back,
 * with negatives clamped to zero. Callers read values through the per-field getters or through
 * grade-code lookups such as getEngl("10"), which choose among the four grade fields.
 */
package TalveLio.transcripts;

import TalveLio.misc.miscPreferences;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class trGradRequirements{

  // the reference to preferences
  private miscPreferences mp = null;

  //curriculum types are used to refer to which grad reqs
  public final static int FRESHMEN_PRIOR_TO_0809  = 0;
  public final static int CORE_CURRICULUM         = 1;
  public final static int CORE_4_CURRICULUM       = 2;
  public final static int GRAD_1011_AND_BEYOND    = 3;

  /**
   * Passed as the first argument to every preference read and write, so values are looked up per
   * program as well as per key name.
   */
  private String program      = "";

  /**
   * Changed only through setTGroup; unlike curType, the constructor leaves it at 0.
   */
  public int    tGroup        = FRESHMEN_PRIOR_TO_0809;
  public int    curType       = FRESHMEN_PRIOR_TO_0809;

  /**
   * Each subject field is filled by loadCreditPreferences from the preference of the same name, so
   * renaming a field means renaming its key in both the load and the save lists.
   */
  public double engl9th       = 0.0;
  public double comp9th       = 0.0;
  public double math9th       = 0.0;
  public double socSt9th      = 0.0;
  public double sci9th        = 0.0;
  public double hlth9th       = 0.0;
  public double forLn9th      = 0.0;
  public double vocEl9th      = 0.0;
  public double regEl9th      = 0.0;

  public double engl10th      = 0.0;
  public double comp10th      = 0.0;
  public double math10th      = 0.0;
  public double socSt10th     = 0.0;
  public double sci10th       = 0.0;
  public double hlth10th      = 0.0;
  public double forLn10th     = 0.0;
  public double vocEl10th     = 0.0;
  public double regEl10th     = 0.0;

  public double engl11th      = 0.0;
  public double comp11th      = 0.0;
  public double math11th      = 0.0;
  public double socSt11th     = 0.0;
  public double sci11th       = 0.0;
  public double hlth11th      = 0.0;
  public double forLn11th     = 0.0;
  public double vocEl11th     = 0.0;
  public double regEl11th     = 0.0;

  public double engl12th      = 0.0;
  public double comp12th      = 0.0;
  public double math12th      = 0.0;
  public double socSt12th     = 0.0;
  public double sci12th       = 0.0;
  public double hlth12th      = 0.0;
  public double forLn12th     = 0.0;
  public double vocEl12th     = 0.0;
  public double regEl12th     = 0.0;
  
  /**
   * Loaded and saved the same way as the subject fields; nothing here sums the subject fields into
   * these totals.
   */
  public double totalErn9th   = 0.0;
  public double totalErn10th  = 0.0;
  public double totalErn11th  = 0.0;
  public double totalErn12th  = 0.0;
  
  public double totalPrj9th   = 0.0;
  public double totalPrj10th  = 0.0;
  public double totalPrj11th  = 0.0;
  public double totalPrj12th  = 0.0;

  /**
   * Loading happens during construction, so the object is populated on return; _mp must be usable
   * by then, or every field ends up 0.0.
   */
  public trGradRequirements( int _curQualifier, miscPreferences _mp, String _program)
  {
    curType = _curQualifier;
    mp = _mp;
    program = _program;
    loadCreditPreferences();
  }

  /**
   * Rounds any value whose toString parses as a double to one decimal place and returns it as a
   * double, e.g. "3.46" gives 3.5. Unparseable text such as "abc" and a null argument both end in
   * the catch and give 0.0. Negative values pass through unchanged, e.g. "-1" gives -1.0.
   */
  public double formatCredit( Object num )
  {
    String result = "";
    // Locale.ROOT fixes the decimal separator as a period, and the pattern has no grouping, so the
    // formatted text can be parsed back by Double.valueOf on the return line; a locale with a
    // comma separator would break that parse. DecimalFormat rounds half-even by default, so 0.25
    // becomes 0.2 while 0.75 becomes 0.8.
    DecimalFormat myFormatter = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ROOT));

    try
    {
       double tmp = Double.valueOf( num.toString() ).doubleValue();
       result = myFormatter.format(tmp);
    }

    catch( Exception e)
    {
      // Covers both a null num, whose toString throws, and text Double.valueOf rejects, so a bad
      // stored value quietly becomes zero credit.
      result = "0.0";
    }

    return ( Double.valueOf(result).doubleValue() );
  }

  /**
   * Returns the stored text for a key, trimmed, or "0.0" when the store returns null, returns the
   * literal text "null", or throws. The result goes to formatCredit in loadCreditPreferences,
   * which turns anything else unparseable into 0.0.
   */
  private String getCreditPreference( String preference )
  {

    String pref = "0.0";

    try
    {
      pref = mp.getPreference(program, preference );

      // The literal "null" check treats a stored string with that text the same as a missing
      // value.
      if ( (pref == null) || (pref.equals("null")) )
      {
        pref = "0.0";
      }
      else
      {
        pref = pref.trim();
      }
    }
    catch(Exception e)
    {
      pref = "0.0";
    }
    return pref;

  }
  /**
   * Writes one value under program and key, storing negative input as zero: -2.0 is written as
   * "0.0" and 3.5 as "3.5". String.valueOf(double) writes the full value without rounding, so 2.25
   * is stored as "2.25" and only becomes 2.2 on the next load.
   */
  private void savePreference( String preference, double value )
  {
    try
    {
       //make sure the value basics are okay
      if (value < 0)
      {
        value = 0;
      }

      // Any exception from the store is swallowed, so a failed write is invisible to the caller,
      // and saveCreditPreferences still attempts the remaining keys.
      mp.setPreference( program, preference, String.valueOf( value ) );
    }
    catch( Exception e ) { }
  }

  //load 'em up.
  public void loadCreditPreferences(  )
  {
    // Replaces all 44 fields from the store in one pass, so any value changed through a setter and
    // not yet saved is overwritten. These key strings must match those in saveCreditPreferences
    // exactly; a mismatch would save a value under one name and read it from another.
    setEngl9th(         formatCredit( getCreditPreference("engl9th"      ) ) );
    setComp9th(         formatCredit( getCreditPreference("comp9th"      ) ) );
    setMath9th(         formatCredit( getCreditPreference("math9th"      ) ) );
    setSocSt9th(         formatCredit( getCreditPreference("socSt9th"     ) ) );
    setSci9th(         formatCredit( getCreditPreference("sci9th"       ) ) );
    setHlth9th(         formatCredit( getCreditPreference("hlth9th"      ) ) );
    setForLn9th(         formatCredit( getCreditPreference("forLn9th"     ) ) );
    setVocEl9th(         formatCredit( getCreditPreference("vocEl9th"     ) ) );
    setRegEl9th(         formatCredit( getCreditPreference("regEl9th"     ) ) );
    setEngl10th(         formatCredit( getCreditPreference("engl10th"     ) ) );
    setComp10th(         formatCredit( getCreditPreference("comp10th"     ) ) );
    setMath10th(         formatCredit( getCreditPreference("math10th"     ) ) );
    setSocSt10th(         formatCredit( getCreditPreference("socSt10th"    ) ) );
    setSci10th(         formatCredit( getCreditPreference("sci10th"      ) ) );
    setHlth10th(         formatCredit( getCreditPreference("hlth10th"     ) ) );
    setForLn10th(         formatCredit( getCreditPreference("forLn10th"    ) ) );
    setVocEl10th(         formatCredit( getCreditPreference("vocEl10th"    ) ) );
    setRegEl10th(         formatCredit( getCreditPreference("regEl10th"    ) ) );
    setEngl11th(         formatCredit( getCreditPreference("engl11th"     ) ) );
    setComp11th(         formatCredit( getCreditPreference("comp11th"     ) ) );
    setMath11th(         formatCredit( getCreditPreference("math11th"     ) ) );
    setSocSt11th(         formatCredit( getCreditPreference("socSt11th"    ) ) );
    setSci11th(         formatCredit( getCreditPreference("sci11th"      ) ) );
    setHlth11th(         formatCredit( getCreditPreference("hlth11th"     ) ) );
    setForLn11th(         formatCredit( getCreditPreference("forLn11th"    ) ) );
    setVocEl11th(         formatCredit( getCreditPreference("vocEl11th"    ) ) );
    setRegEl11th(         formatCredit( getCreditPreference("regEl11th"    ) ) );
    setEngl12th(         formatCredit( getCreditPreference("engl12th"     ) ) );
    setComp12th(         formatCredit( getCreditPreference("comp12th"     ) ) );
    setMath12th(         formatCredit( getCreditPreference("math12th"     ) ) );
    setSocSt12th(         formatCredit( getCreditPreference("socSt12th"    ) ) );
    setSci12th(         formatCredit( getCreditPreference("sci12th"      ) ) );
    setHlth12th(         formatCredit( getCreditPreference("hlth12th"     ) ) );
    setForLn12th(         formatCredit( getCreditPreference("forLn12th"    ) ) );
    setVocEl12th(         formatCredit( getCreditPreference("vocEl12th"    ) ) );
    setRegEl12th(         formatCredit( getCreditPreference("regEl12th"    ) ) );
    // The totals follow the same path as the subject fields, so a missing or unreadable total also
    // loads as 0.0.
    setTotalErn9th(   formatCredit( getCreditPreference("totalErn9th"    ) ) );
    setTotalErn10th( formatCredit( getCreditPreference("totalErn10th"   ) ) );
    setTotalErn11th( formatCredit( getCreditPreference("totalErn11th"   ) ) );
    setTotalErn12th( formatCredit( getCreditPreference("totalErn12th"   ) ) );
    setTotalPrj9th(  formatCredit( getCreditPreference("totalPrj9th"   ) ) );
    setTotalPrj10th(formatCredit( getCreditPreference("totalPrj10th"  ) ) );
    setTotalPrj11th( formatCredit( getCreditPreference("totalPrj11th"   ) ) );
    setTotalPrj12th( formatCredit( getCreditPreference("totalPrj12th"   ) ) );
  }

  //time to save 'em
  public void saveCreditPreferences( )
  {
    // Values are written as held, without formatCredit, so extra precision set through a setter
    // stays in the store until the next load rounds it. The keys mirror the load list one for one.
    savePreference("engl9th",       getEngl9th()  );
    savePreference("comp9th",       getComp9th()  );
    savePreference("math9th",       getMath9th()  );
    savePreference("socSt9th",      getSocSt9th()  );
    savePreference("sci9th",        getSci9th()  );
    savePreference("hlth9th",       getHlth9th()  );
    savePreference("forLn9th",      getForLn9th()  );
    savePreference("vocEl9th",      getVocEl9th()  );
    savePreference("regEl9th",      getRegEl9th()  );

    savePreference("engl10th",      getEngl10th()  );
    savePreference("comp10th",      getComp10th()  );
    savePreference("math10th",      getMath10th()  );
    savePreference("socSt10th",     getSocSt10th()  );
    savePreference("sci10th",       getSci10th()  );
    savePreference("hlth10th",      getHlth10th()  );
    savePreference("forLn10th",     getForLn10th()  );
    savePreference("vocEl10th",     getVocEl10th()  );
    savePreference("regEl10th",     getRegEl10th()  );

    savePreference("engl11th",      getEngl11th()  );
    savePreference("comp11th",      getComp11th()  );
    savePreference("math11th",      getMath11th()  );
    savePreference("socSt11th",     getSocSt11th()  );
    savePreference("sci11th",       getSci11th()  );
    savePreference("hlth11th",      getHlth11th()  );
    savePreference("forLn11th",     getForLn11th()  );
    savePreference("vocEl11th",     getVocEl11th()  );
    savePreference("regEl11th",     getRegEl11th()  );

    savePreference("engl12th",      getEngl12th()  );
    savePreference("comp12th",      getComp12th()  );
    savePreference("math12th",      getMath12th()  );
    savePreference("socSt12th",     getSocSt12th()  );
    savePreference("sci12th",       getSci12th()  );
    savePreference("hlth12th",      getHlth12th()  );
    savePreference("forLn12th",     getForLn12th()  );
    savePreference("vocEl12th",     getVocEl12th()  );
    savePreference("regEl12th",     getRegEl12th()  );

    savePreference("totalErn9th",   getTotalErn9th()  );
    savePreference("totalErn10th",  getTotalErn10th()  );
    savePreference("totalErn11th",  getTotalErn11th()  );
    savePreference("totalErn12th",  getTotalErn12th()  );

    savePreference("totalPrj9th",  getTotalPrj9th()  );
    savePreference("totalPrj10th", getTotalPrj10th()  );
    savePreference("totalPrj11th",  getTotalPrj11th()  );
    savePreference("totalPrj12th",  getTotalPrj12th()  );
  }

  //accessor methods
  public double getComp9th()      { return comp9th;       }
  /**
   * Plain accessors with no checks; a negative value set here is kept in memory, and only
   * saveCreditPreferences clamps it to zero in the store.
   */
  public void setComp9th(double comp9th) { this.comp9th = comp9th;       }
  public double getEngl9th()      { return engl9th;       }
  public void setEngl9th(double engl9th) { this.engl9th = engl9th;       }
  public double getForLn9th()     { return forLn9th;      }
  public void setForLn9th(double forLn9th) { this.forLn9th = forLn9th;      }
  public double getHlth9th()      { return hlth9th;       }
  public void setHlth9th(double hlth9th) { this.hlth9th = hlth9th;       }
  public double getMath9th()      { return math9th;       }
  public void setMath9th(double math9th) { this.math9th = math9th;       }
  public double getRegEl9th()     { return regEl9th;      }
  public void setRegEl9th(double regEl9th) { this.regEl9th = regEl9th;      }
  public double getSci9th()       { return sci9th;        }
  public void setSci9th(double sci9th) { this.sci9th = sci9th;        }
  public double getSocSt9th()     { return socSt9th;      }
  public void setSocSt9th(double socSt9th) { this.socSt9th = socSt9th;      }
  public double getVocEl9th()     { return vocEl9th;      }
  public void setVocEl9th(double vocEl9th) { this.vocEl9th = vocEl9th;      }

  public double getComp10th()     { return comp10th;      }
  public void setComp10th(double comp10th) { this.comp10th = comp10th;      }
  public double getComp11th()     { return comp11th;      }
  public void setComp11th(double comp11th) { this.comp11th = comp11th;      }
  public double getComp12th()     { return comp12th;      }
  public void setComp12th(double comp12th) { this.comp12th = comp12th;      }
  public double getEngl10th()     { return engl10th;      }
  public void setEngl10th(double engl10th) { this.engl10th = engl10th;      }
  public double getEngl11th()     { return engl11th;      }
  public void setEngl11th(double engl11th) { this.engl11th = engl11th;      }
  public double getEngl12th()     { return engl12th;      }
  public void setEngl12th(double engl12th) { this.engl12th = engl12th;      }
  public double getForLn10th()    { return forLn10th;     }
  public void setForLn10th(double forLn10th) { this.forLn10th = forLn10th;     }
  public double getForLn11th()    { return forLn11th;     }
  public void setForLn11th(double forLn11th) { this.forLn11th = forLn11th;     }
  public double getForLn12th()    { return forLn12th;     }
  public void setForLn12th(double forLn12th) { this.forLn12th = forLn12th;     }
  public double getHlth10th()     { return hlth10th;      }
  public void setHlth10th(double hlth10th) { this.hlth10th = hlth10th;      }
  public double getHlth11th()     { return hlth11th;      }
  public void setHlth11th(double hlth11th) { this.hlth11th = hlth11th;      }
  public double getHlth12th()     { return hlth12th;      }
  public void setHlth12th(double hlth12th) { this.hlth12th = hlth12th;      }
  public double getMath10th()     { return math10th;      }
  public void setMath10th(double math10th) { this.math10th = math10th;      }
  public double getMath11th()     { return math11th;      }
  public void setMath11th(double math11th) { this.math11th = math11th;      }
  public double getMath12th()     { return math12th;      }
  public void setMath12th(double math12th) { this.math12th = math12th;      }
  public double getRegEl10th()    { return regEl10th;     }
  public void setRegEl10th(double regEl10th) { this.regEl10th = regEl10th;     }
  public double getRegEl11th()    { return regEl11th;     }
  public void setRegEl11th(double regEl11th) { this.regEl11th = regEl11th;     }
  public double getRegEl12th()    { return regEl12th;     }
  public void setRegEl12th(double regEl12th) { this.regEl12th = regEl12th;     }
  public double getSci10th()      { return sci10th;       }
  public void setSci10th(double sci10th) { this.sci10th = sci10th;       }
  public double getSci11th()      { return sci11th;       }
  public void setSci11th(double sci11th) { this.sci11th = sci11th;       }
  public double getSci12th()      { return sci12th;       }
  public void setSci12th(double sci12th) { this.sci12th = sci12th;       }
  public double getSocSt10th()    { return socSt10th;     }
  public void setSocSt10th(double socSt10th) { this.socSt10th = socSt10th;     }
  public double getSocSt11th()    { return socSt11th;     }
  public void setSocSt11th(double socSt11th) { this.socSt11th = socSt11th;     }
  public double getSocSt12th()    { return socSt12th;     }
  public void setSocSt12th(double socSt12th) { this.socSt12th = socSt12th;     }
  public double getVocEl10th()    { return vocEl10th;     }
  public void setVocEl10th(double vocEl10th) { this.vocEl10th = vocEl10th;     }
  public double getVocEl11th()    { return vocEl11th;     }
  public void setVocEl11th(double vocEl11th) { this.vocEl11th = vocEl11th;     }
  public double getVocEl12th()    { return vocEl12th;     }
  public void setVocEl12th(double vocEl12th) { this.vocEl12th = vocEl12th;     }

  /**
   * Picks one of the four English fields by grade code. The grade is trimmed and must then be
   * exactly "09", "10", "11" or "12": " 10 " returns engl10th, while "9" or "13" falls through to
   * 0.0, which cannot be told apart from a configured zero. A null grade throws
   * NullPointerException.
   */
  public double getEngl(String grade)       {
    if (grade.trim().equals("09")) {
      return getEngl9th();
    } else if (grade.trim().equals("10")) {
    	return getEngl10th();
    } else if (grade.trim().equals("11")) {
    	return getEngl11th();
    } else if (grade.trim().equals("12")) {
    	return getEngl12th();
    } else {
    	return 0.0;
    }
  }
  /**
   * Same grade-code lookup as getEngl, over the comp fields, with 0.0 for unmatched codes.
   */
  public double getComp(String grade)
  {
    if (grade.trim().equals("09")) {
        return getComp9th();
      } else if (grade.trim().equals("10")) {
      	return getComp10th();
      } else if (grade.trim().equals("11")) {
      	return getComp11th();
      } else if (grade.trim().equals("12")) {
      	return getComp12th();
      } else {
      	return 0.0;
      }
  }
  /**
   * Same grade-code lookup over the math fields.
   */
  public double getMath(String grade)
  {
    if (grade.trim().equals("09")) {
        return getMath9th();
      } else if (grade.trim().equals("10")) {
      	return getMath10th();
      } else if (grade.trim().equals("11")) {
      	return getMath11th();
      } else if (grade.trim().equals("12")) {
      	return getMath12th();
      } else {
      	return 0.0;
      }
  }
  /**
   * Same grade-code lookup over the socSt fields.
   */
  public double getSocSt(String grade)        {
    if (grade.trim().equals("09")) {
        return getSocSt9th();
      } else if (grade.trim().equals("10")) {
      	return getSocSt10th();
      } else if (grade.trim().equals("11")) {
      	return getSocSt11th();
      } else if (grade.trim().equals("12")) {
      	return getSocSt12th();
      } else {
      	return 0.0;
      }
  }
  /**
   * Same grade-code lookup over the sci fields.
   */
  public double getSci(String grade)        {
    if (grade.trim().equals("09")) {
        return getSci9th();
      } else if (grade.trim().equals("10")) {
      	return getSci10th();
      } else if (grade.trim().equals("11")) {
      	return getSci11th();
      } else if (grade.trim().equals("12")) {
      	return getSci12th();
      } else {
      	return 0.0;
      }
  }
  /**
   * Same grade-code lookup over the hlth fields.
   */
  public double getHlth(String grade)         {
    if (grade.trim().equals("09")) {
        return getHlth9th();
      } else if (grade.trim().equals("10")) {
      	return getHlth10th();
      } else if (grade.trim().equals("11")) {
      	return getHlth11th();
      } else if (grade.trim().equals("12")) {
      	return getHlth12th();
      } else {
      	return 0.0;
      }
  }
  /**
   * Same grade-code lookup over the forLn fields.
   */
  public double getForLn(String grade)        {
    if (grade.trim().equals("09")) {
        return getForLn9th();
      } else if (grade.trim().equals("10")) {
      	return getForLn10th();
      } else if (grade.trim().equals("11")) {
      	return getForLn11th();
      } else if (grade.trim().equals("12")) {
      	return getForLn12th();
      } else {
      	return 0.0;
      }
  }
  /**
   * Same grade-code lookup over the vocEl fields.
   */
  public double getVocEl(String grade)        {
    if (grade.trim().equals("09")) {
        return getVocEl9th();
      } else if (grade.trim().equals("10")) {
      	return getVocEl10th();
      } else if (grade.trim().equals("11")) {
      	return getVocEl11th();
      } else if (grade.trim().equals("12")) {
      	return getVocEl12th();
      } else {
      	return 0.0;
      }
  }
  /**
   * Same grade-code lookup over the regEl fields.
   */
  public double getRegEl(String grade)        {
    if (grade.trim().equals("09")) {
        return getRegEl9th();
      } else if (grade.trim().equals("10")) {
      	return getRegEl10th();
      } else if (grade.trim().equals("11")) {
      	return getRegEl11th();
      } else if (grade.trim().equals("12")) {
      	return getRegEl12th();
      } else {
      	return 0.0;
      }
  }
  
  /**
   * Returns the stored earned total for the grade code, not a sum of the subject lookups;
   * unmatched codes give 0.0, as in getEngl.
   */
  public double getTotalErn(String grade)
  {
	    if (grade.trim().equals("09")) {
	        return getTotalErn9th();
	      } else if (grade.trim().equals("10")) {
	      	return getTotalErn10th();
	      } else if (grade.trim().equals("11")) {
	      	return getTotalErn11th();
	      } else if (grade.trim().equals("12")) {
	      	return getTotalErn12th();
	      } else {
	      	return 0.0;
	      }
  }
  
  /**
   * Projected-total counterpart of getTotalErn, using the same four codes and the same 0.0
   * fallback.
   */
  public double getTotalPrj(String grade) {
	    if (grade.trim().equals("09")) {
	        return getTotalPrj9th();
	      } else if (grade.trim().equals("10")) {
	      	return getTotalPrj10th();
	      } else if (grade.trim().equals("11")) {
	      	return getTotalPrj11th();
	      } else if (grade.trim().equals("12")) {
	      	return getTotalPrj12th();
	      } else {
	      	return 0.0;
	      }
	  }
  
	/**
	 * Plain accessors for the totals; loadCreditPreferences and saveCreditPreferences reach these
	 * fields only through them.
	 */
	public double getTotalErn10th() {
	    return totalErn10th;
	  }
	
	public void setTotalErn10th(double totalErn10th) {
	    this.totalErn10th = totalErn10th;
	  }
	
	public double getTotalErn11th() {
	    return totalErn11th;
	  }
	
	public void setTotalErn11th(double totalErn11th) {
	    this.totalErn11th = totalErn11th;
	  }
	
	public double getTotalErn12th() {
	    return totalErn12th;
	  }
	
	public void setTotalErn12th(double totalErn12th) {
	    this.totalErn12th = totalErn12th;
	  }
	
	public double getTotalErn9th() {
	    return totalErn9th;
	  }
	
	public void setTotalErn9th(double totalErn9th) {
	    this.totalErn9th = totalErn9th;
	  }
	
	public double getTotalPrj10th() {
	    return totalPrj10th;
	  }
	
	public void setTotalPrj10th(double totalPrj10th) {
	    this.totalPrj10th = totalPrj10th;
	  }
	
	public double getTotalPrj11th() {
	    return totalPrj11th;
	  }
	
	public void setTotalPrj11th(double totalPrj11th) {
	    this.totalPrj11th = totalPrj11th;
	  }
	
	public double getTotalPrj12th() {
	    return totalPrj12th;
	  }
	
	public void setTotalPrj12th(double totalPrj12th) {
	    this.totalPrj12th = totalPrj12th;
	  }
	
	public double getTotalPrj9th() {
	    return totalPrj9th;
	  }
	
	public void setTotalPrj9th(double totalPrj9th) {
	    this.totalPrj9th = totalPrj9th;
	  }
  
  /**
   * The tGroup value is neither written by saveCreditPreferences nor restored by
   * loadCreditPreferences, so it lasts only as long as this object.
   */
  public int getTGroup(){
    return this.tGroup;
  }

  public void setTGroup(int anInt){
    this.tGroup = anInt;
  }
}
