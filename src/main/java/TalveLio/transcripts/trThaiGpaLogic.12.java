package TalveLio.transcripts;

/**
 * Holds alphacoded point and credit totals and turns them into credit-weighted averages per
 * semester pair and per summer session.
 */
public class trThaiGpaLogic
{
	/**
	 * Fills every alphacoded average, unadjusted first and adjusted second, as total points
	 * divided by total credits over a group of periods. The schedule flags decide which periods
	 * form each group. The result is credit-weighted. For example, alps1Points 8 over alps1Credits
	 * 2 and alps2Points 6 over alps2Credits 3 give 14 / 5 = 2.8, not the mean of 4.0 and 2.0. A
	 * group whose credits total zero is skipped, so its field keeps whatever value it already
	 * held, because this method never resets them. With noGPAonI set, an "I" in any of the group's
	 * low grades or encountered flags makes that group's average 0.0 instead of the quotient.
	 */
	private void getAlphaSemesterDetail()
	{
		// compute alphacoded semester 1+2 grade average
		if ((alps1Credits + alps2Credits) > 0.0)
			if (noGPAonI
					&& (lows1.equals("I") || this.encounteredIs1 || (lows2.equals("I")) || this.encounteredIs2))
				this.alpf1sGpa = (float) .0;
			else
				alpf1sGpa = (alps1Points + alps2Points) / (alps1Credits + alps2Credits);

		// compute alphacoded semester 3+4 grade average
		if ((alps3Credits + alps4Credits) > 0.0)
			if (noGPAonI
					&& (lows3.equals("I") || this.encounteredIs3 || (lows4.equals("I")) || this.encounteredIs4))
				this.alpf2sGpa = (float) .0;
			else
				alpf2sGpa = (alps3Points + alps4Points) / (alps3Credits + alps4Credits);

		// compute alphacoded summer averages - 8 period
		if (this.isEight)
		{
			// Eight-period first summer average covers periods 1 to 4 plus extras 1 and 2. The >
			// 0.0 test keeps float 0 / 0 from storing NaN.
			if ((alpp1Credits + alpp2Credits + alpp3Credits + alpp4Credits + alpe1Credits + alpe2Credits) > 0.0)
				if (noGPAonI
						&& ((lowp1.equals("I")) || this.encounteredIp1 || (lowp2.equals("I")) || this.encounteredIp2
								|| (lowe1.equals("I")) || this.encounteredIe1 || (lowp3.equals("I"))
								|| this.encounteredIp3 || (lowp4.equals("I")) || this.encounteredIp4
								|| (lowe2.equals("I")) || this.encounteredIe2))
					this.alpf1dGpa = (float) .0;
				else
					alpf1dGpa = (alpp1Points + alpp2Points + alpp3Points + alpp4Points + alpe1Points + alpe2Points)
							/ (alpp1Credits + alpp2Credits + alpp3Credits + alpp4Credits + alpe1Credits + alpe2Credits);

			// Only the eight-period and 4x4 branches write alpf2dGpa. Under isTwo or the fallback
			// it keeps its prior value.
			if ((alpp5Credits + alpp6Credits + alpp7Credits + alpp8Credits + alpe3Credits + alpe4Credits) > 0.0)
				if (noGPAonI
						&& ((lowp5.equals("I")) || this.encounteredIp5 || (lowp6.equals("I")) || this.encounteredIp6
								|| (lowe3.equals("I")) || this.encounteredIe3 || (lowp7.equals("I"))
								|| this.encounteredIp7 || (lowp8.equals("I")) || this.encounteredIp8
								|| (lowe4.equals("I")) || this.encounteredIe4))
					this.alpf2dGpa = (float) .0;
				else
					alpf2dGpa = (alpp5Points + alpp6Points + alpp7Points + alpp8Points + alpe3Points + alpe4Points)
							/ (alpp5Credits + alpp6Credits + alpp7Credits + alpp8Credits + alpe3Credits + alpe4Credits);
		}
		else
		// compute alphacoded summer grade average 2 period
		if (this.isTwo)
		{
			// Two-period puts all eight periods and extras 1 and 2 into a single average. Extras 3
			// and 4 are not counted anywhere under isTwo.
			if ((alpp1Credits + alpp2Credits + alpp3Credits + alpp4Credits + alpp5Credits + alpp6Credits + alpp7Credits
					+ alpp8Credits + alpe1Credits + alpe2Credits) > 0.0)
				if (noGPAonI
						&& ((lowp1.equals("I")) || this.encounteredIp1 || (lowp2.equals("I")) || this.encounteredIp2
								|| (lowp3.equals("I")) || this.encounteredIp3 || (lowp4.equals("I"))
								|| this.encounteredIp4 || (lowp5.equals("I")) || this.encounteredIp5
								|| (lowp6.equals("I")) || this.encounteredIp6 || (lowp7.equals("I"))
								|| this.encounteredIp7 || (lowp8.equals("I")) || this.encounteredIp8
								|| (lowe1.equals("I")) || this.encounteredIe1 || (lowe2.equals("I"))
								|| this.encounteredIe2))
					this.alpf1dGpa = (float) .0;
				else
					alpf1dGpa = (alpp1Points + alpp2Points + alpp3Points + alpp4Points + alpp5Points + alpp6Points
							+ alpp7Points + alpp8Points + alpe1Points + alpe2Points)
							/ (alpp1Credits + alpp2Credits + alpp3Credits + alpp4Credits + alpp5Credits + alpp6Credits
									+ alpp7Credits + alpp8Credits + alpe1Credits + alpe2Credits);
		}
		else
		// compute alphacoded summer grade average 4 period
		{
		// This is reached only when isEight and isTwo are both false.
		if (this.sched4x4)
			{
			// Compute alphacoded first session summer grade average
			if ((alpp1Credits + alpp2Credits + alpe1Credits + alpe2Credits) > 0.0)
				if (noGPAonI
						&& ((lowp1.equals("I")) || this.encounteredIp1 || (lowe1.equals("I")) || this.encounteredIe1
								|| (lowp2.equals("I")) || this.encounteredIp2 || (lowe2.equals("I"))
								|| this.encounteredIe2))
					this.alpf1dGpa = (float) .0;
				else
					alpf1dGpa = (alpp1Points + alpp2Points + alpe1Points + alpe2Points)
							/ (alpp1Credits + alpp2Credits + alpe1Credits + alpe2Credits);
			// Compute alphacoded second session summer grade average
			if ((alpp3Credits + alpp4Credits + alpe3Credits + alpe4Credits) > 0.0)
				if (noGPAonI
						&& ((lowp3.equals("I")) || this.encounteredIp3 || (lowe3.equals("I")) || this.encounteredIe3
								|| (lowp4.equals("I")) || this.encounteredIp4 || (lowe4.equals("I"))
								|| this.encounteredIe4))
					this.alpf2dGpa = (float) .0;
				else
					alpf2dGpa = (alpp3Points + alpp4Points + alpe3Points + alpe4Points)
							/ (alpp3Credits + alpp4Credits + alpe3Credits + alpe4Credits);
			}
		else
			{
			// Fallback with no schedule flag set: one average over periods 1 to 6 and extras 1 and
			// 2. Periods 7 and 8 and extras 3 and 4 are ignored.
			if ((alpp1Credits + alpp2Credits + alpp3Credits + alpe1Credits + alpp4Credits + alpp5Credits + alpp6Credits
					+ alpe2Credits) > 0.0)
				if (noGPAonI
						&& ((lowp1.equals("I")) || this.encounteredIp1 || (lowp2.equals("I")) || this.encounteredIp2
								|| (lowp3.equals("I")) || this.encounteredIp3 || (lowp4.equals("I"))
								|| this.encounteredIp4 || (lowp5.equals("I")) || this.encounteredIp5
								|| (lowp6.equals("I")) || this.encounteredIp6 || (lowe1.equals("I"))
								|| this.encounteredIe1 || (lowe2.equals("I")) || this.encounteredIe2))
					this.alpf1dGpa = (float) .0;
				else
					alpf1dGpa = (alpp1Points + alpp2Points + alpp3Points + alpe1Points + alpp4Points + alpp5Points
							+ alpp6Points + alpe2Points) / (alpp1Credits + alpp2Credits + alpp3Credits + alpe1Credits
									+ alpp4Credits + alpp5Credits + alpp6Credits + alpe2Credits);
			}
		}

		// compute alphacoded summer period grades - 8 period system
		if (this.isEight)
		{
			// Eight-period per-session averages pair two periods with one extra each. For example,
			// alpp1Points 9 over alpp1Credits 3, with period 2 and extra 1 at zero credits, gives
			// 3.0.
			if ((alpp1Credits + alpp2Credits + alpe1Credits) > 0.0)
				if (noGPAonI && ((lowp1.equals("I")) || this.encounteredIp1 || (lowp2.equals("I"))
						|| this.encounteredIp2 || (lowe1.equals("I")) || this.encounteredIe1))
					this.alps1dGpa = (float) .0;
				else
					alps1dGpa = (alpp1Points + alpp2Points + alpe1Points) / (alpp1Credits + alpp2Credits + alpe1Credits);
			// Periods 3 and 4 with extra 2.
			if ((alpp3Credits + alpp4Credits + alpe2Credits) > 0.0)
				if (noGPAonI && ((lowp3.equals("I")) || this.encounteredIp3 || (lowp4.equals("I"))
						|| this.encounteredIp4 || (lowe2.equals("I")) || this.encounteredIe2))
					this.alps2dGpa = (float) .0;
				else
					alps2dGpa = (alpp3Points + alpp4Points + alpe2Points) / (alpp3Credits + alpp4Credits + alpe2Credits);
			// Periods 5 and 6 with extra 3.
			if ((alpp5Credits + alpp6Credits + alpe3Credits) > 0.0)
				if (noGPAonI && ((lowp5.equals("I")) || this.encounteredIp5 || (lowp6.equals("I"))
						|| this.encounteredIp6 || (lowe3.equals("I")) || this.encounteredIe3))
					this.alps3dGpa = (float) .0;
				else
					alps3dGpa = (alpp5Points + alpp6Points + alpe3Points) / (alpp5Credits + alpp6Credits + alpe3Credits);
			// Periods 7 and 8 with extra 4.
			if ((alpp7Credits + alpp8Credits + alpe4Credits) > 0.0)
				if (noGPAonI && ((lowp7.equals("I")) || this.encounteredIp7 || (lowp8.equals("I"))
						|| this.encounteredIp8 || (lowe4.equals("I")) || this.encounteredIe4))
					this.alps4dGpa = (float) .0;
				else
					alps4dGpa = (alpp7Points + alpp8Points + alpe4Points) / (alpp7Credits + alpp8Credits + alpe4Credits);
		}
		else
		// computed average grade for 1st and 2nd summer periods alphacoded 2 period
		if (this.isTwo)
		{
			// Two-period sets only the first two session averages, so alps3dGpa and alps4dGpa keep
			// their prior values.
			if ((alpp1Credits + alpp2Credits + alpp3Credits + alpp4Credits + alpe1Credits) > 0.0)
				if (noGPAonI
						&& ((lowp1.equals("I")) || this.encounteredIp1 || (lowp2.equals("I")) || this.encounteredIp2
								|| (lowp3.equals("I")) || this.encounteredIp3 || (lowp4.equals("I"))
								|| this.encounteredIp4 || (lowe1.equals("I")) || this.encounteredIe1))
					this.alps1dGpa = (float) .0;
				else
					alps1dGpa = (alpp1Points + alpp2Points + alpp3Points + alpp4Points + alpe1Points)
							/ (alpp1Credits + alpp2Credits + alpp3Credits + alpp4Credits + alpe1Credits);
			// Periods 5 to 8 with extra 2.
			if ((alpp5Credits + alpp6Credits + alpp7Credits + alpp8Credits + alpe2Credits) > 0.0)
				if (noGPAonI
						&& ((lowp5.equals("I")) || this.encounteredIp5 || (lowp6.equals("I")) || this.encounteredIp6
								|| (lowp7.equals("I")) || this.encounteredIp7 || (lowp8.equals("I"))
								|| this.encounteredIp8 || (lowe2.equals("I")) || this.encounteredIe2))
					this.alps2dGpa = (float) .0;
				else
					alps2dGpa = (alpp5Points + alpp6Points + alpp7Points + alpp8Points + alpe2Points)
							/ (alpp5Credits + alpp6Credits + alpp7Credits + alpp8Credits + alpe2Credits);
		}
		else
			// computed average grade for 1st 2nd 3rd 4th summer periods alphacoded 4 period
		if (this.sched4x4)
		{
			// Under 4x4 each session average uses exactly one period and the extra with the same
			// number.
			if ((alpp1Credits + alpe1Credits) > 0.0)
				if (noGPAonI && ((lowp1.equals("I")) || this.encounteredIp1 || (lowe1.equals("I")) || this.encounteredIe1))
					this.alps1dGpa = (float) .0;
				else
					alps1dGpa = (alpp1Points + alpe1Points) / (alpp1Credits + alpe1Credits);
			// Period 2 with extra 2.
			if ((alpp2Credits + alpe2Credits) > 0.0)
				if (noGPAonI && ((lowp2.equals("I")) || this.encounteredIp2 || (lowe2.equals("I")) || this.encounteredIe2))
					this.alps2dGpa = (float) .0;
				else
					alps2dGpa = (alpp2Points + alpe2Points) / (alpp2Credits + alpe2Credits);
			// Period 3 with extra 3.
			if ((alpp3Credits + alpe3Credits) > 0.0)
				if (noGPAonI && ((lowp3.equals("I")) || this.encounteredIp3 || (lowe3.equals("I")) || this.encounteredIe3))
					this.alps3dGpa = (float) .0;
				else
					alps3dGpa = (alpp3Points + alpe3Points) / (alpp3Credits + alpe3Credits);
			// Period 4 with extra 4.
			if ((alpp4Credits + alpe4Credits) > 0.0)
				if (noGPAonI && ((lowp4.equals("I")) || this.encounteredIp4 || (lowe4.equals("I")) || this.encounteredIe4))
					this.alps4dGpa = (float) .0;
				else
					alps4dGpa = (alpp4Points + alpe4Points) / (alpp4Credits + alpe4Credits);

		}
		else
		{
			// Fallback splits periods 1 to 3 with extra 1 and periods 4 to 6 with extra 2. Periods
			// 7 and 8 and extras 3 and 4 are not used.
			if ((alpp1Credits + alpp2Credits + alpp3Credits + alpe1Credits) > 0.0)
				if (noGPAonI
						&& ((lowp1.equals("I")) || this.encounteredIp1 || (lowp2.equals("I")) || this.encounteredIp2
								|| (lowp3.equals("I")) || this.encounteredIp3 || (lowe1.equals("I"))
								|| this.encounteredIe1))
					this.alps1dGpa = (float) .0;
				else
					alps1dGpa = (alpp1Points + alpp2Points + alpp3Points + alpe1Points)
							/ (alpp1Credits + alpp2Credits + alpp3Credits + alpe1Credits);
			// Periods 4 to 6 with extra 2.
			if ((alpp4Credits + alpp5Credits + alpp6Credits + alpe2Credits) > 0.0)
				if (noGPAonI
						&& ((lowp4.equals("I")) || this.encounteredIp4 || (lowp5.equals("I")) || this.encounteredIp5
								|| (lowp6.equals("I")) || this.encounteredIp6 || (lowe2.equals("I"))
								|| this.encounteredIe2))
					this.alps2dGpa = (float) .0;
				else
					alps2dGpa = (alpp4Points + alpp5Points + alpp6Points + alpe2Points)
							/ (alpp4Credits + alpp5Credits + alpp6Credits + alpe2Credits);

		}

		/******** ADJUSTED GPAs *************************************************************/

		// compute adjusted alphacoded semester 1+2 grade average
		if ((adj_alps1Credits + adj_alps2Credits) > 0.0)
			if (noGPAonI && (lows1.equals("I") || this.encounteredIs1 || lows2.equals("I") || this.encounteredIs2))
				this.adj_alpf1sGpa = (float) .0;
			else
				adj_alpf1sGpa = (adj_alps1Points + adj_alps2Points) / (adj_alps1Credits + adj_alps2Credits);

		// compute adjusted alphacoded semester 3+4 grade average
		if ((adj_alps3Credits + adj_alps4Credits) > 0.0)
			if (noGPAonI && (lows3.equals("I") || this.encounteredIs3 || lows4.equals("I") || this.encounteredIs4))
				this.adj_alpf2sGpa = (float) .0;
			else
				adj_alpf2sGpa = (adj_alps3Points + adj_alps4Points) / (adj_alps3Credits + adj_alps4Credits);

		// compute alphacoded summer grade average 8 period
		if (this.isEight)
		{
			// Computed alphacoded first summer period grade average - 8 period
			if ((adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits + adj_alpp4Credits + adj_alpe1Credits
					+ adj_alpe2Credits) > 0.0)
				if (noGPAonI && (lowp1.equals("I") || this.encounteredIp1 || lowp2.equals("I") || this.encounteredIp2
						|| lowe1.equals("I") || this.encounteredIe1 || lowp3.equals("I") || this.encounteredIp3
						|| lowp4.equals("I") || this.encounteredIp4 || lowe2.equals("I") || this.encounteredIe2))
					this.adj_alpf1dGpa = (float) .0;
				else
					adj_alpf1dGpa = (adj_alpp1Points + adj_alpp2Points + adj_alpp3Points + adj_alpp4Points
							+ adj_alpe1Points + adj_alpe2Points) / (adj_alpp1Credits + adj_alpp2Credits
									+ adj_alpp3Credits + adj_alpp4Credits + adj_alpe1Credits + adj_alpe2Credits);

			// Computed alphacoded second summer period grade average - 8 period
			if ((adj_alpp5Credits + adj_alpp6Credits + adj_alpp7Credits + adj_alpp8Credits + adj_alpe3Credits
					+ adj_alpe4Credits) > 0.0)
				if (noGPAonI && (lowp5.equals("I") || this.encounteredIp5 || lowp6.equals("I") || this.encounteredIp6
						|| lowe3.equals("I") || this.encounteredIe3 || lowp7.equals("I") || this.encounteredIp7
						|| lowp8.equals("I") || this.encounteredIp8 || lowe4.equals("I") || this.encounteredIe4))
					this.adj_alpf2dGpa = (float) .0;
				else
					adj_alpf2dGpa = (adj_alpp5Points + adj_alpp6Points + adj_alpp7Points + adj_alpp8Points
							+ adj_alpe3Points + adj_alpe4Points) / (adj_alpp5Credits + adj_alpp6Credits
									+ adj_alpp7Credits + adj_alpp8Credits + adj_alpe3Credits + adj_alpe4Credits);
		}
		else
		// computed alphacoded summer grade average 2 period
		if (this.isTwo)
		{
			// The adjusted averages read the adj_ sums but the same low grade strings and
			// encountered flags as the unadjusted ones. An "I" therefore zeroes both the adjusted
			// and unadjusted figure for a group. The groupings match the unadjusted two-period
			// case.
			if ((adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits + adj_alpp4Credits + adj_alpp5Credits
					+ adj_alpp6Credits + adj_alpp7Credits + adj_alpp8Credits + adj_alpe1Credits
					+ adj_alpe2Credits) > 0.0)
				if (noGPAonI && (lowp1.equals("I") || this.encounteredIp1 || lowp2.equals("I") || this.encounteredIp2
						|| lowp3.equals("I") || this.encounteredIp3 || lowp4.equals("I") || this.encounteredIp4
						|| lowp5.equals("I") || this.encounteredIp5 || lowp6.equals("I") || this.encounteredIp6
						|| lowp7.equals("I") || this.encounteredIp7 || lowp8.equals("I") || this.encounteredIp8
						|| lowe1.equals("I") || this.encounteredIe1 || lowe2.equals("I") || this.encounteredIe2))
					this.adj_alpf1dGpa = (float) .0;
				else
					adj_alpf1dGpa = (adj_alpp1Points + adj_alpp2Points + adj_alpp3Points + adj_alpp4Points
							+ adj_alpp5Points + adj_alpp6Points + adj_alpp7Points + adj_alpp8Points + adj_alpe1Points
							+ adj_alpe2Points) / (adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits
									+ adj_alpp4Credits + adj_alpp5Credits + adj_alpp6Credits + adj_alpp7Credits
									+ adj_alpp8Credits + adj_alpe1Credits + adj_alpe2Credits);
		}
		else
		// computed alphacoded summer grade average 4 period
		{
		// Same precedence as the unadjusted block: reached only when isEight and isTwo are both
		// false.
		if (this.sched4x4)
			{
			// Computed alphacoded first summer period grade average - 4 period
			if ((adj_alpp1Credits + adj_alpp2Credits + adj_alpe1Credits + adj_alpe2Credits) > 0.0)
				if (noGPAonI
						&& (lowp1.equals("I") || this.encounteredIp1 || lowp2.equals("I") || this.encounteredIp2
								|| lowe1.equals("I") || this.encounteredIe1 || lowe2.equals("I") || this.encounteredIe2))
					this.adj_alpf1dGpa = (float) .0;
				else
					adj_alpf1dGpa = (adj_alpp1Points + adj_alpp2Points + adj_alpe1Points + adj_alpe2Points)
							/ (adj_alpp1Credits + adj_alpp2Credits + adj_alpe1Credits + adj_alpe2Credits);
			// Computed alphacoded second summer period grade average - 4 period
			if ((adj_alpp3Credits + adj_alpp4Credits + adj_alpe3Credits + adj_alpe4Credits) > 0.0)
				if (noGPAonI && (lowp3.equals("I") || this.encounteredIp3 || lowp4.equals("I") || this.encounteredIp4
						|| lowe3.equals("I") || this.encounteredIe3 || lowe4.equals("I") || this.encounteredIe4))
					this.adj_alpf2dGpa = (float) .0;
				else
					adj_alpf2dGpa = (adj_alpp3Points + adj_alpp4Points + adj_alpe3Points + adj_alpe4Points)
							/ (adj_alpp3Credits + adj_alpp4Credits + adj_alpe3Credits + adj_alpe4Credits);
			}
		else
			{
			// Same fallback grouping as the unadjusted one: periods 1 to 6 and extras 1 and 2.
			// adj_alpf2dGpa is not written here.
			if ((adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits + adj_alpe1Credits + adj_alpp4Credits
					+ adj_alpp5Credits + adj_alpp6Credits + adj_alpe2Credits) > 0.0)
				if (noGPAonI && (lowp1.equals("I") || this.encounteredIp1 || lowp2.equals("I") || this.encounteredIp2
						|| lowp3.equals("I") || this.encounteredIp3 || lowp4.equals("I") || this.encounteredIp4
						|| lowp5.equals("I") || this.encounteredIp5 || lowp6.equals("I") || this.encounteredIp6
						|| lowe1.equals("I") || this.encounteredIe1 || lowe2.equals("I") || this.encounteredIe2))
					this.adj_alpf1dGpa = (float) .0;
				else
					adj_alpf1dGpa = (adj_alpp1Points + adj_alpp2Points + adj_alpp3Points + adj_alpe1Points
							+ adj_alpp4Points + adj_alpp5Points + adj_alpp6Points + adj_alpe2Points)
							/ (adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits + adj_alpe1Credits
									+ adj_alpp4Credits + adj_alpp5Credits + adj_alpp6Credits + adj_alpe2Credits);

			}
		}

		// Compute 8 period summer adjusted average grades
		if (this.isEight)
		{
			// Adjusted eight-period sessions pair periods exactly as the unadjusted ones do.
			if ((adj_alpp1Credits + adj_alpp2Credits + adj_alpe1Credits) > 0.0)
				if (noGPAonI && (lowp1.equals("I") || this.encounteredIp1 || lowp2.equals("I") || this.encounteredIp2
						|| lowe1.equals("I") || this.encounteredIe1))
					this.adj_alps1dGpa = (float) .0;
				else
					adj_alps1dGpa = (adj_alpp1Points + adj_alpp2Points + adj_alpe1Points)
							/ (adj_alpp1Credits + adj_alpp2Credits + adj_alpe1Credits);
			// Periods 3 and 4 with extra 2.
			if ((adj_alpp3Credits + adj_alpp4Credits + adj_alpe2Credits) > 0.0)
				if (noGPAonI && (lowp3.equals("I") || this.encounteredIp3 || lowp4.equals("I") || this.encounteredIp4
						|| lowe2.equals("I") || this.encounteredIe2))
					this.adj_alps2dGpa = (float) .0;
				else
					adj_alps2dGpa = (adj_alpp3Points + adj_alpp4Points + adj_alpe2Points)
							/ (adj_alpp3Credits + adj_alpp4Credits + adj_alpe2Credits);
			// Periods 5 and 6 with extra 3.
			if ((adj_alpp5Credits + adj_alpp6Credits + adj_alpe3Credits) > 0.0)
				if (noGPAonI && (lowp5.equals("I") || this.encounteredIp5 || lowp6.equals("I") || this.encounteredIp6
						|| lowe3.equals("I") || this.encounteredIe3))
					this.adj_alps3dGpa = (float) .0;
				else
					adj_alps3dGpa = (adj_alpp5Points + adj_alpp6Points + adj_alpe3Points)
							/ (adj_alpp5Credits + adj_alpp6Credits + adj_alpe3Credits);
			// Periods 7 and 8 with extra 4.
			if ((adj_alpp7Credits + adj_alpp8Credits + adj_alpe4Credits) > 0.0)
				if (noGPAonI && (lowp7.equals("I") || this.encounteredIp7 || lowp8.equals("I") || this.encounteredIp8
						|| lowe4.equals("I") || this.encounteredIe4))
					this.adj_alps4dGpa = (float) .0;
				else
					adj_alps4dGpa = (adj_alpp7Points + adj_alpp8Points + adj_alpe4Points)
							/ (adj_alpp7Credits + adj_alpp8Credits + adj_alpe4Credits);
		}
		else
		// computed 2 period average grades 1st and 2nd summer session
		if (this.isTwo)
		{
			// Adjusted two-period sets only the first two session averages.
			if ((adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits + adj_alpp4Credits + adj_alpe1Credits) > 0.0)
				if (noGPAonI && (lowp1.equals("I") || this.encounteredIp1 || lowp2.equals("I") || this.encounteredIp2
						|| lowp3.equals("I") || this.encounteredIp3 || lowp4.equals("I") || this.encounteredIp4
						|| lowe1.equals("I") || this.encounteredIe1))
					this.adj_alps1dGpa = (float) .0;
				else
					adj_alps1dGpa = (adj_alpp1Points + adj_alpp2Points + adj_alpp3Points + adj_alpp4Points
							+ adj_alpe1Points) / (adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits
									+ adj_alpp4Credits + adj_alpe1Credits);
			// Periods 5 to 8 with extra 2.
			if ((adj_alpp5Credits + adj_alpp6Credits + adj_alpp7Credits + adj_alpp8Credits + adj_alpe2Credits) > 0.0)
				if (noGPAonI && (lowp5.equals("I") || this.encounteredIp5 || lowp6.equals("I") || this.encounteredIp6
						|| lowp7.equals("I") || this.encounteredIp7 || lowp8.equals("I") || this.encounteredIp8
						|| lowe2.equals("I") || this.encounteredIe2))
					this.adj_alps2dGpa = (float) .0;
				else
					adj_alps2dGpa = (adj_alpp5Points + adj_alpp6Points + adj_alpp7Points + adj_alpp8Points
							+ adj_alpe2Points) / (adj_alpp5Credits + adj_alpp6Credits + adj_alpp7Credits + adj_alpp8Credits
									+ adj_alpe2Credits);
		}
		else
		// computed 4 period average grades 1st 2nd 3rd 4th summer session
		if (this.sched4x4)
		{
			// Adjusted 4x4 uses one period and its matching extra per session.
			if ((adj_alpp1Credits + adj_alpe1Credits) > 0.0)
				if (noGPAonI && (lowp1.equals("I") || this.encounteredIp1 || lowe1.equals("I") || this.encounteredIe1))
					this.adj_alps1dGpa = (float) .0;
				else
					adj_alps1dGpa = (adj_alpp1Points + adj_alpe1Points) / (adj_alpp1Credits + adj_alpe1Credits);
			// Period 2 with extra 2.
			if ((adj_alpp2Credits + adj_alpe2Credits) > 0.0)
				if (noGPAonI && (lowp2.equals("I") || this.encounteredIp2 || lowe2.equals("I") || this.encounteredIe2))
					this.adj_alps2dGpa = (float) .0;
				else
					adj_alps2dGpa = (adj_alpp2Points + adj_alpe2Points) / (adj_alpp2Credits + adj_alpe2Credits);
			// Period 3 with extra 3.
			if ((adj_alpp3Credits + adj_alpe3Credits) > 0.0)
				if (noGPAonI && (lowp3.equals("I") || this.encounteredIp3 || lowe3.equals("I") || this.encounteredIe3))
					this.adj_alps3dGpa = (float) .0;
				else
					adj_alps3dGpa = (adj_alpp3Points + adj_alpe3Points) / (adj_alpp3Credits + adj_alpe3Credits);
			// Period 4 with extra 4.
			if ((adj_alpp4Credits + adj_alpe4Credits) > 0.0)
				if (noGPAonI && (lowp4.equals("I") || this.encounteredIp4 || lowe4.equals("I") || this.encounteredIe4))
					this.adj_alps4dGpa = (float) .0;
				else
					adj_alps4dGpa = (adj_alpp4Points + adj_alpe4Points) / (adj_alpp4Credits + adj_alpe4Credits);

		}
		else
		{
			// Adjusted fallback uses periods 1 to 3 with extra 1.
			if ((adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits + adj_alpe1Credits) > 0.0)
				if (noGPAonI && (lowp1.equals("I") || this.encounteredIp1 || lowp2.equals("I") || this.encounteredIp2
						|| lowp3.equals("I") || this.encounteredIp3 || lowe1.equals("I") || this.encounteredIe1))
					this.adj_alps1dGpa = (float) .0;
				else
					adj_alps1dGpa = (adj_alpp1Points + adj_alpp2Points + adj_alpp3Points + adj_alpe1Points)
							/ (adj_alpp1Credits + adj_alpp2Credits + adj_alpp3Credits + adj_alpe1Credits);
			// Periods 4 to 6 with extra 2.
			if ((adj_alpp4Credits + adj_alpp5Credits + adj_alpp6Credits + adj_alpe2Credits) > 0.0)
				if (noGPAonI && (lowp4.equals("I") || this.encounteredIp4 || lowp5.equals("I") || this.encounteredIp5
						|| lowp6.equals("I") || this.encounteredIp6 || lowe2.equals("I") || this.encounteredIe2))
					this.adj_alps2dGpa = (float) .0;
				else
					adj_alps2dGpa = (adj_alpp4Points + adj_alpp5Points + adj_alpp6Points + adj_alpe2Points)
							/ (adj_alpp4Credits + adj_alpp5Credits + adj_alpp6Credits + adj_alpe2Credits);

		}
	}

