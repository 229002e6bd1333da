/*
 * Loads one student row from the stu0001 table and hangs the student's health records off it, each
 * kind held as a list of record objects plus a PamsData of header names and row values. Every
 * loading constructor first lets the base class read the row, then runs ConsolidateCodes to add
 * alarm, special, club and lunch fields, then GatherAllHealthData to add login and age fields and
 * to fill only the record sets whose flags are true. Save and SavePrescription later walk the
 * filled lists, save each record and collect failures into ErrorMessage as HTML list items.
 * GetListOfStudents builds a bound-parameter query that returns the recnums of matching students.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Row access (get, set, AddNewField), Heading, Name, UniqueName, mySidno and myDistrict are
 * inherited from heDatabaseTable; the constructors here only add derived fields and child data on
 * top of the row the base class has loaded.
 */
public class heStudent extends heDatabaseTable
{
    private String _VERSION = "12.11.2017";
    private static final String _CLASS = "heStudent";
    
    private static final String tablePrefix = "st";
    /**
     * The one table every constructor hands to the base class and that GetListOfStudents queries.
     */
    private static final String tableName = "stu0001";
    private static final String nonsenseDate = "1900-01-01";
    /**
     * Snapshot of the inherited Heading, taken in GatherAllHealthData; it stays null for an object
     * built with the two-argument constructor, which never gathers data.
     */
    public Vector FieldNames;
    
    /**
     * Each record list starts empty and is replaced whole by its loader only when its load flag is
     * true, so an unloaded set makes the matching loop in Save or SavePrescription do nothing;
     * Health, IHPs, Afflictions and Eligibilities are written by neither save method.
     */
    public Vector Health = new Vector<heHealth>();
    public Vector IHPs = new Vector<>();
    public Vector HealthForms = new Vector<heHealthForm>();
    public Vector HealthPlans = new Vector<heHealthPlan>();
    public Vector EmergencyPlans = new Vector<heEmergencyPlan>();
    public Vector VisionScreenings = new Vector<heVision>();
    public Vector HearingScreenings = new Vector<heHearing>();
    public Vector Immunizations = new Vector<heImmunization>();
    public Vector WeightScreenings = new Vector<heWeight>();
    public Vector ScoliosisScreenings = new Vector<heScoliosis>();
    public Vector DentalScreenings = new Vector<heDental>();
    public Vector Consultations = new Vector<heConsultation>();
    public Vector HealthLogs = new Vector<heHealthLog>();
    public Vector Siblings = new Vector<heSibling>();
    public Vector HomeMeds = new Vector<heHomeMed>();
    public Vector Prescriptions = new Vector<hePrescription>();
    public Vector PrescriptionLogs = new Vector<hePrescriptionLog>();
    public Vector Afflictions = new Vector<>();
    public Vector Eligibilities = new Vector<>();
    public Vector ProcedureTreatment = new Vector<heProcedureTreatment>();
    public Vector Pediculosis = new Vector<hePediculosis>();
    
    public heHealthForm CurrentHealthForm = null;
    public heHealthPlan CurrentHealthPlan = null;
    public heEmergencyPlan CurrentEmergencyPlan = null;
    
    private PCLDataLink dlink;
    /**
     * Shared by GetListOfStudents and GetUserLogin, each of which overwrites it with its own query
     * result; closing the statement in their finally blocks closes this result set too, under JDBC
     * rules.
     */
    private ResultSet rs;

    // Row/header data for each child record set
    public PamsData HealthPams = new PamsData();
    /**
     * For each loaded set, ROWS receives the FieldValues of every record in list order and HEADER
     * receives the FieldNames of the first record, or of an empty instance when there are none.
     */
    public PamsData WeightScreeningsPams = new PamsData();

    public PamsData ConsultationsPams = new PamsData();
    public PamsData HealthFormsPams = new PamsData();
    public PamsData HealthPlansPams = new PamsData();
    public PamsData EmergencyPlansPams = new PamsData();
    public PamsData VisionScreeningsPams = new PamsData();
    public PamsData HearingScreeningsPams = new PamsData();
    public PamsData ImmunizationsPams = new PamsData();
    public PamsData ScoliosisScreeningsPams = new PamsData();
    public PamsData DentalScreeningsPams = new PamsData();
    public PamsData HealthLogsPams = new PamsData();
    public PamsData SiblingsPams = new PamsData();
    public PamsData HomeMedsPams = new PamsData();
    public PamsData PrescriptionsPams = new PamsData();
    public PamsData PrescriptionLogsPams = new PamsData();
    public PamsData AfflictionsPams = new PamsData();
    public PamsData EligibilitiesPams = new PamsData();
    public PamsData ProcedureTreatmentPams = new PamsData();
    public PamsData PediculosisPams = new PamsData();
    
    /**
     * Appended to by Save and SavePrescription and never cleared in this class, so a second
     * failing save adds its items after those of the first.
     */
    public String ErrorMessage = "";
    /**
     * These two fields share the base class's names, so until GatherAllHealthData copies the
     * inherited values into them they are null, and GetUserLogin reads them.
     */
    public secAdd mySecAdd;
    public Connection myCon;
    

    // Empty record; no child data is loaded
    public heStudent(Connection con, secAdd sa)
    {
        // No codes are consolidated and no child data is gathered, so this class's FieldNames,
        // myCon and mySecAdd stay null and no derived fields are added.
        super(con, tableName, sa);
    }
    
	// Pulling data from tables that use recnum as a key
    public heStudent(Connection con, int recordNumber, secAdd sa)
    {
        // The base class loads the row whose recnum equals recordNumber; every get call below
        // reads from it.
        super(con, recordNumber, tableName, sa);  // base fields are built
        // The student id is trimmed here before it keys the code-store lookups, whereas the
        // constructors with load flags pass the raw value.
        mySidno = get("stsidno").trim();
        myDistrict = get("stdistrict");
        // Codes are consolidated as of the moment of construction.
        ConsolidateCodes(con, myDistrict, mySidno, new Date());
        // These 19 flags go to the overload that adds a false pediculosis flag: health through
        // home medications are loaded (14 sets), while prescriptions, prescription logs,
        // afflictions, eligibility, procedure treatment and pediculosis are not.
        GatherAllHealthData(con, sa, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false, false, false, false, false);
    }

