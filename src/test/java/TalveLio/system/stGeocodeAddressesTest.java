/*
 * Runs stGeocodeAddresses for district g01 against a geocoder served from a local HttpServer, then
 * checks its unknown-street report and its corrected-address report. The server listens on an
 * ephemeral port, and the talvelio.geocode.host property points the job at it. The finally block
 * stops the server and clears the property, so neither outlives the test even when an assertion
 * fails.
 */
package TalveLio.system;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The address validation's geocoding run against a geocoder served here (setting talvelio.geocode.host). */
public class stGeocodeAddressesTest
{
	/**
	 * A single match for 12 Main Street in Town, LA, with postal code 70001, a ROOFTOP location
	 * and the point 30.1,-91.1. Its zip differs from the seeded 70000, and that difference is what
	 * the corrected report must pick up.
	 */
	static final String FOUND = "<GeocodeResponse><result><formatted_address>x</formatted_address>"
			+ "<address_component><short_name>12</short_name><long_name>12</long_name><type>street_number</type></address_component>"
			+ "<address_component><short_name>Main St</short_name><long_name>Main Street</long_name><type>route</type></address_component>"
			+ "<address_component><short_name>Town</short_name><long_name>Town</long_name><type>locality</type></address_component>"
			+ "<address_component><short_name>LA</short_name><long_name>Louisiana</long_name><type>administrative_area_level_1</type></address_component>"
			+ "<address_component><short_name>70001</short_name><long_name>70001</long_name><type>postal_code</type></address_component>"
			+ "<geometry><location><lat>30.1</lat><lng>-91.1</lng></location><location_type>ROOFTOP</location_type></geometry></result></GeocodeResponse>";

	@Test
	void unknownAddressIsReportedAndAnotherZipIsCorrected() throws Exception
	{
		Connection con = TestDb.connect();
		// Two rows give the same address in different letter case and one gives a street the
		// server never matches; every row carries zip 70000.
		TestDb.exec(con, "insert into stu0001 (stdistrict,styear,staddress1,stcity,ststate,stzip) values "
				+ "('g01','2627','12 Main St','Town','LA','70000'),('g01','2627','12 MAIN ST','TOWN','LA','70000'),('g01','2627','9 Nowhere Rd','Town','LA','70000')");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Only a query containing upper-case MAIN gets FOUND; every other request, such as the
			// one for Nowhere Rd, gets an empty GeocodeResponse with no result.
			byte[] body = (ex.getRequestURI().getRawQuery().contains("MAIN") ? FOUND : "<GeocodeResponse/>").getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		System.setProperty("talvelio.geocode.host", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			// The job gets the connection, the district, a true flag, the secAdd built from the
			// connection, the school year and an empty map.
			stGeocodeAddresses g = new stGeocodeAddresses(con, "g01", true, JobStart.buildSecAdd(con), "2627", new HashMap());
			Vector bad = g.getStreetReport().get_ROWS();
			assertEquals(1, bad.size());
			assertEquals("9 NOWHERE RD", ((Vector) bad.get(0)).get(0));
			Vector fixed = g.getCorrectedReport().get_ROWS();
			assertEquals(1, fixed.size());
			Vector row = (Vector) fixed.get(0);
			assertEquals("12 MAIN ST", row.get(0));
			// Cell 4 must hold two comma-separated entries, one for each seeded row at 12 Main St,
			// and both rows share this single corrected row.
			assertEquals(2, ((String) row.get(4)).split(",").length);
			assertEquals("70001", row.get(8));
		} finally {
			server.stop(0);
			System.clearProperty("talvelio.geocode.host");
		}
	}
}
