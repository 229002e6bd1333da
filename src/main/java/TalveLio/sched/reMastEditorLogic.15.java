package TalveLio.sched;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Builds the pick lists for the schedule master editor: a staff listing, the object/function codes
 * for one staff record, and a course's honor value.
 */
public class reMastEditorLogic
{

	/**
	 * Returns one row per staff member as [name, staff id, record number], after a fixed first
	 * row. Headers are copied as strings from tableHeadersV. The flag strings are compared with
	 * equals, so none may be null. Any HR setting other than "true" reads the employee table (es*
	 * columns). "true" reads the HR table (pe* columns), where each person must pass the contract
	 * checks.
	 */
	public PamsData getTeacherListing(String inschS,String indistS,String empstoShowS,String useHRsystemS,
		String usecoS,String showVocEmpsS,Vector tableHeadersV,Connection inconn,boolean limitByYearBool,
		String yearS)throws Exception
	{
		boolean useEmpBool=false;

		boolean showteaschBool=true;
		boolean show111to119Bool=false;
		boolean showteasubschBool=false;
		boolean showallschBool=false;
		boolean showvocempsBool=false;

		boolean usecoipBool=true;

		if(!useHRsystemS.equals("true")){useEmpBool=true;}
		if(!usecoS.equals("true")){usecoipBool=false;}
		if(showVocEmpsS.equals("true")){showvocempsBool=true;}
		PamsData tPD;

		Vector titlesV;

		tPD=getAllTeaSelectControlTitles();

		titlesV=new Vector(1,1);

		if(tPD!=null)
		{
			titlesV=tPD.get_ROWS();
		}

		String teasonlydescS="";
		String onetoone19onlyS="";
		String allforschS="";
		String alldistS="";
		String showvocS="";
		String hrteassubsonlyS="";
		String empteassubsonlyS="";


		try
		{
			// The list of titles must keep this order: 0 teachers only, 1 and 6 substitutes, 2 the
			// 111 to 119 range, 3 all for the school. If the list is short, the exception is
			// logged and the unread titles stay "", so an empty empstoShowS can match one of them.
			teasonlydescS=titlesV.elementAt(0).toString();
			empteassubsonlyS=titlesV.elementAt(1).toString();
			onetoone19onlyS=titlesV.elementAt(2).toString();
			allforschS=titlesV.elementAt(3).toString();
			alldistS=titlesV.elementAt(4).toString();
			showvocS=titlesV.elementAt(5).toString();
			hrteassubsonlyS=titlesV.elementAt(6).toString();

		}
		catch(Exception gettype)
		{
			gettype.printStackTrace();
		}

		if(teasonlydescS==null){teasonlydescS="";}
		teasonlydescS=teasonlydescS.trim();

		// empstoShowS is not trimmed, so it must match a title exactly. If it matches no title,
		// every show flag stays false.
		if(empstoShowS.equals(teasonlydescS.trim()))//this type is teachers at school only
		{
			//default values
		}
		else
		{
			showteaschBool=false;

			if(empstoShowS.equals(onetoone19onlyS.trim()))
			{
				show111to119Bool=true;
			}
			else if(empstoShowS.equals(allforschS.trim()))
			{
				showallschBool=true;
			}
			else if(empstoShowS.equals(hrteassubsonlyS.trim())
				|| empstoShowS.equals(empteassubsonlyS.trim()))//if either then only substitutes
			{
				showteasubschBool=true;
			}
		}//end if else on emps to show type

		getObjFunctClass();




		//*** init the return vectors ***
		Vector teacherV=new Vector(1,1);
		Vector rowV=new Vector(1,1);


		// This placeholder row is always first, so even the early error returns give the caller
		// one selectable row.
		rowV.addElement("ASSIGN VACANT POSITION");
		rowV.addElement("");
		rowV.addElement("");
		teacherV.addElement(rowV);


		//*** start the main emp getting and inserting code ***

		if(inschS==null){inschS="";}
		inschS=inschS.trim();

		if(indistS==null){indistS="";}
		indistS=indistS.trim();

		SimpleDateFormat dateform=new SimpleDateFormat();

		String dateformat="MM/dd/yyyy";

		GregorianCalendar realDate=new GregorianCalendar();

		dateform.applyPattern(dateformat);

		String tmpcurrdate=dateform.format(realDate.getTime());
		if(tmpcurrdate==null){tmpcurrdate="";}
		tmpcurrdate=tmpcurrdate.trim();

		Vector headersV=new Vector(1,1);

		for(int hI=0;hI<tableHeadersV.size();hI++)
		{
			headersV.addElement(tableHeadersV.elementAt(hI).toString());
		}//next h

		ResultSet myperinfoRS=getStaffInformation (
				useEmpBool,
				showteaschBool,
				inschS,
				showteasubschBool,
				showallschBool,
				indistS,
				tmpcurrdate,
				usecoipBool,
				inconn
				);

		String tea="";
		String staffnum="";

		String fullNameS="";
		String nextTeaLStaffS="";
		String recnoS="";

		String lastidS="X";

		if(myperinfoRS!=null && myperinfoRS.first())
		{
		if(myperinfoRS.first())//null safe
		{
			boolean fatalContracterrBool=false;
			ResultSet pesitposRS=null;
			GregorianCalendar cdateC;
			try
			{
				pesitposRS=getContractInformation(
					showteaschBool,
					inschS,
					showvocempsBool,
					show111to119Bool,
					showallschBool,
					showteasubschBool,
					tmpcurrdate,
					usecoipBool,
					indistS,
					inconn,
					limitByYearBool,
					yearS
					);

				cdateC=null;
			}
			catch(Exception getpersdateex)
			{
				fatalContracterrBool=true;
				getpersdateex.printStackTrace();
				return new PamsData(headersV,teacherV);
			}

			try
			{
				Calendar cal=Calendar.getInstance(TimeZone.getDefault());
				SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");
				sdf.setTimeZone(TimeZone.getDefault());

				String cDateS=sdf.format(cal.getTime());

				cDateS=cDateS.trim();

				try
				{
					// The first parse expects year first (yyyy?MM?dd). With the MM/dd/yyyy pattern
					// above it fails, and the second parse reads chars 6 on as the year, 0-1 as
					// the month and 3-4 as the day. The month is minus 1 because Calendar months
					// start at zero.
					cdateC=new GregorianCalendar (  Integer.parseInt(cDateS.trim().substring(0,4)) ,
									Integer.parseInt(cDateS.trim().substring(5,7))-1,
									Integer.parseInt(cDateS.trim().substring(8))
									);

				}
				catch(Exception createstartcalEx)
				{
					try
					{
						cdateC=new GregorianCalendar (  Integer.parseInt(cDateS.trim().substring(6)) ,
							Integer.parseInt(cDateS.trim().substring(0,2))-1,
							Integer.parseInt(cDateS.trim().substring(3,5))
							);
					}
					catch(Exception createstartcalEx2)
					{
						createstartcalEx2.printStackTrace();
					}
				}



			}//end of try to parse the current date
			catch(Exception createcurrgregdate)
			{
				cdateC=null;
				createcurrgregdate.printStackTrace();
			}

			String lastfull="";

			do
			{
			// A NullPointerException anywhere in this row skips only that row; the loop goes on to
			// next().
			try{

			// A null or non-numeric record number becomes 0. On the HR path, 0 skips the person;
			// on the employee path, "0" is stored in the row as is.
			recnoS=myperinfoRS.getString("recnum");
			if(recnoS==null){recnoS="0";}
			recnoS=recnoS.trim();

			int recI=0;

			try
			{
				recI=Integer.parseInt(recnoS);
			}
			catch(Exception testpinforecnum)
			{
				testpinforecnum.printStackTrace();
				testpinforecnum.printStackTrace();
				recI=0;
			}

			if(recI>0 && !useEmpBool)
			{
				//*** lets see it there is a contract
				boolean addempBool=false;



				// This rescans the whole contract set for every person, so the work is people
				// times contracts.
				addempBool=testforcontract(
					recI, //rec
					tmpcurrdate, //currdateS,
					inschS,//schS,
					"",
					indistS,//distnameS,
					showteaschBool, //HRshowteaonlyschBool,
					show111to119Bool, //HR111to119onlyschBool,
					showallschBool, //HRshowallschBool,
					showteasubschBool,//HRshowteasubsBool,
					usecoipBool, //usecoBool,
					inconn,
					pesitposRS //pesitposRS
					);

				if(fatalContracterrBool)
				{
					fatalContracterrBool=false;
					return new PamsData(headersV,teacherV);
				}


				// now also test for vocemps
				if(showvocempsBool)
				{
					try
					{
						String statuscodeS=myperinfoRS.getString("peemployeestatuscode");

						if(statuscodeS==null){statuscodeS="";}
						statuscodeS=statuscodeS.trim();

						// In vocational mode, status "02" adds the person with or without a
						// contract.
						if(statuscodeS.equals("02"))
						{
							addempBool=true;
						}

					}
					catch(Exception chkstatus)
					{
						chkstatus.printStackTrace();
					}
				}

				/*********************************************
					substitute emps: restricted to jobclass letter of S
					and leave date with in 30 days
				***************************************************
				*/

				String jobclassS=myperinfoRS.getString("pejobclass");
				if(jobclassS==null){jobclassS="";}
				jobclassS=jobclassS.trim();

				// The substitute test runs only for people not already added. It matches an "S"
				// anywhere in the job class, not only the first letter.
				if(showteasubschBool)//JUST test if it  needs to be checked
				{
					if(!addempBool)
					{
						//test for sub job class code
						if(jobclassS.indexOf("S",0)>-1)
						{
							String ldateS=myperinfoRS.getString("peleavedate");
							if(ldateS==null){ldateS="";}
							ldateS=ldateS.trim();

							//cdateM30
							String currdateminus30S=myperinfoRS.getString("cdateM30");
							if(currdateminus30S==null){currdateminus30S="";}
							currdateminus30S=currdateminus30S.trim();

							// If either the leave date or the cutoff is empty, the person is
							// added.
							if(!ldateS.equals("") && !currdateminus30S.equals(""))
							{
								try
								{
									GregorianCalendar ldateC=null;
									GregorianCalendar cdateM30C=null;

									try
									{
										// Both dates are read as yyyy-MM-dd: chars 0-3 are the
										// year, 5-6 the month and 8 onward the day.
										ldateC=new GregorianCalendar (  Integer.parseInt(ldateS.trim().substring(0,4)) ,
											Integer.parseInt(ldateS.trim().substring(5,7))-1,
											Integer.parseInt(ldateS.trim().substring(8))
											);
									}
									catch(Exception createldatecalEx)
									{
										createldatecalEx.printStackTrace();
									}


									try
									{
										cdateM30C=new GregorianCalendar (  Integer.parseInt(currdateminus30S.trim().substring(0,4)) ,
											Integer.parseInt(currdateminus30S.trim().substring(5,7))-1,
											Integer.parseInt(currdateminus30S.trim().substring(8))
											);
									}
									catch(Exception crcurrdatem30dayserr)
									{
										crcurrdatem30dayserr.printStackTrace();
									}
									/*
									ACTION
									if ldateC > cdateM30C then add

									*/
									if(ldateC==null || ldateC.after(cdateM30C))
									{
										addempBool=true;

									}//end of after test


								}
								catch(Exception parseldateerr)
								{
									// Any other failure in the date test also adds the person.
									addempBool=true;
									parseldateerr.printStackTrace();
								}

							}
							else//leave date is empty
							{
								addempBool=true;
							}





						}
					}
				}//end of if need to check for sub stuffs





				if(addempBool)
				{
					//*** get the name

					String lnS=myperinfoRS.getString("pelastname");
					if(lnS==null){lnS="";}
					lnS=lnS.trim();

					String fnS=myperinfoRS.getString("pefirstname");
					if(fnS==null){fnS="";}
					fnS=fnS.trim();

					String mnS=myperinfoRS.getString("pemiddlename");
					if(mnS==null){mnS="";}
					mnS=mnS.trim();

					// The name is "last first middle", trimmed, so missing parts leave no outer
					// spaces; it is then cut to 25 chars.
					fullNameS=lnS+ " " + fnS + " " + mnS;
					fullNameS=fullNameS.trim();
					if(fullNameS.length()>25)
					{
						try
						{
							fullNameS=fullNameS.substring(0,25);
						}
						catch(Exception trunNameEx)
						{
							trunNameEx.printStackTrace();
						}
					}
					//*** get the staff id
					nextTeaLStaffS=myperinfoRS.getString("pesid");
					if(nextTeaLStaffS==null){nextTeaLStaffS="";}
					nextTeaLStaffS=nextTeaLStaffS.trim();

					// Names of 0 or 1 chars are never listed.
					if(fullNameS.length()>1)
					{
						// Only back-to-back rows with the same name and the same id are dropped.
						// This relies on the query returning each person's rows together.
						if(!lastfull.equals(fullNameS) || !lastidS.equals(nextTeaLStaffS))
						{
							rowV=new Vector(1,1);
							rowV.addElement(fullNameS);
							rowV.addElement(nextTeaLStaffS);
							rowV.addElement(recnoS);

							teacherV.addElement(rowV);
						}//end of last test
					}//not more than 1 length


					// These are updated even when the row was not added, so the next row is
					// compared with this one.
					lastfull=fullNameS;
					lastidS=nextTeaLStaffS;

				}//end of add if have contract
			}//end of use hr*****
			else if(useEmpBool)
			{
						//*** get the name
						String lnS=myperinfoRS.getString("eslname");
						if(lnS==null){lnS="";}
						lnS=lnS.trim();

						String fnS=myperinfoRS.getString("esfname");
						if(fnS==null){fnS="";}
						fnS=fnS.trim();

						String mnS=myperinfoRS.getString("esmidname");
						if(mnS==null){mnS="";}
						mnS=mnS.trim();

						fullNameS=lnS+ " " + fnS + " " + mnS;
						fullNameS=fullNameS.trim();
						if(fullNameS.length()>25)
						{
							try
							{
							fullNameS=fullNameS.substring(0,25);
							}
							catch(Exception trunNameEx)
							{
							trunNameEx.printStackTrace();
							}
						}

						//*** get the staff id
						nextTeaLStaffS=myperinfoRS.getString("esstaffid");
						if(nextTeaLStaffS==null){nextTeaLStaffS="";}
						nextTeaLStaffS=nextTeaLStaffS.trim();

						if(fullNameS.length()>1)
						{
						if(!lastfull.equals(fullNameS) || !lastidS.equals(nextTeaLStaffS))
						{
							rowV=new Vector(1,1);
							rowV.addElement(fullNameS);
							rowV.addElement(nextTeaLStaffS);
							rowV.addElement(recnoS);

							teacherV.addElement(rowV);
						}//end of last test
						}//not more than 1 length

						lastfull=fullNameS;
						lastidS=nextTeaLStaffS;
			}//end use emp


			}catch(NullPointerException npee){;}
			}while(myperinfoRS.next());
				pesitposRS=null;
		}//end of recs returned test
		}//null safe
		myperinfoRS=null;
		return new PamsData(headersV,teacherV);
	}//end of get teacherlisting