    public heStudent(Connection con, String District, String Year, 
            String School, String Sidno, secAdd sa)
    {
        // The base class finds the row by the four column and value pairs district, year, school
        // and student id.
        super(con, tableName, "stdistrict", District, "styear", Year, "stschool", School, "stsidno", Sidno, sa);
        // District and Sidno come from the arguments rather than from the loaded row, so codes
        // follow the caller's values even if the row lookup found nothing.
        ConsolidateCodes(con, District, Sidno, new Date());
        // The first six flags are true, so only health, health forms, health plans, emergency
        // plans, vision and hearing are loaded.
        GatherAllHealthData(con, sa, true, true, true, true, true, true, false, false, false, false, false, false, false, false, false, false, false, false, false);
    }
    public heStudent(Connection con, String District, String Year, 
            String School, String Sidno, HashMap TableMap, secAdd sa)
    {
        super(con, tableName, "stdistrict", District, "styear", Year, "stschool", School, "stsidno", Sidno, sa);
        ConsolidateCodes(con, District, Sidno, new Date());
        
        // Each flag starts false and is set true only when its key is present in TableMap; the
        // map's values are never read.
        Boolean fhealth = false;
        Boolean fhealthform = false;
        Boolean fhealthplan = false;
        Boolean femergency = false;
        Boolean ffvision = false;
        Boolean fhearing = false;
        Boolean fimmunizations = false;
        Boolean fweight = false;
        Boolean fscoliosis = false;
        Boolean fdental = false;
        Boolean fconsultation = false;
        Boolean fhealthlog = false;
        Boolean fsiblings = false;
        Boolean fhomemeds = false;
        Boolean fprescriptions = false;
        Boolean fprescriptionlog = false;
        Boolean fafflictions = false;
        Boolean feligibilities = false;
        Boolean fproceduretreatment = false;
        Boolean fpediculosis = false;
        
    	 // Keys must match exactly and some are singular ("sibling", "homemed", "prescription",
    	 // "eligibility"); a map holding only "vision" and "dental" loads just those two sets.
    	 if (TableMap.containsKey("health"))
         {
             fhealth = true;
         }    
        
    	 if (TableMap.containsKey("healthform"))
         {
            fhealthform = true;
         }
    	 
    	 if (TableMap.containsKey("healthplan"))
         {
            fhealthplan = true;
         }
    	 
    	 if (TableMap.containsKey("emergency"))
         {
            femergency = true;
         }
    	 
    	 if (TableMap.containsKey("vision"))
         {
            ffvision = true;
         }
    	 
    	 if (TableMap.containsKey("hearing"))
         {
            fhearing = true;
         }
    	 
    	 if (TableMap.containsKey("immunizations"))
         {
            fimmunizations = true;
         }
    	 
    	 if (TableMap.containsKey("weight"))
         {
            fweight = true;
         }
    	 
    	 if (TableMap.containsKey("scoliosis"))
         {
            fscoliosis = true;
         }
    	 
    	 if (TableMap.containsKey("dental"))
         {
            fdental = true;
         }
    	 
    	 if (TableMap.containsKey("consultation"))
         {
            fconsultation = true;
         }
    	 
    	 if (TableMap.containsKey("healthlog"))
         {
            fhealthlog = true;
         }
    	 
    	 if (TableMap.containsKey("sibling"))
         {
            fsiblings = true;
         }
    	 
    	 if (TableMap.containsKey("homemed"))
         {
            fhomemeds = true;
         }
    	 
    	 if (TableMap.containsKey("prescription"))
         {
            fprescriptions = true;
         }
    	 
    	 if (TableMap.containsKey("prescriptionlog"))
         {
            fprescriptionlog = true;
         }
    	 
    	 if (TableMap.containsKey("afflictions"))
         {
            fafflictions = true;
         }
    	 
    	 if (TableMap.containsKey("eligibility"))
         {
            feligibilities = true;
         }
    	 
    	 if (TableMap.containsKey("proceduretreatment"))
         {
            fproceduretreatment = true;
         }
    	 
    	 if (TableMap.containsKey("pediculosis"))
         {
            fpediculosis = true;
         }
    	 
        // Twenty flags select the full overload directly, so pediculosis and procedure treatment
        // can be requested through the map as well.
        GatherAllHealthData(con, sa, fhealth, fhealthform, fhealthplan, femergency, ffvision, fhearing, fimmunizations, fweight, fscoliosis, fdental, fconsultation, fhealthlog, fsiblings, fhomemeds, fprescriptions, fprescriptionlog, fafflictions, feligibilities, fproceduretreatment,fpediculosis);
    }
    
	// Pulling data from tables that use recnum as a key
    public heStudent(Connection con, int recordNumber, secAdd sa,
    		String tablename, 
    		Boolean loadHealth,
    		Boolean loadHealthForm,
    		Boolean loadHealthPlan, 
    		Boolean loadEmergency,
    		Boolean loadVision,    		
    		Boolean loadHearing,
    		Boolean loadImmunizations,	
    		Boolean loadWeight,
    		Boolean loadScoliosis,
    		Boolean loadDental,
    		Boolean loadConsultation, 
    		Boolean loadHealthLog,
    		Boolean loadSibling,
    		Boolean loadHomeMed,
    		Boolean loadPrescription,
    		Boolean loadPrescriptionLog,
    		Boolean loadAfflictions,
    		Boolean loadEligibility)
    {
        // Same row load by recnum as the shorter constructor; the tablename argument plays no part
        // in which table is read.
        super(con, recordNumber, tableName, sa);  // base fields are built
        // Name holds the untrimmed student id, and UniqueName joins it with the recnum, for
        // example "12345 | 77".
        Name = get("stsidno");
        myDistrict = get("stdistrict");
        UniqueName = Name + " | " + get("recnum") ;
        // The code stores are keyed with Name, the untrimmed id read just above.
        ConsolidateCodes(con, myDistrict, Name, new Date());
        
        // With 18 flags this goes through the shortest overload, which passes false for procedure
        // treatment and pediculosis; a null Boolean among them would throw NullPointerException
        // when it is unboxed in an if test.
        GatherAllHealthData(con, sa, loadHealth, loadHealthForm, loadHealthPlan, loadEmergency, loadVision, loadHearing, loadImmunizations, loadWeight, loadScoliosis, loadDental, loadConsultation, loadHealthLog, loadSibling, loadHomeMed, loadPrescription, loadPrescriptionLog, loadAfflictions, loadEligibility);
    }

