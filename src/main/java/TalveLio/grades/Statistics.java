package TalveLio.grades;

import java.util.Vector;

/**
 * Statistics objects gather numerical data about a set of values. It gathers
 * the sum, sum of the squares, minimum, and maximum values. From this info it
 * can gather things like the average (mean), standard deviation, and range.
 * This class also includes methods for returning percentages given a sum, and
 * for rounding doubles to ints.
 */
public class Statistics
{
	/** Total number that are added to this Statistics object. */
	private int num = 0;

	/** Maximum value in this Statistics object. */
	private double max = 0.0;

	/** Minimum value in this Statistics object. */
	private double min = 1.0e3;

	/**
	 * Sum of all the numbers in this Statistics object. Used for calculating
	 * the mean (amongst other things w/in).
	 */
	private double sum = 0.0;

	/** Sum of all the numbers squared. Used for calculating standard dev. */
	private double sumOfSquares = 0.0;

	/** Vector to keep all of the numbers of our Statistics object. */
	private Vector numbers = new Vector(1, 1);

	/**
	 * Adds an additional data point. Updates the stats fields to use this
	 * maximum, minium, etc.
	 * 
	 * @param a_value additional data point for our stats call
	 */
	public void addDatum(double a_value)
	{
		// The starting bounds assume data from 0 to 1000. A value above 1000 or below 0 moves only
		// the bound on its own side.
		num++;
		max = (a_value > max) ? a_value : max;
		min = (a_value < min) ? a_value : min;
		sum += a_value;
		sumOfSquares += (a_value * a_value);
		// Stored as Strings; sort and getMedian parse them back.
		numbers.addElement(String.valueOf(a_value));
	}

	/**
	 * Returns the maximum for this statistics object.
	 * 
	 * @return The maximum value as an int.
	 */
	public int getMax()
	{
		return getIntegerValue(max);
	}

	/**
	 * Returns the minimum for this statistics object.
	 * 
	 * @return The minimum value as an int.
	 */
	public int getMin()
	{
		return getIntegerValue(min);
	}

	/**
	 * Returns the range for this statistics object.
	 * 
	 * @return The range (max - min) as an int.
	 */
	public int getRange()
	{
		return getIntegerValue(max - min);
	}

	/**
	 * @return the mean of the data
	 */
	public int getMeanInt()
	{
		// With no data, sum / num is NaN, and Math.round gives 0.
		return getIntegerValue(sum / num);
	}

	/**
	 * @return the mean of the data
	 */
	public double getMeanDouble()
	{
		return sum / num;
	}

	/**
	 * @param a_denominator
	 * @return the mean as a percent of a_denominator
	 */
	public int getMeanPercent(float a_denominator)
	{
		return getPercent(sum / num, a_denominator);
	}

	/**
	 * @return the standard deviation of the set of numbers
	 * 
	 */
	public double getStandardDeviation()
	{
		// Population deviation: for 2 and 4, (20 - 36/2) / 2 = 1, giving 1.0.
		return Math.sqrt((sumOfSquares - ((sum * sum) / num)) / num);
	}

	/**
	 * get the num
	 * 
	 * @return num
	 */
	public int getNum()
	{
		return num;
	}

	/**
	 * get the sum
	 * 
	 * @return integer value of the sum
	 */
	public int getSum()
	{
		return getIntegerValue(sum);
	}

	/**
	 * get the sum of the squares. Useful for calculating the standard
	 * deviation.
	 * 
	 * @return The sum of the numbers squared
	 */
	public double getSumOfSquares()
	{
		return sumOfSquares;
	}

	/**
	 * Resets the instance variables. Useful when you want to make new
	 * Statistics object without actually creating a brand new Statistics
	 * object.
	 */
	public void reset()
	{
		num = 0;
		sum = 0.0;
		sumOfSquares = 0.0;
		min = 1.0e3;
		max = 0.0;
		numbers.clear();
	}

	/**
	 * @return the median of the data as an int
	 */
	public int getMedian()
	{
		double median = 0;

		// Sorting reorders the stored numbers in place.
		sort();
		try
		{
			// An even count averages the two middle values, so 1, 3, 5, 7 gives 4. With no data
			// elementAt throws, which is caught, and 0 is returned.
			if (num % 2 == 0)
				median = (Double.parseDouble((String) numbers.elementAt(num / 2)) + Double
						.parseDouble((String) numbers.elementAt(num / 2 - 1))) / 2;
			else
				median = Double.parseDouble((String) numbers.elementAt(num / 2));
		} catch (ArrayIndexOutOfBoundsException aioobe)
		{
		}
		return getIntegerValue(median);
	}

	/**
	 * @param a_numerator
	 * @param a_denominator
	 * @return int percent value of a_numerator over a_denominator
	 */
	private int getPercent(double a_numerator, float a_denominator)
	{
		double percent = 0.0;

		try
		{
			// 45 over 60 gives 75. A denominator of zero or less gives 100, and a numerator of
			// zero or less gives 0.
			percent = (a_denominator > 0 ? (a_numerator / a_denominator) * 100.0 : 100.0);
			percent = (a_numerator > 0 ? percent : 0);
		}
		catch (NumberFormatException nfe)
		{
		}

		return getIntegerValue(percent);
	}

	/**
	 * @param a_value
	 * @return int value of a_value
	 */
	private int getIntegerValue(double a_value)
	{
		int iValue = 0;

		// Math.round rounds halves up: 2.5 gives 3, -2.5 gives -2.
		iValue = (int) Math.round(a_value);

		return iValue;
	}

	private void sort()
	{
		// Selection sort of our numbers Vector
		double tmp;
		int minIndex;

		// Selection sort over the first num elements, ascending.
		for (int i = 0; i < num; i++)
		{
			minIndex = i;
			for (int j = i; j < num; j++)
				if (Double.parseDouble((String) numbers.elementAt(j)) < Double
						.parseDouble((String) numbers.elementAt(minIndex)))
					minIndex = j;

			// put it in there
			tmp = Double.parseDouble((String) numbers.elementAt(i));
			numbers.setElementAt(numbers.elementAt(minIndex), i);
			numbers.setElementAt(String.valueOf(tmp), minIndex);
		}
	}
}
