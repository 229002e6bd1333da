package TalveLio.conv;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts DOE data to local district data.
 */

public class State2Pams {

  /**
   * Main constructor. Initializes a cached
   * array for conversion purposes.
   */

  public State2Pams() {
    populateSidnos();
  }

 /**
  * Converts state ecode to district ecode.
  * param ecode String
  * return converted as a String.
  */

  public String processEcode(String ecode) {

    if (ecode == null) {
      return null;
    }

    ecode = ecode.trim();

    if (ecode.equals("")) {
      return null;
    }

    // E1 and E2 map to themselves. Unmatched codes are returned trimmed, and null or blank input
    // gives null.
    if (ecode.equals("C7")) {
      ecode = "E0";
    } else if (ecode.equals("E1")) {
      ecode = "E1";
    } else if (ecode.equals("E2")) {
      ecode = "E2";
    } else if (ecode.equals("C2")) {
      ecode = "E4";
    } else if (ecode.equals("C3")) {
      ecode = "E5";
    } else if (ecode.equals("C4")) {
      ecode = "E6";
    } else if (ecode.equals("C5")) {
      ecode = "E7";
    } else if (ecode.equals("C6")) {
      ecode = "E8";
    } else if (ecode.equals("C8")) {
      ecode = "E9";
    }

    return ecode;

  }

  /**
   * Converts state ethnic code to district ethnic code.
   * param ethnic String
   * return converted code as a String.
   */

  public String processEthnic(String ethnic) {

    if (ethnic == null) {
      return null;
    }

    ethnic = ethnic.trim();

    if (ethnic.equals("5")) {
      ethnic = "0";
    } else if (ethnic.equals("3")) {
      ethnic = "1";
    } else if (ethnic.equals("4")) {
      ethnic = "2";
    } else if (ethnic.equals("2")) {
      ethnic = "3";
    } else if (ethnic.equals("1")) {
      ethnic = "4";
    } else if (ethnic.equals("9")) {
      ethnic = "9";
    } else if (ethnic.equals("W")) {
      ethnic = "0";
    } else if (ethnic.equals("B")) {
      ethnic = "1";
    } else if (ethnic.equals("M")) {
      ethnic = "9";
    } else if (ethnic.equals("H")) {
      ethnic = "2";
    } else if (ethnic.equals("A")) {
      ethnic = "3";
    } else if (ethnic.equals("N")) {
      ethnic = "4";
    } else if (ethnic.equals("I")) {
      ethnic = "4";
    } else if (ethnic.equals("S")) {
      ethnic = "2";
    } else if (ethnic.equals("X")) {
      ethnic = "0";
    } else if (ethnic.equals("O")) {
      ethnic = "3";
    }

    return ethnic;

  }

 /**
  * Converts state grade to district grade level.
  * Special education grades are derived from the age.
  * param grade String
  * param birthdate String
  * return converted grade as a String.
  */

  public String processGrade(String grade, String birthdate) {
    if (grade == null) {
      return null;
    }

	grade = grade.trim();

	int gradelen = grade.length();

	if(gradelen < 2) {
		grade = "0" + grade;
	}

    if (grade.equals("15")) {
      grade = "-1";
    } else if (grade.equals("20")) {
      grade = "-1";
    } else if (grade.equals("24")) {
      grade = "-1";
    } else if (grade.equals("25")) {
      grade = "00";
    } else if (grade.equals("35") || grade.equals("SE")) {

      Date currdate = new Date();
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
      String year = sdf.format(currdate);
      System.out.println("year = " + year);

      int cyear = Integer.parseInt (year.substring(6,10));
      System.out.println("cyear = " + cyear);

      int blen = birthdate.length();
      String byear= birthdate.substring (blen - 4, blen);

      int age = cyear - Integer.parseInt(byear);

      if (age < 5) {
        grade = "00";
      }
      if (age >= 5) {
        grade = "01";
      }
      if (age >= 11) {
        grade = "06";
      }
      if (age >= 15) {
        grade = "09";
      }
    }
    return grade;
  }

  /**
   * Converts state grade to district grade level.
   * param grade String
   * return converted grade as a String.
   */

  public String processGrade(String grade) {

  	if (grade == null) {
      return null;
    }

	grade = grade.trim();

	int gradelen = grade.length();

	if(gradelen < 2) {
		grade = "0" + grade;
	}

    if (grade.equals("15")) {
      grade = "-1";
    } else if (grade.equals("20")) {
      grade = "-1";
    } else if (grade.equals("24")) {
      grade = "-1";
    } else if (grade.equals("25")) {
      grade = "00";
    } else if (grade.equals("0K")) {
      grade = "00";
    } else if (grade.equals("KN")) {
      grade = "00";
    } else if (grade.equals("PS")) {
      grade = "-1";
    } else if (grade.equals("PK")) {
      grade = "-1";
    }

    return grade;

  }

/**
   * Converts state code to district SE setting.
   * param sped String
   * return converted code as a String.
   */

