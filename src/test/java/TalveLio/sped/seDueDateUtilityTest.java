/*
 * Exercises seDueDateUtility's working-day arithmetic and its ReturnDates table of due dates.
 * ReturnDates takes a map of inputs (as-of date, event dates, evaluation type, options) and
 * returns PamsData rows with action and due columns. The due helper scans those rows by action
 * name. Null is passed as the first argument in every call.
 */
package TalveLio.sped;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.util.GregorianCalendar;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

class seDueDateUtilityTest
{
	/**
	 * Rewinds the cursor, then returns the due text of the first row whose action matches, or null
	 * if none does; without beforeFirst, a PamsData already read would yield nothing.
	 */
	private static String due(PamsData pd, String action)
	{
		pd.beforeFirst();
		while (pd.next())
			if (pd.getString("action").equals(action)) return pd.getString("due");
		return null;
	}

	@Test
	void workingDaysSkipWeekends()
	{
		seDueDateUtility u = new seDueDateUtility();
		// Friday 2025-01-10 + 1 working day = Monday 2025-01-13; 5 back from Monday = Monday before
		GregorianCalendar fri = new GregorianCalendar(2025, 0, 10);
		assertEquals(13, u.workingDays(GregorianCalendar.DATE, fri, 1).get(GregorianCalendar.DATE));
		// Five weekdays back from Monday the 13th (the 10th, 9th, 8th, 7th and 6th) land on the
		// 6th.
		assertEquals(6, u.negWorkingDays(null, "2025", "001", "001", GregorianCalendar.DATE, new GregorianCalendar(2025, 0, 13), 5).get(GregorianCalendar.DATE));
		// The six weekdays from the 6th through the 13th count as five, so one end of the span is
		// left out of the count.
		assertEquals(5, u.calcNumWorkDays(null, "2025", "001", "001", GregorianCalendar.DATE, new GregorianCalendar(2025, 0, 6), new GregorianCalendar(2025, 0, 13)));
	}

	@Test
	void iepAndReevaluationDueDates()
	{
		HashMap p = new HashMap();
		p.put("asofdateD", new java.util.Date(new GregorianCalendar(2025, 0, 6).getTimeInMillis()));
		p.put("iepDate", new java.util.Date(new GregorianCalendar(2024, 2, 1).getTimeInMillis()));
		p.put("DateReporttoSupervisor", new java.util.Date(new GregorianCalendar(2022, 4, 2).getTimeInMillis()));
		// EvalType 2 with both an IEP date and a report-to-supervisor date yields IEP Due and RE
		// Due rows.
		p.put("EvalType", "2");
		PamsData pd = new seDueDateUtility().ReturnDates(null, p);
		// IEP Due is the day before the first anniversary of the IEP date.
		assertEquals("2025/02/28", due(pd, "IEP Due"));
		// RE Due is exactly three years after the report-to-supervisor date.
		assertEquals("2025/05/02", due(pd, "RE Due"));
		// options: only the selected actions come back
		p.put("readOpsB", "true");
		// An action is chosen by a map key equal to its action name; with only RE Due present, the
		// result shrinks to that one row.
		p.put("RE Due", "RE Due");
		pd = new seDueDateUtility().ReturnDates(null, p);
		assertEquals(1, pd.get_ROWS().size());
		assertTrue(pd.first());
		assertEquals("RE Due", pd.getString("action"));
	}

	@Test
	void initialEvaluationTakesSixtyWorkingDaysPlusExtension()
	{
		HashMap p = new HashMap();
		p.put("asofdateD", new java.util.Date(new GregorianCalendar(2025, 0, 6).getTimeInMillis()));
		p.put("DecisionDateInitialEval", new java.util.Date(new GregorianCalendar(2025, 0, 6).getTimeInMillis()));
		p.put("EvalType", "1");
		// Sixty working days are exactly twelve weeks, so from the Monday decision date the due
		// falls on the Monday 84 calendar days later.
		assertEquals("2025/03/31", due(new seDueDateUtility().ReturnDates(null, p), "IE Due"));
		p.put("extR", "1");  // 30 more working days
		// Thirty working days are six weeks, so the extended due is the Monday 42 days after the
		// unextended one.
		assertEquals("2025/05/12", due(new seDueDateUtility().ReturnDates(null, p), "IE Due"));
	}
}
