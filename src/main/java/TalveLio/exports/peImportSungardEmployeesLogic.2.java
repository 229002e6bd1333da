package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.personnel.PCLPersonnelFunctions;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/*
 * Employee Import routine (from Sungard HR)
 */
public class peImportSungardEmployeesLogic {

	private Vector processRS(ResultSet rs,
			String lastName,
			String firstName,
			String middleName,
			String suffix,
			String emailAddress,
			String hireDate,
			String dob,
			String street1,
			String apt,
			String city,
			String stateCode,
			String stateName,
			String zipCode,
			String countryCode1,
			String gender,
			String countryName1,
			String street2,
			String countryCode2,
			String countryName2,
			String phone,
			String employeeStatusCode,
			String ssn,
			String leaveDate,
			String insertQuery,
			PCLDataLink dlink,
			String districtS,
			int numUpdatedRecords,
			PCLPersonnelFunctions pfunct,
			int numInsertedRecords){

		boolean alreadyExists = false;  // used repeatedly for existence checks throughout
		boolean defaultLeaveReason = false;  // set when the default leave reason ('99') is used
		int address1Slot = 0;  // slot where primary address is stored away
		int blankSlot = 0;  // used repeatedly for tracking appropriate 'blank' slots
		int blankSlot2 = 0;  // used repeatedly for tracking appropriate 'blank' slots
		int j = 0;  // used repeatedly for counting and slot back out references
		int overrideSlot = 0;  // first slot found with the same type as the incoming record but a different value
		String emailType = "02";  // default email type
		String addressType1 = "01";  // default type for address 1
		String addressType2 = "02";  // default type for address 2
		String phoneType = "06";  // default phone type

		try {

			if(rs!=null && rs.first()) {

				// prepare the update query (will be filled up if needed)
				
				StringBuffer queryPieces = new StringBuffer("");
				StringBuffer updateQuery = new StringBuffer("update personalinfo set ");
				
				String existTLnameS = "";
				String existTFnameS = "";
				String existTMnameS = "";
				String existTSuffixS = "";

				existTLnameS = StringUtil.scrub(rs.getString("pelastname"));
				existTFnameS = StringUtil.scrub(rs.getString("pefirstName"));
				existTMnameS = StringUtil.scrub(rs.getString("pemiddleName"));
				existTSuffixS = StringUtil.scrub(rs.getString("pegenSuffix"));

				// lastname exists and is not equal the one already in the DB, set the field in the query
				if (!lastName.equals("") && !lastName.equals(existTLnameS)) {

					queryPieces.append(appendToQuery(queryPieces, "pelastname = '" + lastName.replace("'", "''") + "'"));

				}
				
				// firstname exists and is not equal the one already in the DB, set the field in the query
				if (!firstName.equals("") && !firstName.equals(existTFnameS)) {

					queryPieces.append(appendToQuery(queryPieces, "pefirstName = '" + firstName.replace("'", "''") + "'"));

				}
				
				// middlename is overwritten whenever it differs, even with a blank
				if (!existTMnameS.equals(middleName)) {

					queryPieces.append(appendToQuery(queryPieces, "pemiddleName = '" + middleName.replace("'", "''") + "'"));

				}
				
				// suffix is overwritten whenever it differs, even with a blank
				if (!existTSuffixS.equals(suffix)) {

					queryPieces.append(appendToQuery(queryPieces, "pegenSuffix = '" + suffix.replace("'", "''") + "'"));

				}

				// email exists (only added into a blank slot, and only if it isn't there already)
				if (!emailAddress.equals("")) {

					String existEmailTypeS = "";
					String existEmailAddressS = "";

					// when 'emailType' equals code '02'
					for (j=1; j<4; j++) {

						existEmailTypeS = StringUtil.scrub(rs.getString("peemailType" + j));

						if (existEmailTypeS.equals(emailType)) { 

							// check if as is same as incoming

							existEmailAddressS = StringUtil.scrub(rs.getString("peemail" + j));

							if (!existEmailAddressS.equals("")) {

								if (existEmailAddressS.equals(emailAddress)) {

									alreadyExists = true;
									// drop out of for loop
									break;

								} else {

									if (overrideSlot==0) {

										overrideSlot = j;

									}

								}

							} else {

								if (blankSlot==0) {

									blankSlot=j;

								}

							}

						} else {

							// check if slot is blank

							String existTEmailS = StringUtil.scrub(rs.getString("peemail" + j));

							if ( existTEmailS.equals("") && (blankSlot==0) ) {

								blankSlot=j;

							}

						}

					}

					if (!alreadyExists) {

						if (blankSlot!=0) {

							queryPieces.append(appendToQuery(queryPieces, "peemailType" + blankSlot + " = '" + emailType + "', peemail" + blankSlot + " = '" + emailAddress.replace("'", "''") + "', peemailcomment" + blankSlot + " = ''"));

						}

					}

				}	


				// gender is overwritten when the incoming one isn't blank and differs
				String existGenderS = StringUtil.scrub(rs.getString("pesex"));

				if (!gender.equals("")) {

					if (!existGenderS.equals(gender)) {

						queryPieces.append(appendToQuery(queryPieces, "pesex = '" + gender.replace("'", "''") + "'"));

					}

				}

				// hire date
				String existHireDateS = StringUtil.scrub(rs.getString("pehiredate"));

				if (!hireDate.equals("")) {

					if (!existHireDateS.equals(hireDate)) {

						queryPieces.append(appendToQuery(queryPieces, "pehiredate = to_date('" + hireDate.replace("'", "''") + "','yyyy-MM-dd')"));

					}

				}

				// birth date (overwritten when the incoming one isn't blank and differs)
				String existTBdateS = StringUtil.scrub(rs.getString("pebirthDate"));

				if (!dob.equals("")) {

					if (!dob.equals(existTBdateS)) {

						queryPieces.append(appendToQuery(queryPieces, "pebirthDate = to_date('" + dob.replace("'", "''") + "','yyyy-MM-dd')"));


					}

				}

				// before working on address, re-set the applicable variables to their starting values
				alreadyExists = false;
				blankSlot = 0;
				blankSlot2 = 0;
				overrideSlot = 0;

				if (true) {

					// address 1 >>>>>>>>>>>>>

					String existAddressTypeS = "";

					// when 'addressType' equals code '01'
					for (j=1; j<9; j++) {

						existAddressTypeS = StringUtil.scrub(rs.getString("peaddressType" + j));

						if(existAddressTypeS.equals(addressType1) && !alreadyExists) {

							// is there an incoming address?
							if(street1.equals("") && apt.equals("") && city.equals("") && stateCode.equals("") && stateName.equals("") && zipCode.equals("")) {

								// do nothing here (at all)
								
							} else {					

								// check if as is same as incoming

								String dbStreet = StringUtil.scrub(rs.getString("pestreet" + j));
								if(dbStreet.equals("")) {
								} else {
									dbStreet = dbStreet.toUpperCase();
								}

								dbStreet = dbStreet.trim();

								if (dbStreet.equals(street1)) {

									// street matches, update the remaining fields of this address
									buildAddressQuery(j,rs,queryPieces,apt,city,stateCode,stateName,zipCode,countryCode1,countryName1);
									address1Slot = j;
									alreadyExists = true;

								} else {

									if (overrideSlot==0) {

										overrideSlot = j;

									}

								}

							}

						} else {

							if (existAddressTypeS.equals("")) {

								// blank found
								if(blankSlot==0) {

									// blankSlot is the 1st one found
									blankSlot=j;

								} else if (blankSlot2==0) {

									// blankSlot2 is the 2nd blank available
									blankSlot2=j;

								}

							}

						}

					}

				}

				if (true) {

					// address 1 >>>>>>>>>>>>>

					if (!alreadyExists) {

						// check if there's anything to actually add
						if(street1.equals("") && apt.equals("") && city.equals("") && stateCode.equals("") && stateName.equals("") && zipCode.equals("")) {

							// all incoming fields blank, do nothing
							
						} else {

							if (blankSlot==0 || ( !street1.equals("") || !apt.equals("") || !city.equals("") || !stateCode.equals("") || !stateName.equals("") || !zipCode.equals("") )) {

								if (blankSlot!=0) {

									queryPieces.append(appendToQuery(queryPieces, "peaddressType" + blankSlot + " = '" + addressType1 + "', pestreet" + blankSlot + " = '" + street1.replace("'", "''") + "', "));
									queryPieces.append("peAptRmNo" + blankSlot + " = '" + apt.replace("'", "''") + "', pecity" + blankSlot + " = '" + city.replace("'", "''") + "', ");
									queryPieces.append("pestateCode" + blankSlot + " = '" + stateCode.replace("'", "''") + "', pestateName" + blankSlot + " = '" + stateName.replace("'", "''") + "', ");
									queryPieces.append("pezipCode" + blankSlot + " = '" + zipCode.replace("'", "''") + "', pecountryCode" + blankSlot + " = '" + countryCode1.replace("'", "''") + "', ");
									queryPieces.append("pecountryName" + blankSlot + " = '" + countryName1.replace("'", "''") + "', peaddrcomment" + blankSlot + " = null");

									// keep address 2 out of the slot just used
									address1Slot=blankSlot;

								}

							}

						}

					}

					// before moving on to address 2, re-set blankSlot to hold the alternate blank slot value
					// (also when the blank slot equals the override slot)
					if ( !street1.equals("") || !apt.equals("") || !city.equals("") || !stateCode.equals("") || !stateName.equals("") || !zipCode.equals("") || blankSlot==overrideSlot ) {

						blankSlot = blankSlot2;

					}

				}

				// address 2 >>>>>>>>>>>>>

				alreadyExists = false;
				overrideSlot = 0;

				for (j=1; j<9; j++) {

					String existAddressTypeS = StringUtil.scrub(rs.getString("peaddressType" + j));

					if( (existAddressTypeS.equals(addressType2)) && (j!=address1Slot) && !street2.equals("")) {

						// check if as is same as incoming

						String dbStreet = StringUtil.scrub(rs.getString("pestreet" + j));
						if (!dbStreet.equals("")) {
							dbStreet = dbStreet.toUpperCase();
						}
						if (dbStreet==null) {
							dbStreet="";
						}

						dbStreet = dbStreet.trim();

						if (dbStreet.equals(street2)) {

							// street matches, update the remaining fields of this address
							if (!street2.equals("") || !dbStreet.equals("")) {

								buildAddressQuery(j,rs,queryPieces,apt,city,stateCode,stateName,zipCode,countryCode2,countryName2);

							}

							alreadyExists = true;

							// out of loop
							break;

						} else {

							if (overrideSlot==0) {

								overrideSlot = j;

							}

						}

					}

				}

				if (!alreadyExists && !street2.equals("")) {

					if (blankSlot==0 || !street2.equals("")) {

						if (blankSlot!=0) {

							queryPieces.append(appendToQuery(queryPieces, "peaddressType" + blankSlot + " = '" + addressType2 + "', pestreet" + blankSlot + " = '" + street2.replace("'", "''") + "', "));
							queryPieces.append("peAptRmNo" + blankSlot + " = '" + apt.replace("'", "''") + "', pecity" + blankSlot + " = '" + city.replace("'", "''") + "', ");
							queryPieces.append("pestateCode" + blankSlot + " = '" + stateCode.replace("'", "''") + "', pestateName" + blankSlot + " = '" + stateName.replace("'", "''") + "', ");
							queryPieces.append("pezipCode" + blankSlot + " = '" + zipCode.replace("'", "''") + "', pecountryCode" + blankSlot + " = '" + countryCode2.replace("'", "''") + "', ");
							queryPieces.append("pecountryName" + blankSlot + " = '" + countryName2.replace("'", "''") + "', peaddrcomment" + blankSlot + " = null");

						}

					}

				}

				if (true) {

					// phone
					String phoneQuery = "";
					phoneQuery = findBlankSlot(rs,1,9,"pecommunicationNoType","pecommunicationNo",phoneType,phone);
					if (!phoneQuery.equals("")) {
						
						queryPieces.append(appendToQuery(queryPieces,phoneQuery));						
						
					}

				}

				// leave date (reason is always '99')
				String existTLeaveDateS = StringUtil.scrub(rs.getString("peleavedate"));

				if (existTLeaveDateS.equals("")) {

					// no leave date already >>> if incoming is blank, do nothing...  otherwise >>>
					if(!leaveDate.equals("")) {

						defaultLeaveReason=true;
						queryPieces.append(appendToQuery(queryPieces,"peleavedate = to_date('" + leaveDate.replace("'", "''") + "','yyyy-MM-dd')"));
						queryPieces.append(appendToQuery(queryPieces,"peleavereason = '99'"));
						queryPieces.append(appendToQuery(queryPieces,"peleave = 'Y'"));

					}


				} else {

					// leave date already exists
					if (leaveDate.equals("")) {

						// kill the existing leave date
						queryPieces.append(appendToQuery(queryPieces,"peleavedate = null"));
						queryPieces.append(appendToQuery(queryPieces,"peleavereason = ''"));
						queryPieces.append(appendToQuery(queryPieces,"peleave = 'N'"));

					}

				}

				// STATUS CODE  (don't set anything to NULL)
				String existStatusCodeS = StringUtil.scrub(rs.getString("peemployeestatuscode"));

				if (true) {

					// will always overwrite existing value when incoming is not blank.
					if (!employeeStatusCode.equals("")) {

						queryPieces.append(appendToQuery(queryPieces,"peemployeestatuscode = '" + employeeStatusCode.replace("'", "''") + "'"));

					}

				}

				// QUERY ENDS HERE

				// only send an update query if something changed
				if (!queryPieces.toString().equals("")) {

					queryPieces.append(appendToQuery(queryPieces," pechangewhotext = '" + getProgOrigin() + "' " ));
					queryPieces.append(appendToQuery(queryPieces," pechangedatetimestamp = current_date " ));
					queryPieces.append(appendToQuery(queryPieces," pechangeversiontext = '" + getVersion() + "' "));

					updateQuery.append(queryPieces + " where pessn = '" + ssn.replace("'", "''") + "' " + "and pedistrict='" + districtS.replace("'", "''") + "' " );

					numUpdatedRecords = numUpdatedRecords + (dlink.createStatement().executeUpdate(updateQuery.toString()));
					System.out.println("");
					System.out.println(numUpdatedRecords + " - SUNGARD EMP IMPORT - JUST UPDATED A RECORD FOR ssn:  " + ssn );
					System.out.println("update query was:  " + updateQuery.toString());

				}

			} else {

				// No personal info record found, so need to add a record

				// generate a staff id
				String sid="";

				try {

					System.out.println("SUNGARD EMPLOYEE IMPORT: in method 'startimport'...ABOUT TO GENERATE A STAFF ID");
					do {

						sid = pfunct.generateNextStaffID(dlink.createStatement(),districtS);

					} while (!pfunct.checkUniqueStaffID(sid,dlink.createStatement(),districtS));

					System.out.println("SUNGARD EMPLOYEE IMPORT: in method 'startimport'...FINISHED GENERATING THE STAFF ID");

				} catch(Exception e) {
					System.out.println("SUNGARD EMPLOYEE IMPORT: ERROR FOUND WHILE GENERATING THE STAFF ID");
					e.printStackTrace();
				}              

				// only insert the record if there's a staff id and a name
				if ( !sid.equals("") && !lastName.equals("") && !firstName.equals("") ) {
					PreparedStatement pstmtINSERT = null;
					try {
						pstmtINSERT = dlink.prepareStatement(insertQuery);
					} catch (Exception e) {
						System.out.println("An error occurred while connecting to Central Office, in processRequest() in peImportSungardEmployeesLogic");
						e.printStackTrace();
					}


					// process incoming values and place them in DB

					pstmtINSERT.setString(1, districtS);
					pstmtINSERT.setString(2, ssn);
					pstmtINSERT.setString(3, sid);
					pstmtINSERT.setString(4, lastName);
					pstmtINSERT.setString(5, firstName);
					pstmtINSERT.setString(6, middleName.equals("") ? null : middleName);
					pstmtINSERT.setString(7, suffix.equals("") ? null : suffix);

					if (emailAddress.equals("")) {
						pstmtINSERT.setString(8, null);
						pstmtINSERT.setString(9, null);
					} else {
						pstmtINSERT.setString(8, emailType.equals("") ? null : emailType);
						pstmtINSERT.setString(9, emailAddress);
					}

					pstmtINSERT.setString(10, gender.equals("") ? null : gender);
					// hire date and bdate
					if (hireDate.equals("")) {
						pstmtINSERT.setString(11, null);
					} else {
						pstmtINSERT.setString(11, hireDate);
					}
					if (dob.equals("")) {
						pstmtINSERT.setString(12, null);
					} else {
						pstmtINSERT.setString(12, dob);
					}

					// address 1 data 
					if(street1.equals("") && apt.equals("") && city.equals("") &&
							stateCode.equals("") && stateName.equals("") && zipCode.equals("")) {
						pstmtINSERT.setString(13, null);
						pstmtINSERT.setString(14, null);
						pstmtINSERT.setString(15, null);
						pstmtINSERT.setString(16, null);
						pstmtINSERT.setString(17, null);
						pstmtINSERT.setString(18, null);
						pstmtINSERT.setString(19, null);
						pstmtINSERT.setString(20, null);
						pstmtINSERT.setString(21, null);
					} else {
						pstmtINSERT.setString(13, addressType1.equals("") ? null : addressType1);
						pstmtINSERT.setString(14, street1.equals("") ? null : street1);
						pstmtINSERT.setString(15, apt.equals("") ? null : apt);
						pstmtINSERT.setString(16, city.equals("") ? null : city);
						pstmtINSERT.setString(17, stateCode.equals("") ? null : stateCode);
						pstmtINSERT.setString(18, stateName.equals("") ? null : stateName);
						pstmtINSERT.setString(19, zipCode.equals("") ? null : zipCode);
						pstmtINSERT.setString(20, countryCode1.equals("") ? null : countryCode1);
						pstmtINSERT.setString(21, countryName1.equals("") ? null : countryName1);
					}

					// address 2 data (not always provided, need to handle that)
					if (street2.equals("")) {
						pstmtINSERT.setString(22, null);
						pstmtINSERT.setString(23, null);
						pstmtINSERT.setString(24, null);
						pstmtINSERT.setString(25, null);
						pstmtINSERT.setString(26, null);
						pstmtINSERT.setString(27, null);
						pstmtINSERT.setString(28, null);
						pstmtINSERT.setString(29, null);
					} else {
						pstmtINSERT.setString(22, addressType2.equals("") ? null : addressType2);
						pstmtINSERT.setString(23, street2.equals("") ? null : street2);
						pstmtINSERT.setString(24, city.equals("") ? null : city);
						pstmtINSERT.setString(25, stateCode.equals("") ? null : stateCode);
						pstmtINSERT.setString(26, stateName.equals("") ? null : stateName);
						pstmtINSERT.setString(27, zipCode.equals("") ? null : zipCode);
						pstmtINSERT.setString(28, countryCode2.equals("") ? null : countryCode2);
						pstmtINSERT.setString(29, countryName2.equals("") ? null : countryName2);
					}

					// phone data
					if (phone.equals("")) {
						pstmtINSERT.setString(30, null);
						pstmtINSERT.setString(31, null);
					} else {
						pstmtINSERT.setString(30, phoneType.equals("") ? null : phoneType);
						pstmtINSERT.setString(31, phone);
					}

					// leave date 
					if (leaveDate.equals("")) {
						pstmtINSERT.setString(32, null);
						pstmtINSERT.setString(33, null);
						pstmtINSERT.setString(34, "N");
					} else {
						pstmtINSERT.setString(32, leaveDate);
						pstmtINSERT.setString(33, "99"); // default leave reason
						pstmtINSERT.setString(34, "Y");
					}

					// employee status code 
					pstmtINSERT.setString(35, employeeStatusCode.equals("") ? null : employeeStatusCode);

					pstmtINSERT.setString(36,getProgOrigin());
					pstmtINSERT.setString(37,getVersion());                              

					// finally get the command to run
					numInsertedRecords=numInsertedRecords+(pstmtINSERT.executeUpdate());

					System.out.println("");
					System.out.println(numInsertedRecords + "- SUNGARD EMP IMPORT - JUST INSERTED A NEW RECORD FOR ssn:  " + ssn );

				}

			}

		} catch(Exception e) {
			e.printStackTrace();
			System.out.println("in method processRS(), exception e is:  " + e.toString());
		}

		Vector cntsV = new Vector(1,1);
		cntsV.addElement(numUpdatedRecords);
		cntsV.addElement(numInsertedRecords);

		return  (Vector)cntsV.clone();

	}


}
