/*
 * Declares an empty public class in the grades package with no members.
 */
package TalveLio.grades;

public class grMissingAssignmentAuditLogic {
    
}