  public String processInf(String sped) {

	if (sped == null) {
		return sped;
	}

	if(sped != null) {
		sped = sped.trim();
	}

	if(sped.equals("1")) {
		sped = "P01";
	} else if(sped.equals("2")) {
		sped = "P02";
	} else if(sped.equals("3")) {
		sped = "P03";
	} else if(sped.equals("4")) {
		sped = "P04";
	} else if(sped.equals("5")) {
		sped = "P05";
	} else if(sped.equals("6")) {
		sped = "P06";
	} else if(sped.equals("7")) {
		sped = "P07";
	} else if(sped.equals("8")) {
		sped = "P08";
	} else if(sped.equals("9")) {
		sped = "P09";

	} else if(sped.equals("01")) {
		sped = "P01";
	} else if(sped.equals("02")) {
		sped = "P02";
	} else if(sped.equals("03")) {
		sped = "P03";
	} else if(sped.equals("04")) {
		sped = "P04";
	} else if(sped.equals("05")) {
		sped = "P05";
	} else if(sped.equals("06")) {
		sped = "P06";
	} else if(sped.equals("07")) {
		sped = "P07";
	} else if(sped.equals("08")) {
		sped = "P08";
	} else if(sped.equals("09")) {
		sped = "P09";
	} else if(sped.equals("")) {
		sped = null;
	}

	return sped;

  }

  /**
   * Converts state code to district Lcode.
   * param lcode String
   * param dropcode String
   * return converted code as a String.
   */

  public String processLcode(String lcode, String dropcode) {

    if (lcode == null) {
      return null;
    }

	lcode = lcode.trim();

	if(lcode.equals("")) {
		return null;
	}

	if(dropcode != null) {
    	dropcode = dropcode.trim();
	}

    if(dropcode == null) {
    	dropcode = "";
    }

	if(lcode.equals("18")) {
		lcode = "L0";
	} else if(lcode.equals("97")) {
		lcode = "L1";
	} else if(lcode.equals("08")) {
		lcode = "L2";
	} else if(lcode.equals("09")) {
		lcode = "L3";
	} else if(lcode.equals("10")) {
		lcode = "L4";
	} else if(lcode.equals("07")) {
		lcode = "L8";
	} else if(lcode.equals("15")) {
		lcode = "20";
	} else if(lcode.equals("03")) {
		lcode = "21";
	} else if(lcode.equals("17")) {
		lcode = "22";
	} else if(lcode.equals("19")) {
		lcode = "26";
	} else if(lcode.equals("01")) {
		lcode = "60";
	} else if(lcode.equals("06")) {
		lcode = "62";
	} else if(lcode.equals("12")) {
		lcode = "64";
	} else if(lcode.equals("14")) {
		lcode = "66";
	} else if(lcode.equals("15")) {
		lcode = "67";
	} else if(lcode.equals("16")) {
		lcode = "68";
	} else if(lcode.equals("04")) {
		lcode = "70";
	} else if(lcode.equals("05")) {
		lcode = "72";
	} else if(lcode.equals("20")) {
		lcode = "73";
	} else if(lcode.equals("21")) {
		lcode = "74";

	} else if(lcode.equals("22")) {
		lcode = "81";
	} else if(lcode.equals("23")) {
		lcode = "82";
	} else if(lcode.equals("24")) {
		lcode = "83";
	} else if(lcode.equals("25")) {
		lcode = "84";
	} else if(lcode.equals("26")) {
		lcode = "85";
	} else if(lcode.equals("27")) {
		lcode = "86";
	} else if(lcode.equals("28")) {
		lcode = "87";
	} else if(lcode.equals("29")) {
		lcode = "88";
	} else if(lcode.equals("30")) {
		lcode = "89";
	}

	// This block runs after the first chain. "02" is not an input or an output there, so it
	// arrives here unchanged. A null dropcode was turned into "", which matches nothing, so lcode
	// stays "02".
	if(lcode.equals("02")) {
		if(dropcode.equals("21")) {
			lcode = "01";
		} else if(dropcode.equals("02")) {
			lcode = "05";
		} else if(dropcode.equals("01")) {
			lcode = "06";
		} else if(dropcode.equals("08")) {
			lcode = "07";
		} else if(dropcode.equals("17")) {
			lcode = "08";
		} else if(dropcode.equals("16")) {
			lcode = "09";
		} else if(dropcode.equals("03")) {
			lcode = "10";
		} else if(dropcode.equals("15")) {
			lcode = "11";
		} else if(dropcode.equals("04")) {
			lcode = "13";
		} else if(dropcode.equals("05")) {
			lcode = "14";
		} else if(dropcode.equals("12")) {
			lcode = "15";
		} else if(dropcode.equals("18")) {
			lcode = "16";
		} else if(dropcode.equals("19")) {
			lcode = "17";
		} else if(dropcode.equals("99")) {
			lcode = "18";
		} else if(dropcode.equals("97")) {
			lcode = "19";
		} else if(dropcode.equals("06")) {
			lcode = "28";
		} else if(dropcode.equals("08")) {
			lcode = "30";
		} else if(dropcode.equals("09")) {
			lcode = "31";
		} else if(dropcode.equals("10")) {
			lcode = "32";
		} else if(dropcode.equals("11")) {
			lcode = "33";
		} else if(dropcode.equals("13")) {
			lcode = "34";
		} else if(dropcode.equals("20")) {
			lcode = "35";
		}
	}

    return lcode;


  }

