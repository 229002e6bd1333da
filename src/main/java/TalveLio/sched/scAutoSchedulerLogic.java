/*
 * Declares the scAutoSchedulerLogic class, which has no members.
 */
package TalveLio.sched;

public class scAutoSchedulerLogic {
}
