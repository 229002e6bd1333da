/*
 * Declares an empty class in the sched package, with no members.
 */
package TalveLio.sched;

public class scMutliJasperPrint {

}