	// Pulling data from tables that use recnum as a key
    public heStudent(Connection con, int recordNumber, secAdd sa,
    		String tablename, 
    		Boolean loadHealth,
    		Boolean loadHealthForm,
    		Boolean loadHealthPlan, 
    		Boolean loadEmergency,
    		Boolean loadVision,    		
    		Boolean loadHearing,
    		Boolean loadImmunizations,	
    		Boolean loadWeight,
    		Boolean loadScoliosis,
    		Boolean loadDental,
    		Boolean loadConsultation, 
    		Boolean loadHealthLog,
    		Boolean loadSibling,
    		Boolean loadHomeMed,
    		Boolean loadPrescription,
    		Boolean loadPrescriptionLog,
    		Boolean loadAfflictions,
    		Boolean loadEligibility,
    		Boolean loadProcedureTreatment)
    {
        super(con, recordNumber, tableName, sa);  // base fields are built
        Name = get("stsidno");
        myDistrict = get("stdistrict");
        UniqueName = Name + " | " + get("recnum") ;
        ConsolidateCodes(con, myDistrict, Name, new Date());
        
        // Nineteen flags; the matching overload adds a false pediculosis flag.
        GatherAllHealthData(con, sa, loadHealth, loadHealthForm, loadHealthPlan, loadEmergency, loadVision, loadHearing, loadImmunizations, loadWeight, loadScoliosis, loadDental, loadConsultation, loadHealthLog, loadSibling, loadHomeMed, loadPrescription, loadPrescriptionLog, loadAfflictions, loadEligibility,loadProcedureTreatment);
    }

	 public heStudent(Connection con, int recordNumber, secAdd sa,
	    		String tablename, 
	    		Boolean loadHealth,
	    		Boolean loadHealthForm,
	    		Boolean loadHealthPlan, 
	    		Boolean loadEmergency,
	    		Boolean loadVision,    		
	    		Boolean loadHearing,
	    		Boolean loadImmunizations,	
	    		Boolean loadWeight,
	    		Boolean loadScoliosis,
	    		Boolean loadDental,
	    		Boolean loadConsultation, 
	    		Boolean loadHealthLog,
	    		Boolean loadSibling,
	    		Boolean loadHomeMed,
	    		Boolean loadPrescription,
	    		Boolean loadPrescriptionLog,
	    		Boolean loadAfflictions,
	    		Boolean loadEligibility,
	    		Boolean loadProcedureTreatment,
	    		Boolean loadPediculosis)
	    {
	        super(con, recordNumber, tableName, sa);  // base fields are built
	        Name = get("stsidno");
	        myDistrict = get("stdistrict");
	        UniqueName = Name + " | " + get("recnum") ;
	        ConsolidateCodes(con, myDistrict, Name, new Date());
	        
	        // Twenty flags reach the full loader directly.
	        GatherAllHealthData(con, sa, loadHealth, loadHealthForm, loadHealthPlan, loadEmergency, loadVision, loadHearing, loadImmunizations, loadWeight, loadScoliosis, loadDental, loadConsultation, loadHealthLog, loadSibling, loadHomeMed, loadPrescription, loadPrescriptionLog, loadAfflictions, loadEligibility,loadProcedureTreatment,loadPediculosis);
 }


    
    /**
     * Passes false for procedure treatment and pediculosis so that callers written before those
     * sets existed load neither.
     */
    private void GatherAllHealthData(Connection con, secAdd sa, Boolean loadHealth, Boolean loadHealthForm, Boolean loadHealthPlan, Boolean loadEmergency, Boolean loadVision, Boolean loadHearing, Boolean loadImmunizations, Boolean loadWeight, Boolean loadScoliosis, Boolean loadDental, Boolean loadConsultation, Boolean loadHealthLog, Boolean loadSibling, Boolean loadHomeMed, Boolean loadPrescription, Boolean loadPrescriptionLog, Boolean loadAfflictions, Boolean loadEligibility)
    {
    	GatherAllHealthData(con, sa, loadHealth, loadHealthForm, loadHealthPlan, loadEmergency, loadVision, loadHearing, loadImmunizations, loadWeight, loadScoliosis, loadDental, loadConsultation, loadHealthLog, loadSibling, loadHomeMed, loadPrescription, loadPrescriptionLog, loadAfflictions, loadEligibility,false,false);
    }
    
    /**
     * Passes false for pediculosis only.
     */
    private void GatherAllHealthData(Connection con, secAdd sa, Boolean loadHealth, Boolean loadHealthForm, Boolean loadHealthPlan, Boolean loadEmergency, Boolean loadVision, Boolean loadHearing, Boolean loadImmunizations, Boolean loadWeight, Boolean loadScoliosis, Boolean loadDental, Boolean loadConsultation, Boolean loadHealthLog, Boolean loadSibling, Boolean loadHomeMed, Boolean loadPrescription, Boolean loadPrescriptionLog, Boolean loadAfflictions, Boolean loadEligibility, Boolean loadProcedureTreatment)
    {
    	GatherAllHealthData(con, sa, loadHealth, loadHealthForm, loadHealthPlan, loadEmergency, loadVision, loadHearing, loadImmunizations, loadWeight, loadScoliosis, loadDental, loadConsultation, loadHealthLog, loadSibling, loadHomeMed, loadPrescription, loadPrescriptionLog, loadAfflictions, loadEligibility, loadProcedureTreatment,false);
    }
    
    
        