	/*
	** this test uses the pesitpos recordset and does not connect to a database
	*/

	boolean testforcontract(int recI,
		String intmpcurrdateS,
		String inschS,
		String innameS,
		String indistS,
		boolean HRshowteaonlyschBool,
		boolean HR111to119onlyschBool,
		boolean HRshowallschBool,
		boolean HRshowteasubsBool,
		boolean usecoBool,
		Connection inconn,
		ResultSet pesitposRS
		)
	{
	try
	{
		// Returns true only when some contract row's ref parses to recI. Refs that are empty or
		// non-numeric are skipped.
		if(recI<1){return false;}//not valid rec num


		if(inschS==null){inschS="";}
		inschS=inschS.trim();

		if(innameS==null){innameS="";}
		innameS=innameS.trim();

		if(indistS==null){indistS="";}
		indistS=indistS.trim();

		// first() rewinds the cursor, so each call scans from the top, and the result set must be
		// scrollable. The cursor is left past the last row.
		if(pesitposRS!=null && pesitposRS.first())
		{

			do
			{
				String trefS=pesitposRS.getString("ref");
				if(trefS==null){trefS="";}
				trefS=trefS.trim();

				if(!trefS.equals(""))
				{
					try
					{
						int trefI=Integer.parseInt(trefS);
						if(trefI==recI){return true;}
					}
					catch(Exception convtreftoint)
					{
						convtreftoint.printStackTrace();
					}
				}

			}while(pesitposRS.next());

			return false;
		}//end of exists test
		else
		{
			//*** if no pesitpos return false
			return false;
		}
	}//end of existence test
	catch(Exception testcontractallerr)
	{
		testcontractallerr.printStackTrace();
	}
	return false;
	}//end of test fore contract via emp id





