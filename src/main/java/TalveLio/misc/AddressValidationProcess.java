/*
 * Validates and geocodes postal addresses for student records, and keeps three stores up to date:
 * the geocode cache, the addressalias correction table and the address columns of stu0001.
 * avsProcess is the single entry point. Its "mode" parameter routes the call to a helper, and when
 * no known mode is given it runs a lookup chain: an exact cache hit, then a fuzzy LIKE match on
 * cached return addresses, then geoCodeAddress.googleGeocode. All three stages emit rows in one
 * fixed column layout. The save helpers write a chosen address and point back to stu0001 for six
 * address sets (student mailing and physical, guardian mailing and physical, father, mother), and
 * add a cache row when none exists. SQL is built as strings, with sqlEscape doubling single quotes
 * and fixSql turning empty values into SQL null; each helper wraps the caller's Connection in a
 * fresh PCLDataLink.
 */
package TalveLio.misc;

import TalveLio.system.stGeocodeAddresses;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static methods and no fields, so there is no shared state between calls; each call
 * builds its own PCLDataLink and geocoder around the Connection it is given.
 */
public class AddressValidationProcess {
	
	/**
	 * Dispatches on the "mode" key and returns the chosen helper's PamsData directly. Any other
	 * mode, or no mode, falls through to the address lookup, which reads address, address2, city,
	 * state, zip, district, school and year plus the boolean flags. Rows from all three lookup
	 * stages share one header, and their "result" column is "exact", "match" or "geocode" to show
	 * which stage produced them.
	 */
	public static PamsData avsProcess(Connection con, HashMap param, secAdd sa) {
		// When true, only the short gereturn* columns are matched, and short values feed the
		// display address and the AddressRecord. When false, the long columns are matched as well
		// and the long values are shown.
		boolean useShort = false;
		
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		
		String mode = (String)param.get("mode");
		boolean geocodeOnly = false;
		// Each flag is read by unboxing a cast Boolean. A missing key unboxes null and throws
		// NullPointerException, and a value of another type throws ClassCastException; either way
		// the empty catch leaves the flag false.
		try {
			geocodeOnly = (Boolean)param.get("geocodeOnly");
		} catch (Exception e) {
		}
		boolean useBad = false;
		
		try {
			useShort = (Boolean)param.get("useShort");
		} catch (Exception e) {
		}
		try {
			useBad = (Boolean)param.get("showBad");
		} catch (Exception e) {
		}
		
		boolean needAddressRecord = false;
		
		try {
			needAddressRecord = (Boolean)param.get("needAddressRecord");
		} catch (Exception e) {
		}
		
		// Mode strings are compared case-sensitively. An unmatched mode is not reported as an
		// error; it runs the default lookup instead.
		if(mode != null) {
			
			if(mode.equals("getAliasData")) {
				returnData = getAliasData(con,param,sa);				
				return returnData;
			
			} else if(mode.equals("deleteAliasData")) {
				returnData = deleteAliasData(con,param,sa);
				return returnData;
				
			} else if(mode.equals("saveAliasData")) {
				returnData = saveAliasData(con,param,sa);
				return returnData;
				
			} else if(mode.equals("getStudentList")) {
				returnData = getStudentList(con,param,sa);
				return returnData;
				
			} else if(mode.equals("saveAddress")) {
				returnData = saveAddress(con,param);
				return returnData;
				
			} else if(mode.equals("saveManualOverride")) {
				returnData = saveManualOverride(con,param);
				return returnData;
				
			} else if(mode.equals("saveNewAddress")) {
				returnData = saveNewAddress(con,param,sa);
				return returnData;
					
			} else if(mode.equals("syncaddresses")) {
			    returnData = syncAddresses(con,param);
			    return returnData;
			    
			} else if (mode.equals("init")) {
			    returnData = initAddresses(con,param,sa);
			    return returnData;
			    
			} else if (mode.equals("badaddlist")) {
			    returnData = getBadAddList(con,param,sa);
			    return returnData;
			    
			} else if(mode.equals("insertIntoGeocode")) {
				returnData = insertIntoGeocode(con,param);
				return returnData;
				
			}
			
			
			
			
		}
		
		// Keys are the buildAddress strings of fuzzy-match rows. The geocode stage drops any
		// result whose "address" column equals one of these keys, so a place already listed from
		// the cache is not listed twice.
		HashMap addressMap = new HashMap();
		
		try {
			geoCodeAddress geocode = new geoCodeAddress(con);
			// A missing "address" parameter makes the endsWith call below throw before any header
			// is added. The outer catch then returns an empty PamsData with no columns at all.
			String paramAddress = (String)param.get("address");
			String address = StringUtil.scrub(paramAddress);
			// Taken from the raw parameter before scrubbing, because a trailing space typed by the
			// user later pins the last word of the LIKE pattern.
			Boolean addressEndedWithSpace = paramAddress.endsWith(" ");
			String address2 = StringUtil.scrub((String)param.get("address2"));
			String city = StringUtil.scrub((String)param.get("city"));
			String state = StringUtil.scrub((String)param.get("state"));
			// State falls back to the session's state and is then cut to its first two characters,
			// so "Texas" becomes "Te". City has no fallback, so the parish and zip fallback
			// further down runs only when city is empty and the session state is empty too.
			if(state==null || state.isEmpty()){ state=sa.getState(); }
			if(state.length()>2)
			    state=state.substring(0,2);
			String zip = StringUtil.scrub((String)param.get("zip"));
			buildAddress(address, address2, city, state, zip);	
			
			// district, school and year serve only the sponsor lookups for parish and zip.
			String district  = StringUtil.scrub((String)param.get("district"));
			String school = StringUtil.scrub((String)param.get("school"));
			String year = StringUtil.scrub((String)param.get("year"));
			
			// The header order is a contract. Every row builder below appends values in exactly
			// this order: 19 base columns, plus addressRecord and fromGoogle only when
			// needAddressRecord is set. Adding or moving a header needs the same change in the
			// exact, match and geocode row builders.
			returnData.get_HEADER().addElement("result");
			returnData.get_HEADER().addElement("lat");
			returnData.get_HEADER().addElement("lon");
			returnData.get_HEADER().addElement("address");		
			returnData.get_HEADER().addElement("street");
			returnData.get_HEADER().addElement("city");
			returnData.get_HEADER().addElement("state");
            returnData.get_HEADER().addElement("zip");
			returnData.get_HEADER().addElement("longstreet");
			returnData.get_HEADER().addElement("longcity");
			returnData.get_HEADER().addElement("longstate");
			returnData.get_HEADER().addElement("longzip");
			returnData.get_HEADER().addElement("uuid");
			returnData.get_HEADER().addElement("quality");
			returnData.get_HEADER().addElement("oquality");
			returnData.get_HEADER().addElement("gquality");
			returnData.get_HEADER().addElement("streetno");
			returnData.get_HEADER().addElement("streetname");
			returnData.get_HEADER().addElement("streetsuffix");
			
			if(needAddressRecord) {
				returnData.get_HEADER().addElement("addressRecord");
				returnData.get_HEADER().addElement("fromGoogle");
				
			}
			
			
			
			
			// SQL FOR EXACT MATCHES
			if(!address.trim().equals("")) {
				
				// An exact match is a non-BAD cache row whose short return street, city, state and
				// zip equal the input. Unless useShort is set, a row equal on the long return
				// columns also counts. Only the first such row is used.
				String sql = "select * from geocode where geoquality  != 'BAD' and ((gereturnaddress = '" + sqlEscape(address) + "' and gereturncity = '" + sqlEscape(city) + "' and gereturnstate = '" + sqlEscape(state) + "' and gereturnzip = '" + sqlEscape(zip)  + "') ";
				
				if(!useShort) { sql +=  "or (gereturnlongaddress = '" + sqlEscape(address) + "' and gereturnlongcity = '" + sqlEscape(city) + "' and gereturnlongstate = '" + sqlEscape(state) + "' and gereturnlongzip = '" + sqlEscape(zip) + "')" ;}
				sql += ")";
				
				ResultSet rs = dlink.executeQuery(sql);
				
				// With geocodeOnly set, this branch is skipped even on a hit, so the else path
				// runs. Its match loop adds nothing, and only geocoder rows are returned.
				if(rs.first() && !geocodeOnly) {
					Vector rowV = new Vector(1,1);
					rowV.addElement("exact");
					
					String lat = rs.getString("lat");
					String lon = rs.getString("lon");
					
					rowV.addElement(lat);
					rowV.addElement(lon);
					
					String rstreet = "";
					String rcity = "";
					String rstate = "";
					String rzip = "";
					
					String rlstreet = "";
					String rlcity = "";
					String rlstate = "";
					String rlzip = "";
					
					String rstreetno = "";
					String rstreetname = "";
					String rstreetsuffix = "";
					
					rstreet = StringUtil.scrub(rs.getString("gereturnaddress"));
					rcity = StringUtil.scrub(rs.getString("gereturncity"));
					rstate = StringUtil.scrub(rs.getString("gereturnstate"));
					rzip = StringUtil.scrub(rs.getString("gereturnzip"));
					rlstreet = StringUtil.scrub(rs.getString("gereturnlongaddress"));
					rlcity = StringUtil.scrub(rs.getString("gereturnlongcity"));
					rlstate = StringUtil.scrub(rs.getString("gereturnlongstate"));
					rlzip = StringUtil.scrub(rs.getString("gereturnlongzip"));
					
					rstreetno = StringUtil.scrub(rs.getString("gereturnstreetno"));
					rstreetname = StringUtil.scrub(rs.getString("gereturnstreetname"));
					rstreetsuffix = StringUtil.scrub(rs.getString("gereturnstreetsuffix"));
					
					String uuid = StringUtil.scrub(rs.getString("geuuid"));
					String quality = StringUtil.scrub(rs.getString("geoquality"));
					String oquality = StringUtil.scrub(rs.getString("geoquality"));
					
					// The display address uses "<br>" separators and keeps the caller's address2,
					// because cache rows hold no second line.
					String webAddress = "";
					
					if(useShort) {
						webAddress = buildWebAddress(rstreet,address2,rcity,rstate,rzip);
						
					} else {
						webAddress = buildWebAddress(rlstreet,address2,rlcity,rlstate,rlzip);
						
					}
					
					rowV.addElement(webAddress);
					rowV.addElement(rstreet);
					rowV.addElement(rcity);
					rowV.addElement(rstate);
					rowV.addElement(rzip);
					rowV.addElement(rlstreet);
					rowV.addElement(rlcity);
					rowV.addElement(rlstate);
					rowV.addElement(rlzip);
					rowV.addElement(uuid);
					rowV.addElement(quality);
					rowV.addElement(oquality);
					// The gquality position repeats geoquality, since a cache row carries only
					// that one quality value.
					rowV.addElement(quality);
					rowV.addElement(rstreetno);
					rowV.addElement(rstreetname);
					rowV.addElement(rstreetsuffix);
					
					if(needAddressRecord) {
						
					    // The AddressRecord makes the same short or long choice as the display
					    // address, so the two describe the same text.
					    if(useShort) {
							rowV.addElement(createAddressRecord(rstreet, address2, rcity, rstate, rzip, uuid, lat, lon, sa));
							
						} else {
							rowV.addElement(createAddressRecord(rlstreet, address2, rlcity, rlstate, rlzip, uuid, lat, lon, sa));
							
						}
						// fromGoogle is false for rows taken from the cache and true for rows
						// produced by the geocoder.
						rowV.addElement(false);
					}
					
					if(!geocodeOnly) {
						returnData.addRow(rowV);
					}
				} else {
					
					// SQL FOR MATCHES
					String[] addressArray = address.split(" ");

					String likeAdd = "%";

					for(int a = 0;a < addressArray.length;a++) {

						String part = addressArray[a];

						likeAdd = likeAdd + part + "% ";

					}

					likeAdd = likeAdd.trim();
					
					// When the user typed a trailing space, a space is inserted before the final
					// %. "%12% OAK% LN%" becomes "%12% OAK% LN %", so the last word must be
					// followed by a space in the stored value.
					if(addressEndedWithSpace) {
						
						try {
							likeAdd = (new StringBuffer(likeAdd).insert(likeAdd.length() - 1, " ")).toString();
							
						} catch (Exception e) {
						}
						
					}
					
					// "distinct on" keeps one row per short return address, so duplicate cache
					// entries for the same place give a single match row. When useShort is false,
					// the optional long-column test widens the search.
					String matchSql = "select distinct on (gereturnaddress, gereturncity, gereturnstate, gereturnzip) * from geocode where geoquality != 'BAD' and (gereturnaddress like '" + sqlEscape(likeAdd) + "'";

					if(!useShort) {
					    matchSql += " or gereturnlongaddress like '" + sqlEscape(likeAdd) + "'";
					    
					}
					
					matchSql += ")";
					
					System.out.println(matchSql);
					
					ResultSet matchRS = dlink.executeQuery(matchSql);

					// geocodeOnly is part of the loop condition, so with it set no match rows are
					// read and addressMap stays empty.
					while(matchRS.next() && !geocodeOnly) {

						Vector rowV = new Vector(1,1);
						rowV.addElement("match");

						String lat = matchRS.getString("lat");
						String lon = matchRS.getString("lon");

						rowV.addElement(lat);
						rowV.addElement(lon);

						String rstreet = "";
						String rcity = "";
						String rstate = "";
						String rzip = "";

						String rlstreet = "";
						String rlcity = "";
						String rlstate = "";
						String rlzip = "";

						String quality = "";
						String oquality = "";

						String rstreetno = "";
						String rstreetname = "";
						String rstreetsuffix = "";
						
						rstreet = StringUtil.scrub(matchRS.getString("gereturnaddress"));
						rcity = StringUtil.scrub(matchRS.getString("gereturncity"));
						rstate = StringUtil.scrub(matchRS.getString("gereturnstate"));
						rzip = StringUtil.scrub(matchRS.getString("gereturnzip"));
						rlstreet = StringUtil.scrub(matchRS.getString("gereturnlongaddress"));
						rlcity = StringUtil.scrub(matchRS.getString("gereturnlongcity"));
						rlstate = StringUtil.scrub(matchRS.getString("gereturnlongstate"));
						rlzip = StringUtil.scrub(matchRS.getString("gereturnlongzip"));
						quality = StringUtil.scrub(matchRS.getString("geoquality"));
						oquality = StringUtil.scrub(matchRS.getString("geoquality"));
						
						rstreetno = StringUtil.scrub(matchRS.getString("gereturnstreetno"));
						rstreetname = StringUtil.scrub(matchRS.getString("gereturnstreetname"));
						rstreetsuffix = StringUtil.scrub(matchRS.getString("gereturnstreetsuffix"));

						String uuid = StringUtil.scrub(matchRS.getString("geuuid")); 

						// Alias corrections are applied only to the short street, after the raw
						// value has been read. The long street is left unchanged.
						rstreet = getStreetCorrection(rstreet, dlink);

						// raddress uses buildAddress's comma format including address2. The later
						// duplicate check compares it with the geocoder's address column as plain
						// strings, so both formats must agree exactly for a hit.
						String raddress = "";

						if(useShort) {
							raddress = buildAddress(rstreet,address2,rcity,rstate,rzip);

						} else {
							raddress = buildAddress(rlstreet,address2,rlcity,rlstate,rlzip);

						}

						String webAddress = "";

						if(useShort) {
							webAddress = buildWebAddress(rstreet,address2,rcity,rstate,rzip);

						} else {
							webAddress = buildWebAddress(rlstreet,address2,rlcity,rlstate,rlzip);

						}

						// Only match rows go into addressMap; exact rows never reach this branch,
						// so they cannot suppress geocoder rows.
						if(!geocodeOnly) {
							addressMap.put(raddress, raddress);
							
						}

						rowV.addElement(webAddress);
						rowV.addElement(rstreet);
						rowV.addElement(rcity);
						rowV.addElement(rstate);
						rowV.addElement(rzip);
						rowV.addElement(rlstreet);
						rowV.addElement(rlcity);
						rowV.addElement(rlstate);
						rowV.addElement(rlzip);
						rowV.addElement(uuid);
						rowV.addElement(quality);
						rowV.addElement(oquality);
						rowV.addElement(quality);
						rowV.addElement(rstreetno);
						rowV.addElement(rstreetname);
						rowV.addElement(rstreetsuffix);
						
						if(needAddressRecord) {
							
						    if(useShort) {
								rowV.addElement(createAddressRecord(rstreet,address2,rcity,rstate,rzip,uuid,lat,lon,sa));
								
							} else {
								rowV.addElement(createAddressRecord(rlstreet,address2,rlcity,rlstate,rlzip,uuid,lat,lon,sa));
								
							}
							
							rowV.addElement(false);
						}
						
						if(!geocodeOnly) {
							returnData.addRow(rowV);

						}
					}

					// DO GEOCODE
					String checkAddress = address;
					checkAddress += "," + city;
					checkAddress += "," + state;
					checkAddress += "," + zip;

					String[] searchArray = checkAddress.split(" ");

					String searchAddress = "";

					for(int a = 0;a < searchArray.length;a++) {

						searchAddress += searchArray[a] + "+";

					}

					// These geocoder settings must be applied before googleGeocode is called.
					// useFirst and cronRun are always false on this path.
					geocode.setUseFirst(false);
					geocode.setCronRun(false);

					String parish = "";
					String testZip = "";

					// Parish and zip from the sponsor table are passed only when both city and
					// state are empty. Otherwise both are passed as empty strings.
					if(city.equals("") && state.equals("")) {

						// Both helpers query sponsor with the request's year, school and district,
						// and return "" when there is no row.
						parish = getParish(dlink, district, school, year);
						testZip = getZip(dlink,district,school,year);

					}

					// useBad and address2 go to the geocoder before the call, so its rows can
					// include BAD results and the caller's second line.
					geocode.setUseBad(useBad);
					geocode.setAddress2(address2);
					PamsData geoPD = geocode.googleGeocode(searchAddress, city, state, parish, testZip);
					
					// Geocoder rows are filtered twice. A row whose address matches a fuzzy-match
					// row is dropped, and a row with a blank street is dropped unless showBad was
					// requested.
					while(geoPD.next()) {
						Vector rowV = new Vector(1,1);
						rowV.addElement("geocode");

						String testAddress = geoPD.getString("address");

						String mapAddress = (String)addressMap.get(testAddress);

						if(mapAddress == null) {

							String street = geoPD.getString("street");

							if(street.trim().equals("") && !useBad) {
								continue;

							} else {
								String geoStreet = geoPD.getString("street");
								String geoCity = geoPD.getString("city");
								String geoState = geoPD.getString("state");
								String geoZip = geoPD.getString("zip");
								String geoUUID = geoPD.getString("uuid");
								String longStreet = geoPD.getString("longstreet");
								String longCity = geoPD.getString("longcity");
								String longState = geoPD.getString("longstate");
								String longZip = geoPD.getString("longzip");
								String webaddress = geoPD.getString("webaddress");
								boolean add = true;

								// For highway addresses, the user's own street text replaces the
								// geocoder street, with repeated spaces collapsed. The row is
								// suppressed when the rebuilt key "street, city, state zip" is
								// already in addressMap. The collapsed address is kept for later
								// iterations of the loop.
								if(address.contains(" HWY ") || address.contains(" HIGHWAY ")) {

									// REPLACE DOUBLE SPACES
									while(address.indexOf("  ") >= 0) {
										// replaceAll treats "  " as a pattern of two spaces, and
										// one pass only halves a run. "a    b" becomes "a  b" on
										// the first pass and "a b" on the second, hence the loop.
										address = address.replaceAll("  ", " ");

									}
									geoStreet = address;

									webaddress = address + "<br>";

									if(!address.equals("")) {
										webaddress += address2 + "<br>";

									}

									// The rebuilt display address keeps the geocoder's city, state
									// and zip, and only the street line comes from the user.
									webaddress += geoCity + ", " + geoState + " " + geoZip + "<br>";

									testAddress = geoStreet + ", " + geoCity + ", " + geoState + " " + geoZip;
									mapAddress = (String)addressMap.get(testAddress);

									if(mapAddress != null) {
										add = false;

									}
								}


								String lat = geoPD.getString("lat");
								String lon = geoPD.getString("lon");

								rowV.addElement(geoPD.getString("lat"));
								rowV.addElement(geoPD.getString("lon"));
								rowV.addElement(webaddress);
								rowV.addElement(geoStreet);
								rowV.addElement(geoCity);
								rowV.addElement(geoState);
								rowV.addElement(geoZip);
								rowV.addElement(longStreet);
								rowV.addElement(longCity);
								rowV.addElement(longState);
								rowV.addElement(longZip);

								// Looks for an existing non-BAD cache row for the geocoder's
								// street on either the short or the long columns. If one is found,
								// its geuuid replaces the geocoder uuid, so the row points at the
								// stored record.
								String findSql = "select geuuid from geocode where geoquality != 'BAD' and ((gereturnaddress = '" + sqlEscape(geoStreet) + "' and gereturncity = '" + sqlEscape(geoCity) + "' and gereturnstate = '" + sqlEscape(geoState) + "' and gereturnzip = '" + sqlEscape(geoZip) + "') or " + 
								"(gereturnlongaddress = '" + sqlEscape(geoStreet) + "' and gereturnlongcity = '" + sqlEscape(geoCity) + "' and gereturnlongstate = '" + sqlEscape(geoState) + "' and gereturnlongzip = '" + sqlEscape(geoZip) + "'))";

								ResultSet findRs = dlink.executeQuery(findSql);

								if(findRs.first()) {
									geoUUID = findRs.getString("geuuid");

								}

								rowV.addElement(geoUUID);
								rowV.addElement(geoPD.getString("quality"));
								rowV.addElement(geoPD.getString("oquality"));
								rowV.addElement(geoPD.getString("gquality"));
								rowV.addElement(geoPD.getString("streetno"));
								rowV.addElement(geoPD.getString("streetname"));
								rowV.addElement(geoPD.getString("streetsuffix"));
								
								if(needAddressRecord) {
									
									if(useShort) {
										rowV.addElement(createAddressRecord(geoStreet,address2,geoCity,geoState,geoZip,geoUUID,lat,lon,sa));
										
									} else {
										rowV.addElement(createAddressRecord(longStreet,address2,longCity,longState,longZip,geoUUID,lat,lon,sa));
										
									}
									rowV.addElement(true);
								}
								
								// add is false only in the highway case, when the rebuilt key
								// matched a fuzzy-match row.
								if(add) {
									returnData.addRow(rowV);

								}

							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure stops the lookup but keeps rows already added. A partial result is
			// returned just like a complete one.
			e.printStackTrace();

		}

		return returnData;

	}
	
	/**
	 * Joins the parts as "street, address2, city, state zip". An empty address2 still leaves its
	 * comma, for example "12 OAK LN, , Town, LA 70000". This string is the addressMap key.
	 */
	private static String buildAddress(String street, String address2, String city, String state, String zip) {
		String address = street + ", " + address2 + ", " + city + ", " + state + " " + zip;
		return address;
		
	}
	
	/**
	 * Builds the HTML display form. address2 gets its own "<br>" line only when non-empty, and the
	 * result always ends with "<br> ", for example "12 OAK LN<br>Town, LA 70000<br> ". A null
	 * address2 throws.
	 */
	private static String buildWebAddress(String street, String address2, String city, String state, String zip) {
		String address = street;
		if(!address2.equals("")) {
			address +=  "<br>" + address2;
			
		}
		address += "<br>" + city + ", " + state + " " + zip + "<br> ";
		return address;
		
	}
	
	/**
	 * Geocodes the raw address, city, state and zip parameters, with no scrubbing, no '+' joining
	 * and an empty parish. Errors are printed and give an empty PamsData. saveNewAddress uses this
	 * method for its "updateGeocodeAddress" call.
	 */
	public static PamsData geoCodeAddress(Connection con, HashMap param, secAdd sa) {
		
		PamsData returnData = new PamsData();
		
		try {
			String address = (String)param.get("address");
			String city = (String)param.get("city");
			String state = (String)param.get("state");
			String zip = (String)param.get("zip");
			
			geoCodeAddress geocoder = new geoCodeAddress(con);
			returnData = geocoder.googleGeocode(address, city, state, "", zip);
			
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return returnData;
	}

	/**
	 * Builds one table of address rows to review. manualOnly or autoOnly return cache rows for the
	 * district at once. Otherwise each selected address set adds its stu0001 rows to the same
	 * PamsData, in the order student mailing, student physical, guardian physical, guardian
	 * mailing, father, mother.
	 */
	private static PamsData getStudentList(Connection con, HashMap param, secAdd sa) {
		PamsData dataPD = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		try {
			String year = (String)param.get("year");
			String district = (String)param.get("district");
			// school may be a comma list. It is escaped before formatCSV, and the queries below
			// treat a result of "''" as "no school filter".
			String school = StringUtil.formatCSV(sqlEscape((String)param.get("school")));

			boolean manualOnly = false;
			boolean autoOnly = false;

			try {
				manualOnly = (Boolean)param.get("manualOnly");
			} catch (Exception e) {
			}
			try {
				autoOnly = (Boolean)param.get("autoOnly");
			} catch (Exception e) {
			}
			boolean stuPhysical = false;
			try {
				stuPhysical = (Boolean)param.get("stuPhysical");
			} catch (Exception e) {
			}
			boolean stuMailing = false;
			try {
				stuMailing = (Boolean)param.get("stuMailing");
			} catch (Exception e) {
			}
			boolean guardPhysical = false;
			try {
				guardPhysical = (Boolean)param.get("guardPhysical");
			} catch (Exception e) {
			}
			boolean guardMailing = false;
			try {
				guardMailing = (Boolean)param.get("guardMailing");
			} catch (Exception e) {
			}
			boolean father = false;
			try {
				father = (Boolean)param.get("father");
			} catch (Exception e) {
			}
			boolean mother = false;
			try {
				mother = (Boolean)param.get("mother");
			} catch (Exception e) {
			}
			boolean blankOnly = false;
			try {
				blankOnly = (Boolean)param.get("blankOnly");
			} catch (Exception e) {
			}
			boolean noBlank = false;
			try {
				noBlank = (Boolean)param.get("noBlank");
			} catch (Exception e) {
			}
			// noPO is read from the "poBox" key, not "noPO".
			boolean noPO = false;

			try {
				noPO = (Boolean)param.get("poBox");
			} catch (Exception e) {
			}

			boolean activeOnly = false;
			try {
				activeOnly = (Boolean)param.get("activeOnly");
			} catch (Exception e) {
			}
			boolean useNewAddress = false;
			try {
				useNewAddress = (Boolean)param.get("useNewAddress");
			} catch (Exception e) {
			}

			// Returns every non-BAD MANUAL cache row for the district with all its columns,
			// ignoring every other flag. If the query fails, the error is printed and the method
			// goes on to the later steps.
			if(manualOnly) {

				String sql = "select * from geocode where getype='MANUAL' and geoquality != 'BAD' and gedistrict = '" + sqlEscape(district) + "'";
				try {
					ResultSet rs = dlink.executeQuery(sql);
					while(rs.next()) {
						// The header is taken from the result set's column names on the first row,
						// and only while it is still empty.
						if(rs.getRow() == 1 && dataPD.get_HEADER().isEmpty()) {
							for(int a = 1;a <= rs.getMetaData().getColumnCount();a++) {
								String element = rs.getMetaData().getColumnName(a);
								dataPD.get_HEADER().addElement(element);
							}
						}
						Vector rowV = new Vector(1,1);
						for(int a = 1;a <= rs.getMetaData().getColumnCount();a++) {
							String data = StringUtil.scrub(rs.getString(a));

							rowV.addElement(data);
						}
						dataPD.addRow(rowV);
					}
					return dataPD;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Unlike manualOnly, getype is not filtered here, so every non-BAD cache row of the
			// district is returned.
			if(autoOnly) {

				String sql = "select * from geocode where geoquality != 'BAD' and gedistrict = '" + sqlEscape(district) + "'";
				try {
					ResultSet rs = dlink.executeQuery(sql);
					while(rs.next()) {
						if(rs.getRow() == 1 && dataPD.get_HEADER().isEmpty()) {
							for(int a = 1;a <= rs.getMetaData().getColumnCount();a++) {
								String element = rs.getMetaData().getColumnName(a);
								dataPD.get_HEADER().addElement(element);
							}
						}
						Vector rowV = new Vector(1,1);
						for(int a = 1;a <= rs.getMetaData().getColumnCount();a++) {
							String data = StringUtil.scrub(rs.getString(a));

							rowV.addElement(data);
						}
						dataPD.addRow(rowV);
					}
					return dataPD;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			String sql = "";

			// Each address-set query aliases its columns to the same names (staddress1, stcity,
			// uuid, reason and so on) and tags a literal type. Because of this, rows from
			// different sets line up under one header. The type text is exactly what
			// saveNewAddress expects back in its "type" parameter.
			if(stuMailing) {
				sql = "select stschool, stlname, stfname, stsidno, trim(staddress1) as staddress1, trim(staddress2) as staddress2, trim(stcity) as stcity, trim(ststate) as ststate, trim(stzip) as stzip, staddressuuid as uuid, recnum, 'Stu Mailing' as type, staddressinvalid as reason, staddressaduuid from stu0001 where styear = '" + sqlEscape(year) + "' and stdistrict = '" + sqlEscape(district) + "' ";

				if(!school.equals("''")) {
					sql += " and stschool in (" + school + ") ";
				}
				// Only rows whose lat column is '99' or null are listed.
				sql += " and (staddresslat = '99' or staddresslat is null) ";
				if(blankOnly) {
					sql += " and (staddress1 is null or trim(staddress1) = '') ";
				}
				// Setting both blankOnly and noBlank adds contradictory conditions, and no rows
				// come back.
				if(noBlank) {
					sql += " and (staddress1 is not null and trim(staddress1) != '') ";
				}
				if(activeOnly) {
					sql += " and stldate is null";
				}

				// Sorting on the text from the first space onward groups rows by street name
				// rather than house number. When there is no space, position gives 0 and the whole
				// address is used.
				sql += " order by substring(staddress1,position(' ' in staddress1)), stcity, ststate, stzip";
				ResultSet rs = dlink.executeQuery(sql);

				while(rs.next()) {
					// With useNewAddress, each row is built from the linked address record: five
					// identifying columns, the vector from getAddressDataVector, then reason, uuid
					// and recnum, matching getNewAddressHeaders. That header is added once, on the
					// first row of whichever set produces data first.
					if(useNewAddress) {
						if(rs.getRow() == 1 && dataPD.get_HEADER().isEmpty()) {
							dataPD = getNewAddressHeaders(dataPD);
						}
						Vector rowV = new Vector(1,1);

						boolean add = true;

						rowV.addElement(StringUtil.scrub(rs.getString("stschool")));
						rowV.addElement(StringUtil.scrub(rs.getString("type")));
						rowV.addElement(StringUtil.scrub(rs.getString("stlname")));
						rowV.addElement(StringUtil.scrub(rs.getString("stfname")));
						rowV.addElement(StringUtil.scrub(rs.getString("stsidno")));

						String aduuid = StringUtil.scrub(rs.getString("staddressaduuid"));

						Vector addDataV = getAddressData.getAddressDataVector(dlink, aduuid,sa);

						for(int a = 0;a < addDataV.size();a++) {
							rowV.add(addDataV.elementAt(a));
						}						

						rowV.addElement(StringUtil.scrub(rs.getString("reason")));
						rowV.addElement(StringUtil.scrub(rs.getString("uuid")));
						rowV.addElement(StringUtil.scrub(rs.getString("recnum")));

						if(noPO) {
							// Element 2 of the address vector is taken as the street name for the
							// PO test. A vector shorter than three elements throws and ends the
							// whole list.
							String streetname = (String)addDataV.elementAt(2);
							if(isPO(streetname.trim())) {
								add = false;
							}
						}

						if(add) {
							dataPD.addRow(rowV);
						}
					} else {
						// Legacy layout: every selected column except the address-record uuid, in
						// query order, 13 columns in all. Each set drops its own uuid column name,
						// so every set fits the header built from whichever set came first.
						if(rs.getRow() == 1 && dataPD.get_HEADER().isEmpty()) {
							for(int a = 1;a <= rs.getMetaData().getColumnCount();a++) {
								String element = rs.getMetaData().getColumnName(a);
								if(!element.equals("staddressaduuid")) {
									dataPD.get_HEADER().addElement(element);
								}


							}
						}
						Vector rowV = new Vector(1,1);
						// SKIP PO BOXES WHEN REQUESTED

						boolean add = true;
						for(int a = 1;a <= rs.getMetaData().getColumnCount();a++) {
							String element = rs.getMetaData().getColumnName(a);
							String data = StringUtil.scrub(rs.getString(a));

							// The PO test uses the aliased staddress1 value, which is the trimmed
							// street line.
							if(noPO && element.equals("staddress1")) {
								if(isPO(data)) {
									add = false;

								}
							}
							if(!element.equals("staddressaduuid")) {
								rowV.addElement(data);
							}
						}
						if(add) {
							dataPD.addRow(rowV);
						}
					}
				}
			}


			if(stuPhysical) {

				// Student physical set on the 911 columns, tagged "Stu Physical".
				// staddressad911uuid is the record uuid that legacy rows leave out.
				sql = "select stschool, stlname, stfname, stsidno, trim(staddress1911) as staddress1, trim(staddress2911) as staddress2, trim(stcity911) as stcity, trim(ststate911) as ststate, trim(stzip911) as stzip, staddress911uuid as uuid, recnum, 'Stu Physical' as type, staddress911invalid as reason, staddressad911uuid  from stu0001 where styear = '" + sqlEscape(year) + "' and stdistrict = '" + sqlEscape(district) + "' ";
				if(!school.equals("''")) {
					sql += " and stschool in (" + school + ") ";
				}
				// Same rule as the mailing set, applied to the 911 lat column.
				sql += " and (staddress911lat = '99' or staddress911lat is null)";
				if(blankOnly) {
					sql += " and (staddress1911 is null or trim(staddress1911) = '') ";
				}
				if(noBlank) {
					sql += " and (staddress1911 is not null and trim(staddress1911) != '') ";
				}

				if(activeOnly) {
					sql += " and stldate is null";
				}

				sql += " order by substring(staddress1911,position(' ' in staddress1911)), stcity, ststate, stzip";

				ResultSet rs = dlink.executeQuery(sql);

				while(rs.next()) {
					if(useNewAddress) {
						if(rs.getRow() == 1 && dataPD.get_HEADER().isEmpty()) {
							dataPD = getNewAddressHeaders(dataPD);
						}
						Vector rowV = new Vector(1,1);
						boolean add = true;

						rowV.addElement(StringUtil.scrub(rs.getString("stschool")));
						rowV.addElement(StringUtil.scrub(rs.getString("type")));
						rowV.addElement(StringUtil.scrub(rs.getString("stlname")));
						rowV.addElement(StringUtil.scrub(rs.getString("stfname")));
						rowV.addElement(StringUtil.scrub(rs.getString("stsidno")));

						String aduuid = StringUtil.scrub(rs.getString("staddressad911uuid"));

						Vector addDataV = getAddressData.getAddressDataVector(dlink, aduuid,sa);

						for(int a = 0;a < addDataV.size();a++) {
							rowV.add(addDataV.elementAt(a));
						}						

						rowV.addElement(StringUtil.scrub(rs.getString("reason")));
						rowV.addElement(StringUtil.scrub(rs.getString("uuid")));
						rowV.addElement(StringUtil.scrub(rs.getString("recnum")));

						if(add) {
							dataPD.addRow(rowV);
						}
					} else {
						if(rs.getRow() == 1 && dataPD.get_HEADER().isEmpty()) {
							for(int a = 1;a <= rs.getMetaData().getColumnCount();a++) {
								String element = rs.getMetaData().getColumnName(a);
								if(!element.equals("staddressad911uuid")) {
									dataPD.get_HEADER().addElement(element);
								}
							}
						}
						Vector rowV = new Vector(1,1);
						for(int a = 1;a <= rs.getMetaData().getColumnCount();a++) {
							String element = rs.getMetaData().getColumnName(a);
							String data = rs.getString(a);

							if(!element.equals("staddressad911uuid")) {
								rowV.addElement(data);
							}
						}
						dataPD.addRow(rowV);
					}
				}
			}

			if(guardPhysical) {

				// Guardian physical set on the stg 911 columns, tagged "Guardian Physical", with
				// the same filters and ordering as the student sets.
				sql = "select stschool, stlname, stfname, stsidno, trim(stgaddress1911) as staddress1, trim(stgaddress2911) as staddress2, trim(stgcity911) as stcity, trim(stgstate911) as ststate, trim(stgzip911) as stzip, stgaddress911uuid as uuid, recnum, 'Guardian Physical' as type, stgaddress911invalid as reason, stgaddressad911uuid  from stu0001 where styear = '" + sqlEscape(year) + "' and stdistrict = '" + sqlEscape(district) + "' ";
				if(!school.equals("''")) {
					sql += " and stschool in (" + school + ") ";
				}
				sql += " and (stgaddress911lat = '99' or stgaddress911lat is null)";
				if(blankOnly) {
					sql += " and (stgaddress1911 is null or trim(stgaddress1911) = '') ";
				}
				if(noBlank) {
					sql += " and (stgaddress1911 is not null and trim(stgaddress1911) != '') ";
				}

				if(activeOnly) {
					sql += " and stldate is null";
				}

				sql += " order by substring(stgaddress1911,position(' ' in stgaddress1911)), stcity, ststate, stzip";
				ResultSet rs = dlink.executeQuery(sql);

				while(rs.next()) {
					if(useNewAddress) {
						if(rs.getRow() == 1 && dataPD.get_HEADER().isEmpty()) {
							dataPD = getNewAddressHeaders(dataPD);
						}
						Vector rowV = new Vector(1,1);
						boolean add = true;

						rowV.addElement(StringUtil.scrub(rs.getString("stschool")));
						rowV.addElement(StringUtil.scrub(rs.getString("type")));
						rowV.addElement(StringUtil.scrub(rs.getString("stlname")));
						rowV.addElement(StringUtil.scrub(rs.getString("stfname")));
						rowV.addElement(StringUtil.scrub(rs.getString("stsidno")));

						String aduuid = StringUtil.scrub(rs.getString("stgaddressad911uuid"));

						Vector addDataV = getAddressData.getAddressDataVector(dlink, aduuid,sa);

						for(int a = 0;a < addDataV.size();a++) {
							rowV.add(addDataV.elementAt(a));
						}						

						rowV.addElement(StringUtil.scrub(rs.getString("reason")));
						rowV.addElement(StringUtil.scrub(rs.getString("uuid")));
						rowV.addElement(StringUtil.scrub(rs.getString("recnum")));

						if(add) {
							dataPD.addRow(rowV);
						}
					} else {
						if(rs.getRow() == 1 && dataPD.get_HEADER().isEmpty()) {
							for(int a = 1;a <= rs.getMetaData().getColumnCount();a++) {
								String element = rs.getMetaData().getColumnName(a);
								if(!element.equals("stgaddressad911uuid")) {
									dataPD.get_HEADER().addElement(element);
								}


							}
						}
						Vector rowV = new Vector(1,1);
						for(int a = 1;a <= rs.getMetaData().getColumnCount();a++) {
							String element = rs.getMetaData().getColumnName(a);
							String data = rs.getString(a);

							if(!element.equals("stgaddressad911uuid")) {
								rowV.addElement(data);
							}
						}
						dataPD.addRow(rowV);
					}
				}
			}

			if(guardMailing) {
				// Guardian mailing set on the stg columns, tagged "Guardian Mailing". PO filtering
				// works as for the student mailing set.
				sql = "select stschool, stlname, stfname, stsidno, trim(stgaddress1) as staddress1, trim(stgaddress2) as staddress2, trim(stgcity) as stcity, trim(stgstate) as ststate, trim(stgzip) as stzip, stgaddressuuid as uuid, recnum, 'Guardian Mailing' as type, stgaddressinvalid as reason, stgaddressaduuid  from stu0001 where styear = '" + sqlEscape(year) + "' and stdistrict = '" + sqlEscape(district) + "' ";
				if(!school.equals("''")) {
					sql += " and stschool in (" + school + ") ";
				}
				sql += " and (stgaddresslat = '99' or stgaddresslat is null)";
				if(blankOnly) {
					sql += " and (stgaddress1 is null or trim(stgaddress1) = '') ";
				}
				if(noBlank) {
					sql += " and (stgaddress1 is not null and trim(stgaddress1) != '') ";
				}

				if(activeOnly) {
					sql += " and stldate is null";
				}

				sql += " order by substring(stgaddress1,position(' ' in stgaddress1)), stcity, ststate, stzip";

				ResultSet rs = dlink.executeQuery(sql);

				while(rs.next()) {
					if(useNewAddress) {
						if(rs.getRow() == 1 && dataPD.get_HEADER().isEmpty()) {
							dataPD = getNewAddressHeaders(dataPD);
						}
						Vector rowV = new Vector(1,1);

						boolean add = true;

						rowV.addElement(StringUtil.scrub(rs.getString("stschool")));
						rowV.addElement(StringUtil.scrub(rs.getString("type")));
						rowV.addElement(StringUtil.scrub(rs.getString("stlname")));
						rowV.addElement(StringUtil.scrub(rs.getString("stfname")));
						rowV.addElement(StringUtil.scrub(rs.getString("stsidno")));

						String aduuid = StringUtil.scrub(rs.getString("stgaddressaduuid"));

						Vector addDataV = getAddressData.getAddressDataVector(dlink, aduuid,sa);

						for(int a = 0;a < addDataV.size();a++) {
							rowV.add(addDataV.elementAt(a));
						}						

						rowV.addElement(StringUtil.scrub(rs.getString("reason")));
						rowV.addElement(StringUtil.scrub(rs.getString("uuid")));
						rowV.addElement(StringUtil.scrub(rs.getString("recnum")));

						// The PO test reads the street name from the address vector, as in the
						// student mailing block.
						if(noPO) {
							String streetname = (String)addDataV.elementAt(2);
							if(isPO(streetname.trim())) {
								add = false;
							}
						}

						if(add) {
							dataPD.addRow(rowV);
						}
					} else {
						if(rs.getRow() == 1 && dataPD.get_HEADER().isEmpty()) {
							for(int a = 1;a <= rs.getMetaData().getColumnCount();a++) {
								String element = rs.getMetaData().getColumnName(a);
								if(!element.equals("stgaddressaduuid")) {
									dataPD.get_HEADER().addElement(element);
								}


							}
						}
						Vector rowV = new Vector(1,1);
						// SKIP PO BOXES WHEN REQUESTED

						boolean add = true;
						for(int a = 1;a <= rs.getMetaData().getColumnCount();a++) {
							String element = rs.getMetaData().getColumnName(a);
							String data = StringUtil.scrub(rs.getString(a));

							if(noPO && element.equals("staddress1")) {
								if(isPO(data)) {
									add = false;
								}
							}
							if(!element.equals("stgaddressaduuid")) {
								rowV.addElement(data);
							}
						}
						if(add) {
							dataPD.addRow(rowV);
						}
					}
				}
			}


			if(father) {
				// Father set on the stf columns, tagged "Father". Its legacy PO test looks at the
				// aliased staddress1 column.
				sql = "select stschool, stlname, stfname, stsidno, trim(stfaddress1) as staddress1, trim(stfaddress2) as staddress2, trim(stfcity) as stcity, trim(stfstate) as ststate, trim(stfzip) as stzip, stfaddressuuid as uuid, recnum, 'Father' as type, stfaddressinvalid as reason, stfaddressaduuid  from stu0001 where styear = '" + sqlEscape(year) + "' and stdistrict = '" + sqlEscape(district) + "' ";
				if(!school.equals("''")) {
					sql += " and stschool in (" + school + ") ";
				}
				sql += " and (stfaddresslat = '99' or stfaddresslat is null)";
				if(blankOnly) {
					sql += " and (stfaddress1 is null or trim(stfaddress1) = '') ";
				}
				if(noBlank) {
					sql += " and (stfaddress1 is not null and trim(stfaddress1) != '') ";
				}

				if(activeOnly) {
					sql += " and stldate is null";
				}

				sql += " order by substring(stfaddress1,position(' ' in stfaddress1)), stcity, ststate, stzip";

				ResultSet rs = dlink.executeQuery(sql);

				while(rs.next()) {
					if(useNewAddress) {
						if(rs.getRow() == 1 && dataPD.get_HEADER().isEmpty()) {
							dataPD = getNewAddressHeaders(dataPD);
						}
						Vector rowV = new Vector(1,1);
						boolean add = true;

						rowV.addElement(StringUtil.scrub(rs.getString("stschool")));
						rowV.addElement(StringUtil.scrub(rs.getString("type")));
						rowV.addElement(StringUtil.scrub(rs.getString("stlname")));
						rowV.addElement(StringUtil.scrub(rs.getString("stfname")));
						rowV.addElement(StringUtil.scrub(rs.getString("stsidno")));

						String aduuid = StringUtil.scrub(rs.getString("stfaddressaduuid"));

						Vector addDataV = getAddressData.getAddressDataVector(dlink, aduuid,sa);

						for(int a = 0;a < addDataV.size();a++) {
							rowV.add(addDataV.elementAt(a));
						}						

						rowV.addElement(StringUtil.scrub(rs.getString("reason")));
						rowV.addElement(StringUtil.scrub(rs.getString("uuid")));
						rowV.addElement(StringUtil.scrub(rs.getString("recnum")));

						if(noPO) {
							String streetname = (String)addDataV.elementAt(2);
							if(isPO(streetname.trim())) {
								add = false;
							}
						}

						if(add) {
							dataPD.addRow(rowV);
						}
					} else {
						if(rs.getRow() == 1 && dataPD.get_HEADER().isEmpty()) {
							for(int a = 1;a <= rs.getMetaData().getColumnCount();a++) {
								String element = rs.getMetaData().getColumnName(a);
								if(!element.equals("stfaddressaduuid")) {
									dataPD.get_HEADER().addElement(element);
								}


							}
						}
						Vector rowV = new Vector(1,1);
						boolean add = true;
						for(int a = 1;a <= rs.getMetaData().getColumnCount();a++) {

							String data = StringUtil.scrub(rs.getString(a));
							String element = rs.getMetaData().getColumnName(a);
							if(noPO) {
								if(element.equals("staddress1")) {
									if(isPO(data)) {
										add = false;
									}
								}
							}
							if(!element.equals("stfaddressaduuid")) {
								rowV.addElement(data);
							}
						}
						if(add) {
							dataPD.addRow(rowV);
						}
					}
				}
			}

			if(mother) {
				// Mother set on the stm columns, tagged "Mother", built exactly like the father
				// set.
				sql = "select stschool, stlname, stfname, stsidno, trim(stmaddress1) as staddress1, trim(stmaddress2) as staddress2, trim(stmcity) as stcity, trim(stmstate) as ststate, trim(stmzip) as stzip, stmaddressuuid as uuid, recnum, 'Mother' as type, stmaddressinvalid as reason, stmaddressaduuid  from stu0001 where styear = '" + sqlEscape(year) + "' and stdistrict = '" + sqlEscape(district) + "' ";
				if(!school.equals("''")) {
					sql += " and stschool in (" + school + ") ";
				}
				sql += " and (stmaddresslat = '99' or stmaddresslat is null)";
				if(blankOnly) {
					sql += " and (stmaddress1 is null or trim(stmaddress1) = '') ";
				}
				if(noBlank) {
					sql += " and (stmaddress1 is not null and trim(stmaddress1) != '') ";
				}

				if(activeOnly) {
					sql += " and stldate is null";
				}

				sql += " order by substring(stmaddress1,position(' ' in stmaddress1)), stcity, ststate, stzip";

				ResultSet rs = dlink.executeQuery(sql);

				while(rs.next()) {
					if(useNewAddress) {
						if(rs.getRow() == 1 && dataPD.get_HEADER().isEmpty()) {
							dataPD = getNewAddressHeaders(dataPD);
						}
						Vector rowV = new Vector(1,1);
						boolean add = true;

						rowV.addElement(StringUtil.scrub(rs.getString("stschool")));
						rowV.addElement(StringUtil.scrub(rs.getString("type")));
						rowV.addElement(StringUtil.scrub(rs.getString("stlname")));
						rowV.addElement(StringUtil.scrub(rs.getString("stfname")));
						rowV.addElement(StringUtil.scrub(rs.getString("stsidno")));

						String aduuid = StringUtil.scrub(rs.getString("stmaddressaduuid"));

						Vector addDataV = getAddressData.getAddressDataVector(dlink, aduuid,sa);

						for(int a = 0;a < addDataV.size();a++) {
							rowV.add(addDataV.elementAt(a));
						}						

						rowV.addElement(StringUtil.scrub(rs.getString("reason")));
						rowV.addElement(StringUtil.scrub(rs.getString("uuid")));
						rowV.addElement(StringUtil.scrub(rs.getString("recnum")));

						if(noPO) {
							String streetname = (String)addDataV.elementAt(2);
							if(isPO(streetname.trim())) {
								add = false;
							}
						}

						if(add) {
							dataPD.addRow(rowV);
						}
					} else {
						if(rs.getRow() == 1 && dataPD.get_HEADER().isEmpty()) {
							for(int a = 1;a <= rs.getMetaData().getColumnCount();a++) {
								String element = rs.getMetaData().getColumnName(a);
								if(!element.equals("stmaddressaduuid")) {
									dataPD.get_HEADER().addElement(element);
								}


							}
						}
						Vector rowV = new Vector(1,1);
						boolean add = true;
						for(int a = 1;a <= rs.getMetaData().getColumnCount();a++) {

							String data = StringUtil.scrub(rs.getString(a));
							String element = rs.getMetaData().getColumnName(a);
							if(noPO) {
								if(element.equals("staddress1")) {
									if(isPO(data)) {
										add = false;
									}
								}
							}
							if(!element.equals("stmaddressaduuid")) {
								rowV.addElement(data);
							}
						}
						if(add) {
							dataPD.addRow(rowV);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataPD;

	}

	/**
	 * Header for useNewAddress rows: five identifying columns, the names from
	 * getMailAddressVector, then reason, uuid and recnum. The middle names must match the element
	 * count of getAddressDataVector, or later columns shift.
	 */
	private static PamsData getNewAddressHeaders(PamsData dataPD) {
		dataPD.get_HEADER().addElement("stschool");
		dataPD.get_HEADER().addElement("type");
		dataPD.get_HEADER().addElement("stlname");
		dataPD.get_HEADER().addElement("stfname");
		dataPD.get_HEADER().addElement("stsidno");

		Vector addressV = getAddressData.getMailAddressVector();

		for(int i = 0;i < addressV.size();i++) {
			String element = (String)addressV.elementAt(i);
			dataPD.get_HEADER().addElement(element);

		}
		dataPD.get_HEADER().addElement("reason");
		dataPD.get_HEADER().addElement("uuid");
		dataPD.get_HEADER().addElement("recnum");

		return dataPD;
	}

	/**
	 * Case-sensitive PO-box test. The pattern needs "PO", optionally "BOX" or "ST OFFICE", and
	 * then no further capital letter. "PO BOX 12", "POBOX 12" and "POST OFFICE BOX 3" match;
	 * "POPLAR ST" does not, because 'P' follows "PO". Dotted and spaced forms are caught by the
	 * prefix checks; lower-case "po box" is not.
	 */
	private static boolean isPO(String data) {
		if(data.matches("PO(BOX|ST OFFICE)?(?![A-Z]).*") || data.startsWith("P.O") || data.startsWith("P O") || data.startsWith("P. O.")) {
			return true;
		}
		return false;
	}

	/**
	 * Writes a corrected address into stu0001. With a recnum, only the address set named by type
	 * changes for that record. With no recnum, every set in the year and district whose old o*
	 * fields equal the given ones is rewritten. Each failed update adds a "failed" row, so an
	 * empty result means no stu0001 update threw.
	 */
	private static PamsData saveNewAddress(Connection con, HashMap param, secAdd sa) {
		PamsData saveData = new PamsData();
		saveData.get_HEADER().addElement("status");
		saveData.get_HEADER().addElement("message");

		String call = StringUtil.scrub((String)param.get("call"));

		PCLDataLink dlink = new PCLDataLink(con);

		String oaddress = StringUtil.scrub((String)param.get("oaddress"));
		String oaddress2 = StringUtil.scrub((String)param.get("oaddress2"));
		String ocity = StringUtil.scrub((String)param.get("ocity"));
		String ostate = StringUtil.scrub((String)param.get("ostate"));
		String ozip = StringUtil.scrub((String)param.get("ozip"));
		String district = StringUtil.scrub((String)param.get("district"));

		String newAddress = StringUtil.scrub((String)param.get("address"));
		String newAddress2 = StringUtil.scrub((String)param.get("address2"));
		String newCity = StringUtil.scrub((String)param.get("city"));
		String newState = StringUtil.scrub((String)param.get("state"));
		String uuid = null;
		String latlon = StringUtil.scrub((String)param.get("latlon"));

		String lat = null;
		String lon = null;

		String newZip = StringUtil.scrub((String)param.get("zip"));

		
		// Only the "updateGeocodeAddress" call geocodes. lat, lon and uuid come from the first
		// result row and stay null when there is none.
		if(call.equals("updateGeocodeAddress")) { // NEW GOOGLEGEOCODE
			PamsData geocodeD = geoCodeAddress(con, param, sa);

			try {
				if(geocodeD.first()) {
					int pause = 0;
					lat = geocodeD.getString("lat");
					lon = geocodeD.getString("lon");
					uuid = geocodeD.getString("uuid");
				} 

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A supplied latlon overrides any geocoded point and gets a fresh random uuid. Parentheses
		// are removed and the text is split at commas, so "(30.5, -91.1)" gives lat "30.5" and lon
		// "-91.1". A value without a comma throws ArrayIndexOutOfBoundsException out of the
		// method.
		if(latlon.length() > 0) {

			latlon = latlon.replaceAll("\\(", "");
			latlon = latlon.replaceAll("\\)", "");
			String[] latlonA = latlon.split(",");
			lat = latlonA[0];
			lon = latlonA[1];
			lat = lat.trim();
			lon = lon.trim();
			uuid = UUID.randomUUID().toString();

		}

		String year = StringUtil.scrub((String)param.get("year"));

		String recnum = StringUtil.scrub((String)param.get("recnum"));

		String type = StringUtil.scrub((String)param.get("type"));

		String address2 = "";

		// When the old street line holds a unit marker, its tail becomes the fallback second line;
		// "12 OAK LN APT 4" gives " APT 4". The second line written is the old second line, or
		// this tail when the old one is empty.
		String[] addresses = parseAddress(oaddress);


		if(addresses[0] != null) {
			address2 = addresses[1];
		}

		newAddress2 = oaddress2;

		if(oaddress2.equals("")) {
			newAddress2 = address2;
		}
		newAddress2 = StringUtil.scrub(newAddress2);

		// An empty recnum switches every block below from a single-record update to a bulk update
		// matched on the old address.
		boolean updateAllRecords = true;

		if(!recnum.equals("")) {
			updateAllRecords = false;
		}

		// The address-record uuid is resolved once and stored in each updated set's aduuid column.
		// It is "" if building the record failed, and fixSql writes that as null.
		String aduuid = getAddressUUID(con, newAddress, newAddress2, newCity, newState, newZip, uuid, lat, lon,sa);

		// Each set has a pair of blocks: a recnum update when type names that set, otherwise a
		// bulk update only when recnum is empty. A recnum with a different type skips the set
		// entirely.
		if(!recnum.equals("") && type.equals("Stu Mailing")) {

			String updateSql = "update stu0001 set staddress1 = " + fixSql(newAddress) + ", " +
			"staddress2 = " + fixSql(newAddress2) + ", " +
			"stcity = " + fixSql(newCity) + ", " +
			"ststate = " + fixSql(newState) + ", " +
			"stzip = " + fixSql(newZip) + ", " +
			"staddressuuid = " + fixSql(uuid) + ", " +
			"staddressaduuid = " + fixSql(aduuid) + ", " +
			"staddresslat = " + fixSql(lat) + ", " +
			"staddresslon = " + fixSql(lon) + " " +
			" where recnum = '" + sqlEscape(recnum) + "'";
			try {
				dlink.executeUpdate(updateSql);

			} catch (Exception e) {
				Vector rowV = new Vector(1,1);
				rowV.addElement("failed");
				rowV.addElement("Error while saving record for uuid: " + uuid + " " + e.getMessage());

				try {
					saveData.addRow(rowV);
				} catch (Exception e2) {
					e2.printStackTrace();

				}
				e.printStackTrace();

			}
		} else if (updateAllRecords) {

			// Bulk update of the student mailing set: every record whose old fields match gets the
			// new address, uuid, aduuid and point.
			String updateSql = "update stu0001 set staddress1 = " + fixSql(newAddress) + ", " +
			"staddress2 = " + fixSql(newAddress2) + ", " +
			"stcity = " + fixSql(newCity) + ", " +
			"ststate = " + fixSql(newState) + ", " +
			"stzip = " + fixSql(newZip) + ", " +
			"staddressuuid = " + fixSql(uuid) + ", " +
			"staddressaduuid = " + fixSql(aduuid) + ", " +
			"staddresslat = " + fixSql(lat) + ", " +
			"staddresslon = " + fixSql(lon) + " " +
			" where ";
			// An empty old value matches both null and '' columns. A "= null" comparison would
			// never be true in SQL.
			if(oaddress.equals("")) {
				updateSql += " (staddress1 is null or staddress1 = '') and ";

			} else {
				updateSql += "  staddress1 = " + fixSql(oaddress) + " and ";

			}
			if(oaddress2.equals("")) {
				updateSql += " (staddress2 is null or staddress2 = '') and ";

			} else {
				updateSql += "  staddress2 = " + fixSql(oaddress2) + " and ";

			}
			if(ocity.equals("")) {
				updateSql += " (stcity is null or stcity = '') and ";

			} else {
				updateSql += " stcity = " + fixSql(ocity) + " and ";

			}
			if(ostate.equals("")) {
				updateSql += " (ststate is null or ststate = '') and ";

			} else {
				updateSql += " ststate = " + fixSql(ostate) + " and ";

			}
			if(ozip.equals("")) {
				updateSql += " (stzip is null or stzip = '') and ";

			} else {
				updateSql += " stzip = " + fixSql(ozip) + "  and ";

			}

			// Bulk updates are limited to the requested year and district.
			updateSql += " styear  = " + fixSql(year) + " and stdistrict  = " + fixSql(district);
			System.out.println(updateSql);
			try {
				dlink.executeUpdate(updateSql);


			} catch (Exception e) {
				Vector rowV = new Vector(1,1);
				rowV.addElement("failed");
				rowV.addElement("Error while saving record for uuid: " + uuid + " " + e.getMessage());

				try {
					saveData.addRow(rowV);
				} catch (Exception e2) {
					e2.printStackTrace();

				}
				e.printStackTrace();

			}
		}

		// Student physical set, on the 911 columns, with the same single and bulk forms as the
		// mailing set.
		if(!recnum.equals("") && type.equals("Stu Physical")) {
			String updateSql = "update stu0001 set staddress1911 = " + fixSql(newAddress) + ", " +
			"staddress2911 = " + fixSql(newAddress2) + ", " +
			"stcity911 = " + fixSql(newCity) + ", " +
			"ststate911 = " + fixSql(newState) + ", " +
			"stzip911 = " + fixSql(newZip) + ", " +
			"staddress911uuid = " + fixSql(uuid) + ", " +
			"staddressad911uuid = " + fixSql(aduuid) + ", " +
			"staddress911lat = " + fixSql(lat) + ", " +
			"staddress911lon = " + fixSql(lon) + " " +
			" where recnum = '" + sqlEscape(recnum) + "'";
			try {
				dlink.executeUpdate(updateSql);


			} catch (Exception e) {
				Vector rowV = new Vector(1,1);
				rowV.addElement("failed");
				rowV.addElement("Error while saving record for uuid: " + uuid + " " + e.getMessage());

				try {
					saveData.addRow(rowV);
				} catch (Exception e2) {
					e2.printStackTrace();

				}
				e.printStackTrace();

			}
		} else if (updateAllRecords) {
			String updateSql = "update stu0001 set staddress1911 = " + fixSql(newAddress) + ", " +
			"staddress2911 = " + fixSql(newAddress2) + ", " +
			"stcity911 = " + fixSql(newCity) + ", " +
			"ststate911 = " + fixSql(newState) + ", " +
			"stzip911 = " + fixSql(newZip) + ", " +
			"staddress911uuid = " + fixSql(uuid) + ", " +
			"staddressad911uuid = " + fixSql(aduuid) + ", " +
			"staddress911lat = " + fixSql(lat) + ", " +
			"staddress911lon = " + fixSql(lon) + " " +
			" where ";
			if(oaddress.equals("")) {
				updateSql += " (staddress1911 is null or staddress1911 = '') and ";

			} else {
				updateSql += "  staddress1911 = " + fixSql(oaddress) + " and ";

			}
			if(oaddress2.equals("")) {
				updateSql += " (staddress2911 is null or staddress2911 = '') and ";

			} else {
				updateSql += "  staddress2911 = " + fixSql(oaddress2) + " and ";

			}
			if(ocity.equals("")) {
				updateSql += " (stcity911 is null or stcity911 = '') and ";

			} else {
				updateSql += " stcity911 = " + fixSql(ocity) + " and ";

			}
			if(ostate.equals("")) {
				updateSql += " (ststate911 is null or ststate911 = '') and ";

			} else {
				updateSql += " ststate911 = " + fixSql(ostate) + " and ";

			}
			if(ozip.equals("")) {
				updateSql += " (stzip911 is null or stzip911 = '') and ";

			} else {
				updateSql += " stzip911 = " + fixSql(ozip) + "  and ";

			}

			updateSql += " styear  = " + fixSql(year) + " and stdistrict  = " + fixSql(district);
			try {
				dlink.executeUpdate(updateSql);


			} catch (Exception e) {
				Vector rowV = new Vector(1,1);
				rowV.addElement("failed");
				rowV.addElement("Error while saving record for uuid: " + uuid + " " + e.getMessage());

				try {
					saveData.addRow(rowV);
				} catch (Exception e2) {
					e2.printStackTrace();

				}
				e.printStackTrace();

			}
		}

		// Guardian mailing set on the stg columns.
		if(!recnum.equals("") && type.equals("Guardian Mailing")) {
			String updateSql = "update stu0001 set stgaddress1 = " + fixSql(newAddress) + ", " +
			"stgaddress2 = " + fixSql(newAddress2) + ", " +
			"stgcity = " + fixSql(newCity) + ", " +
			"stgstate = " + fixSql(newState) + ", " +
			"stgzip = " + fixSql(newZip) + ", " +
			"stgaddressuuid = " + fixSql(uuid) + ", " +
			"stgaddressaduuid = " + fixSql(aduuid) + ", " +
			"stgaddresslat = " + fixSql(lat) + ", " +
			"stgaddresslon = " + fixSql(lon) + " " +
			" where recnum = '" + sqlEscape(recnum) + "'";
			System.out.println("updateSql = " + updateSql);
			try {
				dlink.executeUpdate(updateSql);


			} catch (Exception e) {
				Vector rowV = new Vector(1,1);
				rowV.addElement("failed");
				rowV.addElement("Error while saving record for uuid: " + uuid + " " + e.getMessage());

				try {
					saveData.addRow(rowV);
				} catch (Exception e2) {
					e2.printStackTrace();

				}
				e.printStackTrace();

			}
		} else if (updateAllRecords) {

			String updateSql = "update stu0001 set stgaddress1 = " + fixSql(newAddress) + ", " +
			"stgaddress2 = " + fixSql(newAddress2) + ", " +
			"stgcity = " + fixSql(newCity) + ", " +
			"stgstate = " + fixSql(newState) + ", " +
			"stgzip = " + fixSql(newZip) + ", " +
			"stgaddressuuid = " + fixSql(uuid) + ", " +
			"stgaddressaduuid = " + fixSql(aduuid) + ", " +
			"stgaddresslat = " + fixSql(lat) + ", " +
			"stgaddresslon = " + fixSql(lon) + " " +
			" where ";

			if(oaddress.equals("")) {
				updateSql += " (stgaddress1 is null or stgaddress1 = '') and ";

			} else {
				updateSql += "  stgaddress1 = " + fixSql(oaddress) + " and ";

			}
			if(oaddress2.equals("")) {
				updateSql += " (stgaddress2 is null or stgaddress2 = '') and ";

			} else {
				updateSql += "  stgaddress2 = " + fixSql(oaddress2) + " and ";

			}
			if(ocity.equals("")) {
				updateSql += " (stgcity is null or stgcity = '') and ";

			} else {
				updateSql += " stgcity = " + fixSql(ocity) + " and ";

			}
			if(ostate.equals("")) {
				updateSql += " (stgstate is null or stgstate = '') and ";

			} else {
				updateSql += " stgstate = " + fixSql(ostate) + " and ";

			}
			if(ozip.equals("")) {
				updateSql += " (stgzip is null or stgzip = '') and ";

			} else {
				updateSql += " stgzip = " + fixSql(ozip) + "  and ";

			}

			updateSql += " styear  = " + fixSql(year) + " and stdistrict  = " + fixSql(district);
			try {
				// The affected row count is only printed, not returned.
				int rows = dlink.executeUpdate(updateSql);
				System.out.println("rows = " + rows);


			} catch (Exception e) {
				Vector rowV = new Vector(1,1);
				rowV.addElement("failed");
				rowV.addElement("Error while saving record for uuid: " + uuid + " " + e.getMessage());

				try {
					saveData.addRow(rowV);
				} catch (Exception e2) {
					e2.printStackTrace();

				}
				e.printStackTrace();

			}
		}

		// Guardian physical set on the stg 911 columns.
		if(!recnum.equals("") && type.equals("Guardian Physical")) {
			String updateSql = "update stu0001 set stgaddress1911 = " + fixSql(newAddress) + ", " +
			"stgaddress2911 = " + fixSql(newAddress2) + ", " +
			"stgcity911 = " + fixSql(newCity) + ", " +
			"stgstate911 = " + fixSql(newState) + ", " +
			"stgzip911 = " + fixSql(newZip) + ", " +

			"stgaddress911uuid = " + fixSql(uuid) + ", " +
			"stgaddressad911uuid = " + fixSql(aduuid) + ", " +
			"stgaddress911lat = " + fixSql(lat) + ", " +
			"stgaddress911lon = " + fixSql(lon) + " " +
			" where recnum = '" + sqlEscape(recnum) + "'";
			System.out.println("updateSql = " + updateSql);
			try {
				dlink.executeUpdate(updateSql);


			} catch (Exception e) {
				Vector rowV = new Vector(1,1);
				rowV.addElement("failed");
				rowV.addElement("Error while saving record for uuid: " + uuid + " " + e.getMessage());

				try {
					saveData.addRow(rowV);
				} catch (Exception e2) {
					e2.printStackTrace();

				}
				e.printStackTrace();

			}
		} else if (updateAllRecords) {
			String updateSql = "update stu0001 set stgaddress1911 = " + fixSql(newAddress) + ", " +
			"stgaddress2911 = " + fixSql(newAddress2) + ", " +
			"stgcity911 = " + fixSql(newCity) + ", " +
			"stgstate911 = " + fixSql(newState) + ", " +
			"stgzip911 = " + fixSql(newZip) + ", " +

			"stgaddress911uuid = " + fixSql(uuid) + ", " +
			"stgaddressad911uuid = " + fixSql(aduuid) + ", " +
			"stgaddress911lat = " + fixSql(lat) + ", " +
			"stgaddress911lon = " + fixSql(lon) + " " +
			" where ";
			if(oaddress.equals("")) {
				updateSql += " (stgaddress1911 is null or stgaddress1911 = '') and ";

			} else {
				updateSql += "  stgaddress1911 = " + fixSql(oaddress) + " and ";

			}
			if(oaddress2.equals("")) {
				updateSql += " (stgaddress2911 is null or stgaddress2911 = '') and ";

			} else {
				updateSql += "  stgaddress2911 = " + fixSql(oaddress2) + " and ";

			}
			if(ocity.equals("")) {
				updateSql += " (stgcity911 is null or stgcity911 = '') and ";

			} else {
				updateSql += " stgcity911 = " + fixSql(ocity) + " and ";

			}
			if(ostate.equals("")) {
				updateSql += " (stgstate911 is null or stgstate911 = '') and ";

			} else {
				updateSql += " stgstate911 = " + fixSql(ostate) + " and ";

			}
			if(ozip.equals("")) {
				updateSql += " (stgzip911 is null or stgzip911 = '') and ";

			} else {
				updateSql += " stgzip911 = " + fixSql(ozip) + "  and ";

			}

			updateSql += " styear  = " + fixSql(year) + " and stdistrict  = " + fixSql(district);
			System.out.println("updateSql = " + updateSql);
			try {
				dlink.executeUpdate(updateSql);


			} catch (Exception e) {
				Vector rowV = new Vector(1,1);
				rowV.addElement("failed");
				rowV.addElement("Error while saving record for uuid: " + uuid + " " + e.getMessage());

				try {
					saveData.addRow(rowV);
				} catch (Exception e2) {
					e2.printStackTrace();

				}
				e.printStackTrace();

			}
		}
		// Mother set on the stm columns.
		if(!recnum.equals("") && type.equals("Mother")) {
			String updateSql = "update stu0001 set stmaddress1 = " + fixSql(newAddress) + ", " +
			"stmaddress2 = " + fixSql(newAddress2) + ", " +
			"stmcity = " + fixSql(newCity) + ", " +
			"stmstate = " + fixSql(newState) + ", " +
			"stmzip = " + fixSql(newZip) + ", " +
			"stmaddressuuid = " + fixSql(uuid) + ", " +
			"stmaddressaduuid = " + fixSql(aduuid) + ", " +
			"stmaddresslat = " + fixSql(lat) + ", " +
			"stmaddresslon = " + fixSql(lon) + " " +
			" where recnum = '" + sqlEscape(recnum) + "'";
			System.out.println("updateSql = " + updateSql);
			try {
				dlink.executeUpdate(updateSql);


			} catch (Exception e) {
				Vector rowV = new Vector(1,1);
				rowV.addElement("failed");
				rowV.addElement("Error while saving record for uuid: " + uuid + " " + e.getMessage());

				try {
					saveData.addRow(rowV);
				} catch (Exception e2) {
					e2.printStackTrace();

				}
				e.printStackTrace();

			}
		} else if (updateAllRecords) {
			String updateSql = "update stu0001 set stmaddress1 = " + fixSql(newAddress) + ", " +
			"stmaddress2 = " + fixSql(newAddress2) + ", " +
			"stmcity = " + fixSql(newCity) + ", " +
			"stmstate = " + fixSql(newState) + ", " +
			"stmzip = " + fixSql(newZip) + ", " +
			"stmaddressuuid = " + fixSql(uuid) + ", " +
			"stmaddressaduuid = " + fixSql(aduuid) + ", " +
			"stmaddresslat = " + fixSql(lat) + ", " +
			"stmaddresslon = " + fixSql(lon) + " " +
			" where ";
			if(oaddress.equals("")) {
				updateSql += " (stmaddress1 is null or stmaddress1 = '') and ";

			} else {
				updateSql += "  stmaddress1 = " + fixSql(oaddress) + " and ";

			}
			if(oaddress2.equals("")) {
				updateSql += " (stmaddress2 is null or stmaddress2 = '') and ";

			} else {
				updateSql += "  stmaddress2 = " + fixSql(oaddress2) + " and ";

			}
			if(ocity.equals("")) {
				updateSql += " (stmcity is null or stmcity = '') and ";

			} else {
				updateSql += " stmcity = " + fixSql(ocity) + " and ";

			}
			if(ostate.equals("")) {
				updateSql += " (stmstate is null or stmstate = '') and ";

			} else {
				updateSql += " stmstate = " + fixSql(ostate) + " and ";

			}
			if(ozip.equals("")) {
				updateSql += " (stmzip is null or stmzip = '') and ";

			} else {
				updateSql += " stmzip = " + fixSql(ozip) + "  and ";

			}

			updateSql += " styear  = " + fixSql(year) + " and stdistrict  = " + fixSql(district);
			System.out.println("updateSql = " + updateSql);
			try {
				dlink.executeUpdate(updateSql);


			} catch (Exception e) {
				Vector rowV = new Vector(1,1);
				rowV.addElement("failed");
				rowV.addElement("Error while saving record for uuid: " + uuid + " " + e.getMessage());

				try {
					saveData.addRow(rowV);
				} catch (Exception e2) {
					e2.printStackTrace();

				}
				e.printStackTrace();

			}
		}

		// Father set on the stf columns.
		if(!recnum.equals("") && type.equals("Father")) {
			String updateSql = "update stu0001 set stfaddress1 = " + fixSql(newAddress) + ", " +
			"stfaddress2 = " + fixSql(newAddress2) + ", " +
			"stfcity = " + fixSql(newCity) + ", " +
			"stfstate = " + fixSql(newState) + ", " +
			"stfzip = " + fixSql(newZip) + ", " +
			"stfaddressuuid = " + fixSql(uuid) + ", " +
			"stfaddressaduuid = " + fixSql(aduuid) + ", " +
			"stfaddresslat = " + fixSql(lat) + ", " +
			"stfaddresslon = " + fixSql(lon) + " " +
			" where recnum = '" + sqlEscape(recnum) + "'";
			System.out.println("updateSql = " + updateSql);
			try {
				dlink.executeUpdate(updateSql);


			} catch (Exception e) {
				Vector rowV = new Vector(1,1);
				rowV.addElement("failed");
				rowV.addElement("Error while saving record for uuid: " + uuid + " " + e.getMessage());

				try {
					saveData.addRow(rowV);
				} catch (Exception e2) {
					e2.printStackTrace();

				}
				e.printStackTrace();

			}
		} else if (updateAllRecords) {
			String updateSql = "update stu0001 set stfaddress1 = " + fixSql(newAddress) + ", " +
			"stfaddress2 = " + fixSql(newAddress2) + ", " +
			"stfcity = " + fixSql(newCity) + ", " +
			"stfstate = " + fixSql(newState) + ", " +
			"stfzip = " + fixSql(newZip) + ", " +
			"stfaddressuuid = " + fixSql(uuid) + ", " +
			"stfaddressaduuid = " + fixSql(aduuid) + ", " +
			"stfaddresslat = " + fixSql(lat) + ", " +
			"stfaddresslon = " + fixSql(lon) + " " +
			" where ";
			if(oaddress.equals("")) {
				updateSql += " (stfaddress1 is null or stfaddress1 = '') and ";

			} else {
				updateSql += "  stfaddress1 = " + fixSql(oaddress) + " and ";

			}
			if(oaddress2.equals("")) {
				updateSql += " (stfaddress2 is null or stfaddress2 = '') and ";

			} else {
				updateSql += "  stfaddress2 = " + fixSql(oaddress2) + " and ";

			}
			if(ocity.equals("")) {
				updateSql += " (stfcity is null or stfcity = '') and ";

			} else {
				updateSql += " stfcity = " + fixSql(ocity) + " and ";

			}
			if(ostate.equals("")) {
				updateSql += " (stfstate is null or stfstate = '') and ";

			} else {
				updateSql += " stfstate = " + fixSql(ostate) + " and ";

			}
			if(ozip.equals("")) {
				updateSql += " (stfzip is null or stfzip = '') and ";

			} else {
				updateSql += " stfzip = " + fixSql(ozip) + "  and ";

			}

			updateSql += " styear  = " + fixSql(year) + " and stdistrict  = " + fixSql(district);
			System.out.println("updateSql = " + updateSql);
			try {
				dlink.executeUpdate(updateSql);


			} catch (Exception e) {
				Vector rowV = new Vector(1,1);
				rowV.addElement("failed");
				rowV.addElement("Error while saving record for uuid: " + uuid + " " + e.getMessage());

				try {
					saveData.addRow(rowV);
				} catch (Exception e2) {
					e2.printStackTrace();

				}
				e.printStackTrace();

			}
		}

		// Caches the new address when no geocode row has these exact input fields and a point is
		// known. The row gets quality POINT and type AUTO, and the input is reused for both the
		// short and the long return columns, so a later exact lookup in avsProcess finds it.
		try {
			String sql = "select geaddress, gecity, gestate, gezip from geocode where geaddress = '" + sqlEscape(newAddress) + "' and " +
			" gecity = '" + sqlEscape(newCity) + "' and " +
			" gestate = '" + sqlEscape(newState) + "' and " +
			" gezip = '" + sqlEscape(newZip) + "' ";

			ResultSet rs = dlink.executeQuery(sql);

			if(!rs.first()) {

				if(lat != null) {

					String insertSql = "insert into geocode (gedistrict, geaddress, gecity, gestate, gezip, geoquality, " +
					"lat, lon, gereturnaddress, gereturncity, gereturnstate, gereturnzip, gereturnlongaddress, " +
					"gereturnlongcity, gereturnlongstate, gereturnlongzip, geuuid, getype) values (";

					insertSql+= fixSql(district) + ", ";
					insertSql+= fixSql(newAddress) + ", ";
					insertSql+= fixSql(newCity) + ", ";
					insertSql+= fixSql(newState) + ", ";
					insertSql+= fixSql(newZip) + ", ";
					insertSql+= fixSql("POINT") + ", ";
					insertSql+= fixSql(lat) + ", ";
					insertSql+= fixSql(lon) + ", ";
					insertSql+= fixSql(newAddress) + ", ";
					insertSql+= fixSql(newCity) + ", ";
					insertSql+= fixSql(newState) + ", ";
					insertSql+= fixSql(newZip) + ", ";
					insertSql+= fixSql(newAddress) + ", ";
					insertSql+= fixSql(newCity) + ", ";
					insertSql+= fixSql(newState) + ", ";
					insertSql+= fixSql(newZip) + ", ";
					insertSql+= fixSql(uuid) + ", ";
					insertSql+= fixSql("AUTO") + " ";
					insertSql+= ")";

					dlink.executeUpdate(insertSql);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}


		return saveData;

	}

	/**
	 * Builds an AddressRecord and lets getAddressData.processAddress return its uuid. Any
	 * exception silently gives "".
	 */
	private static String getAddressUUID(Connection con, String address1, String address2, String city, String state, String zip, String geouuid, String lat, String lon, secAdd sa) {
		String uuid = "";

		try {
			AddressRecord record = createAddressRecord(address1, address2, city, state, zip, geouuid, lat, lon, sa);
			uuid = getAddressData.processAddress(record,con);

		} catch (Exception e) {
		}

		return uuid;
	}

	/**
	 * Splits the street line with StringUtil.processAddress into street number, name and suffix,
	 * then copies the other parts, the geocode uuid and the session's country. lat and lon are
	 * parsed, and unparseable or null values become 99.0. A failure part way leaves a partly
	 * filled record, which is still returned.
	 */
	private static AddressRecord createAddressRecord(String address1, String address2, String city, String state, String zip, String geouuid, String lat, String lon, secAdd sa) {
		String uuid = "";
		AddressRecord record = new AddressRecord();
		try {
			String[] address = StringUtil.processAddress(address1);
			String streetno = address[0];
			String streetname = address[1];
			String streetsuffix = address[2];

			record.setAdhouseno(streetno);
			record.setAdstreetname(streetname);
			record.setAdstreetsuffix(streetsuffix);
			record.setAdsubstreet1(address2);
			record.setAdcity(city);
			record.setAdprovincestate(state);
			record.setAdzip(zip);
			record.setAdzip4("");
			record.setAdgeouuid(geouuid);
			record.setAdcountry(sa.getCountry());

			double value = 99.0;

			try {
				value = Double.parseDouble(lat);
			} catch (Exception e) {
			}

			record.setAdLat(value);

			value = 99.0;

			try {
				value = Double.parseDouble(lon);
			} catch (Exception e) {
			}

			record.setAdLon(value);

		} catch (Exception e) {
			System.out.println("Error in AddressValidationProcess.createAddressRecord: " + e.getMessage());

		}

		return record;
	}

	private static String fixWSql(String data) {
		if(data == null) {
			data = " is null ";
		} else {
			data = " = '" + sqlEscape(data) + "'";
		}
		return data;
	}

	/**
	 * Produces a SQL literal. null or "" becomes the unquoted keyword null; anything else is
	 * escaped and single-quoted, so "O'Neil" gives 'O''Neil'. Empty inputs are therefore stored as
	 * null.
	 */
	private static String fixSql(String data) {
		if(data == null) {
			data = "";
		}
		if(data.equals("")) {
			data = "null";
		} else {
			data = "'" + sqlEscape(data) + "'";
		}
		return data;
	}

	/**
	 * Doubles single quotes and nothing else. null stays null, and callers that wrap the result in
	 * quotes then produce the text 'null'.
	 */
	private static String sqlEscape(String data) {
		if(data == null) {
			return null;
		}
		return data.replace("'", "''");
	}

	/**
	 * Turns a comma list into quoted SQL values. Each part is trimmed, loses one pair of
	 * surrounding quotes, and is escaped and re-quoted, so "'12', 13" gives "'12','13'". An empty
	 * input gives "''".
	 */
	private static String sqlList(String values) {
		StringBuilder list = new StringBuilder();
		String[] parts = values.split(",");
		for(int a = 0;a < parts.length;a++) {
			String part = parts[a].trim();
			if(part.length() >= 2 && part.startsWith("'") && part.endsWith("'")) {
				part = part.substring(1, part.length() - 1);
			}
			if(a > 0) {
				list.append(",");
			}
			list.append("'").append(sqlEscape(part)).append("'");
		}
		return list.toString();
	}

	/**
	 * Quotes the output of Double.toString, so 30.5 gives '30.5' and -91.0 gives '-91.0'. Overload
	 * resolution picks this version for saveManualOverride's double lat and lon.
	 */
	private static String fixSql(double data) {
		String str = Double.toString(data);

		str = "'" + str + "'";

		return str;

	}

	/**
	 * Stores a chosen result in the cache only when no row, BAD rows included, already has the
	 * street, city, state and zip on the short or long return columns. The values must be set on
	 * the geocoder before its saveAddress is called. The returned PamsData is always empty.
	 */
	private static PamsData saveAddress(Connection con, HashMap param) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData saveData = new PamsData();

		geoCodeAddress geocode = new geoCodeAddress(con);

		String saddress = StringUtil.scrub((String)param.get("street"));
		String scity = StringUtil.scrub((String)param.get("city"));
		String sstate = StringUtil.scrub((String)param.get("state"));
		String szip = StringUtil.scrub((String)param.get("zip"));
		String longStreet = StringUtil.scrub((String)param.get("longstreet"));
		String longCity = StringUtil.scrub((String)param.get("longcity"));
		String longState = StringUtil.scrub((String)param.get("longstate"));
		// Read from the "longZip" key, with a capital Z, unlike the other keys.
		String longZip = StringUtil.scrub((String)param.get("longZip"));
		String lat = StringUtil.scrub((String)param.get("lat"));
		String lon = StringUtil.scrub((String)param.get("lon"));
		String uuid = StringUtil.scrub((String)param.get("uuid"));
		String quality = StringUtil.scrub((String)param.get("quality"));

		String findSql = "select geuuid from geocode where (gereturnaddress = '" + sqlEscape(saddress) + "' and gereturncity = '" + sqlEscape(scity) + "' and gereturnstate = '" + sqlEscape(sstate) + "' and gereturnzip = '" + sqlEscape(szip) + "') or " + 
		"(gereturnlongaddress = '" + sqlEscape(saddress) + "' and gereturnlongcity = '" + sqlEscape(scity) + "' and gereturnlongstate = '" + sqlEscape(sstate) + "' and gereturnlongzip = '" + sqlEscape(szip) + "')";

		try {
			ResultSet findRs = dlink.executeQuery(findSql);

			if(!findRs.first()) {

				geocode.setRstreet(saddress);
				geocode.setRcity(scity);
				geocode.setRstate(sstate);
				geocode.setRzip(szip);
				geocode.setRlstreet(longStreet);
				geocode.setRlcity(longCity);
				geocode.setRlstate(longState);
				geocode.setRlzip(longZip);
				geocode.setLatpoint(lat);
				geocode.setLonpoint(lon);
				geocode.setUuid(uuid);
				geocode.setQuality(quality);

				geocode.saveAddress(saddress,scity,sstate,szip);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return saveData;
	}

	/**
	 * Either withdraws or sets a manual point. With manualOnly, the cache row with recnum is
	 * marked BAD and each matching address set in the district is reset. Otherwise the cache row
	 * is updated or created as a MANUAL POINT, and matching sets get the new coordinates. lat and
	 * lon must be Double values; a missing one throws before any work is done.
	 */
	public static PamsData saveManualOverride(Connection con, HashMap param) {
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");

		String address = StringUtil.scrub((String)param.get("address"));
		String address2 = StringUtil.scrub((String)param.get("address2"));
		String city = StringUtil.scrub((String)param.get("city"));
		String state = StringUtil.scrub((String)param.get("state"));
		String zip = StringUtil.scrub((String)param.get("zip"));
		double lat = ((Double)param.get("lat")).doubleValue();
		double lon = ((Double)param.get("lon")).doubleValue();
		String district = StringUtil.scrub((String)param.get("district"));
		String uuid = StringUtil.scrub((String)param.get("uuid"));

		boolean manualOnly = false;
		PCLDataLink dlink = new PCLDataLink(con);

		String recnum = StringUtil.scrub((String)param.get("recnum"));

		try {
			// A missing manualOnly prints a stack trace, and the method then takes the set-point
			// path.
			manualOnly = ((Boolean)param.get("manualOnly")).booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reset path: lat and lon become '99' and the set's uuid becomes null. A set matches on
		// trimmed street, city, state and zip, or on the given uuid.
		if(manualOnly) {
			String updateSql = "update geocode set geoquality='BAD', lat='99', lon='99' where recnum = '" + sqlEscape(recnum) + "'";

			try {
				dlink.executeUpdate(updateSql);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String addressSql = "update stu0001 set staddresslat='99', staddresslon='99', staddressuuid=null where stdistrict = " + fixSql(district) + " and " +
			"((trim(staddress1) = " + fixSql(address) + " and " +
			"trim(stcity) = " + fixSql(city) + " and " +
			"trim(ststate) = " + fixSql(state) + " and " +
			"trim(stzip) = " + fixSql(zip) + ") or staddressuuid = '" + sqlEscape(uuid) + "')";

			String address911Sql = "update stu0001 set staddress911lat='99', staddress911lon='99', staddress911uuid=null where stdistrict = " + fixSql(district) + " and " +
			"((trim(staddress1911) = " + fixSql(address) + " and " +
			"trim(stcity911) = " + fixSql(city) + " and " +
			"trim(ststate911) = " + fixSql(state) + " and " +
			"trim(stzip911) = " + fixSql(zip) + ") or staddress911uuid = '" + sqlEscape(uuid) + "')";

			String gaddressSql = "update stu0001 set stgaddresslat = '99', stgaddresslon = '99',stgaddressuuid = null where stdistrict = " + fixSql(district) + " and " +
			"((trim(stgaddress1) = " + fixSql(address) + " and " +
			"trim(stgcity) = " + fixSql(city) + " and " +
			"trim(stgstate) = " + fixSql(state) + " and " +
			"trim(stgzip) = " + fixSql(zip) + ") or stgaddressuuid = '" + sqlEscape(uuid) + "')";

			String gaddress911Sql = "update stu0001 set stgaddress911lat = '99', stgaddress911lon = '99', stgaddress911uuid = null where stdistrict = " + fixSql(district) + " and " +
			"((trim(stgaddress1911) = " + fixSql(address) + " and " +
			"trim(stgcity911) = " + fixSql(city) + " and " +
			"trim(stgstate911) = " + fixSql(state) + " and " +
			"trim(stgzip911) = " + fixSql(zip) + ") or stgaddress911uuid = '" + sqlEscape(uuid) + "')";

			String faddressSql = "update stu0001 set stfaddresslat = '99', stfaddresslon = '99', stfaddressuuid = null where stdistrict = " + fixSql(district) + " and " +
			"((trim(stfaddress1) = " + fixSql(address) + " and " +
			"trim(stfcity) = " + fixSql(city) + " and " +
			"trim(stfstate) = " + fixSql(state) + " and " +
			"trim(stfzip) = " + fixSql(zip) + ") or stfaddressuuid = '" + sqlEscape(uuid) + "')";

			String maddressSql = "update stu0001 set stmaddresslat = '99', stmaddresslon = '99', stmaddressuuid = null where stdistrict = " + fixSql(district) + " and " +
			"((trim(stmaddress1) = " + fixSql(address) + " and " +
			"trim(stmcity) = " + fixSql(city) + " and " +
			"trim(stmstate) = " + fixSql(state) + " and " +
			"trim(stmzip) = " + fixSql(zip) + ") or stmaddressuuid = '" + sqlEscape(uuid) + "')";

			// The six updates run in order inside one try. The first failure skips the rest and
			// adds a single "failed" row.
			try {
				int addressRows = dlink.executeUpdate(addressSql);

				addressRows = dlink.executeUpdate(address911Sql);

				addressRows = dlink.executeUpdate(gaddressSql);

				addressRows = dlink.executeUpdate(gaddress911Sql);

				addressRows = dlink.executeUpdate(faddressSql);

				addressRows = dlink.executeUpdate(maddressSql);

			} catch (Exception e) {
				Vector rowV = new Vector(1,1);
				rowV.addElement("failed");
				rowV.addElement("Error while saving record for uuid: " + uuid + " " + e.getMessage());

				try {
					returnData.addRow(rowV);
				} catch (Exception e2) {
					e2.printStackTrace();

				}
				e.printStackTrace();

			}
			return returnData;
		}

		try {
			// Updates the cache row keyed on the input street, city and state (zip is not
			// compared) and returns its geuuid. The short and long return columns both receive the
			// same values.
			String sql = "update geocode set gereturnaddress = '" + sqlEscape(address) + "', " +
			"gereturnlongaddress = '" + sqlEscape(address) + "', " +
			"gereturncity = '" + sqlEscape(city) + "', " +
			"gereturnlongcity = '" + sqlEscape(city) + "', " +
			"gereturnstate = '" + sqlEscape(state) + "', " +
			"gereturnlongstate = '" + sqlEscape(state) + "', " +
			"gereturnzip = '" + sqlEscape(zip) + "', " +
			"gereturnlongzip = '" + sqlEscape(zip) + "', " +
			" lat = '" + lat + "'," +
			" lon = '" + lon + "'," +
			" geoquality='POINT', getype='MANUAL'" +
			" where " +
			" geaddress = '" + sqlEscape(address) + "' and " +
			" gecity = '" + sqlEscape(city) + "' and " +
			" gestate = '" + sqlEscape(state) + "'"  +
			" returning geuuid";

			System.out.println("sql = " + sql);

			ResultSet rs = dlink.executeQuery(sql);

			// When no row was updated, a new MANUAL POINT row is inserted with a random uuid.
			if(rs.first()) {
				uuid = rs.getString("geuuid");

			} else {

				uuid = UUID.randomUUID().toString();
				String insertSql = "insert into geocode (gedistrict, geaddress, gecity, gestate, gezip, geoquality, " +
				"lat, lon, gereturnaddress, gereturncity, gereturnstate, gereturnzip, gereturnlongaddress, " + 
				"gereturnlongcity, gereturnlongstate, gereturnlongzip, geuuid, getype) values (";

				insertSql+= fixSql(district) + ", ";
				insertSql+= fixSql(address) + ", ";
				insertSql+= fixSql(city) + ", ";
				insertSql+= fixSql(state) + ", ";
				insertSql+= fixSql(zip) + ", ";
				insertSql+= fixSql("POINT") + ", ";
				insertSql+= fixSql(lat) + ", ";
				insertSql+= fixSql(lon) + ", ";
				insertSql+= fixSql(address) + ", ";
				insertSql+= fixSql(city) + ", ";
				insertSql+= fixSql(state) + ", ";
				insertSql+= fixSql(zip) + ", ";
				insertSql+= fixSql(address) + ", ";
				insertSql+= fixSql(city) + ", ";
				insertSql+= fixSql(state) + ", ";
				insertSql+= fixSql(zip) + ", ";
				insertSql+= fixSql(uuid) + ", ";
				insertSql+= fixSql("MANUAL") + " ";
				insertSql+= ")";

				dlink.executeUpdate(insertSql);

			}

			// Only lat and lon are written to stu0001, for sets in the district whose trimmed
			// address fields equal the input. The uuid columns keep their values.
			String addressSql = "update stu0001 set staddresslat = " + fixSql(lat) + ", " +
			"staddresslon = " + fixSql(lon) + " " +
			"where stdistrict = " + fixSql(district) + " and " +
			"trim(staddress1) = " + fixSql(address) + " and " +
			"trim(stcity) = " + fixSql(city) + " and " +
			"trim(ststate) = " + fixSql(state) + " and " +
			"trim(stzip) = " + fixSql(zip) + "";

			String address911Sql = "update stu0001 set staddress911lat = " + fixSql(lat) + ", " +
			"staddress911lon = " + fixSql(lon) + " " +
			"where stdistrict = " + fixSql(district) + " and " +
			"trim(staddress1911) = " + fixSql(address) + " and " +
			"trim(stcity911) = " + fixSql(city) + " and " +
			"trim(ststate911) = " + fixSql(state) + " and " +
			"trim(stzip911) = " + fixSql(zip) + "";

			String gaddressSql = "update stu0001 set stgaddresslat = " + fixSql(lat) + ", " +
			"stgaddresslon = " + fixSql(lon) + " " +
			"where stdistrict = " + fixSql(district) + " and " +
			"trim(stgaddress1) = " + fixSql(address) + " and " +
			"trim(stgcity) = " + fixSql(city) + " and " +
			"trim(stgstate) = " + fixSql(state) + " and " +
			"trim(stgzip) = " + fixSql(zip) + "";

			String gaddress911Sql = "update stu0001 set stgaddress911lat = " + fixSql(lat) + ", " +
			"stgaddress911lon = " + fixSql(lon) + " " +
			"where stdistrict = " + fixSql(district) + " and " +
			"trim(stgaddress1911) = " + fixSql(address) + " and " +
			"trim(stgcity911) = " + fixSql(city) + " and " +
			"trim(stgstate911) = " + fixSql(state) + " and " +
			"trim(stgzip911) = " + fixSql(zip) + "";

			String faddressSql = "update stu0001 set stfaddresslat = " + fixSql(lat) + ", " +
			"stfaddresslon = " + fixSql(lon) + " " +
			"where stdistrict = " + fixSql(district) + " and " +
			"trim(stfaddress1) = " + fixSql(address) + " and " +
			"trim(stfcity) = " + fixSql(city) + " and " +
			"trim(stfstate) = " + fixSql(state) + " and " +
			"trim(stfzip) = " + fixSql(zip) + "";

			String maddressSql = "update stu0001 set stmaddresslat = " + fixSql(lat) + ", " +
			"stmaddresslon = " + fixSql(lon) + " " +
			"where stdistrict = " + fixSql(district) + " and " +
			"trim(stmaddress1) = " + fixSql(address) + " and " +
			"trim(stmcity) = " + fixSql(city) + " and " +
			"trim(stmstate) = " + fixSql(state) + " and " +
			"trim(stmzip) = " + fixSql(zip) + "";

			// Same order as the reset path. A failure here lands in the outer catch, after the
			// cache row has already been changed.
			int addressRows = dlink.executeUpdate(addressSql);

			addressRows = dlink.executeUpdate(address911Sql);

			addressRows = dlink.executeUpdate(gaddressSql);

			addressRows = dlink.executeUpdate(gaddress911Sql);

			addressRows = dlink.executeUpdate(faddressSql);

			addressRows = dlink.executeUpdate(maddressSql);

		} catch (Exception e) {
			Vector rowV = new Vector(1,1);
			rowV.addElement("failed");
			rowV.addElement("Error while saving record for uuid: " + uuid + " " + e.getMessage());

			try {
				returnData.addRow(rowV);
			} catch (Exception e2) {
				e2.printStackTrace();

			}
			e.printStackTrace();

		}
		return returnData;
	}

	/**
	 * Looks up the sponsor county for year, school and district. It then scans the "county_parish"
	 * list from manReader for an entry starting with that county and returns the text after the
	 * entry's first space; entry "ALPHA BETA" for county "ALPHA" gives "BETA". The last matching
	 * entry wins, and an empty county matches every entry. An entry without a space throws, and
	 * the value found so far is returned.
	 */
	public static String getParish(PCLDataLink dlink, String district, String school, String year) {

		String parish = "";

		String sql = "select spcounty from sponsor where spyear='" + sqlEscape(year) + "' and spschool = '" + sqlEscape(school) + "' and spdistrict = '" + sqlEscape(district) + "'";

		try {
			ResultSet rs = dlink.executeQuery(sql);

			if(rs.first()) {
				manReader mr = new manReader();

				String county = StringUtil.scrub(rs.getString("spcounty"));
				Vector parishV = mr.getVector("county_parish");

				for(int a = 0;a < parishV.size();a++) {
					String rcounty = (String)parishV.elementAt(a);
					if(rcounty.trim().startsWith(county.trim())) {
						parish = rcounty.substring(rcounty.indexOf(" "),rcounty.length());
						parish = parish.trim();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return parish;
	}

	/**
	 * Returns the sponsor's sppzip for year, school and district, or "" when there is no row or
	 * the query fails.
	 */
	private static String getZip(PCLDataLink dlink, String district, String school, String year) {
		String zip = "";
		String sql = "select sppzip from sponsor where spyear='" + sqlEscape(year) + "' and spschool = '" + sqlEscape(school) + "' and spdistrict = '" + sqlEscape(district) + "'";

		try {
			ResultSet rs = dlink.executeQuery(sql);

			if(rs.first()) {
				zip = StringUtil.scrub(rs.getString("sppzip"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return zip;
	}

	/**
	 * Finds the unit markers from line2S, each preceded by a space. A marker that ends in a letter
	 * must not be followed by a letter, so " LOT" does not match " LOTUS" and " NO" does not match
	 * " NORTH". Element 0 is the text before the marker, and element 1 is the marker and the rest,
	 * including its leading space. Each later marker that matches overwrites earlier results; with
	 * no match, both elements stay null.
	 */
	private static String[] parseAddress(String address) {
		String addresses[] = new String[2];

		String line2S = "APT,LOT, #,NO";

		String[] line2A = line2S.split(",");

		for(int a = 0;a < line2A.length;a++) {
			String key = line2A[a];

			Matcher keyMatcher = Pattern.compile(" " + Pattern.quote(key) + "(?!(?<=[A-Za-z])[A-Za-z])").matcher(address);
			if(keyMatcher.find()) {
				int index = keyMatcher.start();

				addresses[1] = address.substring(index,address.length());

				addresses[0] = address.substring(0,index);

			}
		}
		return addresses;
	}

	/**
	 * Returns the district's alias rows that have a city, ordered by street, city, state and zip
	 * and converted by miscRS2PD. A row of empty strings, one per header, is inserted first, so
	 * real data starts at index 1. If the query fails, no such row is added.
	 */
	public static PamsData getAliasData(Connection con,HashMap param,secAdd sa) {
		PamsData returnData = new PamsData();

		try {
			PCLDataLink dlink = new PCLDataLink(con);

			String district = (String)param.get("district");

			String sql = "select * from addressalias where aadistrict = '" + sqlEscape(district) + "' and aacity is not null order by aastreet, aacity, aastate, aazip";

			ResultSet rs = dlink.executeQuery(sql);

			returnData = miscRS2PD.miscRS2PD(rs);

			Vector rowV = new Vector(1,1);

			for(int a = 0;a < returnData.getHeaderCount();a++) {
				rowV.addElement("");
			}
			returnData.get_ROWS().insertElementAt(rowV, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Reads the alias fields from the nested "addressMap" HashMap. An empty recnum inserts a new
	 * alias for the district; otherwise the row with that recnum is updated and its district is
	 * not touched. Both state fields are cut to two characters. Returns one status row, "success"
	 * or "error" with the exception text.
	 */
	public static PamsData saveAliasData(Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");

		try {
			PCLDataLink dlink = new PCLDataLink(con);

			HashMap addressMap = (HashMap)param.get("addressMap");

			String district = (String)param.get("district");

			String recnum = StringUtil.scrub((String)addressMap.get("recnum"));
			String aastreet = StringUtil.scrub((String)addressMap.get("aastreet"));
			String aacity = StringUtil.scrub((String)addressMap.get("aacity"));
			String aastate = StringUtil.scrub((String)addressMap.get("aastate"));
			if(aastate.length()>2)
			    aastate = aastate.substring(0,2);
			String aazip = (String)addressMap.get("aazip");

			String aanewstreet = (String)addressMap.get("aanewstreet");
			String aanewcity = (String)addressMap.get("aanewcity");
			String aanewstate = (String)addressMap.get("aanewstate");
			// The length check runs only for a non-empty value, so a missing aanewstate is passed
			// on as null.
			if(aanewstate!=null && !aanewstate.equals(""))
				if(aanewstate.length()>2)
					aanewstate=stringLengthLimiter(aanewstate, 2);
			String aanewzip = (String)addressMap.get("aanewzip");

			if(recnum.equals("")) {
				String insertSql = "insert into addressalias (aadistrict, aastreet, aacity, aastate, aazip, aanewstreet, aanewcity, aanewstate, aanewzip) VALUES (";

				insertSql += StringUtil.prepSql(district) + ", ";
				insertSql += StringUtil.prepSql(aastreet) + ", ";				
				insertSql += StringUtil.prepSql(aacity) + ", ";
				insertSql += StringUtil.prepSql(aastate) + ", ";
				insertSql += StringUtil.prepSql(aazip) + ", ";
				insertSql += StringUtil.prepSql(aanewstreet) + ", ";
				insertSql += StringUtil.prepSql(aanewcity) + ", ";
				insertSql += StringUtil.prepSql(aanewstate) + ", ";
				insertSql += StringUtil.prepSql(aanewzip) + ") ";

				dlink.executeUpdate(insertSql);

			} else {
				String updateSql = "update addressalias set aastreet = " + StringUtil.prepSql(aastreet) + ", ";
				updateSql += "aacity = " + StringUtil.prepSql(aacity) + ", ";
				updateSql += "aastate = " + StringUtil.prepSql(aastate) + ", ";
				updateSql += "aazip = " + StringUtil.prepSql(aazip) + ", ";
				updateSql += "aanewstreet = " + StringUtil.prepSql(aanewstreet) + ", ";
				updateSql += "aanewcity = " + StringUtil.prepSql(aanewcity) + ", ";
				updateSql += "aanewstate = " + StringUtil.prepSql(aanewstate) + ", ";
				updateSql += "aanewzip = " + StringUtil.prepSql(aanewzip) + " ";

				updateSql += " where recnum = '" + sqlEscape(recnum) + "'";

				dlink.executeUpdate(updateSql);

			}

			Vector rowV = new Vector(1,1);
			rowV.addElement("success");
			rowV.addElement("");

			returnData.addRow(rowV);

		} catch (Exception e) {
			e.printStackTrace();

			Vector rowV = new Vector(2,1);
			rowV.addElement("error");
			rowV.addElement("Error: " + e.getMessage() + " while saving addressalias data.  Please contact Sample Support at 1-800-555-0199");

			try {
				returnData.addRow(rowV);
			} catch (Exception e1) {
			}

		}

		return returnData;
	}

	/**
	 * Cuts a string to maxLength characters, so ("TEXAS", 2) gives "TE". Shorter input is returned
	 * as is, and null throws.
	 */
	public static String stringLengthLimiter(String inputString, int maxLength) {
		if(inputString.length()>maxLength)
			return inputString.substring(0, maxLength);
		return inputString;
	}

	/**
	 * Deletes one alias row by recnum and always returns exactly one status row. An empty recnum
	 * is reported as success with "No Record to Delete". Rows are added straight to get_ROWS
	 * instead of through addRow.
	 */
	public static PamsData deleteAliasData(Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();

		PCLDataLink dlink = new PCLDataLink(con);

		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");

		String recnum = StringUtil.scrub((String)param.get("recnum"));

		if(!recnum.equals("")) {

			try {
				String delSql = "delete from addressalias where recnum = '" + sqlEscape(recnum) + "'";

				dlink.executeUpdate(delSql);

				Vector rowV = new Vector(1,1);

				rowV.addElement("success");
				rowV.addElement("");

				returnData.get_ROWS().addElement(rowV);

			} catch (Exception e) {
				e.printStackTrace();

				Vector rowV = new Vector(1,1);

				rowV.addElement("error");
				rowV.addElement("Error: " + e.getMessage() + " while deleting record");

				returnData.get_ROWS().addElement(rowV);

			}
		} else {
			Vector rowV = new Vector(1,1);

			rowV.addElement("success");
			rowV.addElement("No Record to Delete");

			returnData.get_ROWS().addElement(rowV);

		}

		return returnData;
	}

	/**
	 * Applies addressalias street corrections. The first word is kept as the house number, and the
	 * rest is replaced when it equals an alias aastreet; "12 OAK LN" with alias "OAK LN" to "OAK
	 * LANE" gives "12 OAK LANE". Every alias row of every district is read on each call. Because
	 * the current value is re-tested against each row, one correction can feed the next.
	 */
	private static String getStreetCorrection(String rstreet, PCLDataLink dlink) {
		String checkCorrectionsSql = "select * from addressalias";

		try {
			ResultSet corRs = dlink.executeQuery(checkCorrectionsSql);

			while(corRs.next()) {
				String aastreet = corRs.getString("aastreet");

				String aanewstreet = corRs.getString("aanewstreet");
				String testStreet = "";

				// A street without a space has no house-number part and is returned unchanged.
				if(rstreet.contains(" ")) {
					String rlot = rstreet.substring(0,rstreet.indexOf(" "));
					testStreet = rstreet.substring(rstreet.indexOf(" "),rstreet.length());
					testStreet = testStreet.trim();

					if(testStreet.equals(aastreet)) {
						rstreet = rlot + " " + aanewstreet;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rstreet;
	}

	/**
	 * Applies the geocoder's address corrections to the mailing and physical addresses of every
	 * student record for the year and district, one update per changed address, and reports the
	 * count. A failure returns an error row but keeps the updates already made.
	 */
	private static PamsData syncAddresses(Connection con, HashMap param) {

	    PamsData syncData = new PamsData();
	    syncData.get_HEADER().addElement("status");
	    syncData.get_HEADER().addElement("message");

	    PCLDataLink dlink = new PCLDataLink(con);

	    geoCodeAddress geocode = new geoCodeAddress(con);

	    HashMap addressCorrections = geocode.getAddressCorrections();

	    Vector rowV = new Vector();

	    try {

	        String district = StringUtil.scrub((String)param.get("district"));
	        String year = StringUtil.scrub((String)param.get("year"));

	        String sql = "select recnum, stsidno, staddress1,stcity,ststate,stzip, staddress1911, stcity911, ststate911, stzip911 from stu0001 where styear = '" + sqlEscape(year) + "' and stdistrict = '" + sqlEscape(district) + "'";

	        ResultSet rs = dlink.executeQuery(sql);

	        int addressesUpdated = 0;

	        while(rs.next()) {

	            String recnum = StringUtil.scrub(rs.getString("recnum"));

	            String add1 = StringUtil.scrub(rs.getString("staddress1"));
	            String city = StringUtil.scrub(rs.getString("stcity"));
	            String state = StringUtil.scrub(rs.getString("ststate"));
	            String zip = StringUtil.scrub(rs.getString("stzip"));

	            // Mailing and physical sets are checked independently, so one record can add up to
	            // 2 to the count.
	            addressesUpdated += updateAddress(dlink,"mailing", addressCorrections, add1, city, state, zip, recnum);

	            add1 = StringUtil.scrub(rs.getString("staddress1911"));
	            city = StringUtil.scrub(rs.getString("stcity911"));
	            state = StringUtil.scrub(rs.getString("ststate911"));
	            zip = StringUtil.scrub(rs.getString("stzip911"));

	            addressesUpdated += updateAddress(dlink, "physical", addressCorrections,add1, city, state, zip, recnum);

	        }

	        rowV.addElement("success");

	        rowV.addElement("Addresses Updated: " + addressesUpdated);

	        syncData.addRow(rowV);

	    } catch (Exception e) {
	        e.printStackTrace();

	        rowV.addElement("error");

	        rowV.addElement(e.getMessage());

	        try {
	            syncData.addRow(rowV);
	        } catch (Exception e1) {
	        }
	    }

	    return syncData;
	}

	/**
	 * Builds the key "route,city,state,zip" from the street line minus its first word, looks it up
	 * in addressCorrections, and rewrites the set when the value differs. For "12 OAK LN" in Town,
	 * LA 70000, the key is "OAK LN,Town,LA,70000"; a value of "OAK LANE,Town,LA,70001" sets street
	 * "12 OAK LANE" and zip "70001". Returns 1 on update, otherwise 0, including any error such as
	 * a value with fewer than four comma parts.
	 */
	private static int updateAddress(PCLDataLink dlink, String type, HashMap addressCorrections, String add1, String city, String state, String zip, String recnum) {
	    String afterKeyInSQL = " = '";

	    String afterValueInSQL = "', ";

	    int addressesUpdated = 0;

	    String route = "";

	    try {

	        String addressElement = "staddress1";
	        String cityElement = "stcity";
	        String stateElement = "ststate";
	        String zipElement = "stzip";

	        // type "physical" selects the 911 columns, and any other value uses the mailing
	        // columns.
	        if(type.equals("physical")) {
	            addressElement = "staddress1911";
	            cityElement = "stcity911";
	            stateElement = "ststate911";
	            zipElement = "stzip911";
	        }

	        if(add1.contains(" ")) {
	            String street = add1.substring(0,add1.indexOf(" "));
	            route = add1.substring(add1.indexOf(" "),add1.length());
	            route = route.trim();

	            String testAddress = route + "," + city + "," + state + "," + zip;

	            String newAddress = (String)addressCorrections.get(testAddress);

	            // A correction that maps an address to itself is skipped, so it is neither written
	            // nor counted.
	            if(newAddress != null && !newAddress.equals(testAddress)) {
	                String[] newAddressA = newAddress.split(",");

	                String newRoute = newAddressA[0];
	                String newCity = newAddressA[1];
	                String newState = newAddressA[2];
	                String newZip = newAddressA[3];

	                String newStreet = street + " " + newRoute;

	                String updateSql = "update stu0001 set " 
	                    +  addressElement + " = '" + sqlEscape(newStreet) + "', " 
	                    + cityElement + " = '" + sqlEscape(newCity) + afterValueInSQL 
	                    + stateElement + afterKeyInSQL + sqlEscape(newState) + afterValueInSQL 
	                    + zipElement + afterKeyInSQL + sqlEscape(newZip) + "' "
	                    + "where recnum = '" + sqlEscape(recnum) + "'";

	                dlink.executeUpdate(updateSql);

	                addressesUpdated++;

	            }

	        }


	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    return addressesUpdated;
	}

	/**
	 * Runs stGeocodeAddresses for the district and year, with start and finish log lines around
	 * its construction. Returns one row holding its street report and corrected report. On
	 * failure, the result has only the two headers.
	 */
	private static PamsData initAddresses(Connection con, HashMap param, secAdd sa) {
		String district = (String)param.get("district");
		String year = (String)param.get("year");
		
		PamsData pd = new PamsData();
		pd.get_HEADER().addElement("badAddressD");
		pd.get_HEADER().addElement("correctedAddressD");
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		try {
			miscLogFile.log(sa.getUserName(), getTitle(), "------------------------------------------------------");
			miscLogFile.log(sa.getUserName(), getTitle(), "       Starting Geocode Process" + new Date());
			miscLogFile.log(sa.getUserName(), getTitle(), "------------------------------------------------------");
			
			stGeocodeAddresses geocode = new stGeocodeAddresses(con,district,true,sa,year,param);
			
			miscLogFile.log(sa.getUserName(), getTitle(), "------------------------------------------------------");
			miscLogFile.log(sa.getUserName(), getTitle(), "       Finished Geocode Process" + new Date());
			miscLogFile.log(sa.getUserName(), getTitle(), "------------------------------------------------------");
			
			Vector row = new Vector();
			row.addElement(geocode.getStreetReport());
			row.addElement(geocode.getCorrectedReport());
			pd.addRow(row);
		} catch (Exception e) {
		    e.printStackTrace();
		}

		return pd;
	}

	/**
	 * For the given recnums, lists each student with a count of how many of seven address sets
	 * equal the given address: student, 911, father, mother, guardian, guardian 911 and the ste
	 * set. The comparison joins street, city, state and zip with no separator and removes spaces,
	 * so "12 OAK LN", "Town", "LA", "70000" becomes "12OAKLNTownLA70000". It is case-sensitive.
	 */
	private static PamsData getBadAddList(Connection con, HashMap param, secAdd sa) {
	    PCLDataLink dlink = new PCLDataLink(con);
	    
	    PamsData pd = new PamsData();
	    pd.get_HEADER().addElement("stdistrict");
	    pd.get_HEADER().addElement("stschool");
	    pd.get_HEADER().addElement("name");
	    pd.get_HEADER().addElement("stsidno");
	    pd.get_HEADER().addElement("total");
	    
	    String street = StringUtil.scrub((String)param.get("street"));
	    String city = StringUtil.scrub((String)param.get("city"));
	    String state = StringUtil.scrub((String)param.get("state"));
	    String zip = StringUtil.scrub((String)param.get("zip"));
	    String full = street+city+state+zip;
	    full = full.replaceAll(" ", "");
	    String recnums = StringUtil.scrub((String)param.get("recnums"));
	    
	    String sql = "SELECT stdistrict, stschool, (COALESCE(stlname,'')||', '||COALESCE(stfname,'')||' '||COALESCE(stmidname,'')) as name, stsidno, " +
	    		"(COALESCE(staddress1,'')||''||COALESCE(stcity,'')||''||COALESCE(ststate,'')||''||COALESCE(stzip,'')) AS stadd, " +
	    		"(COALESCE(staddress1911,'')||''||COALESCE(stcity911,'')||''||COALESCE(ststate911,'')||''||COALESCE(stzip911,'')) AS stadd911, " +
	    		"(COALESCE(stfaddress1,'')||''||COALESCE(stfcity,'')||''||COALESCE(stfstate,'')||''||COALESCE(stfzip,'')) AS stfadd, " +
	    		"(COALESCE(stmaddress1,'')||''||COALESCE(stmcity,'')||''||COALESCE(stmstate,'')||''||COALESCE(stmzip,'')) AS stmadd, " +
	    		"(COALESCE(stgaddress1,'')||''||COALESCE(stgcity,'')||''||COALESCE(stgstate,'')||''||COALESCE(stgzip,'')) AS stgadd, " +
	    		"(COALESCE(stgaddress1911,'')||''||COALESCE(stgcity911,'')||''||COALESCE(stgstate911,'')||''||COALESCE(stgzip911,'')) AS stgadd911, " +
	    		"(COALESCE(steaddress1,'')||''||COALESCE(stecity,'')||''||COALESCE(stestate,'')||''||COALESCE(stezip,'')) AS steadd " +
	    		"FROM stu0001 " +
	    		"WHERE recnum IN ("+sqlList(recnums)+") " +
	    		"ORDER BY stdistrict, stschool, stlname, stfname, stmidname";
	    
	    try {
	        ResultSet rs = dlink.executeQuery(sql);
	        // first() tests for any row, and beforeFirst() then rewinds so the while loop starts
	        // at row one.
	        if(rs.first()) {
	            rs.beforeFirst();
    	        while(rs.next()) {
    	            Vector row = new Vector(1,1);
    	            row.add(StringUtil.scrub(rs.getString("stdistrict")));
    	            row.add(StringUtil.scrub(rs.getString("stschool")));
    	            row.add(StringUtil.scrub(rs.getString("name")));
    	            row.add(StringUtil.scrub(rs.getString("stsidno")));
    	            
    	            String stadd = StringUtil.scrub(rs.getString("stadd")).replaceAll(" ", "");
    	            String stadd911 = StringUtil.scrub(rs.getString("stadd911")).replaceAll(" ", "");
    	            String stfadd = StringUtil.scrub(rs.getString("stfadd")).replaceAll(" ", "");
    	            String stmadd = StringUtil.scrub(rs.getString("stmadd")).replaceAll(" ", "");
    	            String stgadd = StringUtil.scrub(rs.getString("stgadd")).replaceAll(" ", "");
    	            String stgadd911 = StringUtil.scrub(rs.getString("stgadd911")).replaceAll(" ", "");
    	            String steadd = StringUtil.scrub(rs.getString("steadd")).replaceAll(" ", "");
    	            
    	            int count = 0;
    	            String countS = "";
    	            if(stadd.equals(full))
    	                count++;
    	            if(stadd911.equals(full))
    	                count++;
    	            if(stfadd.equals(full))
    	                count++;
    	            if(stmadd.equals(full))
    	                count++;
    	            if(stgadd.equals(full))
    	                count++;
    	            if(stgadd911.equals(full))
    	                count++;
    	            if(steadd.equals(full))
    	                count++;
    	            
    	            // A zero count is shown as an empty string rather than "0".
    	            if(count!=0)
    	                countS=String.valueOf(count);
    	            row.add(countS);
    	            
    	            pd.addRow(row);
    	        }
	        }
        } catch(Exception e) {
            // Errors are logged with the stack trace, and the rows collected so far are returned.
            miscLogFile.logStackTrace("", getTitle(), "Error getting bad address student list", e.getStackTrace());
        }
        
        return pd;
    }

	/** @return Java Title */
    private static String getTitle(){
        return AddressValidationProcess.class.getSimpleName();
    }
    
    /**
     * Handles mode "insertIntoGeocode". Reads street, city, state, zip, uuid, lat and lon and
     * caches them through the overload below. The returned PamsData is always empty and does not
     * say whether a row was inserted. A missing lat key yields null, and then nothing is inserted.
     */
    private static PamsData insertIntoGeocode(Connection con, HashMap addressParams) {
    	PCLDataLink dlink = new PCLDataLink(con);
    	
    	String district = (String)addressParams.get("district");
    	String newAddress = (String)addressParams.get("street");
    	String newCity = (String)addressParams.get("city");
    	String newState = (String)addressParams.get("state");
    	String newZip = (String)addressParams.get("zip");
    	String geouuid = (String)addressParams.get("uuid");
    	String lat = "-1";
    	String lon = "-1";
    	
    	try {
	    	lat = (String)addressParams.get("lat");
	    	lon = (String)addressParams.get("lon");
    	} catch(Exception e) {
    	    // lat and lon are optional
    	}
    	
    	int result = insertIntoGeocode(dlink, district, newAddress, newCity, newState, newZip, geouuid, lat, lon);
    	
    	return new PamsData();
    }
    
    /**
     * Inserts a geocode row only if no row has the same input address fields and lat is not null.
     * The row gets POINT quality and AUTO type, with the input copied into the short and long
     * return columns. Returns the inserted row count, 0 when skipped or on error.
     */
    private static int insertIntoGeocode(PCLDataLink dlink, String district, String newAddress, String newCity, String newState, String newZip, String geouuid, String lat, String lon) {
    	int rows = 0;
    	try {
			String sql = "select geaddress, gecity, gestate, gezip from geocode where geaddress = '" + sqlEscape(newAddress) + "' and " +
			" gecity = '" + sqlEscape(newCity) + "' and " +
			" gestate = '" + sqlEscape(newState) + "' and " +
			" gezip = '" + sqlEscape(newZip) + "' ";

			ResultSet rs = dlink.executeQuery(sql);

			if(!rs.first() && lat != null) {
				String insertSql = "insert into geocode (gedistrict, geaddress, gecity, gestate, gezip, geoquality, " +
				"lat, lon, gereturnaddress, gereturncity, gereturnstate, gereturnzip, gereturnlongaddress, " +
				"gereturnlongcity, gereturnlongstate, gereturnlongzip, geuuid, getype) values (";

				insertSql+= fixSql(district) + ", ";
				insertSql+= fixSql(newAddress) + ", ";
				insertSql+= fixSql(newCity) + ", ";
				insertSql+= fixSql(newState) + ", ";
				insertSql+= fixSql(newZip) + ", ";
				insertSql+= fixSql("POINT") + ", ";
				insertSql+= fixSql(lat) + ", ";
				insertSql+= fixSql(lon) + ", ";
				insertSql+= fixSql(newAddress) + ", ";
				insertSql+= fixSql(newCity) + ", ";
				insertSql+= fixSql(newState) + ", ";
				insertSql+= fixSql(newZip) + ", ";
				insertSql+= fixSql(newAddress) + ", ";
				insertSql+= fixSql(newCity) + ", ";
				insertSql+= fixSql(newState) + ", ";
				insertSql+= fixSql(newZip) + ", ";
				insertSql+= fixSql(geouuid) + ", ";
				insertSql+= fixSql("AUTO") + " ";
				insertSql+= ")";

				rows = dlink.executeUpdate(insertSql);

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
    	return rows;
    }
	
	
}
