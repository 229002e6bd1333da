/*
 * Declares an empty class in the grades package with no members.
 */
package TalveLio.grades;

public class grJasperDetailProgressReport {

}
