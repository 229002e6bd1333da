package TalveLio.grades;

/**
 * Turns a custom test score into the points still needed to reach the next cut point. Each table
 * has four descending cut points per group, and 500 is the top.
 */
public class grCustomTestScoreEditorLogic 
{
	// Returns how many points the score lacks to reach the next boundary of the given test,
	// grade and group (500 is the top); empty when the score is 0 or no table applies.
	private static String getDeficit(String test, int score, int group, String grade)
	{
		String res = "";
		// This check runs before any table, so a zero score is empty even for a known test. A
		// negative score is not caught here and falls through to the lowest tier: -5 in group 1 of
		// the first table gives 270 + 5 = "275".
		if (score == 0) 
			return res;
		
		// Test ids are matched by exact string equality, and a null test throws here. This first
		// family never reads grade, so grade may hold anything for these ids.
		if (test.equals("abb5621f-f5c9-40b6-8b4b-5b19003aacb2") || test.equals("7b7ccef3-a756-43db-a160-41d991646054") || test.equals("40ce48e6-aeb7-4936-ae54-3fad227044a9"))
		{
			// Only groups 1, 3, 4 and 5 have tables; any other group, 2 included, leaves res
			// empty. The groups are separate ifs rather than an else chain, which gives the same
			// result because group can match only one.
			if (group == 1)
			{
				// Tiers run from the highest cut point down, so the first match wins. For example,
				// 320 is below 347 but at least 299, giving 347 - 320 = "27". A score of 398 gives
				// 500 - 398 = "102", and 250 gives 270 - 250 = "20". A score above 500 yields a
				// negative value, such as "-10" for 510.
				if (score >= 398)
					res = String.valueOf(500 - score);
				else
					if (score >= 347)
						res = String.valueOf(398 - score);
					else
						if (score >= 299)
							res = String.valueOf(347 - score);
						else
							if (score >= 270)
								res = String.valueOf(299 - score);
							else
								res = String.valueOf(270 - score);
			}
			if (group == 3)
			{
				// Each else here binds to the nearest if despite the indentation, so this is the
				// same descending chain as group 1.
				if (score >= 377)
					res = String.valueOf(500 - score);
				else
					if (score >= 346)
					res = String.valueOf(377 - score);
				else
					if (score >= 305)
						res = String.valueOf(346 - score);
					else
						if (score >= 286)
							res = String.valueOf(305 - score);
						else
							res = String.valueOf(286 - score);
			}
			if (group == 4)
			{
				if (score >= 386)
					res = String.valueOf(500 - score);
				else
					if (score >= 344)
					res = String.valueOf(386 - score);
				else
					if (score >= 297)
						res = String.valueOf(344 - score);
					else
						if (score >= 275)
							res = String.valueOf(297 - score);
						else
							res = String.valueOf(275 - score);
			}
			if (group == 5)
			{
				if (score >= 396)
					res = String.valueOf(500 - score);
				else
					if (score >= 349)
					res = String.valueOf(396 - score);
				else
					if (score >= 301)
						res = String.valueOf(349 - score);
					else
						if (score >= 267)
							res = String.valueOf(301 - score);
						else
							res = String.valueOf(267 - score);
			}
			
		}
		else
		{ 
			// grade is tested with contains, not equals, so any grade string holding a 4 matches,
			// such as "14". This branch is tested before the "8" branch, so a grade holding both
			// digits, like "48", always gets this table. grade is read only when the test id
			// matches, and a null grade then throws.
			if ((test.equals("54231237-20c1-40e2-bc4f-089909259178") || test.equals("7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6") || test.equals("31a1e021-16a3-4f8d-93a4-b44d8b466b50") || test.equals("6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e")) && grade.contains("4"))
			{
				if (group == 1)
				{
					if (score >= 408)
						res = String.valueOf(500 - score);
					else
						if (score >= 354)
						res = String.valueOf(408 - score);
					else
						if (score >= 301)
							res = String.valueOf(354 - score);
						else
							if (score >= 263)
								res = String.valueOf(301 - score);
							else
								res = String.valueOf(263 - score);
				}
				if (group == 3)
				{
					if (score >= 419)
						res = String.valueOf(500 - score);
					else
						if (score >= 370)
						res = String.valueOf(419 - score);
					else
						if (score >= 315)
							res = String.valueOf(370 - score);
						else
							if (score >= 282)
								res = String.valueOf(315 - score);
							else
								res = String.valueOf(282 - score);
				}
				if (group == 4)
				{
					if (score >= 399)
						res = String.valueOf(500 - score);
					else
						if (score >= 353)
						res = String.valueOf(399 - score);
					else
						if (score >= 301)
							res = String.valueOf(353 - score);
						else
							if (score >= 272)
								res = String.valueOf(301 - score);
							else
								res = String.valueOf(272 - score);
				}
				if (group == 5)
				{
					if (score >= 405)
						res = String.valueOf(500 - score);
					else
						if (score >= 360)
						res = String.valueOf(405 - score);
					else
						if (score >= 306)
							res = String.valueOf(360 - score);
						else
							if (score >= 263)
								res = String.valueOf(306 - score);
							else
								res = String.valueOf(263 - score);
				}
			}
			else
			{
				// Same four ids as above; this branch is reached only when grade holds no 4.
				if ((test.equals("54231237-20c1-40e2-bc4f-089909259178") || test.equals("7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6") || test.equals("31a1e021-16a3-4f8d-93a4-b44d8b466b50") || test.equals("6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e")) && grade.contains("8"))
				{
					if (group == 1)
					{
						if (score >= 402)
							res = String.valueOf(500 - score);
						else
							if (score >= 356)
							res = String.valueOf(402 - score);
						else
							if (score >= 315)
								res = String.valueOf(356 - score);
							else
								if (score >= 269)
									res = String.valueOf(315 - score);
								else
									res = String.valueOf(269 - score);
					}
					if (group == 3)
					{
						if (score >= 398)
							res = String.valueOf(500 - score);
						else
							if (score >= 376)
							res = String.valueOf(398 - score);
						else
							if (score >= 321)
								res = String.valueOf(376 - score);
							else
								if (score >= 296)
									res = String.valueOf(321 - score);
								else
									res = String.valueOf(296 - score);
					}
					if (group == 4)
					{
						if (score >= 404)
							res = String.valueOf(500 - score);
						else
							if (score >= 350)
							res = String.valueOf(404 - score);
						else
							if (score >= 297)
								res = String.valueOf(350 - score);
							else
								if (score >= 263)
									res = String.valueOf(297 - score);
								else
									res = String.valueOf(263 - score);
					}
					if (group == 5)
					{
						if (score >= 400)
							res = String.valueOf(500 - score);
						else
							if (score >= 345)
							res = String.valueOf(400 - score);
						else
							if (score >= 305)
								res = String.valueOf(345 - score);
							else
								if (score >= 267)
									res = String.valueOf(305 - score);
								else
									res = String.valueOf(267 - score);
					}
				}
				else
				{
					// This id family is checked against the grade digits 3, 5, 6 and 7 in that
					// order. A grade holding several of them takes the first one's table, so "35"
					// uses the 3 table.
					if ((test.equals("caeb7496-722c-40fa-b267-6d96f73f3a93") || test.equals("8cde0f1a-0c06-458f-b6a3-23727a4f4913") || test.equals("630d10f9-284b-4d4c-aebb-6bbd4e36e4da")) && grade.contains("3"))
					{
						if (group == 1)
						{
							if (score >= 383)
								res = String.valueOf(500 - score);
							else
								if (score >= 338)
								res = String.valueOf(383 - score);
							else
								if (score >= 282)
									res = String.valueOf(338 - score);
								else
									if (score >= 239)
										res = String.valueOf(282 - score);
									else
										res = String.valueOf(239 - score);
						}
						if (group == 3)
						{
							if (score >= 386)
								res = String.valueOf(500 - score);
							else
								if (score >= 343)
								res = String.valueOf(386 - score);
							else
								if (score >= 283)
									res = String.valueOf(343 - score);
								else
									if (score >= 245)
										res = String.valueOf(283 - score);
									else
										res = String.valueOf(245 - score);
						}
						if (group == 4)
						{
							if (score >= 396)
								res = String.valueOf(500 - score);
							else
								if (score >= 341)
								res = String.valueOf(396 - score);
							else
								if (score >= 287)
									res = String.valueOf(341 - score);
								else
									if (score >= 255)
										res = String.valueOf(287 - score);
									else
										res = String.valueOf(255 - score);
						}
						if (group == 5)
						{
							// The indentation differs from the sibling groups, but the chain is
							// the same: 382, 342, 292, 249, with 500 at the top.
							if (score >= 382)
								res = String.valueOf(500 - score);
							else
								if (score >= 342)
								res = String.valueOf(382 - score);
								else
									if (score >= 292)
										res = String.valueOf(342 - score);
										else
											if (score >= 249)
												res = String.valueOf(292 - score);
											else
												res = String.valueOf(249 - score);
						}
					}
					else
					{
						// Reached only when grade holds no 3.
						if ((test.equals("caeb7496-722c-40fa-b267-6d96f73f3a93") || test.equals("8cde0f1a-0c06-458f-b6a3-23727a4f4913") || test.equals("630d10f9-284b-4d4c-aebb-6bbd4e36e4da")) && grade.contains("5"))
						{
							if (group == 1)
							{
								if (score >= 386)
									res = String.valueOf(500 - score);
								else
									if (score >= 341)
									res = String.valueOf(386 - score);
								else
									if (score >= 286)
										res = String.valueOf(341 - score);
									else
										if (score >= 247)
											res = String.valueOf(286 - score);
										else
											res = String.valueOf(247 - score);
							}
							if (group == 3)
							{
								if (score >= 405)
									res = String.valueOf(500 - score);
								else
									if (score >= 355)
									res = String.valueOf(405 - score);
								else
									if (score >= 282)
										res = String.valueOf(355 - score);
									else
										if (score >= 250)
											res = String.valueOf(282 - score);
										else
											res = String.valueOf(250 - score);
							}
							if (group == 4)
							{
								if (score >= 365)
									res = String.valueOf(500 - score);
								else
									if (score >= 339)
									res = String.valueOf(365 - score);
								else
									if (score >= 289)
										res = String.valueOf(339 - score);
									else
										if (score >= 257)
											res = String.valueOf(289 - score);
										else
											res = String.valueOf(257 - score);
							}
							if (group == 5)
							{
								if (score >= 378)
									res = String.valueOf(500 - score);
								else
									if (score >= 341)
									res = String.valueOf(378 - score);
								else
									if (score >= 292)
										res = String.valueOf(341 - score);
									else
										if (score >= 248)
											res = String.valueOf(292 - score);
										else
											res = String.valueOf(248 - score);
							}
						}
						else
						{
							// Reached only when grade holds neither 3 nor 5.
							if ((test.equals("caeb7496-722c-40fa-b267-6d96f73f3a93") || test.equals("8cde0f1a-0c06-458f-b6a3-23727a4f4913") || test.equals("630d10f9-284b-4d4c-aebb-6bbd4e36e4da")) && grade.contains("6"))
							{
								if (group == 1)
								{
									if (score >= 387)
										res = String.valueOf(500 - score);
									else
										if (score >= 341)
										res = String.valueOf(387 - score);
									else
										if (score >= 280)
											res = String.valueOf(341 - score);
										else
											if (score >= 239)
												res = String.valueOf(280 - score);
											else
												res = String.valueOf(239 - score);
								}
								if (group == 3)
								{
									if (score >= 394)
										res = String.valueOf(500 - score);
									else
										if (score >= 358)
										res = String.valueOf(394 - score);
									else
										if (score >= 281)
											res = String.valueOf(358 - score);
										else
											if (score >= 248)
												res = String.valueOf(281 - score);
											else
												res = String.valueOf(248 - score);
								}
								if (group == 4)
								{
									if (score >= 364)
										res = String.valueOf(500 - score);
									else
										if (score >= 338)
										res = String.valueOf(364 - score);
									else
										if (score >= 292)
											res = String.valueOf(338 - score);
										else
											if (score >= 261)
												res = String.valueOf(292 - score);
											else
												res = String.valueOf(261 - score);
								}
								if (group == 5)
								{
									if (score >= 380)
										res = String.valueOf(500 - score);
									else
										if (score >= 343)
										res = String.valueOf(380 - score);
									else
										if (score >= 295)
											res = String.valueOf(343 - score);
										else
											if (score >= 251)
												res = String.valueOf(295 - score);
											else
												res = String.valueOf(251 - score);
								}
							}
							else
							{
								// Reached only when grade holds none of 3, 5 and 6.
								if ((test.equals("caeb7496-722c-40fa-b267-6d96f73f3a93") || test.equals("8cde0f1a-0c06-458f-b6a3-23727a4f4913") || test.equals("630d10f9-284b-4d4c-aebb-6bbd4e36e4da")) && grade.contains("7"))
								{
									if (group == 1)
									{
										if (score >= 383)
											res = String.valueOf(500 - score);
										else
											if (score >= 344)
											res = String.valueOf(383 - score);
										else
											if (score >= 286)
												res = String.valueOf(344 - score);
											else
												if (score >= 236)
													res = String.valueOf(286 - score);
												else
													res = String.valueOf(236 - score);
									}
									if (group == 3)
									{
										if (score >= 421)
											res = String.valueOf(500 - score);
										else
											if (score >= 376)
											res = String.valueOf(421 - score);
										else
											if (score >= 292)
												res = String.valueOf(376 - score);
											else
												if (score >= 255)
													res = String.valueOf(292 - score);
												else
													res = String.valueOf(255 - score);
									}
									if (group == 4)
									{
										if (score >= 372)
											res = String.valueOf(500 - score);
										else
											if (score >= 339)
											res = String.valueOf(372 - score);
										else
											if (score >= 293)
												res = String.valueOf(339 - score);
											else
												if (score >= 262)
													res = String.valueOf(293 - score);
												else
													res = String.valueOf(262 - score);
									}
									if (group == 5)
									{
										if (score >= 388)
											res = String.valueOf(500 - score);
										else
											if (score >= 348)
											res = String.valueOf(388 - score);
										else
											if (score >= 302)
												res = String.valueOf(348 - score);
											else
												if (score >= 259)
													res = String.valueOf(302 - score);
												else
													res = String.valueOf(259 - score);
									}
								}
								else
								{
									// Any id outside these families, or a matching id whose grade
									// holds none of the listed digits, ends here with an empty
									// result.
									res = "";
								}
							}
						}
					}
				}
			}
		}
		// The result is always text, so a caller parsing it as a number has to check for the empty
		// string first.
		return res;
	}
}