	/**
	 * noGPAonI has no initializer, so it starts false and no average is zeroed until it is set.
	 * The encounteredI flags are only read here. They zero a group even when its low grade string
	 * is not "I".
	 */
	private boolean noGPAonI, encounteredIp1 = false, encounteredIp2 = false, encounteredIp3 = false, encounteredIp4 = false,
			encounteredIp5 = false, encounteredIp6 = false, encounteredIp7 = false, encounteredIp8 = false,
			encounteredIe1 = false, encounteredIe2 = false, encounteredIe3 = false, encounteredIe4 = false,
			encounteredIs1 = false, encounteredIs2 = false, encounteredIs3 = false, encounteredIs4 = false;

	/**
	 * When noGPAonI is true and a group has credits, the low grade strings checked for that group
	 * must be non-null, because equals is called on them. The match against "I" is exact and
	 * case-sensitive.
	 */
	String lowp1, lowp2, lowp3, lowp4, lowp5, lowp6, lowp7, lowp8, lows1, lows2, lows3, lows4, lowe1, lowe2, lowe3, lowe4;

	// Alphacoded Period Variables

	float alpp1Points, alpp1Credits, alpp2Points, alpp2Credits,
			alpp3Points, alpp3Credits, alpp4Points, alpp4Credits,
			alpp5Points, alpp5Credits, alpp6Points, alpp6Credits,
			alpp7Points, alpp7Credits, alpp8Points, alpp8Credits,
			alps1Points, alps1Credits, alps2Points, alps2Credits,
			alps3Points, alps3Credits, alps4Points, alps4Credits,
			alpe1Points, alpe1Credits, alpe2Points, alpe2Credits,
			alpe3Points, alpe3Credits, alpe4Points, alpe4Credits;