	/**
	 * Returns distinct rows [innameS, obj+func code, description, site] from the contract rows
	 * whose ref equals recS. A recS below 1, a failed fetch or no contracts give one blank row
	 * with one "" per header. A non-numeric recS is caught below and gives no headers and no rows.
	 */
	public PamsData buildObjectFunctionCodes(String recS,String inschS,String innameS,String indistS,
		String useHRsystemS,String usecoS,String showVocEmpsS,String empstoShowS,
		Vector headernamesV,Connection inconn,boolean limitByYearBool,
		String yearS
		)throws Exception
	{
		Vector headV=new Vector(1,1);
		Vector dataV=new Vector(1,1);

	try
	{

		boolean useEmpBool=false;

		boolean HRshowteaonlyschBool=true;
		boolean HR111to119onlyschBool=false;
		boolean HRshowteasubsBool=false;
		boolean HRshowallschBool=false;
		boolean HRshowvocBool=false;

		boolean usecoBool=true;



		if(!useHRsystemS.equals("true")){useEmpBool=true;}
		if(!usecoS.equals("true")){usecoBool=false;}
		if(showVocEmpsS.equals("true")){HRshowvocBool=true;}
		PamsData tPD;

		Vector titlesV;

		tPD=getAllTeaSelectControlTitles();

		titlesV=new Vector(1,1);

		if(tPD!=null)
		{
			titlesV=tPD.get_ROWS();
		}

		tPD=null;

		String teasonlydescS="";
		String onetoone19onlyS="";
		String allforschS="";
		String alldistS="";
		String showvocS="";
		String hrteassubsonlyS="";

		try
		{
			teasonlydescS=titlesV.elementAt(0).toString();
			onetoone19onlyS=titlesV.elementAt(2).toString();
			allforschS=titlesV.elementAt(3).toString();
			alldistS=titlesV.elementAt(4).toString();
			showvocS=titlesV.elementAt(5).toString();
			hrteassubsonlyS=titlesV.elementAt(6).toString();

		}
		catch(Exception gettype)
		{
			gettype.printStackTrace();
		}

		if(teasonlydescS==null){teasonlydescS="";}
		teasonlydescS=teasonlydescS.trim();

		if(empstoShowS.equals(teasonlydescS.trim()))//this type is teachers at school only
		{
			//default values
		}
		else
		{
			HRshowteaonlyschBool=false;

			if(empstoShowS.equals(onetoone19onlyS.trim()))
			{
				HR111to119onlyschBool=true;
			}
			else if(empstoShowS.equals(allforschS.trim()))
			{
				HRshowallschBool=true;
			}
			else if(empstoShowS.equals(hrteassubsonlyS.trim()))
			{
				HRshowteasubsBool=true;
			}
		}//end if else on emps to show type


		//*** init vars
		SimpleDateFormat dateform=new SimpleDateFormat();
		String dateformat="MM/dd/yyyy";
		GregorianCalendar realDate=new GregorianCalendar();
		dateform.applyPattern(dateformat);

		String tmpcurrdate=dateform.format(realDate.getTime());
		if(tmpcurrdate==null){tmpcurrdate="";}
		tmpcurrdate=tmpcurrdate.trim();

		int recI=Integer.parseInt(recS);

		for(int hI=0;hI<headernamesV.size();hI++)
		{
			headV.addElement(headernamesV.elementAt(hI).toString());
		}//next h

		Vector colsV=new Vector(1,1);

		for(int hI=0;hI<headV.size();hI++)
		{
		 colsV.addElement("");
		}
		dataV.addElement(colsV);

		if(recI<1){return new PamsData(headV,dataV);}//not rec num or selection not done


		PamsData pd=getObjFunctClass();
		Vector objfunctV=pd.get_ROWS();
		pd=null;

		if(objfunctV==null){objfunctV=new Vector(1,1);}
		Collections.sort(objfunctV);

		if(inschS==null){inschS="";}
		inschS=inschS.trim();

		if(innameS==null){innameS="";}
		innameS=innameS.trim();

		if(indistS==null){indistS="";}
		indistS=indistS.trim();

		ResultSet pesitposRS=null;

	try
	{
		pesitposRS=getContractInformation(
		HRshowteaonlyschBool,
		inschS,
		HRshowvocBool,
		HR111to119onlyschBool,
		HRshowallschBool,
		HRshowteasubsBool,
		tmpcurrdate,
		usecoBool,
		indistS,
		inconn,
		limitByYearBool,
		yearS
		);
	}
	catch(Exception getpersdateex)
	{
		getpersdateex.printStackTrace();
		return new PamsData(headV,dataV);
	}

		if(pesitposRS==null || !pesitposRS.first()){return new PamsData(headV,dataV);}

		// Once contracts exist, the blank row is dropped. If no contract matches recI, the result
		// has headers but no rows.
		dataV=new Vector(1,1);

	try
	{
		do
		{
			boolean foundempBool=false;

	// An error in one contract row is logged, and the scan goes on to the next row.
	try
	{

			String trefS=pesitposRS.getString("ref");
			if(trefS==null){trefS="";}
			trefS=trefS.trim();


			if(!trefS.equals(""))
			{
				try
				{
					int trefI=Integer.parseInt(trefS);
					if(trefI==recI){foundempBool=true;}
				}
				catch(Exception convtreftoint)
				{
					convtreftoint.printStackTrace();
				}
			}

			if(foundempBool)
			{
				String startdateS=pesitposRS.getString("begindate");
				if(startdateS==null){startdateS="";}
				startdateS=startdateS.trim();

				String sitecodeS=pesitposRS.getString("site");
				if(sitecodeS==null){sitecodeS="";}
				sitecodeS=sitecodeS.trim();

				String objS=pesitposRS.getString("obj");
				if(objS==null){objS="";}
				objS=objS.trim();

				String functS=pesitposRS.getString("func");
				if(functS==null){functS="";}
				functS=functS.trim();

				// The code is obj and func joined with no separator, e.g. "A1" and "B2" give
				// "A1B2".
				String ofunS=objS+functS;

				String wholedescobjS="";

				//get the full desc of the object from the objfunctV
				if(objfunctV!=null && objfunctV.size()>0)
				{
					for(int nxtcdI=0;nxtcdI<objfunctV.size();nxtcdI++)
					{
						String tmpcdS="";

						try
						{
						Vector tmpV=new Vector(1,1);
						tmpV=(Vector)objfunctV.elementAt(nxtcdI);

						Object tmpobj=null;
						tmpobj=tmpV.elementAt(0);
						if(tmpobj==null)
						{
							tmpcdS="";
						}
						else
						{
							tmpcdS=tmpobj.toString();
						}

						if(tmpcdS==null){tmpcdS="";}
						tmpcdS=tmpcdS.trim();

						if(!tmpcdS.equals(""))
						{
							String mycdS="";
							// The lookup key is the text before the first space, e.g. "A1B2 Desc"
							// gives "A1B2". An entry with no space never matches, and if several
							// match, the last one wins.
							int spclocI=tmpcdS.indexOf(" ",0);
							if(spclocI>-1)
							{
								 mycdS=tmpcdS.substring(0,spclocI);
								if(mycdS==null){mycdS="";}
								mycdS=mycdS.trim();
							}

							if(!mycdS.equals(""))
							{
								if(mycdS.equals(ofunS))
								{
									wholedescobjS=tmpcdS;
									wholedescobjS=wholedescobjS.trim();

								}
							}


						}//*** end of not empty test

						}
						catch(Exception getobjdescex)
						{
							getobjdescex.printStackTrace();

						}
					}//end for
				}

				//test for no duupes
				boolean ofFoundBool=false;



				// Duplicates are checked against every row kept so far, by the code in column 1.
				if(dataV!=null && dataV.size()>0)
				{
					Vector tV=new Vector(1,1);
					String tobjfS="";

					for(int jI=0;jI<dataV.size();jI++)
					{
						tV=(Vector)dataV.elementAt(jI);
						tobjfS=tV.elementAt(1).toString();//get the codeeee

						if(tobjfS==null){tobjfS="";}
						tobjfS=tobjfS.trim();

						if(tobjfS.equals(ofunS))
						{
							ofFoundBool=true;
							break;
						}//end for the same zz

					}//nexy jI
				}//end of size zz

				//set the data

				if(!ofFoundBool)
				{
					//actually add

					//set the col data
					colsV=new Vector(1,1);

					colsV.addElement(innameS);//name
					colsV.addElement(ofunS);

					if(wholedescobjS==null){wholedescobjS="";}
					wholedescobjS=wholedescobjS.trim();

					if(wholedescobjS.equals(""))
					{
						wholedescobjS="Unknown";
					}

					colsV.addElement(wholedescobjS);
					colsV.addElement(sitecodeS);

					//finally add the vector in
					dataV.addElement((Vector)colsV.clone());
					colsV=null;
				}//end of add test

			}//end of found emp



	}
	catch(Exception getpesobjex)
	{
		getpesobjex.printStackTrace();
	}


		} while(pesitposRS.next());

	}
	catch(Exception chkpesitposex)
	{
		chkpesitposex.printStackTrace();

	}
		pesitposRS=null;
		objfunctV=null;



	}//end of main cont test ex
	catch(Exception testcontractallerr)
	{
		testcontractallerr.printStackTrace();
	}
		return (new PamsData(headV,dataV));//buildObjectFunctionCodes
	}




	///
	/// for course search this will return only one row and the honorvalue will be in column 0
	///
	public PamsData getCourseHonorValuePD(String districtS,String schoolS,String coursenameS,String coursegdS,Connection conn)throws Exception
	{
		Vector headsV=new Vector(1,1);
		Vector rowV=new Vector(1,1);
		Vector dataV=new Vector(1,1);

		headsV.addElement("honor");

		// The constructor takes the grade before the course name, the reverse of this method's
		// parameters.
		scCourseRecord scr=new scCourseRecord(conn,districtS,schoolS,coursegdS,coursenameS);
		// The honor value is whatever the course record holds as comments; it is the only column
		// of the one row.
		String honorS=scr.getComments();


		rowV.addElement(honorS);
		dataV.add(rowV);

		scr=null;

		return new PamsData(headsV,dataV);
	}





}//end of class
