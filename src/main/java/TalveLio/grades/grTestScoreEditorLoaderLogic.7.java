package TalveLio.grades;

import TalveLio.stumaster.stStudentRecord;

/**
 * Builds editor rows of test-score data per student. Each row is a flat vector whose column
 * positions depend on testType and on whether _Mode is "roster".
 */
public class grTestScoreEditorLoaderLogic {
    /**
     * Only the value "roster" changes the row. It adds the four atndDisc columns and, for the
     * types that have them, the deficit columns. Any other value gives the shorter row.
     */
    private String _Mode = "";
    /**
     * Header labels that the debug dump pairs with row columns by index.
     */
    private java.util.Vector headers = new java.util.Vector(1, 1);
    /**
     * When true, the state id column is blank for every test type whatever showSASIDN says.
     */
    private boolean singleStudentOnly = false;

    // Builds one row of editor data for a student; the columns depend on the test type.
    private java.util.Vector loadCustomDataRow (stStudentRecord student,String orderBy,boolean showSSAN,boolean showSASIDN,String exceptionality, String[] atndDisc, java.util.HashMap attributeMap,
                                                int testType,String compareDate,String compareCourse,String compareSection) {
        // Capacity starts at 1 and grows by 1, so the vector grows once per column after the
        // first. A 98-column type 6 roster row grows 97 times.
        java.util.Vector data = new java.util.Vector(1,1);
        // Both parts stay as empty strings when compareDate can't be cut. They still fill their
        // two columns, so the column positions don't change.
        String testMonth = "";
        String testYear = "";
        try {
            // The month is cut before the year. If compareDate is null or shorter than 7
            // characters, the exception leaves both testMonth and testYear empty, even when the
            // first four characters would have given a year. For a value shaped yyyy-MM-dd,
            // substring(0,4) takes the four year characters and substring(5,7) the two month
            // characters; the separator at index 4 is skipped. Nothing checks that those
            // characters are digits.
            testMonth = compareDate.substring(5,7);
            testYear = compareDate.substring(0,4);
        }catch(Exception e) {}
        // Test type 3 has 26 score columns and no deficit columns. The row is 15 leading + 26
        // scores + 5 trailing = 46 columns, or 50 in roster mode with the four atndDisc entries.
        if (testType==3) {
            // Every branch starts with the same 15 columns in this order: 0 blank, 1 district, 2
            // school, 3 name, 4 sidno, 5 state id, 6 exceptionality, 7 blank, 8 SSAN, 9 orderBy,
            // 10 birthdate, 11 test name, 12 month, 13 year, 14 grade. The debug dump pairs
            // columns with headers by index, so a column inserted here moves every header after
            // it.
            data.addElement("");
            // District and school are looked up in attributeMap under keys specific to this test
            // type, with the student's own value as the second argument. Types 5 and 15 to 20
            // write the student's raw district and school instead.
            data.addElement(formatDataToString((String)attributeMap.get("ab3da777-3ea7-4b67-9418-7bc1868b019b"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("0f97e44b-956a-4777-870c-7c391512642b"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            // The state id is blank whenever singleStudentOnly is set, even when showSASIDN is
            // true. The column is still added, so later positions don't move.
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            // The SSAN column is always present and is blank when showSSAN is false, which keeps
            // the fixed positions.
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            // The grade key used here is the same one the deficit calls reuse in the branches that
            // have them.
            data.addElement(formatDataToString((String)attributeMap.get("c87dc67a-1112-4d5d-9acc-d7aeab773dd7"),student.getGrade()));
            // Roster mode puts atndDisc[0] and atndDisc[2] right after grade, at indexes 15 and
            // 16. atndDisc[1] and atndDisc[3] go just before the five trailing columns. atndDisc
            // needs at least four entries whenever _Mode is "roster"; a shorter array throws
            // ArrayIndexOutOfBoundsException, which nothing in this method catches.
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            // Each score is a map lookup cast to String. A null value passes the cast. A value
            // that isn't a String throws ClassCastException, and outside the roster deficit blocks
            // that exception leaves this method with no partial row.
            data.addElement(formatDataToString((String)attributeMap.get("25c55474-1771-44b7-ab5b-fa98f2ea175b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2ca95345-92bc-4ad4-ac24-ce32c7d8739c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("fafdb820-7f40-49c2-85cf-0377505a412f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f303e6a1-c3bd-4e5a-a36f-9d23d7012c94"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8a138925-1473-4d68-8ac5-c9b5241d1b0b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9d77fc0d-41fb-4994-a18a-8374cf5f2c43"),""));
            data.addElement(formatDataToString((String)attributeMap.get("30430502-e883-4007-98dc-0142024fbb4c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a227ea34-2066-4a0b-addd-64f6d107dfe9"),""));
            data.addElement(formatDataToString((String)attributeMap.get("0158032b-7eda-441e-8206-73671a7b13e3"),""));
            data.addElement(formatDataToString((String)attributeMap.get("51631123-4a75-4487-83a0-9f3eb926a9bb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c15a6208-80bd-4743-811e-799b43a8b69f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("aa5f594d-b4b6-429e-82a8-b561902b48d3"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2751387e-2089-4868-814c-32c2191676f0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2f401f98-c164-474b-bfff-ec70a53135ac"),""));
            data.addElement(formatDataToString((String)attributeMap.get("224d78ab-0949-4004-9d15-b5f1de654b9d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("848b6041-089b-40bd-89ef-95a005ec03a6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("3b04412a-1988-4622-8bc9-57044dbdb84a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f259fef8-cf1f-4f67-b2ff-4551a69be4eb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("44932717-c51a-4f80-8c29-bda6e84c5fea"),""));
            data.addElement(formatDataToString((String)attributeMap.get("176b9665-7016-47a6-b6c7-2be472113086"),""));
            data.addElement(formatDataToString((String)attributeMap.get("169bc6d1-f8a9-464d-abb0-74cdf0d54f34"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c191c07d-7888-40b0-be3a-a2258b563087"),""));
            data.addElement(formatDataToString((String)attributeMap.get("bfa09d8e-c533-43b2-be3f-4e55491f2186"),""));
            data.addElement(formatDataToString((String)attributeMap.get("0efc460a-1fd5-47c1-a309-69358c2b8490"),""));
            data.addElement(formatDataToString((String)attributeMap.get("001e5838-67b4-4333-8f7b-aec20a8d4dbb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5fe0d07f-23f2-4bbc-a22e-bc90e158762e"),""));
            // Closing roster pair. In a type 3 roster row it sits at indexes 43 and 44, just
            // before the five trailing columns.
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            // These five trailing columns are the same in every branch: record number twice, raw
            // school, mapped school, SIS school. They are always the last five indexes of the row.
            // For type 3 without roster that is 41 to 45.
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            // This reuses the school key from column 2, so the two mapped school values come from
            // the same lookup.
            data.addElement(formatDataToString((String)attributeMap.get("0f97e44b-956a-4777-870c-7c391512642b"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==14) {
            // Test type 14 has 16 score columns and no deficit columns, giving 36 columns, or 40
            // in roster mode. Types 11 and 13 have the same width.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("319adcd7-23fe-47e8-956c-2e032334205e"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("7621423f-71fc-4327-a999-d860e156e3e3"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            // This grade key is tied to type 14. Each branch has its own district, school and
            // grade keys.
            data.addElement(formatDataToString((String)attributeMap.get("38d66f8a-9e13-4fe4-b2cd-66ebc1c62ad8"), student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("a847998e-a154-43b3-9330-a3315365478a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e03ee793-4f56-4e53-b055-2c70082424df"),""));
            data.addElement(formatDataToString((String)attributeMap.get("061771b8-81cd-43e6-b457-72f8538a9dff"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6976bbde-634e-47d2-a878-0b379f36d902"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cada1696-78d0-4587-af18-70a53edf99ad"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7e943de5-4c5a-4866-8fa9-cf2e73020221"),""));
            data.addElement(formatDataToString((String)attributeMap.get("924032fe-d510-4362-9750-aba29d2e172c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("63536a47-76d0-4ead-8bd2-3406a29b382f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d28ff88d-f578-48b0-bae6-5ec75691dda3"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d30c71e0-40fd-46f2-b53d-f56248538d01"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d2d06425-55a6-4b58-a684-f21c41eb6fb0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9fe0a889-cce2-4f7b-995d-40214adf956f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7c2fdf73-4174-49be-89c0-3b00c19412ae"),""));
            data.addElement(formatDataToString((String)attributeMap.get("25d25d29-57ad-4c38-b415-124a85f469fd"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cf4aefbb-f39a-4343-8741-8bbf9fdbc423"),""));
            data.addElement(formatDataToString((String)attributeMap.get("933df694-5c2d-4019-b1df-754b9f1de73c"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            // Same school key as column 2 of this branch.
            data.addElement(formatDataToString((String)attributeMap.get("7621423f-71fc-4327-a999-d860e156e3e3"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==11) {
            // Test type 11 has 8 scores, 3 blanks and 5 scores, giving 16 score columns: 36 in
            // all, 40 in roster mode. There are no deficit columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("7baf0d6d-422d-4846-a48d-06d8269ca4a8"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("504ccd19-5d1f-43bc-8fea-5e70353e2f7c"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("f2676ca9-ae88-4707-9dec-efd4007c80a1"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("134063f6-38d1-442b-a036-adcf81a2289d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("dcbcc059-91de-4df3-b892-3e47ea3f8fd4"),""));
            data.addElement(formatDataToString((String)attributeMap.get("aef4053a-32c0-4032-a481-491d049d2c44"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f3b27c69-3e8e-46dd-9ba1-47952e91e714"),""));
            data.addElement(formatDataToString((String)attributeMap.get("01131c59-ca34-4b44-a16d-1795be357228"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f305965e-67de-4f0e-aa53-cb0b94f589f2"),""));
            data.addElement(formatDataToString((String)attributeMap.get("470bf431-219b-4931-ae3b-1d197b764ec9"),""));
            data.addElement(formatDataToString((String)attributeMap.get("3147acb2-d831-4cc6-95fc-ad02e809b098"),""));
            // These three blanks read no value. They keep this branch at 16 score columns, the
            // same width as types 13 and 14. Removing one moves the roster and trailing columns
            // down by one.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("bb0474d1-f723-420f-a0d3-36f8a1e95474"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b2d1953f-257c-4227-83ba-d498bf76cbc6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("80e3365a-7a8a-4571-964c-599a0daa3072"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9166911a-86c4-4973-a57e-965518810aa6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("0f8ca049-85c2-4c0a-bb74-77f85a105c6f"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            // Same school key as column 2 of this branch.
            data.addElement(formatDataToString((String)attributeMap.get("504ccd19-5d1f-43bc-8fea-5e70353e2f7c"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==8) {
            // Test type 8 has 9 scores and 5 blanks, giving 14 score columns: 34 in all, 38 in
            // roster mode. Type 7 has the same width, with 11 scores and 3 blanks.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("79fdb901-3290-4b15-be0e-79658aee0c16"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("1dee2f98-f577-4864-8dac-17248b0a7574"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("64c25950-41c2-4bb6-b788-681d17addb1a"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("716c2ba5-0eef-4e4b-9414-cb707fe2343c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b687c77d-8b51-49e2-9b4c-5a924da2677e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("de387226-9a62-4583-9443-6b46ef838e70"),""));
            data.addElement(formatDataToString((String)attributeMap.get("14694395-65e8-4bc9-9fd2-574e82ebdaab"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2b85e6e5-95b4-47df-825c-334df5e19fd9"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e1232aaa-f1a5-4fa3-92f8-7c7c0fac46f7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("69ec9ae3-205d-4734-9ef6-be2c4fef821c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c05ab2bd-6089-4e12-80e6-bb4cc88b87e2"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8e0a1182-ff21-4dfc-af2b-6db2decad867"),""));
            // Five blank placeholders. Removing any of them moves the atndDisc and trailing
            // columns.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("1dee2f98-f577-4864-8dac-17248b0a7574"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==1) {
            // Test type 1 has five score groups of 7, 9, 18, 7 and 5 columns, blanks included, for
            // 46 in all. Types 2, 21, 22, 23 and 24 use the same group widths, so their rows have
            // the same length: 66 columns, or 74 in roster mode. In roster mode a deficit column
            // follows the last column of each of the first four groups.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("2bca84c0-a9eb-4ba9-a379-12f573b62187"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("a57b7881-b7f5-425c-a18c-7615beac40ee"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            // Every deficit call in this branch reuses this grade key.
            data.addElement(formatDataToString((String)attributeMap.get("222d950b-ac7d-410e-b6a6-28e616bfd7ea"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("04c54b18-4c04-41a5-9fa0-56285f5b8329"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a9e39fd6-7c31-4bfc-b3b0-0bb17515095b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e5ab2ae8-0b83-4bfd-9f5c-c2501d09b0eb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ef55eafd-9ba6-40f5-b14c-5c1ac1e5c18d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b3b46183-d894-4ae0-af0e-b72e47afc178"),""));
            data.addElement(formatDataToString((String)attributeMap.get("479bf0da-873b-4b3e-8de0-44a1cbb93d65"),""));
            data.addElement(formatDataToString((String)attributeMap.get("00b85165-3898-4403-82da-bf7d55195fe0"),""));
            // This deficit column is added only in roster mode. The cast, the parse and the
            // getDeficit call are all inside the try, so a score that isn't a plain integer
            // ("12.5", " 12", an empty string) or any failure in getDeficit gives a blank column
            // instead of ending the row. The catch must still add a column; without it every later
            // column moves left by one. The score is read again from the key of the column just
            // added, with "0" as the second argument. The grade comes from the same key as the
            // grade column, so the deficit and the grade shown use the same source. With roster
            // columns, this deficit sits at index 24.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("00b85165-3898-4403-82da-bf7d55195fe0"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("222d950b-ac7d-410e-b6a6-28e616bfd7ea"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("2c5bd2d2-c93f-433b-b793-2dcfd3d49d9f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6ea7bae2-0d2d-4006-82ea-e51e9546df5b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a84c3714-5449-4748-abd5-6b1954abf6f9"),""));
            data.addElement(formatDataToString((String)attributeMap.get("bf86472c-e896-44cf-91e5-4c1b16ba7426"),""));
            // A blank inside the second group keeps it at 9 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("fba78a71-7bb3-40a4-9557-e112eeec7a64"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a4eb3df8-861a-4c81-bc5e-56fa617b91fe"),""));
            data.addElement(formatDataToString((String)attributeMap.get("498f28f8-fac1-44b0-8f39-fae05a2964c1"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ba88b119-b3b4-4b7d-8bab-691be9e5b27b"),""));
            // The same guarded deficit pattern for the second group, with third argument 3. It
            // re-reads the score key of the column just added. In roster mode it sits at index 34;
            // a failure adds a blank.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("ba88b119-b3b4-4b7d-8bab-691be9e5b27b"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("222d950b-ac7d-410e-b6a6-28e616bfd7ea"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("a0593ad7-598f-44bf-98df-803c565b64ab"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8cab248e-87df-46f4-b2b5-8490bda0b949"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cdc5da8f-baa2-4439-8896-7ac9c00c72a5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cb3ae415-9deb-4847-83c9-659a926d3562"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1461680e-d0ef-4b92-8804-6e044c085c8c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("76ea2de5-ba82-4d4b-a776-5d84e7b6d0d0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6fda8d5f-7126-406e-9232-98f11739b404"),""));
            // Ten blanks pad the third group to 18 columns. The score after them is the last of
            // the group and the one its deficit reads.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("a5c9be4c-7a41-46af-9da1-61be5fed393a"),""));
            // Third-group deficit, with third argument 5; the fourth group passes 4. Across every
            // branch the order is 1, 3, 5, 4. Each call must stay right after the score whose key
            // it re-reads. In roster mode this is index 53.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("a5c9be4c-7a41-46af-9da1-61be5fed393a"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("222d950b-ac7d-410e-b6a6-28e616bfd7ea"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("15a984fb-3ec2-4824-a56e-5263628e7ed0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e37f7b33-6bf5-448f-9ca5-9a96dee0d66d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("69f2b515-d184-4bfb-8695-73a9e5ffa3e5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("638a785b-9394-443b-be53-71a8c0758749"),""));
            data.addElement(formatDataToString((String)attributeMap.get("70a65d9c-15ed-4939-bf0f-0fcd4315e84a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d4b8f142-f666-4bfc-9915-4a75c4a4424b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f2919e1f-372e-4714-94b4-4f6ba6b49675"),""));
            // Fourth-group deficit, with third argument 4, at index 61 in roster mode. A failed
            // parse adds a blank.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("f2919e1f-372e-4714-94b4-4f6ba6b49675"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("222d950b-ac7d-410e-b6a6-28e616bfd7ea"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("141d2d5a-745c-4f4d-80d0-a2778c03812a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("baba9291-d029-4a5b-8cf5-e6c12f008ebc"),""));
            data.addElement(formatDataToString((String)attributeMap.get("57352be5-9d5a-4dd5-ac7d-e1ff8302c9b2"),""));
            data.addElement(formatDataToString((String)attributeMap.get("492cf7ed-e138-442f-b3a6-79653e754327"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b356a3e3-3524-4707-92f6-fd99ca31c14e"),""));
            // In a type 1 roster row these are indexes 67 and 68.
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            // Same school key as column 2 of this branch.
            data.addElement(formatDataToString((String)attributeMap.get("a57b7881-b7f5-425c-a18c-7615beac40ee"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }
        else if (testType==6) {
            // Test type 6 has the same first four groups as type 1 (7, 9, 18 and 7), but its last
            // group has 29 columns. That gives 70 score columns: 90 in all, or 98 in roster mode
            // with four deficits.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("14e99dc7-5771-4dc3-81b3-f52b4139ae5a"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("7249dcb1-7dc7-4779-89eb-f0b5a40311ed"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            // This branch's grade key, reused by all four deficit calls below.
            data.addElement(formatDataToString((String)attributeMap.get("9aea66bb-91ae-4c64-97a2-55b7cabab93d"), student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("857d9855-2d0b-439e-8af3-94519a05912d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1fc46a54-bfbc-4c2c-b3cc-09a86ce1797b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d6306507-9c35-4027-a372-29e28e7a160a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b0570d51-764d-48c6-bdfb-7c89a99f7324"),""));
            data.addElement(formatDataToString((String)attributeMap.get("98b41d23-9ff7-4e9c-b874-ade3f3eeadc0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b9a535de-2e5a-42ce-86d2-7cefc991f6c2"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c1e6faf9-4eb3-4ede-bf53-70ed3a487cda"),""));
            // First-group deficit, with third argument 1. It re-reads the seventh score of the
            // group and sits at index 24 in roster mode, as in type 1.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("c1e6faf9-4eb3-4ede-bf53-70ed3a487cda"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("9aea66bb-91ae-4c64-97a2-55b7cabab93d"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A leading blank. Together with the blank four columns later, it makes this group 9
            // columns wide, matching type 1.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("e744e665-4975-4b3a-827e-369ce8118ab0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("0a2e5101-f820-4181-bcce-1b764951b181"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b35a17b0-b36a-4238-9814-da579fa198b0"),""));
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("1754bc84-eb2f-4183-b6d2-ce45f700ea38"),""));
            data.addElement(formatDataToString((String)attributeMap.get("891165d7-d792-43ec-a9df-bb31f6cddb3c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("159a9fff-1148-4679-bda6-16a63bcd289a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1d008a86-51a3-4d15-a58e-91809d33e176"),""));
            // Second-group deficit, with third argument 3, at index 34 in roster mode. A failure
            // adds a blank.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("1d008a86-51a3-4d15-a58e-91809d33e176"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("9aea66bb-91ae-4c64-97a2-55b7cabab93d"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A leading blank, six scores, ten blanks and one score make this group 18 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("7707f11e-f8b9-433a-8995-7405c475a1dc"),""));
            data.addElement(formatDataToString((String)attributeMap.get("bad496b2-c404-4c03-aa8e-be030f21ecb8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("56a0b60b-63a7-48f7-b2c7-a2aed130b86f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d6403f3d-bae8-4f6a-a98a-f4301a65dd54"),""));
            data.addElement(formatDataToString((String)attributeMap.get("140aa859-57e6-4674-96a3-295242a3dcfd"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c0411350-6d1f-4cf6-8f14-0ade4f571029"),""));
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("2f684d55-46c8-4457-88b7-d25b6c796d6a"),""));
            // Third-group deficit, with third argument 5, at index 53 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("2f684d55-46c8-4457-88b7-d25b6c796d6a"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("9aea66bb-91ae-4c64-97a2-55b7cabab93d"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A leading blank keeps the fourth group at 7 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("1cb53c46-b26c-44ac-8b8d-529853df7866"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1df9966d-b8e4-435f-b5a1-962af4b4933d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("3ffdd8eb-645c-448c-8ecc-5dac9055ebc3"),""));
            data.addElement(formatDataToString((String)attributeMap.get("89fc1c1b-cb28-4bb3-ae23-3f855136029f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("02dfbb70-2fef-48b2-a4fe-92afd85fbf59"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8613f59b-b5aa-4486-828c-6a163835ff07"),""));
            // Fourth-group deficit, with third argument 4, at index 61 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("8613f59b-b5aa-4486-828c-6a163835ff07"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("9aea66bb-91ae-4c64-97a2-55b7cabab93d"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A leading blank and 28 scores make the last group 29 columns, the part that sets
            // type 6 apart from type 1. The last group has no deficit column.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("3a62cb8e-815a-468a-8346-b2092c2a89ac"),""));
            data.addElement(formatDataToString((String)attributeMap.get("842ce259-0ca9-4fd1-adeb-7ee866f760d4"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5b8e6618-e4be-4b16-b44b-ed46b10145b8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6c5ff52a-e657-42c2-b3d2-4dcb461fa1eb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("923fbcbc-4b75-4f0d-9d49-59d52334445a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("280ff741-400a-4a28-ac17-7642a9ba87ea"),""));
            data.addElement(formatDataToString((String)attributeMap.get("70493aeb-8650-4de3-9145-50bbc4d405b9"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5fd00353-156c-4566-9c7a-03de6a9a835d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4c7c1e16-ed0f-4f68-817b-f410d7b67192"),""));
            data.addElement(formatDataToString((String)attributeMap.get("aea2de36-0f04-4797-8cef-88022d4b6582"),""));
            data.addElement(formatDataToString((String)attributeMap.get("705aa587-d00e-4595-a755-86b194160f3a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f48eb11e-cfbc-425d-ace3-940498c5754d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9edb64d5-190c-44ec-8eac-9a74103ee5d1"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cf9c05f4-4ff7-4183-aaf3-7529427cea52"),""));
            data.addElement(formatDataToString((String)attributeMap.get("de81700e-3801-43a9-89d0-deab7b4f13c6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4dd792d6-f7d5-4969-96a3-4f8a5ded0bf5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("61a263ee-42b8-46b5-ac85-d67f3f7317f0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6a5ea903-e569-4e7f-9c68-6b0e71187fe6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("21b74887-842f-4e27-9a95-1806972c4adc"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b2a679dd-5752-4d62-9640-e196dc2d2a66"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1f3741b2-9abe-4e0d-838a-5b8fcc3bce5d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("53317dd8-0b88-4c43-8664-fd36c1fd1861"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a5ccbfd4-7103-4fec-af75-3bd4bddd9e5f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d11f3c09-70d4-4076-891a-056862eab890"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f6ba7dd7-bb5a-4204-b30e-2dd9ebd507b0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c79c734c-a52f-4cec-bdce-dc7b6ce9ffdc"),""));
            data.addElement(formatDataToString((String)attributeMap.get("01f92123-7397-4904-aeec-9da70aced4e0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("40ae2f22-252e-40c7-8ce3-bb547450aa97"),""));
            // In a type 6 roster row these are indexes 91 and 92, and the trailing columns run
            // from 93 to 97.
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("7249dcb1-7dc7-4779-89eb-f0b5a40311ed"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }
        else if (testType==23) {
            // Test type 23 has the same 7, 9, 18, 7, 5 layout as type 1: 66 columns, 74 in roster
            // mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("36d2021f-c043-41a8-b6dd-aa3127ff54c2"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("754a862d-86ed-4bf4-8b05-00cc2fa0bcb6"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            // This branch's grade key, reused by the deficit calls.
            data.addElement(formatDataToString((String)attributeMap.get("7a6662bd-9e47-408e-ae13-10b24c7b5cf8"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("4ad36156-6023-42a1-93f7-4b3ca1bf668b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e897522a-e079-41d2-9beb-ed45e5ac1e75"),""));
            data.addElement(formatDataToString((String)attributeMap.get("422b5f4a-a22b-4ee8-ab83-f8ca0688e494"),""));
            data.addElement(formatDataToString((String)attributeMap.get("eb7918a6-78c6-4cc5-ab93-fd4b58582fa6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4a1fe4a7-4c07-4df6-8c51-ee04d1521731"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c72308bd-93b8-451d-9967-b920daa2723c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1c35caf5-1df4-42f8-bdd0-bc14c1dcf349"),""));
            // First-group deficit, with third argument 1, at index 24 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("1c35caf5-1df4-42f8-bdd0-bc14c1dcf349"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("7a6662bd-9e47-408e-ae13-10b24c7b5cf8"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A blank, three scores, a blank and four scores make this group 9 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("bb007c2d-9693-4b37-a981-850664f11d8b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d90b2781-5170-4c3b-82d0-96c7b7fcb07c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("495a6852-b37f-45d2-b5fd-a48f11ac2d30"),""));
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("6353238d-92fc-4528-8a50-5c12342f0ec0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("3386e933-9e68-4b0c-bc34-8e2bb08f9445"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6fdc46ab-81af-42a1-b27e-51eafbca0a2c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f80fb605-35a0-4929-8d6a-2dc42f2f906c"),""));
            // Second-group deficit, with third argument 3, at index 34 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("f80fb605-35a0-4929-8d6a-2dc42f2f906c"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("7a6662bd-9e47-408e-ae13-10b24c7b5cf8"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // Seven blanks, seven scores, three more blanks and one score make this group 18
            // columns.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("e134eb69-de08-4e1e-9407-8f6c6a8ae225"),""));
            data.addElement(formatDataToString((String)attributeMap.get("db15c031-d097-409e-be29-5333a6e357b1"),""));
            data.addElement(formatDataToString((String)attributeMap.get("88ee340d-5c5d-4f64-bb1d-1068e5dea613"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ac8a176b-7fa3-45ce-ad2a-4b1d3abe3fac"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a5bdee3f-9bea-4a60-a302-9bdaba6db79b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("87dc94b1-d40f-4e32-97bb-a4c482534a42"),""));
            data.addElement(formatDataToString((String)attributeMap.get("335e8966-9ccd-4f8c-97c8-386e543d1749"),""));
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("35fe7b6d-dd48-4e90-92e9-7066070050a7"),""));
            // Third-group deficit, with third argument 5, at index 53 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("35fe7b6d-dd48-4e90-92e9-7066070050a7"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("7a6662bd-9e47-408e-ae13-10b24c7b5cf8"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A leading blank keeps this group at 7 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("94bdebb7-0d0d-46ff-bfe0-d7fdf6730bcf"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ccaf64c1-dada-4f38-b47d-32331b5b0720"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8de68f21-4d2a-4a85-b108-262ed065af4d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("dfe9a36d-82df-4ffa-969e-f46d020b9715"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2a4e1cc8-7a3d-4550-bf2f-f8db6ec95fc1"),""));
            data.addElement(formatDataToString((String)attributeMap.get("90042679-1cba-4f23-825d-bce936f77db3"),""));
            // Fourth-group deficit, with third argument 4, at index 61 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("90042679-1cba-4f23-825d-bce936f77db3"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("7a6662bd-9e47-408e-ae13-10b24c7b5cf8"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A leading blank and four scores make the last group 5 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("f49cc934-983d-4781-993e-db2026991880"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8a0269af-674e-4d6c-97b6-0c6e46b6575f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2d9310f1-19b2-4085-a0a8-8bec6624f987"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1d397cd2-993c-4c9c-a945-b51693ca5791"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("754a862d-86ed-4bf4-8b05-00cc2fa0bcb6"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==24) {
            // Test type 24 has the same 46-column score layout as type 1: 66 columns, or 74 in
            // roster mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("a71242f3-8fd0-484b-87e2-3ff2ac46f8e3"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("e0fc19b7-02df-41e9-bc55-856128c3f4be"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("790ad220-d3ce-47f0-836b-d3e7746cbd5c"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            // Two blanks open the first group, so it holds only five scores. Its deficit still
            // reads the last column of the group.
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("10059052-4e38-4bbf-ae7b-ddb56a25c8e5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("61722141-c183-4d0b-a893-6a22bee70df7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a8032fd7-1fcb-45eb-9de9-530fa2440163"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b58957c6-60dd-496d-9750-c9a3a86622f6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5751f3bf-5349-4ca8-9ac9-7640d58f43bf"),""));
            // First-group deficit, with third argument 1, at index 24 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("5751f3bf-5349-4ca8-9ac9-7640d58f43bf"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("790ad220-d3ce-47f0-836b-d3e7746cbd5c"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A blank, four scores, three blanks and one score make this group 9 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("52f96340-6514-4e7e-918b-797964d9014b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("bd562607-1de4-4635-b8ac-45acf105201c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("bf7804ac-8ee7-41a4-b824-4fea3d7e37fd"),""));
            data.addElement(formatDataToString((String)attributeMap.get("47b7b346-4f30-4812-ae84-f3b36da6f4d9"),""));
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("57315276-40f8-43ca-99ee-8d4759d3d2a2"),""));
            // Second-group deficit, with third argument 3, at index 34 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("57315276-40f8-43ca-99ee-8d4759d3d2a2"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("790ad220-d3ce-47f0-836b-d3e7746cbd5c"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // Seven blanks and eleven scores make this group 18 columns.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("cafac993-8545-4859-8229-fa02e50e3ab5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a8eaed8c-528a-4ac0-aa16-743397398adb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a5f55edb-dc71-416f-b272-17c1c1adbbbb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c75dfed0-1e92-4364-b591-241f16006b63"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8aebf521-fa86-495c-8e3a-c57c480e53b5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8157d9c9-0a8d-4c8e-8004-74b0c3bd15b7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("56bbefd5-dd73-448e-ad36-48998bf2a5b8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8482d759-6166-49e3-bccd-27190189c714"),""));
            data.addElement(formatDataToString((String)attributeMap.get("53ec7621-745f-4b49-ae3b-e527411c11ff"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5888e112-41a5-4f31-b00b-d6f21666b2fe"),""));
            data.addElement(formatDataToString((String)attributeMap.get("30234549-d34a-4f0d-a18a-1dbcd6c83d3e"),""));
            // Third-group deficit, with third argument 5, at index 53 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("30234549-d34a-4f0d-a18a-1dbcd6c83d3e"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("790ad220-d3ce-47f0-836b-d3e7746cbd5c"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("845112c4-c9c3-4ca9-874f-756f49fca4ea"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9231e673-d23b-446b-8b18-4b15607ed85e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e873c1c6-c89e-49a0-8fe7-eb9c6f7ac8a6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("08fe362f-e202-46ef-aa09-3f011a440bfc"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5a07067c-dc34-49f2-b026-a75cc9cd0f6c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ede4594e-b3f3-4305-9443-726c2a46faa6"),""));
            // Fourth-group deficit, with third argument 4, at index 61 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("ede4594e-b3f3-4305-9443-726c2a46faa6"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("790ad220-d3ce-47f0-836b-d3e7746cbd5c"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // A leading blank and four scores make the last group 5 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("1384a890-0815-4171-973a-762e4244441b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5f6657b9-1528-41d3-81d7-ed90c54b8607"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9bc0e40f-9050-466c-9870-e353644217f1"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5cdf0db1-c9f2-45e8-a1ed-90ccd89b0533"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("e0fc19b7-02df-41e9-bc55-856128c3f4be"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==13) {
            // Test type 13 has 16 score columns and no deficits: 36 in all, 40 in roster mode, the
            // same as type 14.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("be04124b-2e39-43e2-ae18-56ac3325c957"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("94150c92-9c95-41e6-b084-bcc78546188d"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("b209a451-103e-4147-9336-6c357e7a214a"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("01520219-8409-4737-ade1-133d48f3b3d6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("88a31206-066d-4b7b-b17e-c1b861ee20da"),""));
            data.addElement(formatDataToString((String)attributeMap.get("71a2f1fd-a5fa-4140-892b-083921c59e4c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("548b4fde-130d-4004-b98b-59fea8d8dc96"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ad45c108-c8fd-42e3-a1ed-2ba3c0eb46d7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2191cefd-ef99-40af-9441-6ac328133b1b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c46ff8fb-df28-4d07-9ed2-100ae0eebe3d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("65478ddf-b2ce-4531-ba78-c9a103bf41b9"),""));
            data.addElement(formatDataToString((String)attributeMap.get("dc8884ba-2872-47bc-93dd-58a0934c3f3d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f95028a3-f825-456c-aeae-2e83c8e6a6a5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("0e61915e-7c01-4f20-9c58-39396a5a68b0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("699dce1a-0b1e-4b4e-be73-65af40f1886f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d1566b6d-056e-4736-8c88-32c231b5be78"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f1af810a-3a3e-4110-9c9d-3ccfb9ef53a0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5839bea0-b66f-462d-aa6b-4cf4f1a8109d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("17b82245-803d-4b95-85dd-3d30df819356"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("94150c92-9c95-41e6-b084-bcc78546188d"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==9) {
            // Test type 9 has groups of 7, 8, 8, 7 and 6 columns with no blanks, giving 36 score
            // columns: 56 in all, or 64 in roster mode with four deficits. Type 10 has the same
            // widths.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("d6a311c0-b8bd-4665-ab4c-f14a2ab0b5f9"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("7d6dd58d-3a17-45c2-bd06-bb5956589ffc"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("6d37a102-919a-4b5a-b6da-a20ce25d9045"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("e875ef3a-295e-4353-ace5-ac39ea4b2f09"),""));
            data.addElement(formatDataToString((String)attributeMap.get("69e43bb0-0f52-441a-85fc-1521bc9cc2b8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c29ee5b3-94ec-4911-8eb6-ec6c04f939a0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("05985f25-4671-414a-8eb2-1cfc869abead"),""));
            data.addElement(formatDataToString((String)attributeMap.get("15fc3a42-9a44-4353-a7ac-ec27566bca63"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4054ec81-e49b-4b21-8408-57ce41960a02"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d0246779-ddf3-4086-889e-260ef3478d0f"),""));
            // First-group deficit, with third argument 1, at index 24 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("d0246779-ddf3-4086-889e-260ef3478d0f"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("6d37a102-919a-4b5a-b6da-a20ce25d9045"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("c0b6bea4-a571-4faa-8dee-d562fc3a7f22"),""));
            data.addElement(formatDataToString((String)attributeMap.get("fe01c81e-5319-4e78-86be-41f4857bda0f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("029505e1-a3e8-46a6-9ccc-71607b86d103"),""));
            data.addElement(formatDataToString((String)attributeMap.get("038b0fb7-a8b6-49ba-b76a-e5962c12500b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("3a5ae434-421f-4f80-96ac-0a5d776e3cc9"),""));
            data.addElement(formatDataToString((String)attributeMap.get("177c5174-2dc3-4952-9f2a-0f8df2e8a444"),""));
            data.addElement(formatDataToString((String)attributeMap.get("20cb6b4e-f6c4-48a0-b54e-ea10b82122fb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c17b38c0-8ca5-45b1-bffb-db9cad50ac27"),""));
            // Second-group deficit, with third argument 3. Because this group has 8 columns, the
            // deficit sits at index 33 in roster mode, not 34 as in type 1.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("c17b38c0-8ca5-45b1-bffb-db9cad50ac27"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("6d37a102-919a-4b5a-b6da-a20ce25d9045"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("7cd8657e-966f-4041-ad85-b90619f7e4c7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("750d5d0b-22ca-4da5-8baf-a276959a9b7d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("af41a46a-5b94-4daa-a784-220c4ef116ba"),""));
            data.addElement(formatDataToString((String)attributeMap.get("dc64e8d4-e2f0-4408-b1db-362beb927510"),""));
            data.addElement(formatDataToString((String)attributeMap.get("04c9551c-977d-4241-a80d-0ab2c2d40b48"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a029989d-2a92-4337-b6f5-ae2777588127"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ee8bf99f-8383-47ed-b1b8-207d6fad16a6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b34fb55a-d9b4-43cb-b527-69edba2fe47c"),""));
            // Third-group deficit, with third argument 5, at index 42 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("b34fb55a-d9b4-43cb-b527-69edba2fe47c"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("6d37a102-919a-4b5a-b6da-a20ce25d9045"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("0cb9f458-8608-417c-88ab-ae1d6546ffc3"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e62633e8-e995-4640-bc1e-11e213c66f57"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7888ba7f-430b-42b2-99fc-3a317a0c96ee"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f2110fbc-7101-4129-9353-5c8542b6fb4a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("0451c236-c779-46e8-b336-4d9fcf83797f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cadb3796-f76d-481d-bb41-10ce82fe3ce5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("060857ec-66c5-4b62-b719-b922852a291f"),""));
            // Fourth-group deficit, with third argument 4, at index 50 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("060857ec-66c5-4b62-b719-b922852a291f"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("6d37a102-919a-4b5a-b6da-a20ce25d9045"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("3c718075-3668-4bf0-bc94-f9b205aff2c5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f714cb98-2e2e-4a13-bdad-d9d82073e293"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d9fe63de-ae49-498f-9ec7-fbf6a45b1aef"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6ed591f4-2330-425e-a07a-a75e821c3eec"),""));
            data.addElement(formatDataToString((String)attributeMap.get("eddf12c0-2d24-45e2-ac59-e2f1efa95833"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2543522e-71c5-4275-9932-00166c59c62a"),""));
            // In a type 9 roster row these are indexes 57 and 58.
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("7d6dd58d-3a17-45c2-bd06-bb5956589ffc"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==10) {
            // Test type 10 has the same 7, 8, 8, 7, 6 widths as type 9: 56 columns, or 64 in
            // roster mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("6f83a46f-78b9-4e6f-8720-4527fef81a0a"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("5355083d-c28f-4a20-b15e-2aabd3b3e214"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("c6437c94-a02d-4f2a-a3ce-50511a5c55f3"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("64ad0df9-fe90-46fd-a608-5a2cac7993fc"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cc3d1a25-bb0c-4b1a-b31a-9380d1853e43"),""));
            data.addElement(formatDataToString((String)attributeMap.get("366ce709-93c5-4e88-8d0f-c16785f2128e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("05cb44f8-8850-4a13-92ad-0456fcc30ff6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a2b911c8-72c5-4e04-8008-84238db0b936"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4fe2f16c-74be-4b9c-a608-2c03524a25ca"),""));
            data.addElement(formatDataToString((String)attributeMap.get("79778ebf-240f-44e6-837a-2f4858be1bc1"),""));
            // First-group deficit, with third argument 1, at index 24 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("79778ebf-240f-44e6-837a-2f4858be1bc1"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("c6437c94-a02d-4f2a-a3ce-50511a5c55f3"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("218fd865-1ea7-4dfc-8045-fbeed2dd6876"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e2bba24f-0e20-4bbb-a519-2c2c227f8513"),""));
            data.addElement(formatDataToString((String)attributeMap.get("aa5764de-7f84-4556-9237-d36dd5116797"),""));
            data.addElement(formatDataToString((String)attributeMap.get("abc0783f-774a-49a8-9dbd-903d5ab1d12c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e92fa442-f9b5-4a41-98e9-502e508c0429"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f91a76c2-4eec-4bf5-a18b-5370c9c2ddc3"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cf5d3d0d-9a8a-4070-818f-f663f5a2f00d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a2632ed9-1d7e-4898-98db-9c2150b55305"),""));
            // Second-group deficit, with third argument 3, at index 33 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("a2632ed9-1d7e-4898-98db-9c2150b55305"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("c6437c94-a02d-4f2a-a3ce-50511a5c55f3"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("207d62a0-9ded-43cc-9755-d70dcee4873c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4f288244-8209-4fbf-800d-c130a7946195"),""));
            data.addElement(formatDataToString((String)attributeMap.get("41eeaf5b-73a4-4e2d-88da-ca370aa0ee60"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b8cc35ec-1bc1-4901-bd49-29433c265404"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9438f5f3-066e-44e1-9c41-7a301f594c96"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7fa313c7-f6e6-4311-9c2b-a496cea9cc63"),""));
            data.addElement(formatDataToString((String)attributeMap.get("82982026-b72e-454a-9f4b-d6bccdd4b3c8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8eb52974-8b99-4e54-b8d4-9fec8599db56"),""));
            // Third-group deficit, with third argument 5, at index 42 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("8eb52974-8b99-4e54-b8d4-9fec8599db56"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("c6437c94-a02d-4f2a-a3ce-50511a5c55f3"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("b6674a38-d6d6-4255-bc36-4f24561d1f2c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("154c9c9f-50c3-4fc9-b55f-643fd5112e8d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cf143591-caeb-4b71-a711-aa47f63b2444"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2366da15-1c3f-47f5-9c94-22c507697d12"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c679cc1e-6f7d-4810-9532-3239e298318e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4e553cbb-51d0-4a94-8295-d70117da5865"),""));
            data.addElement(formatDataToString((String)attributeMap.get("16961e27-f25d-4d72-be51-51a6c24edae9"),""));
            // Fourth-group deficit, with third argument 4, at index 50 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("16961e27-f25d-4d72-be51-51a6c24edae9"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("c6437c94-a02d-4f2a-a3ce-50511a5c55f3"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("848656a3-83bc-42c4-a13e-ac2c2433b916"),""));
            data.addElement(formatDataToString((String)attributeMap.get("996f0e50-26ec-4de7-a10e-9e494d484674"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7af044d6-8fd5-4ca8-8f6b-13c5a35dacb1"),""));
            data.addElement(formatDataToString((String)attributeMap.get("644d44fc-ea8d-4f24-b3a4-ac541cac4d3e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2af80cb4-8352-4c0e-9a3f-36b220dd720d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("905402f4-8d66-42b0-9701-f45db6c84481"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("5355083d-c28f-4a20-b15e-2aabd3b3e214"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }


        else if (testType==25) {
            // Test type 25 has 15 score columns and no deficits: 35 in all, 39 in roster mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("a8be0360-8583-4f87-b1c1-753f34e75580"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("db70ef14-cd8f-47ab-b410-9c3b22a07f5f"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("c6252349-0938-42c9-96c0-6bd9541f5025"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("447e56fd-9b6f-4e8f-9f90-635e3a9d032b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("82648b7f-6c4a-4d63-b420-8213dd0f80cc"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ba03a160-3083-4136-b6ac-034e15e31579"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e30a971a-8c49-484f-8850-f3cb463c3617"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a3584572-6652-4100-b983-ac44a0f1e2a7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("37236755-6bf5-4b90-bbd4-883a600ac52f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4aea69b6-e5e7-47e5-8af1-8cf1198357d0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4af593ca-62a6-471d-9d97-f12b61c43522"),""));
            data.addElement(formatDataToString((String)attributeMap.get("57cd8d37-d9bc-4bde-b715-d2a520d2a7bd"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ee44feea-5e5a-4d7d-b043-974167bbdf11"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a7bfddd6-4047-4f0e-817a-0bfde8914aab"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c23a55e8-117a-43f3-9e42-32b532cd7cc2"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a5bd98b7-b703-4047-a371-c052c8039afe"),""));
            data.addElement(formatDataToString((String)attributeMap.get("94a702d8-e8bc-44e0-9a0c-21d87077ce5a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("95eadd53-dd6e-458d-b37c-b364b4839314"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("db70ef14-cd8f-47ab-b410-9c3b22a07f5f"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==2) {
            // Test type 2 has the same 7, 9, 18, 7, 5 layout as type 1: 66 columns, or 74 in
            // roster mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("0b26453d-c865-433b-b328-f5f0015443b5"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("35a312cd-db03-43df-93c2-6b96f03eaf93"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("60e4a5f8-f8c4-4765-a567-f53dabc2cadc"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("ce999597-1b1a-4929-9079-c72a17d22f01"),""));
            data.addElement(formatDataToString((String)attributeMap.get("03aab679-57b5-4a46-b001-b4d44b0fa58c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("08c85221-e7ee-4fb0-9ee6-1f12d682736b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ad49662e-d038-4fde-a57f-17b9a2b45e5b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("aca70e69-6592-416e-ae7a-978e8d852571"),""));
            data.addElement(formatDataToString((String)attributeMap.get("04fd3409-109b-4bb4-ad4b-d07b2c9744b4"),""));
            data.addElement(formatDataToString((String)attributeMap.get("37696ba4-fefb-4ba6-bda7-358c395b88c4"),""));
            // First-group deficit, with third argument 1, at index 24 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("37696ba4-fefb-4ba6-bda7-358c395b88c4"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("60e4a5f8-f8c4-4765-a567-f53dabc2cadc"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("288e688f-84f6-4bbf-94e6-b1633bd8dbe4"),""));
            data.addElement(formatDataToString((String)attributeMap.get("621a8945-47f6-4c7b-a57c-dbfb4b3bd06c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9d253c9d-e496-4894-840d-49bf56d11739"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a36d49a9-8f2e-48ff-87d4-374a07802bdd"),""));
            // A blank inside the second group keeps it at 9 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("db5ccac7-050c-4f51-9cee-e917840dab5f"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1728e495-7d4f-4059-8b4d-e67ca38eed99"),""));
            data.addElement(formatDataToString((String)attributeMap.get("216c9aff-08d8-4eb8-9c37-a12196bf4c4e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("12862f3d-6ae7-4c8b-8e42-c2c643146e78"),""));
            // Second-group deficit, with third argument 3, at index 34 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("12862f3d-6ae7-4c8b-8e42-c2c643146e78"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("60e4a5f8-f8c4-4765-a567-f53dabc2cadc"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("d5fa329a-039b-46db-9e8a-d5efb39ea636"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6a507ac0-8356-4b4d-9577-d3736a4054d2"),""));
            data.addElement(formatDataToString((String)attributeMap.get("365bb130-97b5-4b27-ad9c-d8dd02202e6d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("322dc362-baea-4cc2-ba38-7942dba3c3d6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7aa62e6b-b1f9-46c5-81c4-0515196aa673"),""));
            data.addElement(formatDataToString((String)attributeMap.get("be70e48a-acd6-4136-9584-ef341f5126be"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e6870b32-8347-459f-bead-52ff1109c823"),""));
            // Ten blanks pad the third group to 18 columns.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("922486db-d18b-43d1-889c-8d20e46c0409"),""));
            // Third-group deficit, with third argument 5, at index 53 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("922486db-d18b-43d1-889c-8d20e46c0409"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("60e4a5f8-f8c4-4765-a567-f53dabc2cadc"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("c04cb61c-99c4-4a5e-8cd5-090c5ab969e0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ddfde73a-0667-4e5d-8145-f41bafddebc7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2879a000-85a5-4d71-9487-3cf09f8c0418"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b751b58d-5c4b-401b-a4f5-fe5d5782e180"),""));
            data.addElement(formatDataToString((String)attributeMap.get("136cdd56-b9ce-420b-94aa-f8e1b22510c1"),""));
            data.addElement(formatDataToString((String)attributeMap.get("fb06aed4-5dc4-4828-b8b4-615caf408c6c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1948cb2a-2b11-4195-87ad-36eccbff22c2"),""));
            // Fourth-group deficit, with third argument 4, at index 61 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("1948cb2a-2b11-4195-87ad-36eccbff22c2"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("60e4a5f8-f8c4-4765-a567-f53dabc2cadc"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("ef3513c5-8a70-4c5a-be4e-66422e196290"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a7010b04-de29-4ca6-abe1-dc51c540cae0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8cf86e43-5383-409a-8ad7-3b700783f1d2"),""));
            data.addElement(formatDataToString((String)attributeMap.get("9316c994-ccc3-4f31-bd97-352f0814ff06"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5acdf5e9-8ccd-4eb3-9b7c-856a640398db"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("35a312cd-db03-43df-93c2-6b96f03eaf93"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==21) {
            // Test type 21 has the same 46-column score layout as type 1: 66 columns, or 74 in
            // roster mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("a1e7675b-8118-4dda-8ad2-6465ed0f344e"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("c6d1c4b2-f0fb-4a5f-91d8-58c50b06068b"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("bf93f354-63a6-4665-9508-2e37945678b9"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("0d2abc90-f351-4caf-8b1d-9f181c76aa43"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6dd63cbe-6b4b-417e-b946-90d4583f53c4"),""));
            data.addElement(formatDataToString((String)attributeMap.get("fb72b1ca-edf8-454f-9a1d-2e166aacad12"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f34c2695-9563-4203-a004-9745e34697d1"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4f3beeea-f143-4c61-8917-48e0254fa35c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a25a6571-3d99-49b1-aaff-80ea06834953"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5ecad880-d469-4066-8c96-4a8525097d20"),""));
            // First-group deficit, with third argument 1, at index 24 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("5ecad880-d469-4066-8c96-4a8525097d20"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("bf93f354-63a6-4665-9508-2e37945678b9"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("7d69ec13-1d90-4b96-997f-12b4e3b13fe0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1c0cfd35-abc6-46d2-a83e-1dc12d0d6cf0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("e504963b-1737-4045-8369-ddd6c54befd0"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5f32ff34-5464-4a00-bef6-9a03f64d0b49"),""));
            // A blank inside the second group keeps it at 9 columns.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("9fa29109-8e82-488f-bc7e-8b462ec093a8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ac9e933a-f412-4e66-a662-79211f44fd05"),""));
            data.addElement(formatDataToString((String)attributeMap.get("fba9c1c9-f0ab-4ea7-9382-e79cf2f1e118"),""));
            data.addElement(formatDataToString((String)attributeMap.get("95c0a3be-baf6-4f06-994c-99bf1b1efb11"),""));
            // Second-group deficit, with third argument 3, at index 34 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("95c0a3be-baf6-4f06-994c-99bf1b1efb11"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("bf93f354-63a6-4665-9508-2e37945678b9"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            // One score, six blanks, five scores, five blanks and one score make this group 18
            // columns.
            data.addElement(formatDataToString((String)attributeMap.get("8c9b55ea-f202-4cb2-9ea3-fc662dcdc7aa"),""));
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("c6c08c7d-252b-4ae5-961d-86514ca2f052"),""));
            data.addElement(formatDataToString((String)attributeMap.get("41869825-cb90-476a-836b-3bd1e305fe2e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a27fc1a9-69ee-4780-a6f8-f4994e7af066"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4224900b-6309-4057-a55c-f90b89fdbacf"),""));
            data.addElement(formatDataToString((String)attributeMap.get("671dae9a-e6c4-43ca-8e26-53fd461c9d02"),""));
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("08694f17-ee7f-472b-b2c4-a1d9e5dd6cab"),""));
            // Third-group deficit, with third argument 5, at index 53 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("08694f17-ee7f-472b-b2c4-a1d9e5dd6cab"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("bf93f354-63a6-4665-9508-2e37945678b9"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("ad5ec325-427a-4c05-ac05-683e7e94ae03"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ef45a730-9391-45f4-b553-44feeb50011a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("dd38e968-3451-46e1-b14b-8fcd0f7f26f7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1da945a1-eb5c-4bee-a7d2-79aba73ace94"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ab02f0f7-3b48-4b2c-8da8-945c0c3eb58c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("11adf890-1291-4b03-a44c-7e1e7597772b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2dabe9e4-dc4b-46d7-a7d5-e03f5e959383"),""));
            // Fourth-group deficit, with third argument 4, at index 61 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("2dabe9e4-dc4b-46d7-a7d5-e03f5e959383"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("bf93f354-63a6-4665-9508-2e37945678b9"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("17a53bdf-85e7-482e-baf7-43735a1f252b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b2fa7718-e6cb-4188-ad9a-25437ee3ca89"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7c3390a3-bf5a-4bf3-8fd7-6e7f404264e6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("317e54f6-8e73-4d22-bda6-0f8b4a33e7d8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1e575c84-09f8-49c4-8bcc-e51a685c695b"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("c6d1c4b2-f0fb-4a5f-91d8-58c50b06068b"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==22) {
            // Test type 22 has the same 46-column score layout as type 1 and, like type 24, opens
            // its first group with two blanks.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("821ad5a8-b1ee-47f4-9adf-3fc840ff4f61"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("9f137fed-fe85-4bbc-b9b6-406176b36520"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("fe9fd414-f952-47da-8d29-143951e68c4a"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("210ef0b7-e1ad-466e-8296-c93a1bd07500"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f093e581-f379-42d3-aa19-d801ace00840"),""));
            data.addElement(formatDataToString((String)attributeMap.get("40f1ba16-cfc9-4d5f-800f-ced01e1cdfd6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("26ef3dac-e93c-4ef4-afca-b88bbe26f3ed"),""));
            data.addElement(formatDataToString((String)attributeMap.get("46b0e541-b9b0-4901-95cd-917285b541d8"),""));
            // First-group deficit, with third argument 1, at index 24 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("46b0e541-b9b0-4901-95cd-917285b541d8"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("fe9fd414-f952-47da-8d29-143951e68c4a"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("73a82784-6500-4a85-9d4e-d0778542ad2d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("693deda8-0690-44f0-a1c4-62ea0956e939"),""));
            data.addElement(formatDataToString((String)attributeMap.get("dba2b1bf-58a7-4325-a635-3375169bf801"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ceae5557-ac98-4e8f-979f-ea0118f6239c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("63bc8f14-05c9-451a-aa33-3eb8c8bc362c"),""));
            // Three blanks between the fifth score and the last score keep this group at 9
            // columns.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("70c0c416-d92a-4702-a0ca-459f29e28890"),""));
            // Second-group deficit, with third argument 3, at index 34 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("70c0c416-d92a-4702-a0ca-459f29e28890"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("fe9fd414-f952-47da-8d29-143951e68c4a"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("6b60b86d-6165-4546-b109-29e0be29f225"),""));
            // One score, six blanks, eight scores, two blanks and one score make this group 18
            // columns.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("fcb9d868-da06-4f35-bbac-fdaca1242f95"),""));
            data.addElement(formatDataToString((String)attributeMap.get("fe6509eb-31a3-449b-8bcc-9a90dbfab384"),""));
            data.addElement(formatDataToString((String)attributeMap.get("711e990c-ba5c-40d2-8df0-595c53db2184"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6aea7e24-cd7c-458d-bf5b-032a124a6407"),""));
            data.addElement(formatDataToString((String)attributeMap.get("693813a9-0d2a-4f86-97c8-e344c915b3af"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ee02fb78-bb35-49e8-9fe9-5b9e0635a443"),""));
            data.addElement(formatDataToString((String)attributeMap.get("04569805-004f-4b8d-a88a-e6087149f16e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2c310f41-2cec-493f-b604-9d6c079598e6"),""));
            data.addElement("");
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("4932487f-10c6-40cf-993e-05a9f60aac8b"),""));
            // Third-group deficit, with third argument 5, at index 53 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("4932487f-10c6-40cf-993e-05a9f60aac8b"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("fe9fd414-f952-47da-8d29-143951e68c4a"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("89896ae1-70c5-4db4-baf4-a65d6fdca058"),""));
            data.addElement(formatDataToString((String)attributeMap.get("f2223d57-670a-44ed-aac8-7865d69154c5"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7085377b-ffaa-4f89-bd12-261fc02850e4"),""));
            data.addElement(formatDataToString((String)attributeMap.get("366fec65-f253-47cd-90d7-434233bab479"),""));
            data.addElement(formatDataToString((String)attributeMap.get("09d19a71-c64f-4368-94ef-22f9e350ca31"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cd3550f7-0756-46be-82f8-a622b3b5b95e"),""));
            data.addElement(formatDataToString((String)attributeMap.get("acde8026-5c87-4ea5-85c7-7f24bae74786"),""));
            // Fourth-group deficit, with third argument 4, at index 61 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("acde8026-5c87-4ea5-85c7-7f24bae74786"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,4,formatDataToString((String)attributeMap.get("fe9fd414-f952-47da-8d29-143951e68c4a"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("ce3cc056-fc65-4ec9-bc91-38cd68344507"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5995f36c-8191-438e-86e3-a20fb42c56e8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2574aa98-5b52-4997-b1e4-72eea9cce4e6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("24a08d6b-a2d5-4e38-8e3a-f6c9c12fa5a8"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ec8fd6c2-2fa9-46bb-bd65-c8aa8898e7ca"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("9f137fed-fe85-4bbc-b9b6-406176b36520"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==26) {
            // Test type 26 has four groups of 4, 8, 5 and 5 columns, 22 in all, with deficits only
            // after the first three. Their third arguments run 1, 3, 5 with no 4. That gives 42
            // columns, or 49 in roster mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("8dd83533-43f5-445a-98c5-7d1252f6ac44"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("e02439c8-a89c-48a5-a62e-08f5a244eb9e"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("ff407c69-7ae6-4100-9b3b-cc81ac039b34"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("633fb36a-25c3-496a-bb9c-d04fc1f301cb"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7f4fb3ca-c0d1-4685-b091-ca92212bc1a9"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7ca3c969-7853-4db3-82f4-2e53ce5e4b10"),""));
            data.addElement(formatDataToString((String)attributeMap.get("99503541-80f0-4ab8-8ad3-02ef26de643d"),""));
            // First-group deficit, with third argument 1, at index 21 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("99503541-80f0-4ab8-8ad3-02ef26de643d"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,1,formatDataToString((String)attributeMap.get("ff407c69-7ae6-4100-9b3b-cc81ac039b34"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("4d403978-5392-4f47-a85a-252c7de15bda"),""));
            data.addElement(formatDataToString((String)attributeMap.get("5b6d36ab-e20b-4961-ad58-9e4194a5b142"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ae88fd2e-4b58-4809-a12e-07835392f826"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1622bfb0-29ad-4a8b-a826-2f29c8c92673"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a5e2e9b2-29df-4020-b832-13f0d77df47d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ae01e1be-79af-497d-99dc-94092fb6437b"),""));
            data.addElement(formatDataToString((String)attributeMap.get("474e1c18-9092-4fe2-ba3c-b0b478cd9535"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1409306a-8310-4604-a704-15f5606b6097"),""));
            // Second-group deficit, with third argument 3, at index 30 in roster mode.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("1409306a-8310-4604-a704-15f5606b6097"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,3,formatDataToString((String)attributeMap.get("ff407c69-7ae6-4100-9b3b-cc81ac039b34"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("6152787f-e0cf-42c4-aeed-c82b59f074d6"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1f05004a-0098-40fe-a36d-3a27d09f553c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("40978d32-d796-43a0-a05b-560be12a68d7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("1e0145f2-2fb0-49f5-aff9-d394e424c059"),""));
            data.addElement(formatDataToString((String)attributeMap.get("ce370832-7244-4c0b-bf17-867a466100e6"),""));
            // Third-group deficit, with third argument 5, at index 36 in roster mode. The last
            // group that follows has no deficit.
            if (_Mode.equals("roster")) {
                try {
                    String value = formatDataToString((String)attributeMap.get("ce370832-7244-4c0b-bf17-867a466100e6"),"0");
                    int intscore = Integer.parseInt(value);
                    data.addElement(formatData(getDeficit(testType,intscore,5,formatDataToString((String)attributeMap.get("ff407c69-7ae6-4100-9b3b-cc81ac039b34"),student.getGrade())),""));
                } catch (Exception e) {
                    data.addElement("");
                }
            }
            data.addElement(formatDataToString((String)attributeMap.get("2219bb7e-9a72-4b4b-a09a-907db51ba0b7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("0a778b89-2a55-44a5-b548-6d128bc983ff"),""));
            data.addElement(formatDataToString((String)attributeMap.get("cee8d9b6-f45c-4192-bd22-636067242b16"),""));
            data.addElement(formatDataToString((String)attributeMap.get("6e18f3c9-007f-4564-a5dd-cf6a90cfa7d3"),""));
            data.addElement(formatDataToString((String)attributeMap.get("88c0f1db-8f8b-4bad-ba8c-a7666bff0556"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("e02439c8-a89c-48a5-a62e-08f5a244eb9e"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==5) {
            // Test type 5 writes district and school raw, with no map lookup. Its two scores give
            // 22 columns, or 26 in roster mode.
            data.addElement("");
            data.addElement(student.getDistrict());
            data.addElement(student.getSchool());
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("fed156b4-1541-4014-8cfc-531c298f39f2"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("8db43ded-223a-4a65-a8bf-f4da3107af64"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d28f346a-c088-4bd3-b549-f1329b2a180d"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            // Raw school again where other branches write the mapped school, so both school
            // columns here equal column 2.
            data.addElement(student.getSchool());
            data.addElement(student.getSISSchool());
        }

        else if (testType==7) {
            // Test type 7 has 11 scores and 3 blanks: 34 columns, or 38 in roster mode, the same
            // width as type 8.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("d334a704-2169-4610-95d2-06893cab6c78"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("4803acf6-1fe8-43c0-8e48-bd40d2306774"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("a42ac990-e70a-4c9d-a686-c8e1dbf36c9e"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("9a682bbf-2037-4b76-9395-16cd660977b4"),""));
            data.addElement(formatDataToString((String)attributeMap.get("2b5218de-1a8a-45fd-9c1d-69ec1fab328c"),""));
            data.addElement(formatDataToString((String)attributeMap.get("d3a4b607-1530-4088-a94d-ca83be5148e7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("3eaa799a-b679-4b56-aca9-f9aae6e92928"),""));
            data.addElement(formatDataToString((String)attributeMap.get("3dd18f32-223b-4247-8284-4a3cb2c2d408"),""));
            data.addElement(formatDataToString((String)attributeMap.get("08c18909-6446-4a51-8025-59be91f36c71"),""));
            data.addElement(formatDataToString((String)attributeMap.get("19374aa3-f5bd-4d70-83cb-b6e71845819a"),""));
            data.addElement(formatDataToString((String)attributeMap.get("4de8b1af-4bbe-4859-9e81-9c9af45454d7"),""));
            data.addElement(formatDataToString((String)attributeMap.get("7de4a738-f5a2-4115-b036-fe0d75cb6e45"),""));
            data.addElement(formatDataToString((String)attributeMap.get("b26ea639-b9ed-4fe8-9e61-752bee25a8bf"),""));
            data.addElement(formatDataToString((String)attributeMap.get("8359a762-3805-4eee-bf70-22c6ced13c16"),""));
            // These three blanks read no value and keep the width at 14 score columns.
            data.addElement("");
            data.addElement("");
            data.addElement("");
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("4803acf6-1fe8-43c0-8e48-bd40d2306774"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==4) {
            // Test type 4 has three scores: 23 columns, or 27 in roster mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("29852101-38cf-47f7-938c-992d65a1b926"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("4196dac0-d6a9-4f8b-aa5f-43e05c7fb675"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("cd2be27d-e201-4096-bb9e-4565fcd4b77a"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("6892ed63-b0be-4798-8ae3-ed3796925f1d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("c4d479ae-3598-4eb8-b5fa-a4553c386859"),""));
            data.addElement(formatDataToString((String)attributeMap.get("fe033d94-ed75-4cfa-9ce5-7ca097b75410"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("4196dac0-d6a9-4f8b-aa5f-43e05c7fb675"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==12) {
            // Test type 12 has two scores: 22 columns, or 26 in roster mode.
            data.addElement("");
            data.addElement(formatDataToString((String)attributeMap.get("bd1c7ea0-acbf-4ac8-94ba-8d76b25f1579"),student.getDistrict()));
            data.addElement(formatDataToString((String)attributeMap.get("3acea027-f43d-4aab-904b-c06f37e0b6ec"),student.getSchool()));
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(formatDataToString((String)attributeMap.get("7b365eec-db1a-436b-8b48-1214f8440e7a"),student.getGrade()));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("b7b6acb5-b66d-4cbe-8c1b-defdc2a07c6d"),""));
            data.addElement(formatDataToString((String)attributeMap.get("a73e6181-2f06-457d-a707-cd83d1d42bf0"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(formatDataToString((String)attributeMap.get("3acea027-f43d-4aab-904b-c06f37e0b6ec"),student.getSchool()));
            data.addElement(student.getSISSchool());
        }

        else if (testType==15) {
            // Types 15 to 20 share this shape: raw district, school and grade, and one score that
            // is the only map lookup. That gives 21 columns, or 25 in roster mode.
            data.addElement("");
            data.addElement(student.getDistrict());
            data.addElement(student.getSchool());
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            // The grade is raw here. None of types 15 to 20 has a grade key.
            data.addElement(student.getGrade());
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("3da6e6b7-3dbb-4155-80bd-c172014fd705"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(student.getSchool());
            data.addElement(student.getSISSchool());
        }

        else if (testType==16) {
            // Same shape as type 15; only the score key differs.
            data.addElement("");
            data.addElement(student.getDistrict());
            data.addElement(student.getSchool());
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(student.getGrade());
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("f63ed0c1-cf3b-4c7a-b1fa-26fa7a3391dc"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(student.getSchool());
            data.addElement(student.getSISSchool());
        }

        else if (testType==17) {
            // Same shape as type 15; only the score key differs.
            data.addElement("");
            data.addElement(student.getDistrict());
            data.addElement(student.getSchool());
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(student.getGrade());
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("6d624fde-400d-41b9-a213-6f32042cec60"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(student.getSchool());
            data.addElement(student.getSISSchool());
        }

        else if (testType==18) {
            // Same shape as type 15; only the score key differs.
            data.addElement("");
            data.addElement(student.getDistrict());
            data.addElement(student.getSchool());
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(student.getGrade());
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("b5f52c5a-f308-4b0a-85bb-e8c9c47c1ffa"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(student.getSchool());
            data.addElement(student.getSISSchool());
        }

        else if (testType==19) {
            // Same shape as type 15; only the score key differs.
            data.addElement("");
            data.addElement(student.getDistrict());
            data.addElement(student.getSchool());
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(student.getGrade());
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("f3fc810e-ebdf-4d3b-971b-efc9d124c0ad"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(student.getSchool());
            data.addElement(student.getSISSchool());
        }

        else if (testType==20) {
            // Same shape as type 15; only the score key differs.
            data.addElement("");
            data.addElement(student.getDistrict());
            data.addElement(student.getSchool());
            data.addElement(student.getFullLegalName());
            data.addElement(student.getSidno());
            data.addElement((showSASIDN && !singleStudentOnly  ? student.getStateid() : ""));
            data.addElement(exceptionality);
            data.addElement("");
            data.addElement((showSSAN ? student.getSSAN() : ""));
            data.addElement(orderBy);
            data.addElement(student.getBirthdate());
            data.addElement(getTestName(testType));
            data.addElement(testMonth);
            data.addElement(testYear);
            data.addElement(student.getGrade());
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[0]);
                data.addElement(atndDisc[2]);
            }
            data.addElement(formatDataToString((String)attributeMap.get("a4a384fe-9599-4cff-bb8b-4ade022ebcd0"),""));
            if (_Mode.equals("roster")) {
                data.addElement(atndDisc[1]);
                data.addElement(atndDisc[3]);
            }
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(String.valueOf(student.getRecnum()));
            data.addElement(student.getSchool());
            data.addElement(student.getSchool());
            data.addElement(student.getSISSchool());
        }

        // This prints only when debug() returns true. It prints the column counts first, so a
        // mismatch shows before the per-index loop can throw.
        if (debug()) {
            System.out.println("header:"+headers.size()+" data:"+data.size());
            System.out.println("header:"+headers);
            System.out.println("data:"+data);
            for (int ii=0;ii<headers.size();ii++) {
                String head = headers.get(ii).toString();
                // data.get(ii) throws ArrayIndexOutOfBoundsException once ii reaches data.size().
                // So with debug on, a row must have at least as many columns as headers. For a
                // testType that no branch handles, the row is empty and this line throws on the
                // first header.
                String value = data.get(ii).toString();
                System.out.println(ii+" "+head+" = "+value);
            }
        }
        // A new vector is built on each call. A testType that no branch handles returns an empty
        // vector, not null.
        return data;
    }

}
