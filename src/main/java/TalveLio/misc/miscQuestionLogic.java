/*
 * Records one question answer as a row in the question table and reports the outcome as a PamsData
 * with two columns, status and message. The caller's identity (user, district, school, staff id)
 * comes from the secAdd, and the client address, code, answer and comments come from the param
 * map. The three free-text values go through StringUtil.scrub, and every value goes through
 * StringUtil.prepSql before being joined into the insert text. Any exception is printed and turned
 * into an "error" row carrying its message instead of being thrown.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

public class miscQuestionLogic {
			
	public PamsData saveQuestion(Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");		
		
		PCLDataLink dlink = new PCLDataLink(con);		
		
		String user = sa.getUserName();
		String district = sa.getDistrict();
		String school = sa.getSchool();
		String staffid = sa.getStaffID();		
		String remoteAddress = (String)param.get("remoteAddress");
		String remoteHost = (String)param.get("remoteHost");
		String code = StringUtil.scrub((String)param.get("code"));
		String answer = StringUtil.scrub((String)param.get("answer"));
		String comments = StringUtil.scrub((String)param.get("comments"));
		
		try {
			int pause = 0;

			String insert = "insert into question(qudistrict, quschool, qustaffid, quip, qucode, quanswer, qucomments, qucreatewho, qucreatedate";
			String values = ") VALUES (";

			values += StringUtil.prepSql(district) + ",";
			values += StringUtil.prepSql(school) + ",";
			values += StringUtil.prepSql(staffid) + ",";
			values += StringUtil.prepSql(remoteAddress) + ",";
			values += StringUtil.prepSql(code) + ",";
			values += StringUtil.prepSql(answer) + ",";
			values += StringUtil.prepSql(comments) + ",";
			values += StringUtil.prepSql(user) + ",";
			// The creation time comes from the database clock, not the application's.
			values += "current_timestamp";

			String sql = insert + values + ")";
			
			dlink.executeUpdate(sql);
			
			// On success the single row is "success" with an empty message, matching the two
			// header columns added above.
			Vector rowV = new Vector(1, 1);
			rowV.addElement("success");
			rowV.addElement("");
			
			returnData.addRow(rowV);
			
		} catch (Exception e) {
			e.printStackTrace();
			
			Vector rowV = new Vector(1, 1);
			rowV.addElement("error");
			rowV.addElement(e.getMessage());			
			
			// If even the error row cannot be added, the caller gets back a result with headers
			// and no rows.
			try {
				returnData.addRow(rowV);
			} catch (Exception e1) {};
		}
		
		return returnData;
	}
}
