/*
 * Loads student, staff, logo and watermark pictures from the pictures table by id and district,
 * scales them to a requested height, and falls back to a bundled no-image picture. It also fetches
 * images from URLs by way of a temporary PNG file, and stores an uploaded multipart body into the
 * table. The constructor takes its settings from a parameter map, falling back to the secAdd
 * session. The getPic overloads share the image and URL fields, so each call overwrites what the
 * previous call left there.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.JAI;
import javax.swing.ImageIcon;

import org.postgresql.util.PGobject;

import resource.ResourceManager;

public class PictureTest {

	/**
	 * Database link used by every query. It comes from the "dlink" parameter or is replaced by
	 * changeServer. It stays null if neither sets it.
	 */
	PCLDataLink dlink = null;

	private String stdistrict = "";
	/**
	 * Scratch state for the getPic overloads. Each call resets or overwrites these fields, so
	 * their values only describe the most recent load.
	 */
	private ImageIcon fileImage = null;
	private java.awt.Image img = null;
	private java.awt.Image newImage = null;
	private String urlString = null;
	/**
	 * Host read by changeServer. When it is null, URL loading returns the no-image picture right
	 * away.
	 */
	private String server = null; // Change the Server to connect to

	/**
	 * When false, a failed database lookup returns null instead of the no-image picture.
	 */
	boolean ShowNoImage = true;

	/**
	 * When true, ids passed to getPic are interface ids that are first translated into the picture
	 * key.
	 */
	boolean useInterfaceID = false;

	String year = "";
	String interfaceid = "";
	String staffPic = "";

	public PictureTest(HashMap param, secAdd sa) {
		String district = "";
		try {
			// A missing "district" entry makes toString throw, and the session's district is used
			// instead.
			district = StringUtil.scrub(param.get("district").toString());
		} catch (Exception e) {
			district = sa.getDistrict();
		}

		try {
			year = StringUtil.scrub((String) param.get("year"));
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}

		try {
			// A missing or non-Boolean entry throws, so the default is to show the no-image
			// picture.
			ShowNoImage = ((Boolean) param.get("ShowNoImage")).booleanValue();
		} catch (Exception e) {
			ShowNoImage = true;
		}

		try {
			// A value that is not a PCLDataLink throws ClassCastException, which is ignored,
			// leaving dlink unchanged.
			dlink = (PCLDataLink) param.get("dlink");
		} catch (Exception e) {
			// Didn't get DataLink
		}

		try {
			// Only the exact string "true" turns the translation on. A missing entry throws on
			// equals and leaves it off.
			String testInterfaceID = (String) param.get("useInterfaceID");
			if (testInterfaceID.equals("true")) {
				useInterfaceID = true;
			}
		} catch (Exception e) {
		}

		try {
			interfaceid = StringUtil.scrub((String) param.get("interfaceid"));
		} catch (Exception e) {
		}

		try {
			staffPic = StringUtil.scrub((String) param.get("staffPic"));
		} catch (Exception e) {
			staffPic = "";
		}

		this.stdistrict = district;

		server = "pams"; // Default server
	}

	/**
	 * Replaces dlink with a link over conn, then reads the site for school "700" of the given
	 * district and year. Later picture queries go through this new link.
	 */
	public void changeServer(String district, String year, Connection conn) {
		String sql = "select sppamsisite from sponsor where spschool = '700' and spdistrict = ? and spyear = ?";
		try {
			dlink = new PCLDataLink(conn);

			PreparedStatement pstmt = dlink.prepareStatement(sql, true);
			pstmt.setString(1, district);
			pstmt.setString(2, year);

			ResultSet rs = pstmt.executeQuery();

			// With no matching row, server keeps its previous value. A null column value makes
			// server null, which switches URL loading to the no-image picture.
			if (rs.first()) {
				server = rs.getString("sppamsisite");

				if (server != null)
					server = server.trim();
			}

			rs.close();
			rs = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getServer() {
		return server;
	}

	public void setServer(String ip) {
		server = ip;
	}

	/**
	 * Always false, so the statements it guards never run.
	 */
	private boolean Debug() {
		return false;
	}

	/**
	 * Looks up one picture by key and district, decodes its bytes and scales them to the given
	 * height. Depending on ShowNoImage, it returns the no-image picture or null when nothing is
	 * found or the query fails.
	 */
	private ImageIcon getPic(String sidno, int size) {
		this.newImage = null;
		urlString = null;
		String sql = "select * from pictures where pisidno = ? and pidistrict = ?";
		String picSidno = "";
		// For staff pictures the key is "STAFF", then the district, then the id: district "123"
		// and id "45" give "STAFF12345".
		if (staffPic.contains("STAFF"))
			picSidno = "STAFF" + stdistrict + sidno;
		else
			picSidno = sidno;

		// Staff ids are matched by district against personalinfo, and student ids by year against
		// stu0001. In both cases sidno is the interface id being looked up.
		if (useInterfaceID) { // Look up the real PISIDNO from the staff or interface ID
			String sidnoSql = "";
			String sidnoKey = "";
			if (staffPic.contains("STAFF")) {
				sidnoSql = "select pesid from personalinfo where pedistrict = ? and peinterfaceid = ?";
				sidnoKey = stdistrict;
			} else {
				sidnoSql = "select stsidno from stu0001 where styear = ? and stinterfaceid = ?";
				sidnoKey = year;
			}

			try {
				PreparedStatement sidnoPstmt = dlink.prepareStatement(sidnoSql, true);
				sidnoPstmt.setString(1, sidnoKey);
				sidnoPstmt.setString(2, sidno);
				ResultSet sidnoRs = sidnoPstmt.executeQuery();

				// Only a found row replaces the key. If no row is found, or the lookup throws, the
				// key built above is used unchanged.
				if (sidnoRs.first()) {
					if (staffPic.contains("STAFF")) {
						sidno = "STAFF" + stdistrict + StringUtil.scrub(sidnoRs.getString("pesid"));
					} else {
						sidno = StringUtil.scrub(sidnoRs.getString("stsidno"));
					}

					// Now we are ready to build our new query
					picSidno = sidno;
				}
			} catch (Exception e) {
			}
		}

		try {
			PreparedStatement pstmt = dlink.prepareStatement(sql, true);
			pstmt.setString(1, picSidno);
			pstmt.setString(2, stdistrict);
			ResultSet rs = pstmt.executeQuery();

			// Only the first matching row is used. Its pifile bytes are decoded by ImageIcon.
			if (rs.first()) {
				miscLogFile.log("", "getPic", "Picture for student: " + sidno + " returned from server...");
				byte[] byteA = rs.getBytes("pifile");

				fileImage = new ImageIcon(byteA);

				img = fileImage.getImage();
				// A width of -1 keeps the aspect ratio, so the picture is scaled to a height of
				// size pixels.
				newImage = img.getScaledInstance(-1, size, Image.SCALE_SMOOTH);
				fileImage = new ImageIcon(newImage);

				return fileImage;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ShowNoImage) {
			return getNoImage(size);
		} else {
			return null;
		}
	}

	/**
	 * Logo and watermark lookup, which also requires the row's piuuid to match.
	 */
	private ImageIcon getPic(String sidno, String uuid, int size) {
		this.newImage = null;
		urlString = null;

		// A blank uuid returns the no-image picture even when ShowNoImage is false.
		if (StringUtil.scrub(uuid).equals("")) {
			return getNoImage(size);
		}

		String sql = "select * from pictures where pisidno = ? and pidistrict = ? and piuuid = ? ";
		miscLogFile.log("", "getPic", "sql:" + sql);

		try {
			PreparedStatement pstmt = dlink.prepareStatement(sql, true);
			pstmt.setString(1, sidno);
			pstmt.setString(2, stdistrict);
			// Types.OTHER sends the uuid text without a declared SQL type, so the database
			// converts it to the column's own type.
			pstmt.setObject(3, uuid, Types.OTHER);
			ResultSet rs = pstmt.executeQuery();

			if (rs.first()) {
				miscLogFile.log("", "getPic", "Picture for Logo or Watermark: " + sidno + " returned from server...");
				byte[] byteA = rs.getBytes("pifile");

				fileImage = new ImageIcon(byteA);

				img = fileImage.getImage();
				newImage = img.getScaledInstance(-1, size, Image.SCALE_SMOOTH);
				fileImage = new ImageIcon(newImage);

				return fileImage;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ShowNoImage) {
			return getNoImage(size);
		} else {
			return null;
		}

	}

	/**
	 * Loads an image from a URL, converts it to PNG in a temporary file, reloads it and scales it
	 * to the given height. The name argument plays no part in the result.
	 */
	private ImageIcon getPic(String url, int size, String name) {
		this.newImage = null;
		urlString = url;
		URLConnection urlcon = null;
		fileImage = new ImageIcon();

		// The file name is the current time in milliseconds, so two loads in the same millisecond
		// share one file.
		String fileN = "/tmp/" + new Date().getTime() + ".png";

		File tempFile = new File(fileN);
		if (server == null) {

			return getNoImage(size);
		}
		// Opens a connection with 5 second timeouts. A failure is only printed, and the read below
		// runs either way.
		try {
			URL fileUrl = new URL(urlString);
			urlcon = fileUrl.openConnection();
			urlcon.setUseCaches(false);
			urlcon.setReadTimeout(5000);
			urlcon.setConnectTimeout(5000);
			urlcon.connect();
		} catch (Exception e) {
			System.out.println("While looking up url:");
			e.printStackTrace();
		}
		// Server code
		try {
			URL fileUrl = new URL(urlString);
			
			// JAI reads the image from the URL itself, and ImageIO then writes it out as PNG.
			RenderedImage bImg = JAI.create("url", fileUrl);
			ImageOutputStream os = ImageIO.createImageOutputStream(tempFile);
			ImageIO.write(bImg, "png", os);
			os.flush();
			os.close();

			// Server code
			fileImage = new ImageIcon(fileN);
			img = fileImage.getImage();
			newImage = img.getScaledInstance(-1, size, Image.SCALE_SMOOTH);
			fileImage = new ImageIcon(newImage);
		} catch (Exception e) {
			System.out.println("No Picture found...using No Image");
			e.printStackTrace();
			// urlString is cleared on failure, so getUrlString returns a URL only after a load
			// that succeeded.
			urlString = null;
			return getNoImage(size);
		}

		return fileImage;
	}

	/**
	 * Loads /images/noimage.png from the classpath and scales it. If loading throws, the trace is
	 * printed and null is returned.
	 */
	public ImageIcon getNoImage(int size) {

		ResourceManager rm = new ResourceManager();
		ImageIcon icon = null;

		try {
			java.net.URL url = rm.getClass().getResource("/images/noimage.png");
			icon = new ImageIcon(url);
			java.awt.Image img = icon.getImage();
			// Unlike database pictures, this one is scaled to a width of size pixels, with the
			// height following the aspect ratio.
			java.awt.Image newImage = img.getScaledInstance(size, -1, java.awt.Image.SCALE_SMOOTH);
			icon = new ImageIcon(newImage);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return icon;
	}

	public ImageIcon getStudentImageIcon(String sidno, int size) {
		return getPic(sidno, size);
	}

	public ImageIcon getLogoWatermarkIcon(String sidno, String uuid, int size) {
		return getPic(sidno, uuid, size);
	}

	public ImageIcon getStaffImageIcon(String sidno, int size) {
		// Prefixes the id with "STAFF" before the lookup. getPic adds its own "STAFF" and district
		// prefix only when staffPic contains "STAFF".
		return getPic("STAFF" + sidno, size);
	}

	public Image getStudentImage(String sidno, int size) {
		ImageIcon img = getPic(sidno, size);
		if (img == null) {
			return null;
		}

		java.awt.Image image = img.getImage();
		// An icon whose bytes could not be decoded reports a width or height of zero or less, and
		// is replaced here by the no-image picture.
		if (image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
			img = getNoImage(size);
		}

		return img.getImage();
	}

	public Image getStaffImage(String sidno, int size) {
		ImageIcon img = getPic("STAFF" + sidno, size);
		if (img == null) {
			return null;
		}

		return img.getImage();
	}

	public ImageIcon getFileXImageIcon(String url, int size, String name) {
		return getPic(url, size, name);
	}

	/**
	 * Holds the URL of the last successful URL load. It is null after any database lookup or
	 * failed URL load.
	 */
	public String getUrlString() {
		return urlString;
	}

	// Trims the value and maps an empty value to SQL null
	private String blankToNull(String data) {
		if (data == null) {
			return null;
		}

		// For example, "  " becomes null and " ab " becomes "ab".
		data = data.trim();

		return data.equals("") ? null : data;
	}

	/**
	 * Stores the file part of an uploaded multipart body as the picture for Name in the given
	 * district. The row is found by key and district, or created with a random uuid if it does not
	 * exist. The bytes between the part's headers and the next boundary are then written to
	 * pifile. Failures are printed, not thrown.
	 */
	public void SavePicture(String Name, String Mode, int size, String ContentType, byte[] ByteList, secAdd sa,
			String district) {
		ByteArrayInputStream bais = null;

		try {
			try {
				String findSql = "select recnum from pictures where pisidno = ? and pidistrict = ?";
				PreparedStatement findPstmt = dlink.prepareStatement(findSql, true);
				findPstmt.setString(1, Name);
				findPstmt.setString(2, district);
				ResultSet recordRs = findPstmt.executeQuery();

				boolean insert = false;

				// The lookup is by pisidno and district. A new row gets a random uuid, and its recnum is
				// returned through the same result set.
				if (recordRs.first() == false) { // Doesn't exist, need to create a
					// record
					insert = true;

					// The new row's uuid is bound below as text with Types.OTHER.
					java.util.UUID uuid = UUID.randomUUID();

					PGobject toInsertUUID = new PGobject();
					toInsertUUID.setType("uuid");
					toInsertUUID.setValue(uuid.toString());

					// The creation date goes into the SQL text as Date.toString output, not as a
					// parameter.
					String insertSql = "insert into pictures (pidistrict, pisidno, piuuid, picreatewho, picreatedate) VALUES (";
					insertSql += "?, ?, ?, ?, '";
					insertSql += new java.util.Date() + "' ) returning recnum";

					PreparedStatement insertPstmt = dlink.prepareStatement(insertSql, true);
					insertPstmt.setString(1, blankToNull(district));
					insertPstmt.setString(2, blankToNull(Name));
					insertPstmt.setObject(3, uuid.toString(), Types.OTHER);
					insertPstmt.setString(4, blankToNull(sa.getUserName()));
					// "returning recnum" makes the insert produce a result set, so the new row's
					// recnum is read through the same variable as the found row.
					recordRs = insertPstmt.executeQuery();
				}

				if (recordRs.first()) {
					// Ok...Time to start saving the actual picture.
					String boundary = "";
					int lastindex = 0;

					// Get boundary
					if (ContentType.length() > 0) {
						// The boundary is everything after the last "=": "multipart/form-data;
						// boundary=XyZ" gives "XyZ".
						lastindex = ContentType.lastIndexOf("=");
						boundary = ContentType.substring(lastindex + 1, ContentType.length());
					}

					int startPos = 1;

					String border = "filename=\"";
					// The search starts at byte 1. getNamePos returns -1 when the text is not
					// found.
					int fileNamePos = getNamePos(ByteList, border, startPos);

					// When no filename is found, startPos and fileStartPos both become 0, and the
					// data is taken from the start of the body.
					startPos = fileNamePos + 1;
					int fileStartPos = startPos;

					if (fileNamePos >= 0) {
						int contentTypePos = getNamePos(ByteList, "Content-Type", fileNamePos);
						String filename = new String(ByteList, fileNamePos, contentTypePos - fileNamePos);

						// The image data starts after the blank line that follows the Content-Type line
						fileStartPos = getNamePos(ByteList, "\n", contentTypePos) + 1;
						// The first newline ends the Content-Type line and the second ends the
						// blank line after it, so fileStartPos lands on the first image byte.
						fileStartPos = getNamePos(ByteList, "\n", fileStartPos) + 1;

						filename = filename.replaceAll("\n", "");
						filename = filename.replaceAll("\r", "");
						filename = filename.replaceAll("\"", "");
						// After CR, LF and quotes are removed, 'filename="a.jpg"' becomes
						// 'filename=a.jpg', and dropping the 9 characters of "filename=" leaves
						// "a.jpg".
						filename = filename.substring(9, filename.length());
					}

					// The image ends 4 bytes before the next boundary
					int endPos = getNamePos(ByteList, boundary, fileStartPos);
					// In a multipart body each boundary is preceded by CR, LF and "--", which are
					// the 4 bytes excluded here.
					endPos = endPos - 4;
					miscLogFile.log("", "PictureServlet", "done");

					// Set up our input stream to get our information
					bais = new ByteArrayInputStream(ByteList, fileStartPos, endPos - fileStartPos);

					// Ok, we should be there, let's update this record to our
					// pictures file
					String recnum = StringUtil.scrub(recordRs.getString("recnum"));
					String sql = "update pictures set pifile = ? ";

					// Only an existing row gets a change user and date. A new row already has its
					// creation fields.
					if (!insert) { // Updated
						sql += ", pichangewho = ?, pichangedate = '"
								+ new java.util.Date() + "'";
					}

					sql += "where recnum = '" + recnum + "'";

					// Now we are ready to execute the picture update.
					PreparedStatement pstmt = dlink.prepareStatement(sql);

					try {
						// The stream's remaining length, endPos minus fileStartPos, is sent as the
						// size of pifile.
						pstmt.setBinaryStream(1, bais, bais.available());
						if (!insert) {
							pstmt.setString(2, blankToNull(sa.getUserName()));
						}
						pstmt.executeUpdate();
						pstmt.clearParameters();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			System.out.println("Error saving the picture to the server.");
			e.printStackTrace();
		}

	}

	/**
	 * Scans from startPos for the first position where the bytes, read as text in the default
	 * charset, start with name, and returns that index or -1. A window that runs past the end of
	 * the array, or a negative startPos, throws inside the loop and also yields -1.
	 */
	private int getNamePos(byte[] dataBytes, String name, int startPos) {
		int pos = -1;

		try {

			byte[] TempList = new byte[name.length()];

			for (int i = startPos; i < dataBytes.length; i++) {
				for (int x = 0; x < name.length(); x++) {
					TempList[x] = dataBytes[i + x];
				}
				String temp = new String(TempList);

				if (temp.startsWith(name)) {
					pos = i;
					break;
				}
			}
		} catch (Exception e) {

		}

		return pos;
	}

	/**
	 * Slides a window of up to 100 bytes, or 50 bytes for arrays of at most 100 bytes, from
	 * StartPos and returns the first index where the window's text starts with Boundary. It
	 * returns 0 when nothing matches.
	 */
	private int FindEndOfImageFile(byte[] ByteList, int StartPos, String Boundary) {

		int EndPos = 0;
		int TestingSize = 100;

		if (ByteList.length <= 100) {
			TestingSize = 50;
		}

		Boundary.replace("-", "");
		String StartBoundary = Boundary;

		try {

			for (int i = StartPos; i < ByteList.length; i++) {

				if (i + TestingSize < ByteList.length - 1) {
					byte[] TempList = new byte[TestingSize];

					for (int x = 0; x < TestingSize; x++) {
						TempList[x] = ByteList[i + x];
					}

					String temp = new String(TempList);

					if (temp.startsWith(StartBoundary)) {
						if (Debug())
							;
						EndPos = i;
						break;
					}
				} else {
					// Near the end the window shrinks until it fits: with 120 bytes, i=30 and a
					// size of 100, it drops to 88, because 30+88 < 119. It stays shrunk for later
					// positions.
					while (((i + TestingSize) >= (ByteList.length - 1)) && TestingSize > 0) {
						TestingSize--;
					}
					if (i + TestingSize < ByteList.length - 1) {
						byte[] TempList = new byte[TestingSize];

						for (int x = 0; x < TestingSize; x++) {
							TempList[x] = ByteList[i + x];
						}

						String temp = new String(TempList);

						if (temp.startsWith(StartBoundary)) {
							if (Debug())
								;
							EndPos = i;
							break;
						}
					}
				}
			}

		} catch (Exception e) {
			System.out.println("Error getting the end of the image file.");
			e.printStackTrace();
		}

		return EndPos;
	}

	/**
	 * Converts an AWT Image into a BufferedImage
	 * 
	 * @param img
	 *            the AWT Image
	 * @return the converted BufferedImage
	 */
	public BufferedImage getBufferedImage(Image img) {

		// Wrapping in ImageIcon waits for the image to finish loading, so its width and height are
		// known. A failed image reports -1, which makes the BufferedImage constructor throw.
		img = new ImageIcon(img).getImage();

		// TYPE_INT_RGB has no alpha, so transparent pixels come out as the buffer's initial black.
		BufferedImage Buffer = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);

		// Draw image
		Graphics g = Buffer.createGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();

		return Buffer;
	}

	public byte[] extractJPGBytes2(BufferedImage image) throws IOException{
		ByteArrayOutputStream bos = null;
		
		try{
			bos = new ByteArrayOutputStream();
	        // If ImageIO has no JPEG writer for this image, write returns false and the returned
	        // array is empty.
	        ImageIO.write(image, "jpg", bos);
		}finally{
			try{
				bos.close();
			
			}catch(Exception e){}
		}
		
		return bos == null ? null : bos.toByteArray();

	}
}
