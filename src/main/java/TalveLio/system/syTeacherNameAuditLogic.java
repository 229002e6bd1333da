/*
 * Declares an empty public class in the TalveLio.system package, with no members.
 */
package TalveLio.system;

public class syTeacherNameAuditLogic {
}
