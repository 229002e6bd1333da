/*
 * Encrypts or decrypts strings with the master key stored in the key table, either one value at a
 * time or every value of a map. Both methods read the key first and change nothing when no key row
 * exists or the key is empty.
 */
package TalveLio.security;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscStringCrypt;

import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class seEncodeUtil {
	/**
	 * Mode selectors; any other mode value leaves the input unchanged.
	 */
	public static int ENCODE	= 0;
	public static int DECODE	= 1;
	
	public static String transString(PCLDataLink dlink, String pass, int mode) throws Exception {
		// Stays empty when the key is missing or the mode is neither ENCODE nor DECODE, so an
		// empty result can mean either case.
		String isGood = "";
		String sql = "select key from key where type='master'";
		ResultSet rs = dlink.executeQuery(sql);
		if (rs.first()) {
			String key = StringUtil.scrub(rs.getString("key"));
			if (!key.equals("")) {
				if (mode == ENCODE) {
					isGood = miscStringCrypt.encrypt(pass, key);
				} else if (mode == DECODE) {
					isGood = miscStringCrypt.decrypt(pass, key);
				}
			}
		}
		return isGood;
	}

	/**
	 * Replaces each non-empty value in the given map and returns that same map; entries with an
	 * empty key or value are skipped.
	 */
	public static HashMap massTransString(PCLDataLink dlink, HashMap hm, int mode) throws Exception {
		String sql = "select key from key where type='master'";
		ResultSet rs = dlink.executeQuery(sql);
		if (rs.first()) {
			String key = StringUtil.scrub(rs.getString("key"));
			if (!key.equals("")) {
				Set <?> s				= hm.keySet();
				Iterator <?> it = s.iterator();
				while(it.hasNext()) {
					String hmkey = StringUtil.scrub((String)it.next());
					if (!hmkey.equals("")) {
						String pass = StringUtil.scrub((String)hm.get(hmkey));
						if (!pass.equals("")) {
							if (mode == ENCODE) {
								hm.put(hmkey, miscStringCrypt.encrypt(pass, key));
							} else if (mode == DECODE) {
								hm.put(hmkey, miscStringCrypt.decrypt(pass, key));
							}
						}
					}
				}
			}
		}
		return hm;
	}
}
