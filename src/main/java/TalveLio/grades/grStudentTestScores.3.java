package TalveLio.grades;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class grStudentTestScores {

    private secAdd sa = new secAdd();
    private studentRecord student;

    private Vector getDetailDataVector(HashMap param, String testType, int columns) {
        Vector rows = new Vector();
        Vector data = new Vector();
        data.setSize(columns);

        if (student == null) {
            rows.addElement(data);
        } else {
            String country = formatData(param.get("country"), sa.getCountry());
            String state = formatData(param.get("state"), sa.getState());
            String district = student.getStdistrict();
            String sidno = student.getStsidno();
            String testCourse = param.get("testCourse").toString();
            Date testDate;
            try {
                testDate = (Date) param.remove("testDate");
                if (testDate == null) {
                    testDate = new Date();
                }
            } catch (Exception ex) {
                testDate = new Date();
            }

            String queryS = "select ";
            if (testType.equals("6e1fbae5-ac2e-4bcf-937e-500921464dd0")) {  //	ACT
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG", "25c55474-1771-44b7-ab5b-fa98f2ea175b");    //	ENGLISH (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG_UM", "2ca95345-92bc-4ad4-ac24-ce32c7d8739c");    //	ENGLISH USAGE/MECHANICS SCORE (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG_RS", "fafdb820-7f40-49c2-85cf-0377505a412f");    //	ENGLISH RHETORICAL SKILLS SCORE (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTMATH", "f303e6a1-c3bd-4e5a-a36f-9d23d7012c94");    //	MATHEMATICS (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTMATH_EA", "8a138925-1473-4d68-8ac5-c9b5241d1b0b");    //	MATHEMATICS ELEM ALGEBRA (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTMATH_AG", "9d77fc0d-41fb-4994-a18a-8374cf5f2c43");    //	MATHEMATICS ALGEBRA/GEOMETRY (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTMATH_GT", "30430502-e883-4007-98dc-0142024fbb4c");    //	MATHEMATICS GEOMETRY/TRIG (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTREAD", "a227ea34-2066-4a0b-addd-64f6d107dfe9");    //	READING (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTREAD_SS", "0158032b-7eda-441e-8206-73671a7b13e3");    //	READING SOCIAL STUDIES SCORE (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTREAD_AL", "51631123-4a75-4487-83a0-9f3eb926a9bb");    //	READING ARTS/LITERATURE SCORE (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTREASON", "c15a6208-80bd-4743-811e-799b43a8b69f");    //	REASONING (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTCOMP", "aa5f594d-b4b6-429e-82a8-b561902b48d3");    //	COMPOSITE (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTEW", "2f401f98-c164-474b-bfff-ec70a53135ac");    //	ENGLISH WRITING (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTWR", "2751387e-2089-4868-814c-32c2191676f0");    //	WRITING (ACT)
            } else if (testType.equals("859b5e6b-e93a-42f7-ba0e-314f8af8930d")) {   //	EOYHUB
                queryS = "select distinct on (tscourse) ";
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSEOCCOURSENAME", "134063f6-38d1-442b-a036-adcf81a2289d", "TSEOCSCALESCORE", "dcbcc059-91de-4df3-b892-3e47ea3f8fd4"); //	Point Total (EOCSOF)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSEOCACHIEVEMENT", "aef4053a-32c0-4032-a481-491d049d2c44", "TSEOCSCORE", "f3b27c69-3e8e-46dd-9ba1-47952e91e714"); //	Achieve Level (EOCSOF)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSEOCGRADE", "01131c59-ca34-4b44-a16d-1795be357228", "", ""); //	Grade (EOCSOF)

                queryS = queryS.isEmpty() ? "" : queryS.substring(0, queryS.length() - 2);
                queryS += " from testscore where tscountry = '" + country.replace("'", "''") + "' and tsstate = '" + state.replace("'", "''") + "' and tsdistrict = '" + district.replace("'", "''") + "' and tstypeuuid = '" + testType.replace("'", "''") + "' and tssidno = '" + sidno.replace("'", "''") + "' and tscourse = '" + testCourse.replace("'", "''") + "', ";
            } else if (testType.equals("3668df49-d200-49e8-a053-2adbdf6d7960")) {   //	PLAN
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG", "716c2ba5-0eef-4e4b-9414-cb707fe2343c");    //	ENGLISH (PLAN)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG_UM", "c05ab2bd-6089-4e12-80e6-bb4cc88b87e2");    //	ENGLISH USAGE/MECHANICS SCORE (PLAN)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG_RS", "8e0a1182-ff21-4dfc-af2b-6db2decad867");    //	ENGLISH RHETORICAL SKILLS SCORE (PLAN)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTMATH", "de387226-9a62-4583-9443-6b46ef838e70");    //	MATHEMATICS (PLAN)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTREAD", "b687c77d-8b51-49e2-9b4c-5a924da2677e");    //	READING (PLAN)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTREASON", "14694395-65e8-4bc9-9fd2-574e82ebdaab");    //	SCIENCE (PLAN)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTCOMP", "2b85e6e5-95b4-47df-825c-334df5e19fd9");    //	COMPOSITE (PLAN)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTEW", "");    //	ENGLISH WRITING (PLAN)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTWR", "");    //	WRITING (PLAN)
            } else if (testType.equals("abb5621f-f5c9-40b6-8b4b-5b19003aacb2")) {   //	Keystone Pre-2011 Tests
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "a9e39fd6-7c31-4bfc-b3b0-0bb17515095b", "TSREADSUBSCALESCORE", "04c54b18-4c04-41a5-9fa0-56285f5b8329");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "e5ab2ae8-0b83-4bfd-9f5c-c2501d09b0eb", "tselascalescore", "00b85165-3898-4403-82da-bf7d55195fe0");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "6ea7bae2-0d2d-4006-82ea-e51e9546df5b");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "a84c3714-5449-4748-abd5-6b1954abf6f9");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "bf86472c-e896-44cf-91e5-4c1b16ba7426");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "fba78a71-7bb3-40a4-9557-e112eeec7a64");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "a4eb3df8-861a-4c81-bc5e-56fa617b91fe");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "498f28f8-fac1-44b0-8f39-fae05a2964c1");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "ef55eafd-9ba6-40f5-b14c-5c1ac1e5c18d", "TSMATHSCALESCORE", "ba88b119-b3b4-4b7d-8bab-691be9e5b27b");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "8cab248e-87df-46f4-b2b5-8490bda0b949");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "cdc5da8f-baa2-4439-8896-7ac9c00c72a5");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "cb3ae415-9deb-4847-83c9-659a926d3562");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "1461680e-d0ef-4b92-8804-6e044c085c8c");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "76ea2de5-ba82-4d4b-a776-5d84e7b6d0d0");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "6fda8d5f-7126-406e-9232-98f11739b404");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "b3b46183-d894-4ae0-af0e-b72e47afc178", "TSSCISCALESCORE", "a5c9be4c-7a41-46af-9da1-61be5fed393a");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "e37f7b33-6bf5-448f-9ca5-9a96dee0d66d");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "69f2b515-d184-4bfb-8695-73a9e5ffa3e5");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "638a785b-9394-443b-be53-71a8c0758749");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "70a65d9c-15ed-4939-bf0f-0fcd4315e84a");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "d4b8f142-f666-4bfc-9915-4a75c4a4424b");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "479bf0da-873b-4b3e-8de0-44a1cbb93d65", "TSSOCSCALESCORE", "f2919e1f-372e-4714-94b4-4f6ba6b49675");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "baba9291-d029-4a5b-8cf5-e6c12f008ebc");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "57352be5-9d5a-4dd5-ac7d-e1ff8302c9b2");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "492cf7ed-e138-442f-b3a6-79653e754327");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "b356a3e3-3524-4707-92f6-fd99ca31c14e");    //	Cluster Score (Keystone)
            } else if (testType.equals("caeb7496-722c-40fa-b267-6d96f73f3a93")) {   //	Keystone REDO - Supersedes Previous Version
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "1fc46a54-bfbc-4c2c-b3cc-09a86ce1797b", "TSREADSUBSCALESCORE", "857d9855-2d0b-439e-8af3-94519a05912d");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "d6306507-9c35-4027-a372-29e28e7a160a", "tselascalescore", "c1e6faf9-4eb3-4ede-bf53-70ed3a487cda");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "e744e665-4975-4b3a-827e-369ce8118ab0");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "0a2e5101-f820-4181-bcce-1b764951b181");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "b35a17b0-b36a-4238-9814-da579fa198b0");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "1754bc84-eb2f-4183-b6d2-ce45f700ea38");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "891165d7-d792-43ec-a9df-bb31f6cddb3c");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "159a9fff-1148-4679-bda6-16a63bcd289a");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "b0570d51-764d-48c6-bdfb-7c89a99f7324", "TSMATHSCALESCORE", "1d008a86-51a3-4d15-a58e-91809d33e176");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "7707f11e-f8b9-433a-8995-7405c475a1dc");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "bad496b2-c404-4c03-aa8e-be030f21ecb8");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "56a0b60b-63a7-48f7-b2c7-a2aed130b86f");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "d6403f3d-bae8-4f6a-a98a-f4301a65dd54");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "140aa859-57e6-4674-96a3-295242a3dcfd");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "c0411350-6d1f-4cf6-8f14-0ade4f571029");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "98b41d23-9ff7-4e9c-b874-ade3f3eeadc0", "TSSCISCALESCORE", "2f684d55-46c8-4457-88b7-d25b6c796d6a");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "1cb53c46-b26c-44ac-8b8d-529853df7866");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "1df9966d-b8e4-435f-b5a1-962af4b4933d");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "3ffdd8eb-645c-448c-8ecc-5dac9055ebc3");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "89fc1c1b-cb28-4bb3-ae23-3f855136029f");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "02dfbb70-2fef-48b2-a4fe-92afd85fbf59");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "b9a535de-2e5a-42ce-86d2-7cefc991f6c2", "TSSOCSCALESCORE", "8613f59b-b5aa-4486-828c-6a163835ff07");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "3a62cb8e-815a-468a-8346-b2092c2a89ac");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "842ce259-0ca9-4fd1-adeb-7ee866f760d4");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "5b8e6618-e4be-4b16-b44b-ed46b10145b8");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "6c5ff52a-e657-42c2-b3d2-4dcb461fa1eb");    //	Cluster Score (Keystone)
            } else if (testType.equals("8cde0f1a-0c06-458f-b6a3-23727a4f4913")) {   //	Keystone REDO - Supersedes Previous Version
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "e897522a-e079-41d2-9beb-ed45e5ac1e75", "TSREADSUBSCALESCORE", "4ad36156-6023-42a1-93f7-4b3ca1bf668b");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "422b5f4a-a22b-4ee8-ab83-f8ca0688e494", "tselascalescore", "1c35caf5-1df4-42f8-bdd0-bc14c1dcf349");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "bb007c2d-9693-4b37-a981-850664f11d8b");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "d90b2781-5170-4c3b-82d0-96c7b7fcb07c");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "495a6852-b37f-45d2-b5fd-a48f11ac2d30");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "6353238d-92fc-4528-8a50-5c12342f0ec0");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "3386e933-9e68-4b0c-bc34-8e2bb08f9445");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "6fdc46ab-81af-42a1-b27e-51eafbca0a2c");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "eb7918a6-78c6-4cc5-ab93-fd4b58582fa6", "TSMATHSCALESCORE", "f80fb605-35a0-4929-8d6a-2dc42f2f906c");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "e134eb69-de08-4e1e-9407-8f6c6a8ae225");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "db15c031-d097-409e-be29-5333a6e357b1");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "88ee340d-5c5d-4f64-bb1d-1068e5dea613");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "ac8a176b-7fa3-45ce-ad2a-4b1d3abe3fac");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "a5bdee3f-9bea-4a60-a302-9bdaba6db79b");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "87dc94b1-d40f-4e32-97bb-a4c482534a42");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "4a1fe4a7-4c07-4df6-8c51-ee04d1521731", "TSSCISCALESCORE", "35fe7b6d-dd48-4e90-92e9-7066070050a7");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "94bdebb7-0d0d-46ff-bfe0-d7fdf6730bcf");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "ccaf64c1-dada-4f38-b47d-32331b5b0720");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "8de68f21-4d2a-4a85-b108-262ed065af4d");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "dfe9a36d-82df-4ffa-969e-f46d020b9715");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "2a4e1cc8-7a3d-4550-bf2f-f8db6ec95fc1");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "c72308bd-93b8-451d-9967-b920daa2723c", "TSSOCSCALESCORE", "90042679-1cba-4f23-825d-bce936f77db3");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "f49cc934-983d-4781-993e-db2026991880");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "8a0269af-674e-4d6c-97b6-0c6e46b6575f");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "2d9310f1-19b2-4085-a0a8-8bec6624f987");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "1d397cd2-993c-4c9c-a945-b51693ca5791");    //	Cluster Score (Keystone)
            } else if (testType.equals("630d10f9-284b-4d4c-aebb-6bbd4e36e4da")) {   //	ELA District Assessment - E0
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "", "TSREADSUBSCALESCORE", "");    //	Reporting Category (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "10059052-4e38-4bbf-ae7b-ddb56a25c8e5", "tselascalescore", "5751f3bf-5349-4ca8-9ac9-7640d58f43bf");    //	Reporting Category (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "52f96340-6514-4e7e-918b-797964d9014b");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "bd562607-1de4-4635-b8ac-45acf105201c");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "bf7804ac-8ee7-41a4-b824-4fea3d7e37fd");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "47b7b346-4f30-4812-ae84-f3b36da6f4d9");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "61722141-c183-4d0b-a893-6a22bee70df7", "TSMATHSCALESCORE", "57315276-40f8-43ca-99ee-8d4759d3d2a2");    //	Reporting Category (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "cafac993-8545-4859-8229-fa02e50e3ab5");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "a8eaed8c-528a-4ac0-aa16-743397398adb");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "a5f55edb-dc71-416f-b272-17c1c1adbbbb");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "c75dfed0-1e92-4364-b591-241f16006b63");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "8aebf521-fa86-495c-8e3a-c57c480e53b5");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "8157d9c9-0a8d-4c8e-8004-74b0c3bd15b7");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "a8032fd7-1fcb-45eb-9de9-530fa2440163", "TSSCISCALESCORE", "30234549-d34a-4f0d-a18a-1dbcd6c83d3e");    //	Reporting Category (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "845112c4-c9c3-4ca9-874f-756f49fca4ea");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "9231e673-d23b-446b-8b18-4b15607ed85e");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "e873c1c6-c89e-49a0-8fe7-eb9c6f7ac8a6");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "08fe362f-e202-46ef-aa09-3f011a440bfc");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "5a07067c-dc34-49f2-b026-a75cc9cd0f6c");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "b58957c6-60dd-496d-9750-c9a3a86622f6", "TSSOCSCALESCORE", "ede4594e-b3f3-4305-9443-726c2a46faa6");    //	Reporting Category (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "1384a890-0815-4171-973a-762e4244441b");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "5f6657b9-1528-41d3-81d7-ed90c54b8607");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "9bc0e40f-9050-466c-9870-e353644217f1");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "5cdf0db1-c9f2-45e8-a1ed-90ccd89b0533");    //	Cluster Score (ELA District Assessment E0)
            } else if (testType.equals("7b7ccef3-a756-43db-a160-41d991646054")) {   //	ELA District Assessment - E1
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "69e43bb0-0f52-441a-85fc-1521bc9cc2b8", "TSREADSUBSCALESCORE", "e875ef3a-295e-4353-ace5-ac39ea4b2f09");    //	Reporting Category (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "c29ee5b3-94ec-4911-8eb6-ec6c04f939a0", "tselascalescore", "d0246779-ddf3-4086-889e-260ef3478d0f");    //	Reporting Category (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "fe01c81e-5319-4e78-86be-41f4857bda0f");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "029505e1-a3e8-46a6-9ccc-71607b86d103");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "038b0fb7-a8b6-49ba-b76a-e5962c12500b");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "3a5ae434-421f-4f80-96ac-0a5d776e3cc9");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "177c5174-2dc3-4952-9f2a-0f8df2e8a444");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "20cb6b4e-f6c4-48a0-b54e-ea10b82122fb");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "05985f25-4671-414a-8eb2-1cfc869abead", "TSMATHSCALESCORE", "c17b38c0-8ca5-45b1-bffb-db9cad50ac27");    //	Reporting Category (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "750d5d0b-22ca-4da5-8baf-a276959a9b7d");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "af41a46a-5b94-4daa-a784-220c4ef116ba");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "dc64e8d4-e2f0-4408-b1db-362beb927510");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "04c9551c-977d-4241-a80d-0ab2c2d40b48");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "a029989d-2a92-4337-b6f5-ae2777588127");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "ee8bf99f-8383-47ed-b1b8-207d6fad16a6");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "15fc3a42-9a44-4353-a7ac-ec27566bca63", "TSSCISCALESCORE", "b34fb55a-d9b4-43cb-b527-69edba2fe47c");    //	Reporting Category (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "e62633e8-e995-4640-bc1e-11e213c66f57");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "7888ba7f-430b-42b2-99fc-3a317a0c96ee");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "f2110fbc-7101-4129-9353-5c8542b6fb4a");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "0451c236-c779-46e8-b336-4d9fcf83797f");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "cadb3796-f76d-481d-bb41-10ce82fe3ce5");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "4054ec81-e49b-4b21-8408-57ce41960a02", "TSSOCSCALESCORE", "060857ec-66c5-4b62-b719-b922852a291f");    //	Reporting Category (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "f714cb98-2e2e-4a13-bdad-d9d82073e293");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "d9fe63de-ae49-498f-9ec7-fbf6a45b1aef");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "6ed591f4-2330-425e-a07a-a75e821c3eec");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "eddf12c0-2d24-45e2-ac59-e2f1efa95833");    //	Cluster Score (ELA District Assessment E1)
            } else if (testType.equals("40ce48e6-aeb7-4936-ae54-3fad227044a9")) {   //	ELA District Assessment - E2
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "cc3d1a25-bb0c-4b1a-b31a-9380d1853e43", "TSREADSUBSCALESCORE", "64ad0df9-fe90-46fd-a608-5a2cac7993fc");    //	Reporting Category (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "366ce709-93c5-4e88-8d0f-c16785f2128e", "tselascalescore", "79778ebf-240f-44e6-837a-2f4858be1bc1");    //	Reporting Category (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "e2bba24f-0e20-4bbb-a519-2c2c227f8513");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "aa5764de-7f84-4556-9237-d36dd5116797");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "abc0783f-774a-49a8-9dbd-903d5ab1d12c");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "e92fa442-f9b5-4a41-98e9-502e508c0429");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "f91a76c2-4eec-4bf5-a18b-5370c9c2ddc3");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "cf5d3d0d-9a8a-4070-818f-f663f5a2f00d");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "05cb44f8-8850-4a13-92ad-0456fcc30ff6", "TSMATHSCALESCORE", "a2632ed9-1d7e-4898-98db-9c2150b55305");    //	Reporting Category (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "4f288244-8209-4fbf-800d-c130a7946195");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "41eeaf5b-73a4-4e2d-88da-ca370aa0ee60");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "b8cc35ec-1bc1-4901-bd49-29433c265404");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "9438f5f3-066e-44e1-9c41-7a301f594c96");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "7fa313c7-f6e6-4311-9c2b-a496cea9cc63");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "82982026-b72e-454a-9f4b-d6bccdd4b3c8");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "a2b911c8-72c5-4e04-8008-84238db0b936", "TSSCISCALESCORE", "8eb52974-8b99-4e54-b8d4-9fec8599db56");    //	Reporting Category (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "154c9c9f-50c3-4fc9-b55f-643fd5112e8d");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "cf143591-caeb-4b71-a711-aa47f63b2444");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "2366da15-1c3f-47f5-9c94-22c507697d12");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "c679cc1e-6f7d-4810-9532-3239e298318e");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "4e553cbb-51d0-4a94-8295-d70117da5865");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "4fe2f16c-74be-4b9c-a608-2c03524a25ca", "TSSOCSCALESCORE", "16961e27-f25d-4d72-be51-51a6c24edae9");    //	Reporting Category (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "996f0e50-26ec-4de7-a10e-9e494d484674");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "7af044d6-8fd5-4ca8-8f6b-13c5a35dacb1");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "644d44fc-ea8d-4f24-b3a4-ac541cac4d3e");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "2af80cb4-8352-4c0e-9a3f-36b220dd720d");    //	Cluster Score (ELA District Assessment E2)
            } else if (testType.equals("54231237-20c1-40e2-bc4f-089909259178")) {   //	ELA District Assessment - E3
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "03aab679-57b5-4a46-b001-b4d44b0fa58c", "TSREADSUBSCALESCORE", "ce999597-1b1a-4929-9079-c72a17d22f01");    //	Reporting Category (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "08c85221-e7ee-4fb0-9ee6-1f12d682736b", "tselascalescore", "37696ba4-fefb-4ba6-bda7-358c395b88c4");    //	Reporting Category (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "621a8945-47f6-4c7b-a57c-dbfb4b3bd06c");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "9d253c9d-e496-4894-840d-49bf56d11739");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "a36d49a9-8f2e-48ff-87d4-374a07802bdd");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "db5ccac7-050c-4f51-9cee-e917840dab5f");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "1728e495-7d4f-4059-8b4d-e67ca38eed99");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "216c9aff-08d8-4eb8-9c37-a12196bf4c4e");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "ad49662e-d038-4fde-a57f-17b9a2b45e5b", "TSMATHSCALESCORE", "12862f3d-6ae7-4c8b-8e42-c2c643146e78");    //	Reporting Category (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "6a507ac0-8356-4b4d-9577-d3736a4054d2");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "365bb130-97b5-4b27-ad9c-d8dd02202e6d");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "322dc362-baea-4cc2-ba38-7942dba3c3d6");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "7aa62e6b-b1f9-46c5-81c4-0515196aa673");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "be70e48a-acd6-4136-9584-ef341f5126be");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "e6870b32-8347-459f-bead-52ff1109c823");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "aca70e69-6592-416e-ae7a-978e8d852571", "TSSCISCALESCORE", "922486db-d18b-43d1-889c-8d20e46c0409");    //	Reporting Category (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "ddfde73a-0667-4e5d-8145-f41bafddebc7");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "2879a000-85a5-4d71-9487-3cf09f8c0418");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "b751b58d-5c4b-401b-a4f5-fe5d5782e180");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "136cdd56-b9ce-420b-94aa-f8e1b22510c1");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "fb06aed4-5dc4-4828-b8b4-615caf408c6c");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "04fd3409-109b-4bb4-ad4b-d07b2c9744b4", "TSSOCSCALESCORE", "1948cb2a-2b11-4195-87ad-36eccbff22c2");    //	Reporting Category (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "a7010b04-de29-4ca6-abe1-dc51c540cae0");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "8cf86e43-5383-409a-8ad7-3b700783f1d2");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "9316c994-ccc3-4f31-bd97-352f0814ff06");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "5acdf5e9-8ccd-4eb3-9b7c-856a640398db");    //	Cluster Score (ELA District Assessment E3)
            } else if (testType.equals("7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6")) {   //	ELA District Assessment - E4
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "6dd63cbe-6b4b-417e-b946-90d4583f53c4", "TSREADSUBSCALESCORE", "0d2abc90-f351-4caf-8b1d-9f181c76aa43");    //	Reporting Category (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "fb72b1ca-edf8-454f-9a1d-2e166aacad12", "tselascalescore", "5ecad880-d469-4066-8c96-4a8525097d20");    //	Reporting Category (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "1c0cfd35-abc6-46d2-a83e-1dc12d0d6cf0");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "e504963b-1737-4045-8369-ddd6c54befd0");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "5f32ff34-5464-4a00-bef6-9a03f64d0b49");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "9fa29109-8e82-488f-bc7e-8b462ec093a8");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "ac9e933a-f412-4e66-a662-79211f44fd05");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "fba9c1c9-f0ab-4ea7-9382-e79cf2f1e118");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "f34c2695-9563-4203-a004-9745e34697d1", "TSMATHSCALESCORE", "95c0a3be-baf6-4f06-994c-99bf1b1efb11");    //	Reporting Category (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "c6c08c7d-252b-4ae5-961d-86514ca2f052");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "41869825-cb90-476a-836b-3bd1e305fe2e");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "a27fc1a9-69ee-4780-a6f8-f4994e7af066");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "4224900b-6309-4057-a55c-f90b89fdbacf");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "671dae9a-e6c4-43ca-8e26-53fd461c9d02");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "4f3beeea-f143-4c61-8917-48e0254fa35c", "TSSCISCALESCORE", "08694f17-ee7f-472b-b2c4-a1d9e5dd6cab");    //	Reporting Category (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "ef45a730-9391-45f4-b553-44feeb50011a");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "dd38e968-3451-46e1-b14b-8fcd0f7f26f7");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "1da945a1-eb5c-4bee-a7d2-79aba73ace94");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "ab02f0f7-3b48-4b2c-8da8-945c0c3eb58c");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "11adf890-1291-4b03-a44c-7e1e7597772b");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "a25a6571-3d99-49b1-aaff-80ea06834953", "TSSOCSCALESCORE", "2dabe9e4-dc4b-46d7-a7d5-e03f5e959383");    //	Reporting Category (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "b2fa7718-e6cb-4188-ad9a-25437ee3ca89");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "7c3390a3-bf5a-4bf3-8fd7-6e7f404264e6");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "317e54f6-8e73-4d22-bda6-0f8b4a33e7d8");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "1e575c84-09f8-49c4-8bcc-e51a685c695b");    //	Cluster Score (ELA District Assessment E4)
            } else if (testType.equals("31a1e021-16a3-4f8d-93a4-b44d8b466b50")) {   //	ELA District Assessment - E5
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "", "TSREADSUBSCALESCORE", "");    //	Reporting Category (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "210ef0b7-e1ad-466e-8296-c93a1bd07500", "tselascalescore", "46b0e541-b9b0-4901-95cd-917285b541d8");    //	Reporting Category (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "693deda8-0690-44f0-a1c4-62ea0956e939");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "dba2b1bf-58a7-4325-a635-3375169bf801");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "ceae5557-ac98-4e8f-979f-ea0118f6239c");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "63bc8f14-05c9-451a-aa33-3eb8c8bc362c");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "f093e581-f379-42d3-aa19-d801ace00840", "TSMATHSCALESCORE", "70c0c416-d92a-4702-a0ca-459f29e28890");    //	Reporting Category (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "fcb9d868-da06-4f35-bbac-fdaca1242f95");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "fe6509eb-31a3-449b-8bcc-9a90dbfab384");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "711e990c-ba5c-40d2-8df0-595c53db2184");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "6aea7e24-cd7c-458d-bf5b-032a124a6407");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "693813a9-0d2a-4f86-97c8-e344c915b3af");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "ee02fb78-bb35-49e8-9fe9-5b9e0635a443");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "40f1ba16-cfc9-4d5f-800f-ced01e1cdfd6", "TSSCISCALESCORE", "4932487f-10c6-40cf-993e-05a9f60aac8b");    //	Reporting Category (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "f2223d57-670a-44ed-aac8-7865d69154c5");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "7085377b-ffaa-4f89-bd12-261fc02850e4");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "366fec65-f253-47cd-90d7-434233bab479");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "09d19a71-c64f-4368-94ef-22f9e350ca31");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "cd3550f7-0756-46be-82f8-a622b3b5b95e");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "26ef3dac-e93c-4ef4-afca-b88bbe26f3ed", "TSSOCSCALESCORE", "acde8026-5c87-4ea5-85c7-7f24bae74786");    //	Reporting Category (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "5995f36c-8191-438e-86e3-a20fb42c56e8");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "2574aa98-5b52-4997-b1e4-72eea9cce4e6");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "24a08d6b-a2d5-4e38-8e3a-f6c9c12fa5a8");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "ec8fd6c2-2fa9-46bb-bd65-c8aa8898e7ca");    //	Cluster Score (ELA District Assessment E5)
            } else if (testType.equals("6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e")) {   //	ELA District Assessment - EP
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "", "TSREADSUBSCALESCORE", "");    //	Reporting Category (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "633fb36a-25c3-496a-bb9c-d04fc1f301cb", "tselascalescore", "99503541-80f0-4ab8-8ad3-02ef26de643d");    //	Reporting Category (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "7f4fb3ca-c0d1-4685-b091-ca92212bc1a9", "TSMATHSCALESCORE", "1409306a-8310-4604-a704-15f5606b6097");    //	Reporting Category (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "7ca3c969-7853-4db3-82f4-2e53ce5e4b10", "TSSCISCALESCORE", "ce370832-7244-4c0b-bf17-867a466100e6");    //	Reporting Category (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "2219bb7e-9a72-4b4b-a09a-907db51ba0b7");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "0a778b89-2a55-44a5-b548-6d128bc983ff");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "cee8d9b6-f45c-4192-bd22-636067242b16");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "6e18f3c9-007f-4564-a5dd-cf6a90cfa7d3");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "88c0f1db-8f8b-4bad-ba8c-a7666bff0556");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "", "TSSOCSCALESCORE", "");    //	Reporting Category (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "");    //	Cluster Score (ELA District Assessment EP)
            } else if (testType.equals("26782e13-e482-4f66-bd7e-30d728933112")) {   //ACT01
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG", "9a682bbf-2037-4b76-9395-16cd660977b4");    //	ENGLISH (ACt01)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG_UM", "4de8b1af-4bbe-4859-9e81-9c9af45454d7");    //	ENGLISH USAGE/MECHANICS SCORE (ACt01)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG_RS", "7de4a738-f5a2-4115-b036-fe0d75cb6e45");    //	ENGLISH RHETORICAL SKILLS SCORE (ACt01)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTMATH", "d3a4b607-1530-4088-a94d-ca83be5148e7");    //	MATHEMATICS (ACt01)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTREAD", "2b5218de-1a8a-45fd-9c1d-69ec1fab328c");    //	READING (ACt01)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTREASON", "3eaa799a-b679-4b56-aca9-f9aae6e92928");    //	SCIENCE (ACt01)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTCOMP", "3dd18f32-223b-4247-8284-4a3cb2c2d408");    //	COMPOSITE (ACt01)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTEW", "b26ea639-b9ed-4fe8-9e61-752bee25a8bf");    //	ENGLISH WRITING (ACt01)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTWR", "8359a762-3805-4eee-bf70-22c6ced13c16");    //	WRITING (ACt01)

            } else if (testType.equals("e15bdfba-8497-4d3c-8a6e-c1788007fae1")) {   //	NCLB Scores
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSNMERIT", "8db43ded-223a-4a65-a8bf-f4da3107af64");    //	NCLB Merit Level
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSNACHIEVE", "d28f346a-c088-4bd3-b549-f1329b2a180d");    //	NCLB Achievement Level
            } else if (testType.equals("90d8ed81-854e-4ad9-b7a6-1e7a8b764a0f")) {   //	SAT
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSATSCORE", "fe033d94-ed75-4cfa-9ce5-7ca097b75410");    //	COMPOSITE Score
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSATVERBSCORE", "6892ed63-b0be-4798-8ae3-ed3796925f1d");    //	VERBAL Score
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSATMATHSCORE", "c4d479ae-3598-4eb8-b5fa-a4553c386859");    //	MATH Score
            } else if (testType.equals("577f93cb-bb93-4f0d-8e34-778432131a50")) {   //	SAT Subject Tests
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSSATSUBJCODE", "b7b6acb5-b66d-4cbe-8c1b-defdc2a07c6d", "TSSATSUBJSCORE", "a73e6181-2f06-457d-a707-cd83d1d42bf0");    //	SAT Subject tests
            } else {
                queryS = "";
            }
            queryS = queryS.isEmpty() ? "" : queryS.substring(0, queryS.length() - 2);//remove the last comma and space
            rows = buildDetailRows(testType, queryS, columns);
        }
        return rows;
    }
}
