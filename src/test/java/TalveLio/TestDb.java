/*
 * Gives the tests one PostgreSQL database, built on the first connect and reused for the rest of
 * the run, plus helpers to run SQL, read one value, extract PDF text and call a job. connect has
 * to run before any job, because it drops and recreates the database and loads every schema file.
 * It also sets talvelio.db.url, which JobStart.openConnection uses for every later connection.
 */
package TalveLio;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The tests' database: created afresh once per run from src/main/resources/schema (files in name
 * order), and the start's setting talvelio.db.url pointed at it. Jobs run through JobStart.
 */
public class TestDb
{
	/**
	 * Database name, overridable through the talvelio.test.db system property.
	 */
	private static final String NAME = System.getProperty("talvelio.test.db", "talvelio_test");
	/**
	 * Set only after the schema has loaded, so later connects skip the rebuild for the rest of the
	 * JVM.
	 */
	private static boolean created = false;

	/**
	 * synchronized keeps two first calls from both dropping and recreating the database.
	 */
	public static synchronized Connection connect() throws Exception
	{
		String server = System.getProperty("talvelio.test.server", "jdbc:postgresql://127.0.0.1:5432/");
		if (!created) {
			try (Connection admin = DriverManager.getConnection(server + "postgres", "postgres", "");
				 Statement st = admin.createStatement()) {
				// with (force) ends other sessions on the old database, so the drop succeeds even
				// while a connection from an earlier run is still open.
				st.execute("drop database if exists " + NAME + " with (force)");
				st.execute("create database " + NAME);
			}
			// stringtype=unspecified makes the PostgreSQL driver send string parameters untyped,
			// so the server can take them as dates, numbers or whatever the column needs.
			System.setProperty("talvelio.db.url", server + NAME + "?stringtype=unspecified");
			try (Connection con = JobStart.openConnection(); Statement st = con.createStatement()) {
				File[] files = new File("src/main/resources/schema").listFiles((d, n) -> n.endsWith(".sql"));
				// File sorts by pathname, so the files load in name order and a later file can use
				// what an earlier one created.
				Arrays.sort(files);
				// Each file is sent whole as one statement string.
				for (File f : files) st.execute(Files.readString(f.toPath()));
			}
			created = true;
		}
		// Every call returns a new connection that belongs to the caller.
		return JobStart.openConnection();
	}

	/** Runs rows of SQL, e.g. the inserts a test makes. */
	public static void exec(Connection con, String... sql) throws Exception
	{
		try (Statement st = con.createStatement()) {
			// The statements run in the given order on one Statement, and the first one that fails
			// stops the rest.
			for (String s : sql) st.execute(s);
		}
	}

	/** The first column of the first row a query returns, or null. */
	public static String one(Connection con, String sql) throws Exception
	{
		try (ResultSet rs = con.createStatement().executeQuery(sql)) {
			// Only the first row is read; any further rows are ignored.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** The text of a PDF file (OpenPDF's extractor), its pages one after another, each ended by a form feed. */
	public static String pdfText(String file) throws Exception
	{
		com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(file);
		StringBuilder sb = new StringBuilder();
		for (int p = 1; p <= reader.getNumberOfPages(); p++)
			sb.append(new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(p)).append('\f');
		return sb.toString();
	}

	/** A job through the start's dispatch, with key=value parameters. */
	public static Object run(Connection con, Class<?> job, String method, String... pairs) throws Exception
	{
		// params parses each pair, typed keys such as name:date=value included, into the map the
		// job is given.
		HashMap hm = JobStart.params(pairs);
		return JobStart.run(con, job, method, hm);
	}
}
