/*
 * Holds the help texts shown for the fields and buttons of an assignment form, as HTML fragments.
 * Each public constant is an index into the private tips array, and getToolTip returns the text at
 * that index. The array order must match the constant values, so adding or moving a tip means
 * renumbering the constants to keep each name pointing at its own text.
 */
package TalveLio.misc;

public class miscToolTip{

	/**
	 * Each constant value is the position of its text in tips, counted from 0 in the order the
	 * array literal lists them.
	 */
	public static final int AssignmentTitle =			0;
	public static final int AssignmentType =			1;
	public static final int GradePostType =				2;
	public static final int CurriculumUnit =			3;
	public static final int CurriculumTopic =			4;
	public static final int CurriculumGLEs =			5;
	public static final int DesignatedUnitTest =		6;
	public static final int DoNotDisplayInGradebook =	7;
	public static final int WeightValue =				8;
	/**
	 * Index 9 is the text describing the maximum points, which defaults to 100.
	 */
	public static final int MaximumValue =				9;
	public static final int BonusPoints =				10;
	/**
	 * Index 11 holds the starting-date help, which is why its companion DateTaughtTo (20) holds
	 * the ending-date help.
	 */
	public static final int DateAssigned =				11;	//From
	public static final int DateDue =					12;
	public static final int Prerequisites =				13;
	public static final int ObjectivesButton =			14;
	public static final int LessonPlanButton =			15;
	public static final int HomeworkButton =			16;
	public static final int IMButton =					17;
	public static final int EAButton =					18;
	public static final int ModificationsButton =		19;
	/**
	 * The highest index, so tips must keep exactly 21 entries for every constant to resolve.
	 */
	public static final int DateTaughtTo =				20;

	public miscToolTip(){
	}//end constructor

	/**
	 * Performs no bounds check. A value below 0 or above 20 throws ArrayIndexOutOfBoundsException,
	 * so callers should pass one of the constants above.
	 */
	public String getToolTip(int value){
		return tips[value];
	}

	/**
	 * The texts are HTML fragments using br, em, b, FONT and LI tags, meant to be placed into a
	 * page as markup rather than shown as plain text.
	 */
	private String[] tips={
	"<em><b>Assignment Title</em></b><br><FONT SIZE= +2 >E</FONT>nter a unique title for this assignment.<br>Each of a section`s assignments within a marking period must have a <br>unique yet descriptive assignment name entered in the Name field.<br>You are able to name your assignments as you choose, but keep in<br>mind certain reports are limited to how many characters they are able<br>to display.<LI TYPE=disc>Assignment names must be unique within this section and term.<LI TYPE=disc>For readability, try to have the most relevant portion of the name first.<br>(e.g. P21 Hooked On Phonics)."
	,
	"<em><b>Assignment Type</em></b><br>Assignment types are synonymous with categories. By default,<br>(none) is set as the assignment type. If you have previously created <br>categories, you may click on the Assignment Type drop-down list and<br>select the category you desire the new assignment to be grouped with.<br>Else, simply leave the Assignment Type set as (none).<LI TYPE=disc>Select A Category Type Or Choose (None)."
	,
	"<em><b>Grade Post Type</em></b><br>They are four grade posting types: Letter, Numeric, SNU Alpha and<br>SNU Numeric. The Grade Type chosen determines how you enter the<br>assignment grade value. By default, Numeric is set as the Grade Type.<br>You may click on the Grade Type drop-down list to choose another<br>grade type. You may select any Grade Type as long as the grade type<br>is consistent with all the assignments within the same Section.<LI TYPE=disc>All Assignments Must Use The Same Posting Method."
	,
	"Comprehensive Curriculum Unit"
	,
	"Comprehensive Curriculum Topic"
	,
	"Comprehensive Curriculum GLEs"
	,
	"<em><b>Designated Unit Test</em></b><br><FONT SIZE= +2 >C</FONT>heck To Designate This As The Unit Test."
	,
	"<em><b>Do Not Display In Gradebook</em></b><br><FONT SIZE= +2 >C</FONT>heck if you desire not to display in the Gradebook."
	,
	"<em><b>Weight</em></b><br>This field is not editable, but is displayed to show the weight value if<br>you have selected an Assignment Type category which has been<br>assigned a weight value.<LI TYPE=disc>Blank Is Non-weighted."
	,
	"<em><b>Maximum Value</em></b><br><FONT SIZE= +2 >T</FONT>otal Possible Points For This Assignment. <br>The maximum value is the maximum possible points this assignment is<br>worth. By default, it is set to 100. If you have chosen an Assignment<br>Type with a different default value, the Assignment Type default will<br>be set. If you selected an Assignment Type and choose to change the<br>maximum point value on this assignment, you may do so. The max<br>value does not have to be 100, though you can use 100 and post grade<br>percentage values."
	,
	"<em><b>Bonus Points</em></b><br><FONT SIZE= +2 >A</FONT>dditional Bonus Points For This Assignment.<br>At times, you may desire to post bonus points to an assignment. You<br>may enter the maximum bonus points here. For example, if the<br>assignment is worth 10 points. You could only post up to 10 points.<br>However, if you assigned 5 bonus points, you may post up to 15."
	,
	"<em><b>Date Taught From</em></b><br><FONT SIZE= +2 >E</FONT>nter The Starting Date This Assignment Is Assigned To Students.<br>This field is, by default, set according to your system date.  This field is<br>for tracking when your assignments were actually assigned to your<br>students. You are able to create all your assignments during a single<br>session and set the date assigned for a future date.  This is useful in<br>your planning of the sections marking period assignments.<LI TYPE=disc>Double Click To Display Calendar."
	,
	"<em><b>Date Due</em></b><br><FONT SIZE= +2 >E</FONT>nter The Date This Assignment Is Due By The Students.<br>This field is, by default, set according to your system date.  This field is<br>for tracking when your assignments are to be completed. The due date<br>is useful to your student in that they are made aware of when their<br>assignments are due for completion.<LI TYPE=disc>Double Click To Display Calendar."
	,
	"<em><b>Prerequisites</em></b><br><FONT SIZE= +2 >E</FONT>nter a short prerequisite description for this assignment."
	,
	"<em><b>Objective(s)</em></b><br><FONT SIZE= +2 >C</FONT>lick to Expand Text Editing Area."
	,
	"<em><b>Lesson Plan</em></b><br><FONT SIZE= +2 >C</FONT>lick to enter a detailed lesson plan for this assignment."
	,
	"<em><b>Homework</em></b><br><FONT SIZE= +2 >C</FONT>lick to enter homework for this assignment."
	,
	"<em><b>Instructional Methods</em></b><br><FONT SIZE= +2 >C</FONT>lick for Selection List of Instructional Methods."
	,
	"<em><b>Evaluation/Assessments</em></b><br><FONT SIZE= +2 >C</FONT>lick for Selection List of Evaluation/Assessments."
	,
	"<em><b>Modifications</em></b><br><FONT SIZE= +2 >C</FONT>lick to enter any modifications for this assignment."
	,
	"<em><b>Date Taught To</em></b><br><FONT SIZE= +2 >E</FONT>nter The Ending Date This Assignment Is Assigned To Students.<br>This field is, by default, set according to your system date.  This field is<br>for tracking when your assignments were actually assigned to your<br>students. You are able to create all your assignments during a single<br>session and set the date assigned for a future date.  This is useful in<br>your planning of the sections marking period assignments.<LI TYPE=disc>Double Click To Display Calendar."
	};
}
