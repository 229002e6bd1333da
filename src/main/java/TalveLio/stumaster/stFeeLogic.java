/*
 * Loads and saves up to twenty fee slots for one student row of table stu0001, keeping them in
 * parallel string arrays. setStudent remembers the record number and selects all 240 fee columns
 * (twelve per slot, with suffixes 0 to 19). It turns nulls into trimmed empty strings and formats
 * the money fields to two decimals. The getters read one field of one slot by a 1-based number.
 * saveStudent writes one slot back, keyed on the remembered record number, then reloads, so
 * setStudent must run before any save.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.Vector;

public class stFeeLogic {
	
	Connection 			con 	= null;
	manReader			mreader	= null;
	/**
	 * All SQL below goes through this link, which is built on the same connection passed to the
	 * constructor.
	 */
	PCLDataLink			dlink	= null;
	
	/**
	 * Index i of every array holds slot i, matching column suffix i; entries stay null until
	 * clearStudent, or setStudent finding a row, fills them.
	 */
	public String[] feeType				= new String[20];
	public String[] feeAmount			= new String[20];
	public String[] feeArDate			= new String[20];
	public String[] feeTotal			= new String[20];
	public String[] feePayPlan			= new String[20];
	public String[] feeLastPayment		= new String[20];
	public String[] feeLastPaymentDate	= new String[20];
	public String[] feeInvoice			= new String[20];
	public String[] feeInvoicePerson	= new String[20];
	public String[] feeCloseDate		= new String[20];
	public String[] feeTotalPayment		= new String[20];
	public String[] feeComments			= new String[20];
	
	/**
	 * Set by setStudent; while it is empty or null, saveStudent refuses to write.
	 */
	String studentrecnum = "";
	
	public stFeeLogic(Connection rcon) {
		this.con 	= rcon;
		this.mreader = new manReader();
		this.dlink	= new PCLDataLink(this.con);
	}

	/**
	 * detailid is 1-based, so "3" reads index 2; a non-numeric id leaves detailnum at 0 and reads
	 * slot 1, while "0" or "21" fall outside the arrays and throw. Every other getter below uses
	 * this same lookup.
	 */
	public String getType(String detailid) {
		String data 	= "";
		int detailnum	= 0;
		try {
			detailnum = Integer.parseInt(detailid);
			detailnum --;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		data = feeType[detailnum];
		return data;
	}

	public String getAmount(String detailid) {
		String data 	= "";
		int detailnum	= 0;
		try {
			detailnum = Integer.parseInt(detailid);
			detailnum --;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		data = feeAmount[detailnum];
		return data;
	}

	public String getARDate(String detailid) {
		String data 	= "";
		int detailnum	= 0;
		try {
			detailnum = Integer.parseInt(detailid);
			detailnum --;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		data = feeArDate[detailnum];
		return data;
	}

	public String getFeeTotal(String detailid) {
		String data 	= "";
		int detailnum	= 0;
		try {
			detailnum = Integer.parseInt(detailid);
			detailnum --;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		data = feeTotal[detailnum];
		return data;
	}

	public String getFeePayPlay(String detailid) {
		String data 	= "";
		int detailnum	= 0;
		try {
			detailnum = Integer.parseInt(detailid);
			detailnum --;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		data = feePayPlan[detailnum];
		return data;
	}

	public String getFeeLastPayment(String detailid) {
		String data 	= "";
		int detailnum	= 0;
		try {
			detailnum = Integer.parseInt(detailid);
			detailnum --;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		data = feeLastPayment[detailnum];
		return data;
	}

	public String getFeeLastPaymentDate(String detailid) {
		String data 	= "";
		int detailnum	= 0;
		try {
			detailnum = Integer.parseInt(detailid);
			detailnum --;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		data = feeLastPaymentDate[detailnum];
		return data;
	}

	public String getFeeInvoice(String detailid) {
		String data 	= "";
		int detailnum	= 0;
		try {
			detailnum = Integer.parseInt(detailid);
			detailnum --;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		data = feeInvoice[detailnum];
		return data;
	}

	public String getFeeInvoicePerson(String detailid) {
		String data 	= "";
		int detailnum	= 0;
		try {
			detailnum = Integer.parseInt(detailid);
			detailnum --;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		data = feeInvoicePerson[detailnum];
		return data;
	}

	public String getCloseDate(String detailid) {
		String data 	= "";
		int detailnum	= 0;
		try {
			detailnum = Integer.parseInt(detailid);
			detailnum --;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		data = feeCloseDate[detailnum];
		return data;
	}
	
	/**
	 * The reader's vector replaces the one just built, and a blank entry is put at position 0
	 * ahead of the "fees" entries; the three list methods below do the same for their own keys.
	 */
	public Vector getFees() {
		Vector feeV = new Vector(1,1);
		feeV = mreader.getVector("fees");
		feeV.insertElementAt("", 0);
		return feeV;
	}

	public Vector getPayPlans() {
		Vector payPlanV = new Vector(1,1);
		payPlanV = mreader.getVector("payplans");
		payPlanV.insertElementAt("", 0);
		return payPlanV;
	}

	public Vector getInvoice() {
		Vector invoiceV = new Vector(1,1);
		invoiceV = mreader.getVector("invoicetype");
		invoiceV.insertElementAt("", 0);
		return invoiceV;
	}

	public Vector getInvoicePerson() {
		Vector invoicePersonV = new Vector(1,1);
		invoicePersonV = mreader.getVector("invoiceperson");
		invoicePersonV.insertElementAt("", 0);
		return invoicePersonV;
	}

	public String getTotalPayment(String detailid) {
		String data 	= "";
		int detailnum	= 0;
		try {
			detailnum = Integer.parseInt(detailid);
			detailnum --;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		data = feeTotalPayment[detailnum];
		return data;
	}

	public String getComment(String detailid) {
		String data 	= "";
		int detailnum	= 0;
		try {
			detailnum = Integer.parseInt(detailid);
			detailnum --;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		data = feeComments[detailnum];
		return data;
	}
	
	/**
	 * Returns an empty string on success and a message otherwise; detailnum is 1-based, so "1"
	 * writes the columns ending in 0.
	 */
	public String saveStudent(
			String detailnum, 
			String feeType, 
			String feeAmount, 
			String feeArdate, 
			String feeTotal, 
			String feePayPlan, 
			String feeLastPayment, 
			String feeLastPaymentDate, 
			String feeInvoice, 
			String feeInvoicePerson, 
			String feeCloseDate, 
			String feeTotalPayment, 
			String feeComment) {
		
		if (studentrecnum == null || studentrecnum.equals("")) {
			return "No Student Found";
		} else {
			// This parse is outside any try, so a non-numeric detailnum throws out of the method.
			int detailid = Integer.parseInt(detailnum);
			detailid --;
			studentrecnum = studentrecnum.trim();
			
			// Blank values become SQL null; type is cut to 3 characters and pay plan, invoice and
			// invoice person to 2, so " ABCD " is stored as 'ABC'.
			String sql = "update stu0001 set " +
			"stfee"+detailid					+" = "	+	checkData(feeType, 3)				+", "	+
			"stfeeamount"+detailid				+" = "	+	checkData(feeAmount)				+", "	+
			"stfeeardate"+detailid				+" = "	+	checkData(feeArdate)				+", "	+
			"stfeetotal"+detailid				+" = "	+	checkData(feeTotal)					+", "	+
			"stfeepayplan"+detailid				+" = "	+	checkData(feePayPlan, 2)			+", "	+
			"stfeelastpayment"+detailid			+" = "	+	checkData(feeLastPayment)			+", "	+
			"stfeelastpaymentdate"+detailid		+" = "	+	checkData(feeLastPaymentDate)		+", "	+
			"stfeeinvoice"+detailid				+" = "	+	checkData(feeInvoice, 2)			+", "	+
			"stfeeinvoiceperson"+detailid		+" = "	+	checkData(feeInvoicePerson, 2)		+", "	+
			"stfeeclosedate"+detailid			+" = "	+	checkData(feeCloseDate)				+", "	+
			"stfeetotalpayment"+detailid		+" = "	+	checkData(feeTotalPayment)			+", "	+
			"stfeecomment"+detailid				+" = "	+	checkData(feeComment)				+" "	+
			"where recnum = '"+escapeQuotes(studentrecnum)+"'";
			
			try {
				// Reloading before the row check makes the arrays match the database whether or
				// not a row matched.
				int rows = dlink.executeUpdate(sql, false);
				setStudent(studentrecnum);
				if (rows < 1) {
					return "No Record Saved...record number changed...";
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("sql = " + sql);
				return "Error: "+e.getMessage();
			}
		}		
		
		// Reached only after the update matched a row.
		setStudent(studentrecnum);
		return "";
	}
	
	/**
	 * Only an exact empty string becomes null; "  " is trimmed to an empty quoted literal, and
	 * "O'Neil" becomes 'O''Neil'.
	 */
	private String checkData(String data) {
		if (data.equals("")) {
			data = "null";
		} else {
			data = data.trim();
			data = "'"+escapeQuotes(data)+"'";
		}
		return data;
	}
	
	/**
	 * Cutting happens before quote doubling, so the doubled quote does not count toward the
	 * length: "a'" with length 2 gives 'a'''.
	 */
	private String checkData(String data, int length) {
		if (data.equals("")) {
			data = "null";
		} else {
			data = data.trim();
			data = data.substring(0, Math.min(length, data.length()));
			data = "'"+escapeQuotes(data)+"'";
		}
		return data;
	}
	
	// Doubles single quotes so values can sit inside a quoted SQL literal
	private String escapeQuotes(String data) {
		if (data == null) {
			return null;
		}
		return data.replace("'", "''");
	}
	
	/**
	 * Only the arrays are blanked; the remembered record number is kept, so a later save still
	 * targets it.
	 */
	public void clearStudent() {
		for (int i=0; i<20; i++) {
			feeType[i]				= "";
			feeAmount[i]			= "";
			feeArDate[i]			= "";
			feeTotal[i]				= "";
			feePayPlan[i]			= "";
			feeLastPayment[i]		= "";
			feeLastPaymentDate[i]	= "";
			feeInvoice[i]			= "";
			feeInvoicePerson[i]		= "";
			feeCloseDate[i]			= "";
			feeTotalPayment[i]		= "";
			feeComments[i]			= "";
		}
	}

	
	public void setStudent(String recnum) {
		
		// Stored before the query runs, so even if no row is found, later saves aim at this record
		// number.
		studentrecnum = recnum;
		
		String sql = "select ";
		// Each pass adds twelve names, each followed by a comma, for slots 0 through 19.
		for (int i=0; i<20; i++) {
			sql = sql +
				"stfee"					+ i +	", "	+
				"stfeeamount"			+ i +	", "	+
				"stfeeardate"			+ i +	", "	+
				"stfeetotal"			+ i +	", "	+
				"stfeepayplan"			+ i +	", "	+
				"stfeelastpayment"		+ i +	", "	+
				"stfeelastpaymentdate"	+ i +	", "	+
				"stfeeinvoice"			+ i +	", "	+
				"stfeeinvoiceperson"	+ i +	", "	+
				"stfeeclosedate"		+ i +	", "	+
				"stfeetotalpayment"		+ i +	","		+
				"stfeecomment"			+ i +	","		;				
		}
		sql = sql.trim();
		// The text ends in "stfeecomment19,", so dropping the last character removes the trailing
		// comma before the from clause.
		sql = sql.substring(0, sql.length()-1);
		sql = sql + " from stu0001 where recnum = '"+escapeQuotes(recnum)+"'";
		try {

			ResultSet stuRs = dlink.executeQuery(sql, false);
			
			// When no row matches, the arrays keep their previous contents; callers wanting blanks
			// must call clearStudent.
			if (stuRs.first()) {
				for (int i=0; i<20; i++) {
					feeType[i] 				= fixData(stuRs.getString("stfee"+i));
					feeAmount[i]			= fixData(stuRs.getString("stfeeamount"+i));
					feeArDate[i]			= fixData(stuRs.getString("stfeeardate"+i));
					feeTotal[i]				= fixData(stuRs.getString("stfeetotal"+i));
					feePayPlan[i]			= fixData(stuRs.getString("stfeepayplan"+i));
					feeLastPayment[i]		= fixData(stuRs.getString("stfeelastpayment"+i));
					feeLastPaymentDate[i]	= fixData(stuRs.getString("stfeelastpaymentdate"+i));
					feeInvoice[i]			= fixData(stuRs.getString("stfeeinvoice"+i));
					feeInvoicePerson[i]		= fixData(stuRs.getString("stfeeinvoiceperson"+i));
					feeCloseDate[i]			= fixData(stuRs.getString("stfeeclosedate"+i));
					feeTotalPayment[i]		= fixData(stuRs.getString("stfeetotalpayment"+i));
					feeComments[i]			= fixData(stuRs.getString("stfeecomment"+i));
					
					// Money text such as "12.5" becomes "12.50", in the order amount, total, last
					// payment, total payment; non-numeric text throws here, leaving that field and
					// the later money fields of this slot as read, while the loop goes on with the
					// next slot.
					try {
						
						double d = 0.00;
						if (!feeAmount[i].equals("")) {
							d =  Double.parseDouble(feeAmount[i]);
							String amount = new DecimalFormat("0.00").format(d);
							feeAmount[i] = amount;
						}
						
						if (!feeTotal[i].equals("")) {
							d =  Double.parseDouble(feeTotal[i]);
							String total = new DecimalFormat("0.00").format(d);
							feeTotal[i] = total;
						}
						
						if (!feeLastPayment[i].equals("")) {
							d =  Double.parseDouble(feeLastPayment[i]);
							String lastPayment = new DecimalFormat("0.00").format(d);
							feeLastPayment[i] = lastPayment;
						}
						
						if (!feeTotalPayment[i].equals("")) {
							d =  Double.parseDouble(feeTotalPayment[i]);
							String totalPayment = new DecimalFormat("0.00").format(d);
							feeTotalPayment[i] = totalPayment;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			System.out.println(sql);
			e.printStackTrace();
		}
	}

	/**
	 * Turns a database null into an empty string, so the equals checks above and the getters never
	 * meet null for a loaded slot.
	 */
	private String fixData(String data) {
		if (data == null) {
			data = "";
		}
		data = data.trim();
		return data;
	}

}
