/*
 * Keeps run counters and forwards overload records to an OverloadList, which drops duplicates;
 * overloads_ is counted separately, so it can differ from the list's size.
 */
package TalveLio.auto;

public class Stats
{

    OverloadList overloadList_ = new OverloadList();
    int overloads_ = 0;
    int abandons_ = 0;

    int total_ = 0;

    public int getAbandons()
    {
        return this.abandons_;
    }
    
    public void incrementOverloads()
    {
        this.overloads_++;
    }
    
    public void incrementAbandons()
    {
        this.abandons_++;
    }
    
    public void addOverload(MasterSchedule.mschedRecord rec)
    {
        overloadList_.addOverload(rec);
    }
}