	/**
	 * Adjusted totals parallel the fields above one for one and feed only the adj_ averages. They
	 * are never mixed with the unadjusted sums.
	 */
	float adj_alpp1Points, adj_alpp1Credits, adj_alpp2Points, adj_alpp2Credits,
			adj_alpp3Points, adj_alpp3Credits, adj_alpp4Points, adj_alpp4Credits,
			adj_alpp5Points, adj_alpp5Credits, adj_alpp6Points, adj_alpp6Credits,
			adj_alpp7Points, adj_alpp7Credits, adj_alpp8Points, adj_alpp8Credits,
			adj_alps1Points, adj_alps1Credits, adj_alps2Points, adj_alps2Credits,
			adj_alps3Points, adj_alps3Credits, adj_alps4Points, adj_alps4Credits,
			adj_alpe1Points, adj_alpe1Credits, adj_alpe2Points, adj_alpe2Credits,
			adj_alpe3Points, adj_alpe3Credits, adj_alpe4Points, adj_alpe4Credits;

	// Grade Point Averages - alphacoded
	float adj_alpf1dGpa, adj_alpf2dGpa, adj_alpf1sGpa, adj_alpf2sGpa,
			alpf1dGpa, alpf2dGpa, alpf1sGpa, alpf2sGpa,
			adj_alps1dGpa, adj_alps2dGpa, adj_alps3dGpa, adj_alps4dGpa,
			alps1dGpa, alps2dGpa, alps3dGpa, alps4dGpa;

	/**
	 * Precedence is isEight, then isTwo, then sched4x4, then a fallback used when none is set. If
	 * more than one flag is true, the earliest one in that order wins and the others are ignored.
	 */
	private boolean sched4x4, isEight, isTwo;
}
