/*
 * Gathers grade validation settings from a GradeManager into a positional Vector, where each
 * setting's meaning is fixed only by its index (0 to 58), not by a key. Callers read entries back
 * by index, so the order of the addElement calls is the contract: inserting or removing a call
 * shifts every later index.
 */
package TalveLio.grades;

import java.util.Vector;

public class grGradeValidationVector {

  public grGradeValidationVector()  {
  }

  /**
   * Calls each GradeManager getter once, in order, and builds a new Vector on every call; nothing
   * is cached, so the values reflect the manager's state at the time of the call.
   */
  public Vector getVector(GradeManager GM) {

    Vector switches = new Vector();
    switches.addElement(GM.isPostAlpha()); //0
    // Indices 1 to 11 hold district policies 5 to 15, so index = policy number minus 4; for
    // example policy 9 lands at index 5.
    switches.addElement(GM.getDistrictPolicy(5)); //1
    switches.addElement(GM.getDistrictPolicy(6)); //2
    switches.addElement(GM.getDistrictPolicy(7)); //3
    switches.addElement(GM.getDistrictPolicy(8)); //4
    switches.addElement(GM.getDistrictPolicy(9)); //5
    switches.addElement(GM.getDistrictPolicy(10)); //6
    switches.addElement(GM.getDistrictPolicy(11)); //7
    switches.addElement(GM.getDistrictPolicy(12)); //8
    switches.addElement(GM.getDistrictPolicy(13)); //9
    switches.addElement(GM.getDistrictPolicy(14)); //10
    switches.addElement(GM.getDistrictPolicy(15)); //11
    switches.addElement(GM.allowNegative()); //12
    // Only slot 0 of the high numeric and high alpha limits is taken, but slots 0 to 4 of the low
    // limits, giving one high and five lows per scale.
    switches.addElement(GM.getHighNumeric(0)); //13
    switches.addElement(GM.getLowNumeric(0)); //14
    switches.addElement(GM.getLowNumeric(1)); //15
    switches.addElement(GM.getLowNumeric(2)); //16
    switches.addElement(GM.getLowNumeric(3)); //17
    switches.addElement(GM.getLowNumeric(4)); //18
    switches.addElement(GM.isCalcAlpha()); //19
    switches.addElement(GM.getHighAlpha(0)); //20
    switches.addElement(GM.getLowAlpha(0)); //21
    switches.addElement(GM.getLowAlpha(1)); //22
    switches.addElement(GM.getLowAlpha(2)); //23
    switches.addElement(GM.getLowAlpha(3)); //24
    switches.addElement(GM.getLowAlpha(4)); //25
    switches.addElement(GM.getGradeDecimalFormat()); //26
    // The SNU limits use six slots each (0 to 5), in the order high numeric, low numeric, high
    // alpha, low alpha, filling indices 27 to 50.
    switches.addElement(GM.getHighNumericSNU(0)); //27
    switches.addElement(GM.getHighNumericSNU(1)); //28
    switches.addElement(GM.getHighNumericSNU(2)); //29
    switches.addElement(GM.getHighNumericSNU(3)); //30
    switches.addElement(GM.getHighNumericSNU(4)); //31
    switches.addElement(GM.getHighNumericSNU(5)); //32
    switches.addElement(GM.getLowNumericSNU(0)); //33
    switches.addElement(GM.getLowNumericSNU(1)); //34
    switches.addElement(GM.getLowNumericSNU(2)); //35
    switches.addElement(GM.getLowNumericSNU(3)); //36
    switches.addElement(GM.getLowNumericSNU(4)); //37
    switches.addElement(GM.getLowNumericSNU(5)); //38
    switches.addElement(GM.getHighAlphaSNU(0)); //39
    switches.addElement(GM.getHighAlphaSNU(1)); //40
    switches.addElement(GM.getHighAlphaSNU(2)); //41
    switches.addElement(GM.getHighAlphaSNU(3)); //42
    switches.addElement(GM.getHighAlphaSNU(4)); //43
    switches.addElement(GM.getHighAlphaSNU(5)); //44
    switches.addElement(GM.getLowAlphaSNU(0)); //45
    switches.addElement(GM.getLowAlphaSNU(1)); //46
    switches.addElement(GM.getLowAlphaSNU(2)); //47
    switches.addElement(GM.getLowAlphaSNU(3)); //48
    switches.addElement(GM.getLowAlphaSNU(4)); //49
    switches.addElement(GM.getLowAlphaSNU(5)); //50

    switches.addElement(GM.getGradePostType()); //51
    switches.addElement(GM.getScheduleType()); //52

    switches.addElement(GM.getDistrictNumber()); //53
    switches.addElement(GM.isPostNumeric());  //54

    switches.addElement(GM.isPostWeighted()); //55

    switches.addElement(GM.getGradeScaleUtility()); //56
    switches.addElement(GM.getWeights()); //57

    switches.addElement(GM.generateSemester()); //58

    return switches;
  }

}
