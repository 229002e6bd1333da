/*
 * Wraps a vector of master-schedule section records. size, get and toString act on the vector
 * passed to them, not on the stored sections_, which is reached only through its getter and
 * setter.
 */
package TalveLio.auto;

import java.util.Vector;

public class ResourceSet {
  
  private Vector sections_ = new Vector(1,1);  
  public ResourceSet() {  
  }
  
  public ResourceSet(Vector sections){
    setRSetSectionsVector(sections);
  }

  public int size(Vector sections_) { return sections_.size(); };

  public MasterSchedule.mschedRecord get(int i, Vector sections_) {
    return (MasterSchedule.mschedRecord)sections_.get(i);
  }

  /**
   * Empty input gives an empty string. Otherwise the first record's course heads the text and each
   * record adds an indented line with its hash code, so two records give three lines.
   */
  public String toString(Vector sections_) {
    String str = "";
    int size = sections_.size();
    if(size == 0) 
        return str;
    MasterSchedule.mschedRecord r = (MasterSchedule.mschedRecord)sections_.get(0);
    String course = r.getCourse();
    str = "Slots for " + course + "\n";
    for(int i=0; i<size; i++) {
        MasterSchedule.mschedRecord rec = (MasterSchedule.mschedRecord)sections_.get(i);
        String slot = ""+rec.getHashCode();
        str += "    " + slot + "\n";
    }
    return str;
  }
  
  public Vector getRSetSectionsVector()
  {
    return this.sections_;
  }
  
  public void setRSetSectionsVector(Vector inrV)
  {
    this.sections_ = inrV;
  }
}
