/*
 * Turns a PamsData result into an array of stStudentRecord, one per row, each built from that row
 * and the shared header. When the header has an stdistrict column, district values are also
 * collected. A district is added when the next row's district differs and it is not yet listed,
 * and the last row's district is always appended. A row that fails to convert is printed and
 * leaves a null slot.
 */
package TalveLio.stumaster;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.util.Vector;

public class stStudentRecordArray {

	private stStudentRecord [] 		stuArray;
	private Vector					districts = null;
	
	public stStudentRecordArray(PamsData data) {
		try {
			int loop = 0;
			int index = -1;
			
			if (data.getRowCount() != 0) {
				
				// districts stays null when no column is named stdistrict, so getDistricts can
				// return null.
				for (int i=0; i<data.get_HEADER().size(); i++) {
					if (((String)data.get_HEADER().elementAt(i)).equals("stdistrict")) {
						index = i;
						districts = new Vector();
						break;
					}
				}
				
				String prevDistrict = "";
				
			
				stuArray = new stStudentRecord[data.getRowCount()];
				do {
					try {
						int row = loop++;
						stuArray[row] = new stStudentRecord(data.getRow(row), data.get_HEADER());
						
		
						if (index != -1) {
							if (!prevDistrict.equals("")) {
								if (!districts.contains(prevDistrict) && !prevDistrict.equals(stuArray[loop-1].getDistrict().trim())) {
									districts.add(prevDistrict);
								}
							}
						}
						prevDistrict = stuArray[loop-1].getDistrict().trim();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (loop < data.getRowCount());
				
				// districts is only tracked when the data has a district column
				if (index != -1) {
					districts.add(prevDistrict);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public stStudentRecord[] getStuArray() {
		return stuArray;
	}

	public Vector getDistricts() {
		return districts;
	}
	
	
}
