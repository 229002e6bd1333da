package TalveLio.grades;

/**
 * An immutable single data point in the test scores table.
 */
class TestScores
{
   private final double value;
   private final String rowKey;
   private final String columnKey;
   private final int yearKey;
   
   /**
    * Only the two string keys are checked. Value and yearKey are stored as given, with no range
    * check.
    */
   public TestScores(double value, String rowKey, String columnKey, int yearKey)
   {
      // Row and column keys are required
      if(rowKey == null || columnKey == null) throw new NullPointerException();
      this.value = value;
      this.rowKey = rowKey;
      this.columnKey = columnKey;
      this.yearKey = yearKey;
   }
   
   public double value()
   {
      return value;
   }
   
   public String rowKey()
   {
      return rowKey;
   }
   
   public String columnKey()
   {
      return columnKey;
   }
   
   public int yearKey()
   {
      return yearKey;
   }
}
