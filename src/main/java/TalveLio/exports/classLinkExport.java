/*
 * Declares an empty public class with no fields or methods.
 */
package TalveLio.exports;

public class classLinkExport
{
}
