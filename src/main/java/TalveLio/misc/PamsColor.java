/*
 * Holds a shared palette of AWT colors as public static fields and turns a Color into an HTML hex
 * string. The fields are not final, so assigning one changes that color for all code that reads it
 * afterwards.
 */
package TalveLio.misc;

import java.awt.Color;

public class PamsColor {
	private static final String version = "10.08.08JM";
	
        public static final String getVersion() { 
		return version;
	}
        public static Color REQUIRED =new Color(172, 196, 232);
        /**
         * DK_PANEL has the same RGB values as DK_GREEN, PANEL the same as GREEN, and LT_PANEL the
         * same as MAIN_PANEL, but each is a separate Color object.
         */
        public static Color DK_PANEL =new Color(102, 153, 153);
	public static Color PANEL =new Color(116, 171, 171);
	public static Color LT_PANEL =new Color(118, 184, 184);
	public static Color DK_GREEN =new Color(102, 153, 153);
	public static Color GREEN =new Color(116, 171, 171);
	public static Color LT_GREEN =new Color(204, 255, 204);
	public static Color BRIGHT_GREEN =new Color(0, 204, 51);
	public static Color COL_GREEN = new Color(139, 229, 184);
	public static Color YELLOW	=new Color(250, 251, 206);
	public static Color RED 	=new Color(255, 0  , 0);
	public static Color LT_RED	=new Color(255, 100, 100);
	public static Color PINK	=new Color(254, 82 , 212);
	public static Color BLUE 	=new Color(0  , 0  , 255);
	public static Color LT_BLUE =new Color(204, 255, 255);
	public static Color CYAN 	=new Color(0  , 255, 255);
	public static Color WHITE	=new Color(255, 255, 255);
	public static Color BLACK	=new Color(0  , 0  , 0  );
	public static Color PEACH   =new Color(255, 222, 190);
	public static Color PUMPKIN =new Color(255, 204, 153);
	public static Color CORAL   =new Color(255, 111, 0  );

	public static Color BUTTON_GRAY = new Color(224, 224, 224);
	public static Color GRAY = new Color(193, 193, 193);

	public static Color MENU_YELLOW = new Color(255,231,22);
	public static Color MAIN_PANEL = new Color(118, 184, 184);
	public static Color MAIN_PANEL2 = new Color(185, 218, 218);

    public final static String toHtmlString(Color c){
        // Masking with 0xFFFFFF drops the alpha byte that getRGB keeps in the top 8 bits, so an
        // opaque color does not come out as eight hex digits.
        String s = Integer.toHexString(c.getRGB() & 0xFFFFFF);
        // toHexString leaves out leading zeros, so short results are padded on the left: BLUE
        // masks to 0xFF, giving "ff", padded to "0000ff" and returned as "#0000ff".
        if( s.length() < 6 ){
            s = "000000".substring(0, 6 - s.length()) + s;
        }
        return '#' + s;
    }
}
