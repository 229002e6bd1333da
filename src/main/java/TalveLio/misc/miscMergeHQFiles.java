/*
 * Merges three comma-separated course files into one sorted output file, on a background thread.
 * The constructor reads the four paths from system properties and starts mergeThread, whose run
 * calls parseFiles. parseFiles loads each input through buildFileDataHMaps and seeds a map keyed
 * by six-digit state code from the old file. It then folds in the two newer files through addFile
 * in a fixed order, sharing one list of codes already touched, so the second newer file appends
 * flags instead of replacing them. The merged rows are sorted by code, given a header row and
 * written out, after which closeAll clears the fields.
 */
package TalveLio.misc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class miscMergeHQFiles {

	private mergeThread mergeFiles;

	private String oldfileS = "";
	private String newfileS = "";
	private String newfile2S = "";
	private String outputfileS = "";

	private String VERSION = "05.20.14.1 XYZ";

	public static void main(String[] args)
	{
		// Returns as soon as the worker thread is started; the JVM stays alive until that
		// non-daemon thread finishes the merge.
		new miscMergeHQFiles();
	}


	public miscMergeHQFiles() {

		mergeFiles = null;

		// Each path can be overridden with a -D system property; the literal is used only when the
		// property is unset.
		oldfileS = System.getProperty("talvelio.hq.oldfile", "/home/jdoe/Projects/NCLB_Core_Courses_w_HQ_Cats.csv");
		newfileS = System.getProperty("talvelio.hq.newfile", "/home/jdoe/Projects/Highly Qualified 2012_MODIFIED.csv");
		newfile2S = System.getProperty("talvelio.hq.newfile2", "/home/jdoe/Projects/NCLB_Core_Courses_w_HQ_Cats_JPAMSCRONS_DATA.csv");
		outputfileS = System.getProperty("talvelio.hq.outputfile", "/home/jdoe/Projects/new_NCLB_Core_Courses_w_HQ_Cats.csv");

		try {

			System.out.println("RUNNING miscMergeHQFiles version:  " + getVersion() );
			mergeFiles = new mergeThread();
			// The merge runs on its own thread, so the constructor returns before any file is
			// read.
			mergeFiles.start();

		} catch (Exception startzthread) {
			System.out.println("exception startzthread is:  " + startzthread.toString());
		}
	}


	/**
	 * Runs parseFiles off the constructing thread; any exception that escapes it is printed and
	 * the thread ends.
	 */
	class mergeThread extends Thread {
		@Override
		public void run() {

			try {
				parseFiles();

			} catch (Exception runthread) {
				runthread.printStackTrace();
			}

		}
	}


	/**
	 * Reads the three inputs, merges them into newbuildfileHM (state code to a vector of code,
	 * flags and description) and writes the result. Each stage has its own catch, so a failure in
	 * seeding or writing is printed and the remaining stages still run; an input that cannot be
	 * read simply contributes an empty map.
	 */
	private void parseFiles() {


		try {

			FileWriter fw = new FileWriter(outputfileS);
			PrintWriter pw = new PrintWriter(fw);

			HashMap oldfileHM = new HashMap();
			HashMap newfileHM = new HashMap();
			HashMap newfile2HM = new HashMap();
			HashMap newbuildfileHM = new HashMap();

			oldfileHM = buildFileDataHMaps(oldfileS);
			newfileHM = buildFileDataHMaps(newfileS);
			newfile2HM = buildFileDataHMaps(newfile2S);

			try {
				// ********************************************************************
				// populate the 'newbuildfileHM' with the original file IF it has data...
				// ********************************************************************
				if (!oldfileHM.isEmpty()) {

					Vector iV = null;			
					Iterator fIT = oldfileHM.keySet().iterator();
					while(fIT.hasNext()) {
						String keyS = fIT.next().toString();

						// Skips the header row. Its first cell is not numeric, so
						// buildFileDataHMaps leaves it unpadded, and its code-plus-flags key
						// starts with that word.
						if (keyS.startsWith("Courses")) continue;

						iV = (Vector)oldfileHM.get(keyS);
						// A missing entry becomes an empty vector, which the size check below
						// skips.
						if (iV == null) iV = new Vector(1,1);
						if (iV.size() > 0) {

							String statecodeS = (String)iV.elementAt(0);
							String hqrequiredS = (String)iV.elementAt(1);
							String descS = (String)iV.elementAt(2);

							statecodeS = StringUtil.scrub(statecodeS);
							hqrequiredS = StringUtil.scrub(hqrequiredS);
							descS = StringUtil.scrub(descS);

							statecodeS = statecodeS.replaceAll("`", "");
							hqrequiredS = hqrequiredS.replaceAll("`", "");
							descS = descS.replaceAll("`", "");

							Vector newV = new Vector(1,1);
							newV.addElement(statecodeS);
							newV.addElement(hqrequiredS);
							newV.addElement(descS);

							// Re-keys by state code alone. If the old file has several rows for
							// one code with different flags, only the one the HashMap iterates
							// last survives.
							newbuildfileHM.put(statecodeS, (Vector)newV.clone());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}



			// Codes whose flags a newer file has already set. It is shared across both addFile
			// calls, so the first newer row for a code replaces the old file's flags, and any
			// later row or file adds to them.
			Vector usedstcodesV = new Vector(1,1);


			// Order matters: newfileS is merged before newfile2S, so its flags come first in the
			// combined value.
			Vector newdataV = addFile(newbuildfileHM, newfileHM, usedstcodesV);
			newbuildfileHM = (HashMap)newdataV.elementAt(0);
			usedstcodesV = (Vector)newdataV.elementAt(1);

			newdataV = addFile(newbuildfileHM, newfile2HM, usedstcodesV);
			newbuildfileHM = (HashMap)newdataV.elementAt(0);
			usedstcodesV = (Vector)newdataV.elementAt(1);


			oldfileHM = null;
			newfileHM = null;
			newfile2HM = null;

			// ************************************************************************
			// write out the hashmap to a comma delimited file
			// ************************************************************************
			try {

				String codeS = "";
				String hqS = "";
				String descS = "";
				Vector rowV = null;
				Vector newV = new Vector(1,1);
			
				Iterator nIT = newbuildfileHM.keySet().iterator();
				while(nIT.hasNext()) {
					// The map is looked up with the scrubbed key, so this relies on scrub leaving
					// already-scrubbed keys unchanged.
					String keyS = StringUtil.scrub(nIT.next().toString());
					rowV = (Vector)newbuildfileHM.get(keyS);
					newV.addElement((Vector)rowV.clone());
					rowV = null;
				}


				// With zero or one row there is nothing to order. Codes compare as trimmed
				// strings, and because numeric codes were zero-padded to six digits this matches
				// numeric order, e.g. "001203" before "010000".
				if (newV.size() > 1) {  // there is something in this list, sort it before continuing

					try {

						Comparator rsComparator = new Comparator()
						{
							@Override
							public int compare(Object o1, Object o2) {

								Vector v1 = (Vector)o1;
								Vector v2 = (Vector)o2;

								String val1S = v1.elementAt(0).toString();
								String val2S = v2.elementAt(0).toString();

								// sort via ('compareTo()')
								if (val1S == null) val1S = "";
								val1S = val1S.trim();

								if (val2S == null) val2S = "";
								val2S = val2S.trim();

								return val1S.compareTo(val2S);
							}
						}; // end of Comparator

						Collections.sort(newV, rsComparator);					

					} catch (Exception sortv) {
						sortv.printStackTrace();
					}

				}

				// insert the headings on the top of the new vector
				Vector headV = new Vector(1,1);
				headV.addElement("Courses");
				headV.addElement("HQ Catagories");
				headV.addElement("Description");

				// The header is inserted after sorting so that it stays the first line written.
				newV.insertElementAt((Vector)headV.clone(), 0);

				// Each row becomes three cells joined by commas with no quoting. This is safe to
				// re-read only because commas inside descriptions were already turned into spaces
				// on input.
				for (int n=0;n < newV.size();n++) {

					rowV = (Vector)newV.elementAt(n);

					codeS = StringUtil.scrub(rowV.elementAt(0).toString()); 
					hqS = StringUtil.scrub(rowV.elementAt(1).toString()); 
					descS = StringUtil.scrub(rowV.elementAt(2).toString()); 

					rowV = null;

					StringBuffer exportBuffer = new StringBuffer();
					exportBuffer.append(codeS);

					exportBuffer.append(",");
					exportBuffer.append(hqS);

					exportBuffer.append(",");
					exportBuffer.append(descS);

					pw.println(exportBuffer);
					exportBuffer = null;
				}


			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				fw.flush();
				fw.close();
				fw = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				pw.flush();
				pw.close();
				pw = null;
			} catch (Exception e) {
				e.printStackTrace();
			}


			System.out.println("FINISHED MERGING THE FILES TO NEW FILE:  " + outputfileS);

		} catch (Exception e) {
			e.printStackTrace();
		}


		// Reached even when the merge failed, because every exception above is caught and printed.
		closeAll();
	}



	/**
	 * Parses one CSV file into a map from state code plus flags to a vector of code, flags and
	 * description. Rows with the same code but different flags are therefore kept apart here and
	 * combined later by parseFiles and addFile.
	 */
	private HashMap buildFileDataHMaps(String fileS) {

		HashMap rHM = new HashMap();

		try {

			FileReader fr = new FileReader(fileS);
			BufferedReader br = new BufferedReader(fr);

			String line = "";
			String statecodeS = "";
			String hqrequiredS = "";
			String descriptionS = "";
			String contdescS = "";
			int linecntrI = -1;

			try {

				// Double quotes are stripped before splitting, so a quoted field containing commas
				// is split like any other.
				while((line=br.readLine()) != null) {
					linecntrI++;

					// **********************************************************
					// first remove all of the double-quotes from each line
					// **********************************************************
					line = line.replaceAll("\"", "");	

					// split the line by commas
					PCLPamsTokenizer stok = new PCLPamsTokenizer(line,",");
					// The first three tokens are code, flags and description. Any further tokens
					// are trimmed and appended to the description with single spaces, so "Art,
					// Music" read as two tokens becomes "Art Music".
					while (stok.hasMoreTokens()) {

						statecodeS = stok.nextToken();						
						hqrequiredS = stok.nextToken();
						descriptionS = stok.nextToken();

						if (stok.hasMoreTokens()) {
							while (stok.hasMoreTokens()) {
								contdescS = stok.nextToken();
								contdescS = contdescS.trim();
								descriptionS = descriptionS + " " + contdescS;
							}

						}

						if (statecodeS == null) statecodeS = "";
						statecodeS = statecodeS.trim();
						// Only numeric codes are left-padded to six digits, e.g. "1203" becomes
						// "001203". Empty or non-numeric codes, such as the header cell, throw
						// here and stay as they are.
						try {
							Integer.parseInt(statecodeS);

							if (!statecodeS.equals("") && statecodeS.length() < 6) {
								// pad with leading '0's
								while (statecodeS.length() < 6) statecodeS = "0" + statecodeS;
							}

						} catch (Exception e) {
						}

						if (hqrequiredS == null) hqrequiredS = "";
						hqrequiredS = hqrequiredS.trim();

						if (descriptionS == null) descriptionS = "";
						descriptionS = descriptionS.trim();

						Vector tV = new Vector(1,1);
						tV.addElement(statecodeS);
						tV.addElement(hqrequiredS);
						tV.addElement(descriptionS);

						// A later line with the same code and flags replaces the earlier one.
						rHM.put(statecodeS+hqrequiredS, (Vector)tV.clone());
						tV = null;

					}

					stok = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The counter starts at -1, so the reported number is zero-based (the first line
				// is 0). Reading stops at the failing line, and the rows gathered so far are still
				// returned.
				System.out.println("WAS ON LINE NUMBER (" + linecntrI + ") IN FILE:  " + fileS);
			}

			line = null;
			statecodeS = null;
			hqrequiredS = null;
			descriptionS = null;
			contdescS = null;


			try {
				fr.close();
				fr = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				br.close();
				br = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Empty when the file could not be opened, since that exception is caught above.
		return rHM;
	}


	/**
	 * Folds one parsed file into the merge map, changing both newfilebuildHM and ustcodesV in
	 * place. newbHM and usedstcodesV are the same objects as the arguments. They are returned
	 * together in a two-element vector (map, then list) that parseFiles unpacks.
	 */
	private Vector addFile(HashMap newfilebuildHM, HashMap addFileHM, Vector ustcodesV) {

		HashMap newbHM = newfilebuildHM;
		Vector usedstcodesV = ustcodesV;

		try {


			if (!addFileHM.isEmpty()) {

				try {

					Vector iV = null;			
					Iterator fIT = addFileHM.keySet().iterator();
					while(fIT.hasNext()) {
						String keyS = fIT.next().toString();

						if (keyS.startsWith("Courses")) continue;

						iV = (Vector)addFileHM.get(keyS);
						if (iV == null) iV = new Vector(1,1);
						if (iV.size() > 0) {

							String statecodeS = (String)iV.elementAt(0);
							String hqrequiredS = (String)iV.elementAt(1);
							String descS = (String)iV.elementAt(2);

							statecodeS = StringUtil.scrub(statecodeS);
							hqrequiredS = StringUtil.scrub(hqrequiredS);
							descS = StringUtil.scrub(descS);

							statecodeS = statecodeS.replaceAll("`", "");
							hqrequiredS = hqrequiredS.replaceAll("`", "");
							descS = descS.replaceAll("`", "");


							// check to see if this code exists in the file...
							if (statecodeS.equals("120300")) {
								System.out.println("stopping on 120300, should have HQ flags:  EL ME");
							}

							// A code not yet in the merge map is added with this file's flags and
							// marked as used, so a later row or file for it appends instead of
							// resetting.
							if (!newfilebuildHM.containsKey(statecodeS)) {

								Vector newV = new Vector(1,1);
								newV.addElement(statecodeS);
								newV.addElement(hqrequiredS);
								newV.addElement(descS);

								newbHM.put(statecodeS, (Vector)newV.clone());
								if (!usedstcodesV.contains(statecodeS)) usedstcodesV.addElement(statecodeS);

							} else {   // the hashmap already has this code...

								// Example: the old file has "000123" with "EL". The first newer
								// row for it, with "ME", finds the code unused, so "EL" is cleared
								// and the value becomes "ME". A later row with "EL ME" then only
								// adds "EL", giving "ME EL".
								Vector oldV = (Vector)newfilebuildHM.get(statecodeS);
								String oldhqreqS = StringUtil.scrub(oldV.elementAt(1).toString());

								// first we need to check to see, if this is the first instance where we'll be adding new flags 
								// and if so we need to clear all of the old flags from this hq value!!
								if (!usedstcodesV.contains(statecodeS)) {
									usedstcodesV.addElement(statecodeS);
									oldhqreqS = "";				
								}



								// collect the current HQ flags that are not already in the old value
								Vector addV = new Vector(1,1);
								// Flags are space-separated. Each one is tested with
								// String.contains against the whole accumulated value before it is
								// appended.
								StringTokenizer stok = new StringTokenizer(hqrequiredS," ");	
								while (stok.hasMoreTokens()) {
									String hqflagS = StringUtil.scrub(stok.nextToken());
									if (!oldhqreqS.contains(hqflagS)) {
										// now we can add this to the list of additional hq flags

										addV.addElement(hqflagS);	
									}
								}

								if (!addV.isEmpty()) {

									for (int h=0;h < addV.size();h++) {
										String hqreqS = StringUtil.scrub(addV.elementAt(h).toString());
										if (oldhqreqS.equals("")) {
											oldhqreqS = hqreqS;
										} else {
											oldhqreqS = oldhqreqS + " " + hqreqS;
										}
									}
								}

								addV = null;

								if (oldhqreqS == null) oldhqreqS = "";
								oldhqreqS = oldhqreqS.trim();
								oldV.setElementAt(oldhqreqS,1);
								// A clone of the updated vector is stored back under the same
								// code, so the merge map holds a new vector for that code.
								newbHM.put(statecodeS, (Vector)oldV.clone());
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		Vector retV = new Vector(1,1);
		retV.addElement(newbHM);
		retV.addElement(usedstcodesV);

		return retV;
	}


	/**
	 * Drops the thread reference and the paths once parseFiles is done; it is called at the end of
	 * parseFiles.
	 */
	void closeAll() {
		try {


			mergeFiles = null;
			oldfileS = null;
			newfileS = null;
			newfile2S = null;
			outputfileS = null;

		} catch (Exception closeallcontrols) {
			System.out.println("in method 'closeAll()', exception closeallcontrols is:  " +
					closeallcontrols.toString());
		}

	}


	public String getVersion() { return VERSION; }

}