        /**
         * Each enabled block replaces a record list with its loader's result and then fills the
         * matching PamsData; for example three vision screenings give three FieldValues rows and
         * the header of the first screening.
         */
        private void GatherAllHealthData(Connection con, secAdd sa, Boolean loadHealth, Boolean loadHealthForm, Boolean loadHealthPlan, Boolean loadEmergency, Boolean loadVision, Boolean loadHearing, Boolean loadImmunizations, Boolean loadWeight, Boolean loadScoliosis, Boolean loadDental, Boolean loadConsultation, Boolean loadHealthLog, Boolean loadSibling, Boolean loadHomeMed, Boolean loadPrescription, Boolean loadPrescriptionLog, Boolean loadAfflictions, Boolean loadEligibility, Boolean loadProcedureTreatment, Boolean loadPediculosis) {
            // This copy must come before GetUserLogin, which queries through this class's myCon
            // and mySecAdd and would fail on null without it.
            myCon = super.myCon;
            mySecAdd = super.mySecAdd;
           
            // The login goes in as the derived field aduserlogin; any lookup failure yields one of
            // the fallback strings instead.
            String pw = GetUserLogin();
            AddNewField("aduserlogin", pw);
            // Age is stored as text and is "-1" when the birth date cannot be parsed.
            AddNewField("stage", GetStudentAge(new Date()));

            if (loadHealth)
            {
                // When no health rows exist, a blank heHealth is built only so the header can
                // still be filled and callers see column names with zero rows.
                Health = heHealth.GetHealthRecordForAStudent(con, this, sa);

                    heHealth w = null;
                    if (Health.size() > 0)
                    {
                        w = (heHealth)Health.get(0);

                        Vector screenings = new Vector();
                        for (int i=0;i<Health.size(); i++)
                        {
                            heHealth w1 = (heHealth)Health.get(i);
                            screenings.addElement(w1.FieldValues);
                        }
                        HealthPams.set_ROWS(screenings);
                    }
                    else
                    {
                        w= new heHealth(con, sa);     // empty to pull header names
                        HealthPams.set_ROWS(new Vector());
                    }

                    HealthPams.set_HEADER(w.FieldNames);
            }

            // Taken after ConsolidateCodes and the two AddNewField calls above, so it reflects
            // Heading as it stands once the derived fields are in place; Vector.clone is shallow,
            // and later changes to Heading do not reach this copy.
            FieldNames = (Vector)Heading.clone();

            if (loadHealthForm)
            {
                HealthForms = heHealthForm.GetAllPlansForAStudent(con, this, sa);

                heHealthForm w = null;    
                if (HealthForms.size() > 0)
                {

                    w = (heHealthForm)HealthForms.get(0);
                    Vector screenings = new Vector();
                    for (int i=0;i<HealthForms.size(); i++)
                    {
                        heHealthForm w1 = (heHealthForm)HealthForms.get(i);
                        screenings.addElement(w1.FieldValues);
                    }
                    HealthFormsPams.set_ROWS(screenings);
                }
                else
                {
                    w= new heHealthForm(con, sa);     // empty to pull header names
                    HealthFormsPams.set_ROWS(new Vector());
                }

                HealthFormsPams.set_HEADER(w.FieldNames);
            }
            

            if (loadHealthPlan)
            {
                HealthPlans = heHealthPlan.GetAllPlansForAStudent(con, this, sa);
                heHealthPlan w = null;    
                if (HealthPlans.size() > 0)
                {
                    w = (heHealthPlan)HealthPlans.get(0);
                    Vector screenings = new Vector();
                    for (int i=0;i<HealthPlans.size(); i++)
                    {
                        heHealthPlan w1 = (heHealthPlan)HealthPlans.get(i);
                        screenings.addElement(w1.FieldValues);
                    }
                    HealthPlansPams.set_ROWS(screenings);
                }
                else
                {
                    w= new heHealthPlan(con, sa);     // empty to pull header names
                    HealthPlansPams.set_ROWS(new Vector());
                }
                HealthPlansPams.set_HEADER(w.FieldNames);
            }

            if (loadEmergency)
            {
                // Only the list is filled here; EmergencyPlansPams keeps its initial empty state.
                EmergencyPlans = heEmergencyPlan.GetAllPlansForAStudent(con, this, sa);
            }

            if (loadVision)
            {
                VisionScreenings = heVision.GetAllScreeningsForAStudent(con, this, sa);
                
                heVision w = null;    
                if (VisionScreenings.size() > 0)
                {
                    w = (heVision)VisionScreenings.get(0);
                    Vector screenings = new Vector();
                    for (int i=0;i<VisionScreenings.size(); i++)
                    {
                        heVision w1 = (heVision)VisionScreenings.get(i);
                        screenings.addElement(w1.FieldValues);
                    }
                    VisionScreeningsPams.set_ROWS(screenings);
                }
                else
                {
                    w= new heVision(con, sa);     // empty to pull header names
                    VisionScreeningsPams.set_ROWS(new Vector());
                }
                VisionScreeningsPams.set_HEADER(w.FieldNames);
            }        

            if (loadHearing)
            {
                HearingScreenings = heHearing.GetAllScreeningsForAStudent(con, this, sa);
                
                heHearing w = null;    
                if (HearingScreenings.size() > 0)
                {
                    w = (heHearing)HearingScreenings.get(0);
                    Vector screenings = new Vector();
                    for (int i=0;i<HearingScreenings.size(); i++)
                    {
                        heHearing w1 = (heHearing)HearingScreenings.get(i);
                        screenings.addElement(w1.FieldValues);
                    }
                    HearingScreeningsPams.set_ROWS(screenings);
                }
                else
                {
                    w= new heHearing(con, sa);     // empty to pull header names
                    HearingScreeningsPams.set_ROWS(new Vector());
                }
                HearingScreeningsPams.set_HEADER(w.FieldNames);
            }        

            if (loadImmunizations)
            {
                Immunizations = heImmunization.GetAllScreeningsForAStudent(con, this, sa);
                
                heImmunization w = null;    
                if (Immunizations.size() > 0)
                {
                    w = (heImmunization)Immunizations.get(0);
                    Vector screenings = new Vector();
                    for (int i=0;i<Immunizations.size(); i++)
                    {
                        heImmunization w1 = (heImmunization)Immunizations.get(i);
                        screenings.addElement(w1.FieldValues);
                    }
                    ImmunizationsPams.set_ROWS(screenings);
                }
                else
                {
                    w= new heImmunization(con, sa);     // empty to pull header names
                    ImmunizationsPams.set_ROWS(new Vector());
                }
                ImmunizationsPams.set_HEADER(w.FieldNames);
            }        

            if (loadWeight)
            {
                WeightScreenings = heWeight.GetAllScreeningsForAStudent(con, this, sa);
                
                heWeight w = null;    
                if (WeightScreenings.size() > 0)
                {
                    w = (heWeight)WeightScreenings.get(0);
                    Vector screenings = new Vector();
                    for (int i=0;i<WeightScreenings.size(); i++)
                    {
                        heWeight w1 = (heWeight)WeightScreenings.get(i);
                        screenings.addElement(w1.FieldValues);
                    }
                    WeightScreeningsPams.set_ROWS(screenings);
                }
                else
                {
                    w= new heWeight(con, sa);     // empty to pull header names
                    WeightScreeningsPams.set_ROWS(new Vector());
                }
                WeightScreeningsPams.set_HEADER(w.FieldNames);
            }        

            if (loadDental)
            {
                DentalScreenings = heDental.GetAllScreeningsForAStudent(con, this, sa);
                
                heDental d = null;    
                if (DentalScreenings.size() > 0)
                {
                    d = (heDental)DentalScreenings.get(0);
                    Vector screenings = new Vector();
                    for (int i=0;i<DentalScreenings.size(); i++)
                    {
                        heDental d1 = (heDental)DentalScreenings.get(i);
                        screenings.addElement(d1.FieldValues);
                    }
                    DentalScreeningsPams.set_ROWS(screenings);
                }
                else
                {
                    d= new heDental(con, sa);     // empty to pull header names
                    DentalScreeningsPams.set_ROWS(new Vector());
                }
                DentalScreeningsPams.set_HEADER(d.FieldNames);
            }        
    
            if (loadScoliosis)
            {
                ScoliosisScreenings = heScoliosis.GetAllScreeningsForAStudent(con, this, sa);
                
                heScoliosis w = null;    
                if (ScoliosisScreenings.size() > 0)
                {
                    w = (heScoliosis)ScoliosisScreenings.get(0);
                    Vector screenings = new Vector();
                    for (int i=0;i<ScoliosisScreenings.size(); i++)
                    {
                        heScoliosis w1 = (heScoliosis)ScoliosisScreenings.get(i);
                        screenings.addElement(w1.FieldValues);
                    }
                    ScoliosisScreeningsPams.set_ROWS(screenings);
                }
                else
                {
                    w= new heScoliosis(con, sa);     // empty to pull header names
                    ScoliosisScreeningsPams.set_ROWS(new Vector());
                }
                ScoliosisScreeningsPams.set_HEADER(w.FieldNames);
            }        
            

            if (loadConsultation)
            {
                Consultations = heConsultation.GetAllScreeningsForAStudent(con, this, sa);
                
                heConsultation w = null;    
                if (Consultations.size() > 0)
                {
                    w = (heConsultation)Consultations.get(0);
                    Vector screenings = new Vector();
                    for (int i=0;i<Consultations.size(); i++)
                    {
                        heConsultation w1 = (heConsultation)Consultations.get(i);
                        screenings.addElement(w1.FieldValues);
                    }
                    ConsultationsPams.set_ROWS(screenings);
                }
                else
                {
                    w= new heConsultation(con, sa);     // empty to pull header names
                    ConsultationsPams.set_ROWS(new Vector());
                }
                ConsultationsPams.set_HEADER(w.FieldNames);
            }        
    
            if (loadHealthLog)
            {
                HealthLogs = heHealthLog.GetAllHealthLogsForAStudent(con, this, sa);
                
                heHealthLog w = null;    
                if (HealthLogs.size() > 0)
                {
                    w = (heHealthLog)HealthLogs.get(0);
                    Vector screenings = new Vector();
                    for (int i=0;i<HealthLogs.size(); i++)
                    {
                        heHealthLog w1 = (heHealthLog)HealthLogs.get(i);
                        screenings.addElement(w1.FieldValues);
                    }
                    HealthLogsPams.set_ROWS(screenings);
                }
                else
                {
                    w= new heHealthLog(con, sa);     // empty to pull header names
                    HealthLogsPams.set_ROWS(new Vector());
                }
                HealthLogsPams.set_HEADER(w.FieldNames);
            }        

            if (loadSibling)
            {
                Siblings = heSibling.GetAllSiblingsForAStudent(con, this, sa);
                
                heSibling w = null;    
                if (Siblings.size() > 0)
                {
                    w = (heSibling)Siblings.get(0);
                    Vector screenings = new Vector();
                    for (int i=0;i<Siblings.size(); i++)
                    {
                        heSibling w1 = (heSibling)Siblings.get(i);
                        screenings.addElement(w1.FieldValues);
                    }
                    SiblingsPams.set_ROWS(screenings);
                }
                else
                {
                    w= new heSibling(con, sa);     // empty to pull header names
                    SiblingsPams.set_ROWS(new Vector());
                }
                SiblingsPams.set_HEADER(w.FieldNames);
            }        

            if (loadHomeMed)
            {
                HomeMeds = heHomeMed.GetAllHomeMedicationsForAStudent(con, this, sa);
                
                heHomeMed w = null;    
                if (HomeMeds.size() > 0)
                {
                    w = (heHomeMed)HomeMeds.get(0);
                    Vector screenings = new Vector();
                    for (int i=0;i<HomeMeds.size(); i++)
                    {
                        heHomeMed w1 = (heHomeMed)HomeMeds.get(i);
                        screenings.addElement(w1.FieldValues);
                    }
                    HomeMedsPams.set_ROWS(screenings);
                }
                else
                {
                    w= new heHomeMed(con, sa);     // empty to pull header names
                    HomeMedsPams.set_ROWS(new Vector());
                }
                HomeMedsPams.set_HEADER(w.FieldNames);
            }        

            if (loadPrescription)
            {
                // The extra true argument goes to the prescription loader unchanged.
                Prescriptions = hePrescription.GetAllPrescriptionsForAStudent(con, this, sa, true);
                
                hePrescription w = null;    
                if (Prescriptions.size() > 0)
                {
                    w = (hePrescription)Prescriptions.get(0);
                    Vector screenings = new Vector();
                    for (int i=0;i<Prescriptions.size(); i++)
                    {
                        hePrescription w1 = (hePrescription)Prescriptions.get(i);
                        screenings.addElement(w1.FieldValues);
                    }
                    PrescriptionsPams.set_ROWS(screenings);
                }
                else
                {
                    w= new hePrescription(con, sa);     // empty to pull header names
                    PrescriptionsPams.set_ROWS(new Vector());
                }
                PrescriptionsPams.set_HEADER(w.FieldNames);
            }        

            if (loadPrescriptionLog)
            {
                PrescriptionLogs = hePrescriptionLog.GetAllPrescriptionLogsForAStudent(con, this, sa);
                
                hePrescriptionLog w = null;    
                if (PrescriptionLogs.size() > 0)
                {
                    w = (hePrescriptionLog)PrescriptionLogs.get(0);
                    Vector screenings = new Vector();
                    for (int i=0;i<PrescriptionLogs.size(); i++)
                    {
                        hePrescriptionLog w1 = (hePrescriptionLog)PrescriptionLogs.get(i);
                        screenings.addElement(w1.FieldValues);
                    }
                    PrescriptionLogsPams.set_ROWS(screenings);
                }
                else
                {
                    w= new hePrescriptionLog(con, sa);     // empty to pull header names
                    PrescriptionLogsPams.set_ROWS(new Vector());
                }
                PrescriptionLogsPams.set_HEADER(w.FieldNames);
            }        

        if (loadProcedureTreatment)
        {
            ProcedureTreatment = heProcedureTreatment.GetAllProcedureTreatmentForAStudent(con, this, sa);
            
            heProcedureTreatment w = null;    
            if (ProcedureTreatment.size() > 0)
            {
                w = (heProcedureTreatment)ProcedureTreatment.get(0);
                Vector screenings = new Vector();
                for (int i=0;i<ProcedureTreatment.size(); i++)
                {
                    heProcedureTreatment w1 = (heProcedureTreatment)ProcedureTreatment.get(i);
                    screenings.addElement(w1.FieldValues);
                }
                ProcedureTreatmentPams.set_ROWS(screenings);
            }
            else
            {
                w= new heProcedureTreatment(con, sa);     // empty to pull header names
                ProcedureTreatmentPams.set_ROWS(new Vector());
            }
            ProcedureTreatmentPams.set_HEADER(w.FieldNames);
        }        
        
        if (loadPediculosis)
        {
            Pediculosis = hePediculosis.GetAllPediculosisForAStudent(con, this, sa);
            
            hePediculosis w = null;    
            if (Pediculosis.size() > 0)
            {
                w = (hePediculosis)Pediculosis.get(0);
                Vector screenings = new Vector();
                for (int i=0;i<Pediculosis.size(); i++)
                {
                    hePediculosis w1 = (hePediculosis)Pediculosis.get(i);
                    screenings.addElement(w1.FieldValues);
                }
                PediculosisPams.set_ROWS(screenings);
            }
            else
            {
                w= new hePediculosis(con, sa);     // empty to pull header names
                PediculosisPams.set_ROWS(new Vector());
            }
            PediculosisPams.set_HEADER(w.FieldNames);
        }        
    }


        
        
// DATE usually will be today's date, but can be a historical request
    private String GetStudentAge(Date asOfWhen)
    {
      String birthday = get("stbirthdate");
      int yearNow;
      int yearBorn;
      int monthNow;
      int monthBorn;
      int dayNow;
      int dayBorn;
      int age = -1;
      
      try
      {
        // Date.getYear counts from 1900 and getMonth from zero, so both are shifted to calendar
        // values before they are compared with the text fields.
        yearNow = asOfWhen.getYear() + 1900;
        // A birth date with no dash, including an empty one, makes indexOf return -1, so substring
        // throws and the catch returns "-1"; non-numeric parts throw NumberFormatException and
        // take the same path.
        yearBorn = Integer.parseInt(birthday.substring(0, birthday.indexOf("-")));
        monthNow = asOfWhen.getMonth() + 1;
        monthBorn = Integer.parseInt(birthday.substring(birthday.indexOf("-") + 1, birthday.lastIndexOf("-")));
        dayNow = asOfWhen.getDate();
        dayBorn = Integer.parseInt(birthday.substring(birthday.lastIndexOf("-") + 1));
        // Starts one below the year difference and adds one once the birthday has been reached;
        // for a year difference of 10 with birth month 6, day 15, the age is 9 on as-of month 6,
        // day 14 and 10 from day 15 on.
        age = yearNow - yearBorn - 1;
        if (monthBorn < monthNow) age++;
        else if ((monthBorn == monthNow) && (dayBorn <= dayNow)) age++;
      }
      catch (Exception e)
      {
        // The failure is only printed; callers see "-1" and no exception.
        System.out.println("heStudent Error encountered in calculating age - most likely cause is a missing date of birth ");
        return("-1");
      }
      return("" + age);
    }

    
    /**
     * Saves every record in every filled list in a fixed order and returns true only if each save
     * returned true and nothing threw; an empty list contributes nothing, so an object with no
     * loaded sets returns true.
     */
    public boolean Save()
    {
        boolean successful= true;
        boolean overallsuccess= true;
        int recnum = 0;
        
        try
        {
            for (int i=0;i<VisionScreenings.size();i++)
            { 
                heVision eachPlan = (heVision)VisionScreenings.get(i);
                successful= eachPlan.Save();
                // A failed record does not stop the loop; its error text is appended and the
                // remaining records are still saved.
                if (! successful)
                {
                    overallsuccess = false;
                    ErrorMessage = ErrorMessage + "<LI TYPE = disc>e001493" + eachPlan.getRecordErrorMessage();
                }
            }
        
            for (int i=0;i<HearingScreenings.size();i++)
            { 
                heHearing eachPlan = (heHearing)HearingScreenings.get(i);
                successful= eachPlan.Save();
                if (! successful)
                {
                    overallsuccess = false;
                    ErrorMessage = ErrorMessage + "<LI TYPE = disc>e001494" + eachPlan.getRecordErrorMessage();
                }
            }
        
            for (int i=0;i<WeightScreenings.size();i++)
            { 
                heWeight eachPlan = (heWeight)WeightScreenings.get(i);
                successful= eachPlan.Save();
                if (! successful)
                {
                    overallsuccess = false;
                    ErrorMessage = ErrorMessage + "<LI TYPE = disc>e001495" + eachPlan.getRecordErrorMessage();
                }
            }
        
            for (int i=0;i<Immunizations.size();i++)
            { 
                heImmunization eachPlan = (heImmunization)Immunizations.get(i);
                successful= eachPlan.Save();
                if (! successful)
                {
                    overallsuccess = false;
                    ErrorMessage = ErrorMessage + "<LI TYPE = disc>e001496" + eachPlan.getRecordErrorMessage();
                }
            }
            
        
            for (int i=0;i<ScoliosisScreenings.size();i++)
            { 
                heScoliosis eachPlan = (heScoliosis)ScoliosisScreenings.get(i);
                successful= eachPlan.Save();
                if (! successful)
                {
                    overallsuccess = false;
                    ErrorMessage = ErrorMessage + "<LI TYPE = disc>e001497" + eachPlan.getRecordErrorMessage();
                }
            }
            
        
            for (int i=0;i<DentalScreenings.size();i++)
            { 
                heDental eachPlan = (heDental)DentalScreenings.get(i);
                successful= eachPlan.Save();
                if (! successful)
                {
                    overallsuccess = false;
                    ErrorMessage = ErrorMessage + "<LI TYPE = disc>e001498" + eachPlan.getRecordErrorMessage();
                }
            }
            
        
            for (int i=0;i<Consultations.size();i++)
            { 
                heConsultation eachPlan = (heConsultation)Consultations.get(i);
                successful= eachPlan.Save();
                if (! successful)
                {
                    overallsuccess = false;
                    ErrorMessage = ErrorMessage + "<LI TYPE = disc>e001499 " + eachPlan.getRecordErrorMessage();
                }
            }
        
            for (int i=0;i<HealthLogs.size();i++)
            { 
                heHealthLog eachPlan = (heHealthLog)HealthLogs.get(i);
                successful= eachPlan.Save();
                if (! successful)
                {
                    overallsuccess = false;
                    ErrorMessage = ErrorMessage + "<LI TYPE = disc>e001500" + eachPlan.getRecordErrorMessage();
                }
            }
        
            for (int i=0;i<Siblings.size();i++)
            { 
                heSibling eachPlan = (heSibling)Siblings.get(i);
                successful= eachPlan.Save();
                if (! successful)
                {
                    overallsuccess = false;
                    ErrorMessage = ErrorMessage + "<LI TYPE = disc>e001501" + eachPlan.getRecordErrorMessage();
                }
            }
                    
            for (int i=0;i<HealthForms.size();i++)
            { 
                heHealthForm eachPlan = (heHealthForm)HealthForms.get(i);
                // Health forms, emergency plans and health plans receive this student in their
                // save call, while the other record kinds save on their own.
                successful= eachPlan.Save(this);   // this student is passed along to the record's save
                if (! successful)
                {
                    overallsuccess = false;
                    ErrorMessage = ErrorMessage + "<LI TYPE = disc>e001502" + eachPlan.getRecordErrorMessage();
                }
            }
            
            for (int i=0;i<EmergencyPlans.size();i++)
            { 
                heEmergencyPlan eachPlan = (heEmergencyPlan)EmergencyPlans.get(i);
                successful= eachPlan.Save(this);  // this student is passed along to the record's save
                if (! successful)
                {
                    overallsuccess = false;
                    ErrorMessage = ErrorMessage + "<LI TYPE = disc>e001503" + eachPlan.getRecordErrorMessage();
                }
            }
            
        
            for (int i=0;i<HomeMeds.size();i++)
            { 
                heHomeMed eachPlan = (heHomeMed)HomeMeds.get(i);
                successful= eachPlan.Save();
                if (! successful)
                {
                    overallsuccess = false;
                    ErrorMessage = ErrorMessage + "<LI TYPE = disc>e001504" + eachPlan.getRecordErrorMessage();
                }
            }
        
            for (int i=0;i<HealthPlans.size();i++)
            { 
                heHealthPlan eachPlan = (heHealthPlan)HealthPlans.get(i);
                successful= eachPlan.Save(this);  // this student is passed along to the record's save
                if (! successful)
                {
                    overallsuccess = false;
                    ErrorMessage = ErrorMessage + "<LI TYPE = disc>e001505" + eachPlan.getRecordErrorMessage();
                }
            }
          
        
        for (int i=0;i<ProcedureTreatment.size();i++)
        { 
            heProcedureTreatment eachPlan = (heProcedureTreatment)ProcedureTreatment.get(i);
            successful= eachPlan.Save();
            if (! successful)
            {
                overallsuccess = false;
                ErrorMessage = ErrorMessage + "<LI TYPE = disc>e002997 " + eachPlan.getRecordErrorMessage();
            }
        }
        
        for (int i=0;i<Pediculosis.size();i++)
        { 
            hePediculosis eachPlan = (hePediculosis)Pediculosis.get(i);
            successful= eachPlan.Save();
            if (! successful)
            {
                overallsuccess = false;
                ErrorMessage = ErrorMessage + "<LI TYPE = disc>e002998 " + eachPlan.getRecordErrorMessage();
            }
        }
        }
        catch (Exception e)
        {
          System.out.println("Save() All: " + e.getLocalizedMessage());
          ErrorMessage +=  "<LI TYPE = disc>e001506" + e.getMessage();
          e.printStackTrace();
          overallsuccess = false;
        }
        
        return overallsuccess;
    }

