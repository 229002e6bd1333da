/*
 * Builds a combined site file from three comma-separated inputs in one directory. It reads a grade
 * list into a map from location code to that site's distinct grade codes, and an account list into
 * a map from location code to route code. Each line of a site import file is then split on commas,
 * padded to 30 columns, given grade flags and a route code from those maps, and zero-padded in
 * columns 2 and 4 when numeric. The result goes to site_NEW.txt in the same directory. The
 * constructor runs everything, and errors are printed, not thrown.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;

public class scSiteCodeMerge
{
	private PCLDataLink dlink;

	private String VERSION = "08.01.14.1";

	public static void main(String[] args)
	{
		// All the work happens inside the constructor, so creating the instance is the whole run.
		scSiteCodeMerge scm = new scSiteCodeMerge();
	}

	public scSiteCodeMerge()
	{
		try
		{
			merge_files();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void merge_files()
	{
		try
		{
			// The directory comes from the talvelio.sitecode.dir system property, with a built-in
			// default. It must end in a path separator, because file names are appended to it
			// directly.
			String outdirS = System.getProperty("talvelio.sitecode.dir", "/home/user1/Projects/SITE_CODE_FILES_FOR_COMBINING_07312014/NEW_SITE_FILE_COMBINED/");
			String outfilenameS = "site_NEW.txt";

			// All inputs and the output share that directory. If site4.txt or GradeDownload_2.txt
			// is absent, nothing is read and no output is written.
			File importFile = new File(outdirS + "site4.txt");

			File gradeFile = new File(outdirS + "GradeDownload_2.txt");
			if(importFile.exists()){
				if(gradeFile.exists()){
					//we start by creating a hashmap of location code and grades.
					//one line per grade, per school is expected.

					FileReader input = new FileReader(gradeFile);
					BufferedReader gradeBR = new BufferedReader(input);
					// The first grade line is read and thrown away as a header, so the loop below
					// starts at the second line.
					String tlineS = gradeBR.readLine();
					tlineS = "";
					int reccntrI = 0;
					HashMap schgradesHM = new HashMap();
					//loop through grades by school.  Place them in a vector, then place the vector
					//in a hashmap with location code as key.
					while((tlineS = gradeBR.readLine()) != null)
					{
						reccntrI++;
						Vector tokenV = new Vector();
						PCLPamsTokenizer str = new PCLPamsTokenizer(tlineS.toString(),",");
						while(str.hasMoreTokens())
						{
							String mrToken = StringUtil.scrub(String.valueOf(str.nextToken()));
							tokenV.addElement(mrToken);
						}
						// Field 1 is the location code and field 3 the grade code. A line with
						// fewer than four fields throws here, and the outermost catch then ends
						// the whole merge before any output file is opened.
						String sitecode = StringUtil.scrub(String.valueOf(tokenV.elementAt(1)));
						String gdcode = StringUtil.scrub(String.valueOf(tokenV.elementAt(3)));
						// Lines with an empty grade code add nothing, so a site whose lines all
						// lack a grade gets no map entry and no grade flags later.
						if(!gdcode.equals("")){
							Vector gradesV = new Vector(1,1);
							if(schgradesHM.containsKey(sitecode)){
								gradesV = (Vector) schgradesHM.get(sitecode);
							}
							// Each grade is kept once per site, in first-seen order. For example,
							// lines for S1 with grades 3, 4, 3 give S1 -> [3, 4].
							if(!gradesV.contains(gdcode)){
								gradesV.addElement(gdcode);
							}
							// A copy of the vector is stored each time, replacing the previous
							// value for this site.
							schgradesHM.put(sitecode,(Vector) gradesV.clone());
						}
						tokenV = null;
					}
					//now we fetch route codes
					HashMap routeHM = new HashMap();
					File routeFile = new File(outdirS + "AcctDownload_2.txt");
					// The account file is optional. Without it the route map stays empty, and
					// column 12 of every output line keeps its imported value.
					if(routeFile.exists()){
						FileReader routeInput = new FileReader(routeFile);
						BufferedReader routeBR = new BufferedReader(routeInput);
						// The header line of the account file is skipped.
						routeBR.readLine();
						String routelineS = "";
	
						//loop through the account lines and map each location code to its route code.
						while((routelineS = routeBR.readLine()) != null)
						{
							Vector tokenV = new Vector();
							PCLPamsTokenizer str = new PCLPamsTokenizer(routelineS.toString(),",");
							while(str.hasMoreTokens())
							{
								String mrToken = StringUtil.scrub(String.valueOf(str.nextToken()));
								tokenV.addElement(mrToken);
								mrToken = null;
							}
							//key is the location code (column 1), value is the route code (column 21)
							if(tokenV.size() > 21){
								// Only lines with at least 22 fields contribute. A later line for
								// the same location code replaces the route stored by an earlier
								// one.
								routeHM.put(StringUtil.scrub(String.valueOf(tokenV.elementAt(1))),StringUtil.scrub(String.valueOf(tokenV.elementAt(21))));
							}
							tokenV = null;
						}
						routeInput = null;
						routeBR = null;
					}
					routeFile = null;
					
					String outputFileNameS = outdirS + outfilenameS;
					FileWriter myFile = null;
					boolean errB = true;
					try
					{
						// The FileWriter creates or truncates site_NEW.txt. errB stays true unless
						// this or the fallback below succeeds, and the output is written only when
						// errB is false.
						myFile = new FileWriter(outputFileNameS);
						errB = false;
					}
					catch(Exception e)
					{
						e.printStackTrace();
	
						if(e.toString().contains("No such file or directory"))
						{
							try
							{
								boolean success = (new File(outputFileNameS)).mkdirs();
								if(success)
								{
									errB = false;
								}
							}
							catch(Exception cdir)
							{
								cdir.printStackTrace();
							}
						}
					}
					if(!errB)
					{
						File outPut = new File(outputFileNameS);
						outPut.createNewFile();
	
						if(outPut.isFile())
						{
							PrintWriter pw = null;
							errB = false;
							try
							{
								pw = new PrintWriter(myFile);
							}
							catch(Exception e)
							{
								errB = true;
								e.printStackTrace();
							}
							if(!errB)
							{
								try
								{
									FileReader input2 = new FileReader(importFile);
									BufferedReader importfileBR = new BufferedReader(input2);
									tlineS = null;
	
									reccntrI = 0;
	
									// Every import line is processed, including the first. Unlike
									// the grade and account files, no header is skipped here.
									while((tlineS = importfileBR.readLine()) != null)
									{
										reccntrI++;
										// Each line has its own try block, so a failing line is
										// reported and skipped while later lines continue.
										try
										{
											Vector tokenV = new Vector();
											PCLPamsTokenizer str = new PCLPamsTokenizer(tlineS.toString(),",");
	
											while(str.hasMoreTokens())
											{
												String mrToken = StringUtil.scrub(String.valueOf(str.nextToken()));
												tokenV.addElement(mrToken);
											}
											int cntI = 0;
											// Short lines are padded with N up to 30 fields, so
											// the fixed positions set below (up to index 28)
											// exist. Longer lines keep their extra fields.
											while(tokenV.size() < 30){
												cntI++;
												tokenV.addElement("N");
											}

											//now we look for grades
											String sitecode = StringUtil.scrub(String.valueOf(tokenV.elementAt(4)));
											if(schgradesHM.containsKey(sitecode)){
												Vector schgradesV = (Vector) schgradesHM.get(sitecode);
												try{													
													// Each grade present sets its flag column to 1;
													// other flag columns keep their imported value or
													// the padded N. Some codes share a column: T9 and 9
													// both set 21, and 20, 22 and 24 all set 26. For
													// example, grades [1, T9] set columns 13 and 21.
													if(schgradesV.contains("T9")){
														tokenV.setElementAt("1", 21);
													}
													if(schgradesV.contains("1")){
														tokenV.setElementAt("1", 13);
													}
													if(schgradesV.contains("2")){
														tokenV.setElementAt("1", 14);
													}
													if(schgradesV.contains("3")){
														tokenV.setElementAt("1", 15);
													}
													if(schgradesV.contains("4")){
														tokenV.setElementAt("1", 16);
													}
													if(schgradesV.contains("5")){
														tokenV.setElementAt("1", 17);
													}
													if(schgradesV.contains("6")){
														tokenV.setElementAt("1", 18);
													}
													if(schgradesV.contains("7")){
														tokenV.setElementAt("1", 19);
													}
													if(schgradesV.contains("8")){
														tokenV.setElementAt("1", 20);
													}
													if(schgradesV.contains("9")){
														tokenV.setElementAt("1", 21);
													}
													if(schgradesV.contains("10")){
														tokenV.setElementAt("1", 22);
													}
													if(schgradesV.contains("11")){
														tokenV.setElementAt("1", 23);
													}
													if(schgradesV.contains("12")){
														tokenV.setElementAt("1", 24);
													}
													if(schgradesV.contains("15")){
														tokenV.setElementAt("1", 25);
													}
													if(schgradesV.contains("20")){
														tokenV.setElementAt("1", 26);
													}
													if(schgradesV.contains("22")){
														tokenV.setElementAt("1", 26);
													}
													if(schgradesV.contains("24")){
														tokenV.setElementAt("1", 26);
													}
													if(schgradesV.contains("35")){
														tokenV.setElementAt("1", 27);
													}
													if(schgradesV.contains("25")){
														tokenV.setElementAt("1", 28);
													}
												}
												catch(Exception e){
													e.printStackTrace();
												}
											}
											//look for route code in hashmap **routeHM**
											//the route file keys are 6 digits, so a numeric site code shorter
											//than that is padded with leading zeros before the lookup.
											String routecodeS = "";
											String routsiteS = sitecode;
											try{
												// parseInt only tests whether the code is numeric. A
												// non-numeric code throws, is ignored, and is looked
												// up unpadded. For example, 1234 becomes 001234,
												// while A12 stays A12.
												int sitenumI = Integer.parseInt(routsiteS);
												while(routsiteS.length() < 6){
													routsiteS = "0" + routsiteS;
												}
											}
											catch(Exception e){
												
											}  
											if(routeHM.containsKey(routsiteS)){
												try{
													routecodeS = StringUtil.scrub((String) routeHM.get(routsiteS));
													// A matching route code overwrites column 12.
													tokenV.setElementAt(routecodeS, 12);
												}
												catch(Exception e){
													e.printStackTrace();
												}
											}
											try{
												StringBuffer outS = new StringBuffer();
												// Fields are rejoined with commas in their original
												// order, and every value is scrubbed again on the
												// way out.
												for(int t=0;t<tokenV.size();t++){
													if(t>0){
														outS.append(",");
													}
													String ovalS = StringUtil.scrub(tokenV.elementAt(t).toString());
													try{
														// A numeric column 2 is left-padded with zeros to
														// three characters, so 7 becomes 007. Non-numeric
														// values and values already three or more characters
														// long pass through unchanged.
														if(t == 2){
															int tempI = Integer.parseInt(ovalS);
															if(ovalS.length() < 3){
																while(ovalS.length() < 3){
																	ovalS = "0" + ovalS;
																}
															}
														}
													} 
													catch(Exception e){
														
													}
													try{
														if(t == 2){
															int tempI = Integer.parseInt(ovalS);
															if(ovalS.length() < 3){
																while(ovalS.length() < 3){
																	ovalS = "0" + ovalS;
																}
															}
														}
													} 
													catch(Exception e){
														
													}
													try{														
														// A numeric column 4 is padded to six digits, in the
														// same form as the route keys, so 1234 becomes
														// 001234.
														if(t == 4){
															int tempI = Integer.parseInt(ovalS);
															if(ovalS.length() < 6){
																while(ovalS.length() < 6){
																	ovalS = "0" + ovalS;
																}
															}
														}
													} 
													catch(Exception e){														
													}
													outS.append(ovalS);
												}
												// Each record ends with a carriage return followed
												// by println's platform line separator. On a system
												// that uses \n, each line therefore ends in \r\n.
												outS.append("\r");
												pw.println(outS);
												outS = null;
											}
											catch(Exception e){
												e.printStackTrace();
											}
										
											
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}
									}
									try
									{
										// Closing the PrintWriter also closes the FileWriter
										// beneath it, which commits the output file.
										pw.flush();
										pw.close();
										pw = null;
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					}
				}
				importFile = null;
				gradeFile = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public String getVersion()
	{
		return VERSION;
	}
}
