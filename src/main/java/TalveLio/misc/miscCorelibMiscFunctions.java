package TalveLio.misc;

/**
 * The name some callers use for coreLibMiscFunctions: every static member is reached through it.
 */
public class miscCorelibMiscFunctions extends coreLibMiscFunctions
{
}