    /**
     * Prescriptions and their logs are saved here and not by Save; prescriptions go first, then
     * logs, with the same keep-going rule per record and the same exception handling.
     */
    public boolean SavePrescription()
    {
        boolean successful= true;
        boolean overallsuccess= true;

        try
        {
            for (int i=0;i<Prescriptions.size();i++)
            { 
                hePrescription eachPlan = (hePrescription)Prescriptions.get(i);
                successful= eachPlan.Save();
                if (! successful)
                {
                    overallsuccess = false;
                    ErrorMessage = ErrorMessage + "<LI TYPE = disc>e001507" + eachPlan.getRecordErrorMessage();
                }
            }

            for (int i=0;i<PrescriptionLogs.size();i++)
            { 
                hePrescriptionLog eachPlan = (hePrescriptionLog)PrescriptionLogs.get(i);
                successful= eachPlan.Save();
                if (! successful)
                {
                    overallsuccess = false;
                    ErrorMessage = ErrorMessage + "<LI TYPE = disc>e001508" + eachPlan.getRecordErrorMessage();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ErrorMessage +=  "<LI TYPE = disc>e001506" + e.getMessage();
            overallsuccess = false;
        }
        return overallsuccess;
    }


    // Returns the recnums of the students matching the given criteria
    public Vector GetListOfStudents(String District, String Year, String School, String Grade, String Homeroom, Boolean active, Connection con, secAdd sa)
    {
        Vector recnums = new Vector();
        String field01 = "recnum";
        
        Vector params = new Vector();
        String sql = "SELECT " + field01 + " FROM " + tableName + " WHERE stdistrict = ? AND styear = ? ";
        params.addElement(District);
        params.addElement(Year);
        // must build this off of ALL search criteria received
         if(null != School && !School.trim().equals("") && !School.equals("700")){
         // Clauses are appended in the same order that addListParams adds their values, which
         // keeps each placeholder index lined up with its value in the binding loop.
         sql += "  AND stschool IN (" + addListParams(School, params) + ") "; 
           }
         if(null != Grade && !Grade.trim().equals("")){
         sql += "  AND stgrade IN (" + addListParams(Grade, params) + ") "; 
           }
         if(null != Homeroom && !Homeroom.trim().equals("")){
         sql += "  AND sthomeroom IN (" + addListParams(Homeroom, params) + ") "; 
           }

         dlink = new PCLDataLink(con);

        PreparedStatement ps = null;
        try
        {
            // A scrollable result set is required so that first and beforeFirst can check for any
            // row and then rewind.
            ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for (int i = 0; i < params.size(); i++)
                ps.setString(i + 1, (String)params.get(i));
            rs = ps.executeQuery();
            // An empty result is turned into an exception, which the catch only prints, so no
            // match and a query error both return an empty vector.
            if (! rs.first()) throw new Exception("no data returned");
            rs.beforeFirst();    // back to normal postion for read-forward
            
        
            while(rs.next())
            {
               // Each recnum is stored as a boxed Integer.
               recnums.addElement((rs.getInt("recnum")));
            }
        }
        catch(Exception e)
        {
            System.out.println("heStudent Error returning list of student recnums " + e.getMessage() + e.getStackTrace() );
        }
        finally
        {
            if (ps != null)
                try { ps.close(); } catch (Exception e) { }
        }
        return recnums;
    }

    // Adds each comma-separated item of a list as a bound value and returns the matching placeholders
    private static String addListParams(String list, Vector params)
    {
        String[] items = StringUtil.scrub(list).split(",");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < items.length; i++)
        {
            if (i > 0) marks.append(",");
            marks.append("?");
            params.addElement(items[i].trim());
        }
        return marks.toString();
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String sqlQuote(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Returns the first health form in list order; an empty list makes Vector.get throw
     * ArrayIndexOutOfBoundsException.
     */
    private heHealthForm GetCurrentHealthForm()
    {
        return (heHealthForm)HealthForms.get(0);
    }
    
    private heHealthPlan[] GetCurrentHealthPlans()
    {
        return (heHealthPlan[])HealthPlans.get(0);
    }
    private heEmergencyPlan[] GetCurrentEmergencyPlans()
    {
        return (heEmergencyPlan[])EmergencyPlans.get(0);
    }
 
    /**
     * Builds code stores for the CLUBS, LUNCH and SPEC categories as of one date and writes the
     * results as fields; alarms come from the row's own stalarm fields rather than from a store.
     */
    public void ConsolidateCodes(Connection con, String District, String Sidno, Date asOfDate)
    {
        
        isInCodeStore inClubs = new isInCodeStore(asOfDate, true, con, District, "CLUBS", Sidno, "");
        isInCodeStore inLunch = new isInCodeStore(asOfDate, true, con, District, "LUNCH", Sidno, "");
        isInCodeStore inSpec = new isInCodeStore(asOfDate, true, con, District, "SPEC", Sidno, "");
        // No end date is passed, so alarms are built the same way as in the date-range version.
        ConsolidateAlarmCodes(asOfDate, null, con);
        ConsolidateSpecialCodes(inSpec, Sidno);
        ConsolidateClubCodes(inClubs, Sidno);
        ConsolidateLunchCodes(inLunch, Sidno);
    }

    /**
     * Same steps as the single-date version, but each code store covers the span from fromDate to
     * toDate.
     */
    public void ConsolidateCodes(Connection con, String District, String Sidno, Date fromDate, Date toDate)
    {
        isInCodeStore inClubs = new isInCodeStore(fromDate, toDate, con, District, "CLUBS", Sidno, "");
        isInCodeStore inLunch = new isInCodeStore(fromDate, toDate, con, District, "LUNCH", Sidno, "");
        isInCodeStore inSpec = new isInCodeStore(fromDate, toDate, con, District, "SPEC", Sidno, "");
        ConsolidateAlarmCodes(fromDate, toDate, con);
        ConsolidateSpecialCodes(inSpec, Sidno);
        ConsolidateClubCodes(inClubs, Sidno);
        ConsolidateLunchCodes(inLunch, Sidno);
    }
    
    /**
     * Reads only the row's ten alarm fields and their descriptions, so the date and connection
     * arguments do not change the result.
     */
    public void ConsolidateAlarmCodes(Date from, Date to, Connection con)
    {
        manReader mr = new manReader();
        
        String codes = "";
        String workarea = "";
        
        // descriptions of stalarm0 through stalarm9, joined with |
        for (int i=0;i<10;i++)
        {
            // Blank slots are skipped, so with alarms only in stalarm0 and stalarm3 the text
            // becomes "|" + first description + "|" + second description before the leading bar is
            // cut off.
            workarea = StringUtil.scrub(get("stalarm" + i));
            if (! workarea.equalsIgnoreCase(""))
                codes = codes + "|" + mr.getDescription("alarms", workarea);
        }
        // Drops the leading bar left by the first append; when no alarm is set, the text stays
        // empty and both fields are still added as empty.
        if (codes.length() > 0 )
            codes = codes.substring(1);
        AddNewField("healarms", codes);
        AddNewField("stalarms", codes);
    
    }    
    
    
    public void ConsolidateSpecialCodes(isInCodeStore inSpec, String sidno)
    {
        // The same text is added under both the he and st names so either prefix finds it.
        String codes = inSpec.getCode(sidno);
        
        // the code store separates codes with commas; use | instead
        if (codes.contains(","))
        {
            // replaceAll takes a regular expression, and a bare comma matches only itself, so
            // "A,B" becomes "A|B".
            codes = codes.replaceAll(",","|");
        }

        
        AddNewField("hespecialcodes", codes);
        AddNewField("stspecialcodes", codes);
    }

    public void ConsolidateClubCodes(isInCodeStore inClubs, String sidno)
    {
        // Club codes get the same comma-to-bar rewrite and are added under both prefixes.
        String codes = inClubs.getCode(sidno);
        if (codes.contains(","))
        {
            codes = codes.replaceAll(",","|");
        }

        AddNewField("heclubs", codes);
        AddNewField("stclubs", codes);
    }

    public void ConsolidateLunchCodes(isInCodeStore inLunch, String sidno)
    {
        // Unlike the other code sets, lunch codes overwrite the row's existing stlunch field
        // through set instead of being added as new fields.
        String codes = inLunch.getCode(sidno);
        
        // the code store separates codes with commas; use | instead
        if (codes.contains(","))
        {
            codes = codes.replaceAll(",","|");
        }
        set("stlunch", codes);
    }


    /**
     * Looks up the current user name in adminpass and returns the adlogin of at most one matching
     * row; a missing row or any query error falls back to a fixed string chosen by whether the
     * user name is "office".
     */
    private String GetUserLogin()
    {
                String pw = "";
                String selectData = " select * from adminpass " +
                                    " where aduser = ? " +
                                    " limit 1 ";

                PreparedStatement ps = null;
                try
                {

                    ps = myCon.prepareStatement(selectData);
                    ps.setString(1, mySecAdd.getUserName());
                    rs = ps.executeQuery();
                    // No matching row is turned into an exception so that it reaches the same
                    // fallback as a query failure.
                    if (! rs.next()) throw new Exception("no data returned");
                    pw = rs.getString("adlogin");
                }
                catch (Exception e)
                {
                    if (mySecAdd.getUserName().equalsIgnoreCase("office"))
                        pw = "predetermined value";
                    else
                        pw = "not able to determine user login";

                }
                finally
                {
                    // The statement is closed whether or not the lookup succeeded, and a failure
                    // to close is ignored.
                    if (ps != null)
                        try { ps.close(); } catch (Exception e) { }
                }
                return pw;        
    }

}
