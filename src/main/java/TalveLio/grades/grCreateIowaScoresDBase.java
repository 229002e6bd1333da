/*
 * Creates the iowascores table, its recnum sequence and a composite index the first time the table
 * is needed. The count query doubles as an existence probe: only an exception whose text contains
 * "does not exist" leads to creation. An existing table, or any other failure, leaves the database
 * unchanged. Each later step has its own catch, so a failed sequence or index leaves the new table
 * in place.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;

public class grCreateIowaScoresDBase {
    
    /**
     * Once the table exists, calling this again runs only the probe query.
     */
    public void createTheDbase(PCLDataLink dlink)
            
    {
        try {
            
           dlink.executeQuery("select count(1) as cnt from iowascores",false);           
        }
        catch (Exception testcreatedbase) {                                                              
                               
            
            // The check depends on the wording of the database error message rather than an error
            // code.
            if (testcreatedbase.toString().indexOf("does not exist",0) > -1 ) {
                try {
                    
		    String createS = "create table iowascores ("+
                          "isdistrict         character(4), "+
                          "isschool           character(4), "+
                          "islname            character(20), "+
                          "isfname            character(20), "+
                          "ismname            character(20), "+
                          "isdob              date, "+
                          "isgender           character(6), "+
                          "isethnic           character(10), "+
                          "issidid            character(9), "+
                          "isgenid            character(9), "+
                          "isssn              character(9), "+
                          "isschoolname       character(46), "+
                          "isgrade            character(2), "+
                          "istestdate         character(6), "+
                          "isadminmonth       character(2), "+
			  "isadminyear        character(4), "+
                          "istestatdist       character(4), "+
                          "istestatschool     character(4), "+
                          "isaab              character(5), "+                          
                          "isreadscalescore   int, "+                          
			  "isreadpercrank     real, "+
	                  "islangscalescore   int, "+
			  "islangpercrank     real, "+
	                  "ismathscalescore        int, "+
			  "ismathpercrank          real, "+
	                  "issciencescalescore     int, "+
			  "issciencepercrank       real, "+
	                  "issocialscalescore      int, "+
			  "issocialpercrank        real, "+
	                  "iscompositescalescore   int, "+
			  "iscompositepercrank     real) ";

                    try {
                        
                        dlink.executeUpdate(createS,false);
                        // The sequence is attempted only after the table is created; its failure
                        // is ignored without logging.
                        try { dlink.executeUpdate("create sequence iowascores_recnum_seq start 1"); }
                        catch (Exception e) {
                        }   
                        try {
                            
                            // The column order sets which lookups the index serves: queries
                            // filtering on a leading prefix such as admin year, district and
                            // school can use it.
                            dlink.execute("create index isyrdisschssntdatepercgd on iowascores (isadminyear, isdistrict, isschool, isssn, istestdate, iscompositepercrank, isgrade)",false);
                        }
                        catch (Exception cndx) {
                            cndx.printStackTrace();
                        }
                        
                    }
                    catch (Exception createit) {
                        // When table creation fails, neither the sequence nor the index is
                        // attempted.
                        createit.printStackTrace();
                    }
                    
                }
                catch (Exception createdbaseerr) {
                    createdbaseerr.printStackTrace();
                }
                
            }
        }
        
        
        
    }
}