 /**
   * Converts state code to district free/reduced lunch setting.
   * param lunch String
   * return converted code as a String.
   */

  public String processLunch(String lunch) {

	if (lunch == null) {
		return lunch;
	}

	if(lunch.equals("1")) {
		lunch = "LU1";
	} else if(lunch.equals("2")) {
		lunch = "LU2";
	}else if(lunch.equals("3")) {
		lunch = "LU3";
	} else {
		lunch = null;
	}

	return lunch;

  }

  /**
   * Converts state code to district SE setting.
   * param sped String
   * param grade String
   * return converted code as a String.
   */

  public String processSped(String sped, String grade) {

	if(sped != null) {
		sped = sped.trim();
	}

	if (sped == null) {
		return sped;
	}

	// Unmatched sped is returned trimmed. Empty becomes null unless grade overrides it.
	if(sped.equals("1")) {
		sped ="RE";
	} else if(sped.equals("")) {
		sped = null;
	}

  	if(grade.equals("15")) {
		sped = "SE2";
	} else if(grade.equals("20")) {
		sped ="SE1";
	} else if(grade.equals("35")) {
		sped ="SE";
	} else if(grade.equals("SE")) {
		sped ="SE";
	}

	return sped;

  }

  /**
   * Converts state code to district country code.
   * param country String
   * return converted code as a String.
   */

  public String processCountry(String country) {

    if (country == null) {
      return country;
    }

	country = country.trim();

	// "US" becomes null. Any other value is returned trimmed.
	if(country.equals("US")) {
		return null;
	}

    return country;

  }

  /**
   * Converts state code to district language code.
   * param langcode String
   * return converted code as a String.
   */

  public String processLangCode(String langcode) {

	if (langcode == null) {
		return langcode;
	}

    langcode = langcode.trim();

    // "034" becomes null. Any other value is returned trimmed.
    if(langcode.equals("034")) {
		return null;
    }

    return langcode;

  }

   /**
    * Parses the school number and returns an empty sid number.
    * param schoolstr String
    * return sid number as a String.
    */

  public String getSidno(String schoolstr) {

    int school = 0;
    // A non-numeric value only prints a stack trace. The method returns "" whatever it is given.
    try {
      school = Integer.parseInt(schoolstr);
    } catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    }

    String sidno = "";

    return sidno;

  }

  /**
   * Called from constructor to populate array.
   */

  private void populateSidnos() {

    int sch = 0;
    // Every slot is set to "9999".
    for (int i = 0; i < sidstore.length; i++) {
     sidstore[i] = "9999";
    }

  }

  /**
   * Fixes apostrophes and converts to uppercase.
   * param data String
   * return converted value
   */

  public String fixData(String data) {

    if (data == null) {
      data = "";
    }

    data = data.toUpperCase();
    data = data.trim();
    data = data.replace('*', ' ');
    data = data.replaceAll("'", "`");
    data = data.replaceAll("\"", "");

    // Null, empty and whitespace-only input all come back as null.
    if (data.equals("")) {
      data = null;
    }

    return data;

  }

  /**
   * Creates phone area code.
   * param data String
   * return converted value
   */

  public String fixPhone(String data) {

    if (data == null) {
      return null;
    }

    if (data.indexOf("(") >= 0) {
      data = data.substring(0, 5);
      data = data.replace('(', ' ');
      data = data.replace(')', ' ');
      data = data.trim();
      return data;
    } else if (data.length() > 8) {
      data = data.substring(0, 3);
      return data;
    } else {
      return "";
    }

  }

  /**
   * Creates phone number once area code is removed from value.
   * param data String
   * return converted value
   */

  public String fixPhone1(String data) {

    if (data == null) {
      return null;
    }

    int pos = data.indexOf(")");

    // This mirrors fixPhone, so the two calls split one value. "(123) 456-7890" gives " 4567890",
    // keeping the leading space. "123-456-7890" gives "4567890". A short "456-7890" loses only its
    // dashes.
    if (data.indexOf(")") >= 0) {

      data = data.substring(pos + 1, data.length());

    } else if (data.length() > 8) {
      data = data.substring(3, data.length());
    }

    data = data.replaceAll("-", "");

    return data;

  }

  /**
   * Java runs field initializers before the constructor body, so this 99-slot array exists by the
   * time populateSidnos fills it.
   */
  private String[] sidstore = new String[99];

}
