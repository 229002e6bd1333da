package TalveLio.auto;

/**
 * Store version number of autoscheduler algorithm
 */
public class scAutoSchedVersion
{
  /**
   * Returns version number of autos scheduling algorithm as a string
   *
   * @return String representation of version number
   */
  public String getVersion()
  {
    // Callers receive this exact string, suffix included.
    return "v05.29.15.1 MLM";
  }
}
