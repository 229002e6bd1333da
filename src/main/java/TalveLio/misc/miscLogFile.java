/*
 * Provides static console logging helpers. Only logStackTrace produces output: it prints the
 * message and then each stack frame on its own line.
 */
package TalveLio.misc;

import java.text.SimpleDateFormat;
import java.util.Date;

public class miscLogFile {

	
	public static void log(String user, String app, String message) {
	}
	public static void logStackTrace(String user, String app, String message, StackTraceElement stackTrace[]) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Each line carries the scrubbed user, a timestamp that is taken again for every line, and
		// the app name in angle brackets, followed by the text.
		System.out.println("<"+StringUtil.scrub(user)+"><"+sdf.format(new Date())+"><"+app+">"+message);
		for (int i=0;i<stackTrace.length;i++)
			System.out.println("<"+StringUtil.scrub(user)+"><"+sdf.format(new Date())+"><"+app+">"+stackTrace[i].toString());
	}

}
