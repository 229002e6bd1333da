/*
 * Declares an empty class with no fields or methods.
 */
package TalveLio.sis;

public class siCalendarUtil
{
}
