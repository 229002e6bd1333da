/*
 * Turns a table of payment rows from the parameter map into a table of check rows, one for each
 * input row. Each check row copies the vendor, vendor number, pay date, amount, check number,
 * comment and reference, then adds the amount spelled out in capital words with the cents as a
 * fraction. The constructor does all the work and stores the result in reprintPD, which getData
 * returns afterwards. Any failure while reading or converting is logged rather than thrown, so
 * callers get an empty table instead of an exception.
 */
package TalveLio.funds;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class fiMultiCheck {
	
	/**
	 * This stays the empty instance made here unless the whole conversion loop finishes, so a
	 * single failing row drops every row.
	 */
	PamsData reprintPD = new PamsData();

	/**
	 * Builds one check row per entry of the "table" parameter,
	 * including the amount written out in words.
	 */
	public fiMultiCheck(Connection con, HashMap param, secAdd sa){
		PamsData table = new PamsData();
		PCLDataLink pcl =  new PCLDataLink(con);
		
		String process = StringUtil.scrub((String)(param.get("process")));
		boolean paper = false;
			if(process.equals("paper"))
				paper = true;
		
		
		try {
			// A value that is not a PamsData throws ClassCastException, which is logged, and table
			// stays the empty instance above. A missing key gives null, which then fails at
			// beforeFirst and is caught by the handler below.
			table = (PamsData)(param.get("table"));
		} catch(Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getting PamsData", e.getStackTrace()); }
		
		String amount = "";
		String writamt = "";
		
		try{
			Vector returnV = new Vector();
			// Rewinds the cursor so every row is read, even if the caller has already moved
			// through the table.
			table.beforeFirst();
			while(table.next()) {
				Vector mainV = new Vector();
				
				mainV.add(StringUtil.scrub(table.getString("vevendor")));
				mainV.add(StringUtil.scrub(table.getString("glvenno")));
				mainV.add(StringUtil.scrub(table.getString("glpaydate")));
				amount = StringUtil.scrub(table.getString("glfundbal"));
				mainV.add(amount);
				mainV.add(StringUtil.scrub(table.getString("glckno")));
				mainV.add(StringUtil.scrub(table.getString("glcomm")));
				mainV.add(StringUtil.scrub(table.getString("glrefno")));
				// An empty or blank amount makes getAmountWord throw when it reads the dollar
				// token; that ends the loop and leaves reprintPD empty.
				writamt =  getAmountWord(amount);
				mainV.add(writamt);
				
				returnV.add(mainV);
			}
		// Rows are published only here, after every row has converted, and headers() names the
		// columns in the order the values were added.
		reprintPD = new PamsData(headers(), returnV);
		} catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in building return vector", e.getStackTrace());
		}
	}
	
	// Column names of the check rows
	private static Vector headers(){
		// The order must match the add order in the constructor, because rows are read by
		// position.
		Vector headersV = new Vector();
		headersV.add("vendor");			//0
		headersV.add("vendno");			//1
		headersV.add("date");			//2
		headersV.add("amount");			//3
		headersV.add("ckno");			//4
		headersV.add("comm");			//5
		headersV.add("refno");			//6
		headersV.add("writamt");		//7
		return headersV;
	}	
	
	public PamsData getData() {
		return reprintPD;
	}

	/**
	 * Spells out a decimal amount string digit by digit. The text is split at periods and only the
	 * first two pieces are used. Each dollar digit is mapped to a word by its position from the
	 * left, and the pieces are joined as hundred-thousands, ten-thousands, thousands, hundreds,
	 * tens and ones, then the cents. For 120305.5 this gives ONE HUNDRED TWENTY THOUSAND THREE
	 * HUNDRED FIVE DOLLARS and 50/100. Only dollar parts of one to six characters produce words,
	 * and a character other than a digit matches no branch and adds nothing.
	 */
	private static String getAmountWord(String number){
		String sumRec = "";
	
		String six = "";
		String five = "";
		String four = "";
		String three = "";
		String two = "";
		String one = "";
		String tenth = "";
		number = number.trim();
		StringTokenizer str = new StringTokenizer(number,".");
		// Set when a ten-thousands or tens digit is 1, so that the next thousands or ones step is
		// skipped because the teen word already covers that digit.
		boolean skip = false;
		// Dollar part before the decimal point, read digit by digit
		String dollar = str.nextToken();
		// Digit positions are picked from this length, so a leading sign, space or grouping comma
		// shifts every position.
		int value = dollar.length();
		
		//for hundred thousands
		if(value == 6){
			char sixC = dollar.charAt(0);
			if(sixC == '1')
				six = "ONE HUNDRED ";
			else if(sixC == '2')
				six = "TWO HUNDRED ";
			else if(sixC == '3')
				six = "THREE HUNDRED ";
			else if(sixC == '4')
				six = "FOUR HUNDRED ";
			else if(sixC == '5')
				six = "FIVE HUNDRED ";
			else if(sixC == '6')
				six = "SIX HUNDRED ";
			else if(sixC == '7')
				six = "SEVEN HUNDRED ";
			else if(sixC == '8')
				six = "EIGHT HUNDRED ";
			else if(sixC == '9')
				six = "NINE HUNDRED ";
		}	

		// for ten thousands
		if(value == 5 || value == 6){
			char fiveC;
				if(value == 5)
					fiveC = dollar.charAt(0);
				else
					fiveC = dollar.charAt(1);
		
		// A 1 here means a teen thousand. The next digit is read at once, so 14xxx gives FOURTEEN
		// THOUSAND and the thousands step below is skipped.
		if(fiveC == '1'){
			 skip = true;
			 five = "";
				char fourC;
				if(value == 5)
					fourC = dollar.charAt(1);
				else
				 	fourC = dollar.charAt(2);
				if(fourC == '0')
					four = "TEN THOUSAND ";
				else if(fourC == '1')
					four = "ELEVEN THOUSAND ";
				else if(fourC == '2')
					four = "TWELVE THOUSAND ";
				else if(fourC == '3')
					four = "THIRTEEN THOUSAND ";
				else if(fourC == '4')
					four = "FOURTEEN THOUSAND ";
				else if(fourC == '5')
					four = "FIFTEEN THOUSAND ";
				else if(fourC == '6')
					four = "SIXTEEN THOUSAND ";
				else if(fourC == '7')
					four = "SEVENTEEN THOUSAND ";
				else if(fourC == '8')
					four = "EIGHTEEN THOUSAND ";
				else if(fourC == '9')
					four = "NINETEEN THOUSAND ";
			}
		
		else if(fiveC == '0')
			five = "";
		else if(fiveC== '2')
			five = "TWENTY ";
		else if(fiveC== '3')
			five = "THIRTY ";
		else if(fiveC== '4')
			five = "FORTY ";
		else if(fiveC== '5')
			five = "FIFTY ";
		else if(fiveC== '6')
			five = "SIXTY ";
		else if(fiveC== '7')
			five = "SEVENTY ";
		else if(fiveC== '8')
			five = "EIGHTY ";
		else if(fiveC== '9')
			five = "NINETY ";
		}	
		
		// for thousands
		if((value >= 4) && (value <= 6)){
			// A zero thousands digit still yields THOUSAND, so the word appears whenever there are
			// four to six dollar digits. For 120305 the first words read ONE HUNDRED TWENTY
			// THOUSAND.
			if(!skip){
			    char fourC;
			    	if(value == 4)
			    		fourC = dollar.charAt(0);
			    	else if(value == 5)
			    		fourC = dollar.charAt(1);
			    	else
			    		fourC = dollar.charAt(2);
			    	if(fourC == '1')
					four = "ONE THOUSAND ";
				else if(fourC == '0')
					four = "THOUSAND ";
				else if(fourC == '2')
					four = "TWO THOUSAND ";
				else if(fourC == '3')
					four = "THREE THOUSAND ";
				else if(fourC == '4')
					four = "FOUR THOUSAND ";
				else if(fourC == '5')
					four = "FIVE THOUSAND ";
				else if(fourC == '6')
					four = "SIX THOUSAND ";
				else if(fourC == '7')
					four = "SEVEN THOUSAND ";
				else if(fourC == '8')
					four = "EIGHT THOUSAND ";
				else if(fourC == '9')
					four = "NINE THOUSAND ";
			}	
		}
		
		//for hundreds
		if((value >= 3) && (value <= 6)){
			char threeC;
				if(value == 3)
					threeC = dollar.charAt(0);
				else if(value == 4)
					threeC = dollar.charAt(1);
				else if(value == 5)
					threeC = dollar.charAt(2);
				else //6						
					threeC = dollar.charAt(3);
					
			if(threeC == '1'){
				three = "ONE HUNDRED ";
			}
			else if(threeC == '0')
				three = "";
			else if(threeC == '2')
				three = "TWO HUNDRED ";
			else if(threeC == '3')
				three = "THREE HUNDRED ";
			else if(threeC == '4')
				three = "FOUR HUNDRED ";
			else if(threeC == '5')
				three = "FIVE HUNDRED ";
			else if(threeC == '6')
				three = "SIX HUNDRED ";
			else if(threeC == '7')
				three = "SEVEN HUNDRED ";
			else if(threeC == '8')
				three = "EIGHT HUNDRED ";
			else if(threeC == '9')
				three = "NINE HUNDRED ";
		}
		
		//for tens
		
		if((value >= 2)&&(value <= 6)){
			// Clears the flag left by the ten-thousands teen case so it cannot suppress the ones
			// digit; only the tens teen case below can set it again.
			skip=false;
			char twoC;
			if(value == 2)
				twoC = dollar.charAt(0);
			else if(value == 3)
				twoC = dollar.charAt(1);
			else if(value == 4)
				twoC = dollar.charAt(2);
			else if(value == 5)
				twoC = dollar.charAt(3);
			else //(value == 6)
				twoC = dollar.charAt(4);

			// A tens digit of 1 spells the last two digits as one teen word with DOLLARS, for
			// example 14 gives FOURTEEN DOLLARS, and sets skip so the ones step adds nothing.
			if(twoC == '1'){
					skip = true;
					two="";
                    char oneC;
                    if(value==2)
                              oneC = dollar.charAt(1);
                    else if(value==3)
                              oneC = dollar.charAt(2);
                    else if(value==4)
                              oneC = dollar.charAt(3);
                    else if(value==5)
                              oneC = dollar.charAt(4);
                    else//value==6
                              oneC = dollar.charAt(5);
                                         
                              if(oneC == '0')
                                        one = "TEN DOLLARS ";
                              else if(oneC == '1')
                                        one = "ELEVEN DOLLARS ";
                              else if(oneC == '2')
                                        one = "TWELVE DOLLARS ";
                              else if(oneC == '3')
                                        one = "THIRTEEN DOLLARS ";
                              else if(oneC == '4')
                                        one = "FOURTEEN DOLLARS ";
                              else if(oneC == '5')
                                        one = "FIFTEEN DOLLARS ";
                              else if(oneC == '6')
                                        one = "SIXTEEN DOLLARS ";
                              else if(oneC == '7')
                                        one = "SEVENTEEN DOLLARS ";
                              else if(oneC == '8')
                                        one = "EIGHTEEN DOLLARS ";
                              else if(oneC == '9')
                                        one = "NINETEEN DOLLARS ";
                              }
                                                             	
			
			
			else if(twoC== '0')
				two =  "";
			else if(twoC== '2')
				two =  "TWENTY ";
			else if(twoC== '3')
				two =  "THIRTY ";
			else if(twoC== '4')
				two =  "FORTY ";
			else if(twoC== '5')
				two =  "FIFTY ";
			else if(twoC== '6')
				two =  "SIXTY ";
			else if(twoC== '7')
				two =  "SEVENTY ";
			else if(twoC== '8')
				two =  "EIGHTY ";
			else if(twoC== '9')
				two =  "NINETY ";
		}
		
		//for ones
		 	
		if((value >= 1)&&(value <= 6)){
			// Every ones word ends with DOLLARS, and a zero digit gives DOLLARS alone, so the
			// dollar part always closes here.
			if(!skip){
				char oneC;
				if(value == 1)
					oneC = dollar.charAt(0);
				else if(value == 2)
					oneC = dollar.charAt(1);
				else if(value == 3)
					oneC = dollar.charAt(2);
				else if(value == 4)
					oneC = dollar.charAt(3);
				else if(value == 5)
					oneC = dollar.charAt(4);
				else //value == 6
					oneC = dollar.charAt(5);	
					
			if(oneC == '1')
				one = "ONE DOLLARS ";
			else if(oneC == '0')
				one =  "DOLLARS ";
			else if(oneC == '2')
				one =  "TWO DOLLARS ";
			else if(oneC == '3')
				one =  "THREE DOLLARS ";
			else if(oneC == '4')
				one =  "FOUR DOLLARS ";
			else if(oneC == '5')
				one =  "FIVE DOLLARS ";
			else if(oneC == '6')
				one =  "SIX DOLLARS ";
			else if(oneC == '7')
				one =  "SEVEN DOLLARS ";
			else if(oneC == '8')
				one =  "EIGHT DOLLARS ";
			else if(oneC == '9')
				one =  "NINE DOLLARS ";
			}	
		}
		
		// get the cents
		String cent = str.hasMoreTokens() ? str.nextToken() : "";
		// Cents are copied as written. Two digits stay as they are, one digit gets a trailing zero
		// so .5 becomes 50/100, no cents gives 00/100, and three or more digits add no cents text.
		value = cent.length();
		if(value == 2)
			tenth = "and "+cent.charAt(0)+cent.charAt(1)+"/100";
		else if(value == 1)
			tenth = "and "+cent.charAt(0)+"0/100";
		else if(value == 0)
			tenth = "and 00/100";
		// Unused positions are empty strings and every word piece ends with its own space, so
		// plain concatenation leaves no gaps.
		sumRec = six+five+four+three+two+one+tenth;
		return sumRec;
	}
	
	private static String getTitle() {
		String _TITLE = " <fiMultiCheck> ";
		return _TITLE;
	}	
}
