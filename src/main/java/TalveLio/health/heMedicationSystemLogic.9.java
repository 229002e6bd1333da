package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

public class heMedicationSystemLogic {


    /**
     * Handles the administer action: validates the request, works through the
     * student's prescriptions in order, logs each amount given, and builds the
     * result table returned to the caller.
     */
    public static PamsData cmdAdminister_actionPerformed(Connection con, HashMap params, secAdd sa) {

        // Every row added to the result must hold these three columns in this order.
        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("ErrorMessage");
        header.addElement("prescriptionID");
        header.addElement("prescriptionData");
        result.set_HEADER(header);
        Vector PDdata = new Vector();
        Vector PDrow = new Vector();
        PCLDataLink dlink = new PCLDataLink(con);
        boolean DebugAdminAction = false;
        boolean DebugDosage = true;
        boolean pickupDispose = false;

        String Year = "", District = "", StudentSchool = "", PrescriptionID = "", PreviousePrescriptionID = "", CurrentScriptUUID = "", PrescriptionName = "", Sidno = "";
        String prdosage = "", prdosageQty = "", prdrugtype = "", Route = "", DailogStatus = "", Comment = "", Action = "", AdministeredQtyS = "";
        double administeredQtyD = 0, totalQty = 0;
        String message = "";

        //1) go to each prescription in order and update amounts
        //          - Get prescription in order - For multiple prescriptions
        //          - Update amounts left for prescriptions as well as log reason why
        //2) Set current prescription id to the next prescription id, based on amount
        //3) send back message - any failed to administer.

        ////// get strings from the hashmap
        Year = StringUtil.scrub((String) params.get("Year"));
        District = StringUtil.scrub((String) params.get("District"));
        StudentSchool = StringUtil.scrub((String) params.get("StudentSchool"));
        PrescriptionID = StringUtil.scrub((String) params.get("PrescriptionID"));  //current (non)prescription/option selected
        CurrentScriptUUID = StringUtil.scrub((String) params.get("CurrentScriptUUID"));
        PrescriptionName = StringUtil.scrub((String) params.get("PrescriptionName")); //Prescription/option name selected
        Sidno = StringUtil.scrub((String) params.get("StudentSidno"));  //student id
        prdosage = StringUtil.scrub((String) params.get("prdosage"));
        prdosageQty = StringUtil.scrub((String) params.get("prdosageqty"));
        prdrugtype = StringUtil.scrub((String) params.get("prdrugtype"));
        Route = StringUtil.scrub((String) params.get("Route"));
        AdministeredQtyS = StringUtil.scrub((String) params.get("AdministeredQty"));
        Comment = StringUtil.scrub((String) params.get("Comment"));
        // Action must contain a space, since the cut below keeps only the text before the first
        // one and it runs outside the try.
        Action = StringUtil.scrub((String) params.get("Action"));
        // the action code is the text before the first space
        Action = Action.substring(0, Action.indexOf(" "));
        DailogStatus = StringUtil.scrub((String) params.get("DailogStatus"));
        /////////

        String ValidateMessage = ValidateAdministerAction(dlink, params, sa);
        // Validation failures return before any quantity is parsed or logged. The row is in the
        // same three-column shape as a normal return.
        if (!ValidateMessage.equals("")) {
            PDrow.addElement(ValidateMessage);     //message variable to pass back
            PDrow.addElement(PrescriptionID);
            PDrow.addElement(PopulateReceiveMoreDialog(con, params, sa));
            PDdata.addElement(PDrow);
            result.set_ROWS(PDdata);
            return result;
        }

        String testTmp = AdministeredQtyS;  //string for testing if number

        //// testng postit quantity is number
        //// will not accept dosage string either
        try {
            double tmp = Double.parseDouble(testTmp);
        } catch (Exception ebt) {
            // A quantity that does not parse is blanked, so the parse below throws and the catch
            // reports it. Dosage text is refused the same way.
            AdministeredQtyS = "";
        }
        ///////////

        try {
            // Any exception from here down is caught below and turned into a list item in the
            // message. Any prescription logs already inserted stay in place.
            administeredQtyD = Double.parseDouble(AdministeredQtyS);
            /////// Below is the total amount left
            String RemainingQty = getQtyRemaining(dlink, sa, Year, District, Sidno, CurrentScriptUUID);
            // With no remaining quantity the total is 0, so any positive amount fails the range
            // check. An amount of 0 still passes.
            if (RemainingQty.equals("")) {
                totalQty = 0;
            } else {
                totalQty = Double.parseDouble(RemainingQty);
            }

            // The amount is parsed again here only to log it, and only when getDebug() is on.
            if (DebugDosage) {
                try {
                    double tempDosage = 0;
                    tempDosage = Double.parseDouble(AdministeredQtyS);
                    if (getDebug()) {
                        miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", " checking the quantity remaining: " + totalQty);
                        miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", " checking the Dosage: " + prdosage + " checking the tempDosage: " + tempDosage);
                    }
                } catch (Exception e2) {
                    miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.cmdAdminister_actionPerformed()", "Error trying to check the dosage.");
                    miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.cmdAdminister_actionPerformed()", e2.getMessage(), e2.getStackTrace());
                }
            }

            // currentPresID walks the chain, and PrescriptionID follows it whenever the walk moves
            // to the next prescription.
            String currentPresID = PrescriptionID;
            String Status = "";

            if (pickupDispose) {
                Status = "0";
            } else {
                Status = Action;
            }

            // The amount must be between 0 and the total remaining, inclusive. An amount of 0
            // passes but never enters the loop, so the listed action codes then log nothing.
            if ((totalQty >= administeredQtyD) && (administeredQtyD >= 0)) {

                // Only the codes 0, LO, PP, SD and CA spread the amount across prescriptions.
                // Status always equals Action here, because pickupDispose is false.
                if (!Status.equals("0") && !Status.equals("LO") && !Status.equals("PP") && !Status.equals("SD")&& !Status.equals("CA")) {
                    // any other action code is logged with a quantity of 0

                    if (DebugAdminAction) {
                        miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Unknown type action");
                        miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Sidno: " + Sidno + " prescription id: " + currentPresID);
                        miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Action type: " + Status + " amount given: " + administeredQtyD);
                    }
                    message += insertPrescriptionLog(dlink, params, currentPresID, 0, sa);

                } else {

                    // The loop walks the prescription chain until the amount is used up, or the
                    // next id comes back as "0" or "".
                    while ((administeredQtyD > 0) && (!currentPresID.equals("0")) && (!currentPresID.equals(""))) {  //quantity to be put in prescription is more than 0 and there is still prescription
                        //get prescription remaining quantity
                        //if remaining prescription is more, log the whole amount against it
                        //   no need to get next prescription
                        //   administeredQtyD = 0;
                        //if remaining prescription is same amount, put it
                        //   get next prescription
                        //   administeredQtyD = 0;
                        //if remaining prescription is less, put it in, get next prescription,
                        //   administeredQtyD = administeredQtyD - prescriptionqty

                        if (!PrescriptionID.equals("") && !PrescriptionID.equals("0")) {
                            // This keeps params pointing at the prescription being charged, so the
                            // log insert and the dialog see it. A blank or "0" id is not written,
                            // so params keeps the last real one.
                            params.put("PrescriptionID", PrescriptionID);
                        }


                        // Worked example: 5 given, A has 3 left, B has 10. A gets 3 logged and the
                        // walk moves to B with 2. B gets 2 logged and stays current with 8 left.
                        double prescriptionQty = getPresQtyRemaining(dlink, sa, Year, District, Sidno, CurrentScriptUUID, currentPresID);

                        if (DebugAdminAction) {

                            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "quantity to be administered: " + administeredQtyD);
                            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "prescription qty: " + prescriptionQty);
                        }
                        // Part of this prescription is used, so it stays current and its id is not
                        // advanced.
                        if (prescriptionQty > administeredQtyD) {
                            //insert necessary data
                            message += insertPrescriptionLog(dlink, params, currentPresID, administeredQtyD, sa);
                            if (DebugAdminAction) {
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "administer action for when (prescriptionQty > administeredQty)");
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Sidno: " + Sidno + " prescription id: " + currentPresID);
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Action type: " + Status + " amount given: " + administeredQtyD);
                            }
                            administeredQtyD = 0;
                        } else if (prescriptionQty == administeredQtyD) {
                            //insert necessary data
                            message += insertPrescriptionLog(dlink, params, currentPresID, prescriptionQty, sa);
                            if (DebugAdminAction) {
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "administer action for when (prescriptionQty == administeredQty)");
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Sidno: " + Sidno + " prescription id: " + currentPresID);
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Action type: " + Status + " amount given: " + prescriptionQty);
                            }
                            // This prescription is now exhausted, so the next one becomes current
                            // and is the id sent back to the caller.
                            HashMap temp = getNextPrescription(dlink, sa, Year, District, Sidno, CurrentScriptUUID, currentPresID);
                            message += StringUtil.scrub((String) temp.get("message"));
                            currentPresID = StringUtil.scrub((String) temp.get("nextPrescrID"));
                            PrescriptionID = currentPresID;
                            administeredQtyD = 0;

                        } else if (prescriptionQty == 0) {
                            message += "<LI TYPE = disc>e002569 " + administeredQtyD + " e002570<BR>";

                            if (DebugAdminAction) {
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "1st:  administer action for when (prescriptionQty == 0)");
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Sidno: " + Sidno + " prescription id: " + currentPresID);
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Action type: " + Status + " amount given: " + prescriptionQty);
                            }
                            // An empty prescription gets no log entry. The walk moves on with the
                            // amount unchanged.
                            HashMap temp = getNextPrescription(dlink, sa, Year, District, Sidno, CurrentScriptUUID, currentPresID);
                            message += StringUtil.scrub((String) temp.get("message"));
                            currentPresID = StringUtil.scrub((String) temp.get("nextPrescrID"));
                            PrescriptionID = currentPresID;
                        } else if (prescriptionQty < administeredQtyD && prescriptionQty > 0) {
                            //insert necessary data

                            message += insertPrescriptionLog(dlink, params, currentPresID, prescriptionQty, sa);

                            if (DebugAdminAction) {
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "administer action for when ((prescriptionQty < administeredQty) && (prescriptionQty < 0))");
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Sidno: " + Sidno + " prescription id: " + currentPresID);
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Action type: " + Status + " amount given: " + prescriptionQty);
                            }
                            // The amount is reduced before the next prescription is fetched, so
                            // the next pass charges only what is left.
                            administeredQtyD -= prescriptionQty;
                            HashMap temp = getNextPrescription(dlink, sa, Year, District, Sidno, CurrentScriptUUID, currentPresID);
                            message += StringUtil.scrub((String) temp.get("message"));
                            currentPresID = StringUtil.scrub((String) temp.get("nextPrescrID"));
                            PrescriptionID = currentPresID;
                        } else {
                            //remaining quantity is not usable: report it and return at once
                            message += "<LI TYPE = disc>e002569 " + administeredQtyD + " e002571 " + prescriptionQty + ".<BR>";
                            if (DebugAdminAction) {
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Evil Hell 2nd:  administer action for when (prescriptionQty == 0)");
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Sidno: " + Sidno + " prescription id: " + currentPresID);
                                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "Action type: " + Status + " amount given: " + prescriptionQty);
                            }
                            ///////////
                            PDrow.addElement(message);     //message variable to pass back
                            // Only a negative or otherwise unmatched remaining quantity reaches
                            // here. The walk stops, but logs inserted on earlier passes are kept.
                            PDrow.addElement(PrescriptionID);
                            PDrow.addElement(PopulateReceiveMoreDialog(con, params, sa));
                            PDdata.addElement(PDrow);
                            result.set_ROWS(PDdata);
                            return result;

                            //////////
                        }
                    }   //end while loop
                }
            } //end of if
            else if (!(totalQty >= administeredQtyD)) {
                message += "<LI TYPE = disc>e002572<BR>";
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.cmdAdminister_actionPerformed()", " %% e002573");
            } else if (!(administeredQtyD >= 0)) {  //if admininstered quanity is less than 0, give message
                message += "<LI TYPE = disc>e002569 " + administeredQtyD + ".  e002574<BR>";
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.cmdAdminister_actionPerformed()", " %% e002573");
            }
        } // end of try
        catch (Exception exception) {
            message += "<LI TYPE = disc>e002575 " + exception.getLocalizedMessage() + "<BR>";
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.cmdAdminister_actionPerformed()", exception.getMessage(), exception.getStackTrace());
        }

        // Every return builds one row in header order: the message, the prescription id now
        // current, and the data for the receive-more dialog. An empty message means no problem was
        // reported.
        PDrow.addElement(message);     //message variable to pass back
        PDrow.addElement(PrescriptionID);
        PDrow.addElement(PopulateReceiveMoreDialog(con, params, sa));
        PDdata.addElement(PDrow);
        result.set_ROWS(PDdata);
        return result;
    }

}
