package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds report rows of test data for a single student. Each test type has its own fixed column
 * layout, and values are looked up in a per-row attribute map by fixed key strings.
 */
public class grStudentTestScores {
    // database
    private PCLDataLink dLink;

    // user data
    private secAdd sa = new secAdd();
    
    /**
     * Dereferenced without a null check by every branch that falls back to district, school or
     * grade, and by getCourseWeight. It must be set before either is used, or a
     * NullPointerException follows.
     */
    private studentRecord student;

    // data for reportable types
    private Vector loadCustomDataRow(HashMap attributeMap, int testType, String compareDate, String compareCourse, String compareSection) {
        // Initial capacity 1, growing by one slot per add. The largest row, type 13, ends up with
        // 20 elements.
        Vector data = new Vector(1, 1);

        // The test types are separate branches with no final else. A testType not listed here gets
        // an empty Vector back, not an exception.
        if (testType == 3) {

        // In every branch, the first column is compareDate run through formatDateString. A null
        // compareDate therefore throws, whatever the type.
        data.addElement ( formatDateString( compareDate) );
            // Every map value is cast to String, so a non-String value under one of these keys
            // throws ClassCastException. An absent key yields null, which is handed to formatData.
            data.addElement ( formatData ( (String)attributeMap.get("ab3da777-3ea7-4b67-9418-7bc1868b019b"), student.getStdistrict() ) );
            data.addElement ( formatData ( (String)attributeMap.get("0f97e44b-956a-4777-870c-7c391512642b"), student.getStschool() ) );
            data.addElement ( formatData ( (String)attributeMap.get("c87dc67a-1112-4d5d-9acc-d7aeab773dd7"), student.getStgrade() ) );
            // Type 3 row: date, then three columns that pass the student's district, school and
            // grade as formatData's second argument, then five map-only columns. That makes 9
            // columns in all.
            data.addElement( formatData ( (String)attributeMap.get("a227ea34-2066-4a0b-addd-64f6d107dfe9"), "") );
            data.addElement( formatData ( (String)attributeMap.get("25c55474-1771-44b7-ab5b-fa98f2ea175b"), "") );
            data.addElement( formatData ( (String)attributeMap.get("f303e6a1-c3bd-4e5a-a36f-9d23d7012c94"), "") );
            data.addElement( formatData ( (String)attributeMap.get("c15a6208-80bd-4743-811e-799b43a8b69f"), "") );
            data.addElement( formatData ( (String)attributeMap.get("aa5f594d-b4b6-429e-82a8-b561902b48d3"), "") );
        } else if (testType == 14) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("319adcd7-23fe-47e8-956c-2e032334205e"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("7621423f-71fc-4327-a999-d860e156e3e3"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("38d66f8a-9e13-4fe4-b2cd-66ebc1c62ad8"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("a847998e-a154-43b3-9330-a3315365478a"), "") );
            data.addElement( formatData ( (String)attributeMap.get("e03ee793-4f56-4e53-b055-2c70082424df"), "") );
            // Two attribute values joined by a single space form one column. Types 14, 1, 6, 23,
            // 9, 10, 2, 21, 22, 26 and 28 build all their later columns this way, so each pair
            // counts as one position in the row.
            data.addElement(formatData ( (String)attributeMap.get("061771b8-81cd-43e6-b457-72f8538a9dff"), "") + " " + formatData ( (String)attributeMap.get("6976bbde-634e-47d2-a878-0b379f36d902"), "") );
            data.addElement(formatData ( (String)attributeMap.get("7e943de5-4c5a-4866-8fa9-cf2e73020221"), "") + " " + formatData ( (String)attributeMap.get("924032fe-d510-4362-9750-aba29d2e172c"), "") );
            data.addElement(formatData ( (String)attributeMap.get("d28ff88d-f578-48b0-bae6-5ec75691dda3"), "") + " " + formatData ( (String)attributeMap.get("d30c71e0-40fd-46f2-b53d-f56248538d01"), "") );
            data.addElement(formatData ( (String)attributeMap.get("9fe0a889-cce2-4f7b-995d-40214adf956f"), "") + " " + formatData ( (String)attributeMap.get("7c2fdf73-4174-49be-89c0-3b00c19412ae"), "") );
            data.addElement(formatData ( (String)attributeMap.get("cf4aefbb-f39a-4343-8741-8bbf9fdbc423"), "") + " " + formatData ( (String)attributeMap.get("933df694-5c2d-4019-b1df-754b9f1de73c"), "") );
        } else if (testType == 11) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("7baf0d6d-422d-4846-a48d-06d8269ca4a8"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("504ccd19-5d1f-43bc-8fea-5e70353e2f7c"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("f2676ca9-ae88-4707-9dec-efd4007c80a1"), student.getStgrade() ) );
            // compareCourse is added as passed, without formatData, so a null here lands in the
            // row as null. This is the only branch with a column taken from a method argument
            // other than the date.
            data.addElement( compareCourse );
            data.addElement( formatData ( (String)attributeMap.get("dcbcc059-91de-4df3-b892-3e47ea3f8fd4"), "") );
            data.addElement( formatData ( (String)attributeMap.get("aef4053a-32c0-4032-a481-491d049d2c44"), "") );
            data.addElement( formatData ( (String)attributeMap.get("f3b27c69-3e8e-46dd-9ba1-47952e91e714"), "") );
            data.addElement( formatData ( (String)attributeMap.get("01131c59-ca34-4b44-a16d-1795be357228"), "") );
            // The section used for the weight lookup comes from the attribute map, not from
            // compareSection. It makes a database query per type 11 row, and the column is "" when
            // no course row matches or the query fails.
            data.addElement( getCourseWeight(formatData ( (String)attributeMap.get("f305965e-67de-4f0e-aa53-cb0b94f589f2"), "")) );
        } else if (testType == 8) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("79fdb901-3290-4b15-be0e-79658aee0c16"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("1dee2f98-f577-4864-8dac-17248b0a7574"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("64c25950-41c2-4bb6-b788-681d17addb1a"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("b687c77d-8b51-49e2-9b4c-5a924da2677e"), "") );
            data.addElement( formatData ( (String)attributeMap.get("716c2ba5-0eef-4e4b-9414-cb707fe2343c"), "") );
            data.addElement( formatData ( (String)attributeMap.get("de387226-9a62-4583-9443-6b46ef838e70"), "") );
            data.addElement( formatData ( (String)attributeMap.get("14694395-65e8-4bc9-9fd2-574e82ebdaab"), "") );
            data.addElement( formatData ( (String)attributeMap.get("2b85e6e5-95b4-47df-825c-334df5e19fd9"), "") );
        } else if (testType == 1) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData( (String)attributeMap.get("2bca84c0-a9eb-4ba9-a379-12f573b62187"), student.getStdistrict() ) );
            data.addElement( formatData( (String)attributeMap.get("a57b7881-b7f5-425c-a18c-7615beac40ee"), student.getStschool() ) );
            data.addElement( formatData( (String)attributeMap.get("222d950b-ac7d-410e-b6a6-28e616bfd7ea"), student.getStgrade() ) );
            data.addElement( formatData( (String)attributeMap.get("04c54b18-4c04-41a5-9fa0-56285f5b8329"), "") + " " + formatData ( (String)attributeMap.get("a9e39fd6-7c31-4bfc-b3b0-0bb17515095b"), "") );
            data.addElement( formatData( (String)attributeMap.get("00b85165-3898-4403-82da-bf7d55195fe0"), "") + " " + formatData ( (String)attributeMap.get("e5ab2ae8-0b83-4bfd-9f5c-c2501d09b0eb"), "") );
            data.addElement( formatData( (String)attributeMap.get("ba88b119-b3b4-4b7d-8bab-691be9e5b27b"), "") + " " + formatData ( (String)attributeMap.get("ef55eafd-9ba6-40f5-b14c-5c1ac1e5c18d"), "") );
            data.addElement( formatData( (String)attributeMap.get("a5c9be4c-7a41-46af-9da1-61be5fed393a"), "") + " " + formatData ( (String)attributeMap.get("b3b46183-d894-4ae0-af0e-b72e47afc178"), "") );
            data.addElement( formatData( (String)attributeMap.get("f2919e1f-372e-4714-94b4-4f6ba6b49675"), "") + " " + formatData ( (String)attributeMap.get("479bf0da-873b-4b3e-8de0-44a1cbb93d65"), "") );
        } else if (testType == 6) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("14e99dc7-5771-4dc3-81b3-f52b4139ae5a"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("7249dcb1-7dc7-4779-89eb-f0b5a40311ed"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("9aea66bb-91ae-4c64-97a2-55b7cabab93d"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("857d9855-2d0b-439e-8af3-94519a05912d"), "") +  " " + formatData ( (String)attributeMap.get("1fc46a54-bfbc-4c2c-b3cc-09a86ce1797b"), "") );
            data.addElement( formatData ( (String)attributeMap.get("c1e6faf9-4eb3-4ede-bf53-70ed3a487cda"), "") +  " " + formatData ( (String)attributeMap.get("d6306507-9c35-4027-a372-29e28e7a160a"), "") );
            data.addElement( formatData ( (String)attributeMap.get("1d008a86-51a3-4d15-a58e-91809d33e176"), "") +  " " + formatData ( (String)attributeMap.get("b0570d51-764d-48c6-bdfb-7c89a99f7324"), "") );
            data.addElement( formatData ( (String)attributeMap.get("2f684d55-46c8-4457-88b7-d25b6c796d6a"), "") +  " " + formatData ( (String)attributeMap.get("98b41d23-9ff7-4e9c-b874-ade3f3eeadc0"), "") );
            data.addElement( formatData ( (String)attributeMap.get("8613f59b-b5aa-4486-828c-6a163835ff07"), "") +  " " + formatData ( (String)attributeMap.get("b9a535de-2e5a-42ce-86d2-7cefc991f6c2"), "") );
        } else if (testType == 23) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("36d2021f-c043-41a8-b6dd-aa3127ff54c2"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("754a862d-86ed-4bf4-8b05-00cc2fa0bcb6"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("7a6662bd-9e47-408e-ae13-10b24c7b5cf8"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("4ad36156-6023-42a1-93f7-4b3ca1bf668b"), "") +  " " + formatData ( (String)attributeMap.get("e897522a-e079-41d2-9beb-ed45e5ac1e75"), "") );
            data.addElement( formatData ( (String)attributeMap.get("1c35caf5-1df4-42f8-bdd0-bc14c1dcf349"), "") +  " " + formatData ( (String)attributeMap.get("422b5f4a-a22b-4ee8-ab83-f8ca0688e494"), "") );
            data.addElement( formatData ( (String)attributeMap.get("f80fb605-35a0-4929-8d6a-2dc42f2f906c"), "") +  " " + formatData ( (String)attributeMap.get("eb7918a6-78c6-4cc5-ab93-fd4b58582fa6"), "") );
            data.addElement( formatData ( (String)attributeMap.get("35fe7b6d-dd48-4e90-92e9-7066070050a7"), "") +  " " + formatData ( (String)attributeMap.get("4a1fe4a7-4c07-4df6-8c51-ee04d1521731"), "") );
            data.addElement( formatData ( (String)attributeMap.get("90042679-1cba-4f23-825d-bce936f77db3"), "") +  " " + formatData ( (String)attributeMap.get("c72308bd-93b8-451d-9967-b920daa2723c"), "") );
        } else if (testType == 24) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("a71242f3-8fd0-484b-87e2-3ff2ac46f8e3"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("e0fc19b7-02df-41e9-bc55-856128c3f4be"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("790ad220-d3ce-47f0-836b-d3e7746cbd5c"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("5751f3bf-5349-4ca8-9ac9-7640d58f43bf"), "") +  " " + formatData ( (String)attributeMap.get("10059052-4e38-4bbf-ae7b-ddb56a25c8e5"), "") );
            data.addElement( formatData ( (String)attributeMap.get("57315276-40f8-43ca-99ee-8d4759d3d2a2"), "") +  " " + formatData ( (String)attributeMap.get("61722141-c183-4d0b-a893-6a22bee70df7"), "") );
            data.addElement( formatData ( (String)attributeMap.get("30234549-d34a-4f0d-a18a-1dbcd6c83d3e"), "") +  " " + formatData ( (String)attributeMap.get("a8032fd7-1fcb-45eb-9de9-530fa2440163"), "") );
            data.addElement( formatData ( (String)attributeMap.get("ede4594e-b3f3-4305-9443-726c2a46faa6"), "") +  " " + formatData ( (String)attributeMap.get("b58957c6-60dd-496d-9750-c9a3a86622f6"), "") );
        } else if (testType == 13) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("be04124b-2e39-43e2-ae18-56ac3325c957"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("94150c92-9c95-41e6-b084-bcc78546188d"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("b209a451-103e-4147-9336-6c357e7a214a"), student.getStgrade() ) );
            // Type 13 is the widest layout: date, district, school and grade, followed by sixteen
            // single-value columns, for 20 in total.
            data.addElement( formatData ( (String)attributeMap.get("01520219-8409-4737-ade1-133d48f3b3d6"), "") );
            data.addElement( formatData ( (String)attributeMap.get("88a31206-066d-4b7b-b17e-c1b861ee20da"), "") );
            data.addElement( formatData ( (String)attributeMap.get("71a2f1fd-a5fa-4140-892b-083921c59e4c"), "") );
            data.addElement( formatData ( (String)attributeMap.get("548b4fde-130d-4004-b98b-59fea8d8dc96"), "") );
            data.addElement( formatData ( (String)attributeMap.get("ad45c108-c8fd-42e3-a1ed-2ba3c0eb46d7"), "") );
            data.addElement( formatData ( (String)attributeMap.get("2191cefd-ef99-40af-9441-6ac328133b1b"), "") );
            data.addElement( formatData ( (String)attributeMap.get("c46ff8fb-df28-4d07-9ed2-100ae0eebe3d"), "") );
            data.addElement( formatData ( (String)attributeMap.get("65478ddf-b2ce-4531-ba78-c9a103bf41b9"), "") );
            data.addElement( formatData ( (String)attributeMap.get("dc8884ba-2872-47bc-93dd-58a0934c3f3d"), "") );
            data.addElement( formatData ( (String)attributeMap.get("f95028a3-f825-456c-aeae-2e83c8e6a6a5"), "") );
            data.addElement( formatData ( (String)attributeMap.get("0e61915e-7c01-4f20-9c58-39396a5a68b0"), "") );
            data.addElement( formatData ( (String)attributeMap.get("699dce1a-0b1e-4b4e-be73-65af40f1886f"), "") );
            data.addElement( formatData ( (String)attributeMap.get("d1566b6d-056e-4736-8c88-32c231b5be78"), "") );
            data.addElement( formatData ( (String)attributeMap.get("f1af810a-3a3e-4110-9c9d-3ccfb9ef53a0"), "") );
            data.addElement( formatData ( (String)attributeMap.get("5839bea0-b66f-462d-aa6b-4cf4f1a8109d"), "") );
            data.addElement( formatData ( (String)attributeMap.get("17b82245-803d-4b95-85dd-3d30df819356"), "") );
        } else if (testType == 9) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("d6a311c0-b8bd-4665-ab4c-f14a2ab0b5f9"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("7d6dd58d-3a17-45c2-bd06-bb5956589ffc"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("6d37a102-919a-4b5a-b6da-a20ce25d9045"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("e875ef3a-295e-4353-ace5-ac39ea4b2f09"), "") +  " " + formatData ( (String)attributeMap.get("69e43bb0-0f52-441a-85fc-1521bc9cc2b8"), "") );
            data.addElement( formatData ( (String)attributeMap.get("d0246779-ddf3-4086-889e-260ef3478d0f"), "") +  " " + formatData ( (String)attributeMap.get("c29ee5b3-94ec-4911-8eb6-ec6c04f939a0"), "") );
            data.addElement( formatData ( (String)attributeMap.get("c17b38c0-8ca5-45b1-bffb-db9cad50ac27"), "") +  " " + formatData ( (String)attributeMap.get("05985f25-4671-414a-8eb2-1cfc869abead"), "") );
            data.addElement( formatData ( (String)attributeMap.get("b34fb55a-d9b4-43cb-b527-69edba2fe47c"), "") +  " " + formatData ( (String)attributeMap.get("15fc3a42-9a44-4353-a7ac-ec27566bca63"), "") );
            data.addElement( formatData ( (String)attributeMap.get("3c718075-3668-4bf0-bc94-f9b205aff2c5"), "") +  " " + formatData ( (String)attributeMap.get("4054ec81-e49b-4b21-8408-57ce41960a02"), "") );
        } else if (testType == 10) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("6f83a46f-78b9-4e6f-8720-4527fef81a0a"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("5355083d-c28f-4a20-b15e-2aabd3b3e214"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("c6437c94-a02d-4f2a-a3ce-50511a5c55f3"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("64ad0df9-fe90-46fd-a608-5a2cac7993fc"), "") +  " " + formatData ( (String)attributeMap.get("cc3d1a25-bb0c-4b1a-b31a-9380d1853e43"), "") );
            data.addElement( formatData ( (String)attributeMap.get("79778ebf-240f-44e6-837a-2f4858be1bc1"), "") +  " " + formatData ( (String)attributeMap.get("366ce709-93c5-4e88-8d0f-c16785f2128e"), "") );
            data.addElement( formatData ( (String)attributeMap.get("a2632ed9-1d7e-4898-98db-9c2150b55305"), "") +  " " + formatData ( (String)attributeMap.get("05cb44f8-8850-4a13-92ad-0456fcc30ff6"), "") );
            data.addElement( formatData ( (String)attributeMap.get("8eb52974-8b99-4e54-b8d4-9fec8599db56"), "") +  " " + formatData ( (String)attributeMap.get("a2b911c8-72c5-4e04-8008-84238db0b936"), "") );
            data.addElement( formatData ( (String)attributeMap.get("16961e27-f25d-4d72-be51-51a6c24edae9"), "") +  " " + formatData ( (String)attributeMap.get("4fe2f16c-74be-4b9c-a608-2c03524a25ca"), "") );
        } else if (testType == 25) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("a8be0360-8583-4f87-b1c1-753f34e75580"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("db70ef14-cd8f-47ab-b410-9c3b22a07f5f"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("c6252349-0938-42c9-96c0-6bd9541f5025"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("447e56fd-9b6f-4e8f-9f90-635e3a9d032b"), "") );
            data.addElement( formatData ( (String)attributeMap.get("82648b7f-6c4a-4d63-b420-8213dd0f80cc"), "") );
            data.addElement( formatData ( (String)attributeMap.get("ee44feea-5e5a-4d7d-b043-974167bbdf11"), "") );
            data.addElement( formatData ( (String)attributeMap.get("a7bfddd6-4047-4f0e-817a-0bfde8914aab"), "") );
        } else if (testType == 2) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("0b26453d-c865-433b-b328-f5f0015443b5"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("35a312cd-db03-43df-93c2-6b96f03eaf93"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("60e4a5f8-f8c4-4765-a567-f53dabc2cadc"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("ce999597-1b1a-4929-9079-c72a17d22f01"), "") +  " " + formatData ( (String)attributeMap.get("03aab679-57b5-4a46-b001-b4d44b0fa58c"), "") );
            data.addElement( formatData ( (String)attributeMap.get("37696ba4-fefb-4ba6-bda7-358c395b88c4"), "") +  " " + formatData ( (String)attributeMap.get("08c85221-e7ee-4fb0-9ee6-1f12d682736b"), "") );
            data.addElement( formatData ( (String)attributeMap.get("12862f3d-6ae7-4c8b-8e42-c2c643146e78"), "") +  " " + formatData ( (String)attributeMap.get("ad49662e-d038-4fde-a57f-17b9a2b45e5b"), "") );
            data.addElement( formatData ( (String)attributeMap.get("922486db-d18b-43d1-889c-8d20e46c0409"), "") +  " " + formatData ( (String)attributeMap.get("aca70e69-6592-416e-ae7a-978e8d852571"), "") );
            data.addElement( formatData ( (String)attributeMap.get("1948cb2a-2b11-4195-87ad-36eccbff22c2"), "") +  " " + formatData ( (String)attributeMap.get("04fd3409-109b-4bb4-ad4b-d07b2c9744b4"), "") );
        } else if (testType == 21) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("a1e7675b-8118-4dda-8ad2-6465ed0f344e"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("c6d1c4b2-f0fb-4a5f-91d8-58c50b06068b"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("bf93f354-63a6-4665-9508-2e37945678b9"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("0d2abc90-f351-4caf-8b1d-9f181c76aa43"), "") +  " " + formatData ( (String)attributeMap.get("6dd63cbe-6b4b-417e-b946-90d4583f53c4"), "") );
            data.addElement( formatData ( (String)attributeMap.get("5ecad880-d469-4066-8c96-4a8525097d20"), "") +  " " + formatData ( (String)attributeMap.get("fb72b1ca-edf8-454f-9a1d-2e166aacad12"), "") );
            data.addElement( formatData ( (String)attributeMap.get("95c0a3be-baf6-4f06-994c-99bf1b1efb11"), "") +  " " + formatData ( (String)attributeMap.get("f34c2695-9563-4203-a004-9745e34697d1"), "") );
            data.addElement( formatData ( (String)attributeMap.get("08694f17-ee7f-472b-b2c4-a1d9e5dd6cab"), "") +  " " + formatData ( (String)attributeMap.get("4f3beeea-f143-4c61-8917-48e0254fa35c"), "") );
            data.addElement( formatData ( (String)attributeMap.get("2dabe9e4-dc4b-46d7-a7d5-e03f5e959383"), "") +  " " + formatData ( (String)attributeMap.get("a25a6571-3d99-49b1-aaff-80ea06834953"), "") );
        } else if (testType == 22) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("821ad5a8-b1ee-47f4-9adf-3fc840ff4f61"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("9f137fed-fe85-4bbc-b9b6-406176b36520"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("fe9fd414-f952-47da-8d29-143951e68c4a"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("46b0e541-b9b0-4901-95cd-917285b541d8"), "") +  " " + formatData ( (String)attributeMap.get("210ef0b7-e1ad-466e-8296-c93a1bd07500"), "") );
            data.addElement( formatData ( (String)attributeMap.get("70c0c416-d92a-4702-a0ca-459f29e28890"), "") +  " " + formatData ( (String)attributeMap.get("f093e581-f379-42d3-aa19-d801ace00840"), "") );
            data.addElement( formatData ( (String)attributeMap.get("4932487f-10c6-40cf-993e-05a9f60aac8b"), "") +  " " + formatData ( (String)attributeMap.get("40f1ba16-cfc9-4d5f-800f-ced01e1cdfd6"), "") );
            data.addElement( formatData ( (String)attributeMap.get("acde8026-5c87-4ea5-85c7-7f24bae74786"), "") +  " " + formatData ( (String)attributeMap.get("26ef3dac-e93c-4ef4-afca-b88bbe26f3ed"), "") );
        } else if (testType == 26) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("8dd83533-43f5-445a-98c5-7d1252f6ac44"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("e02439c8-a89c-48a5-a62e-08f5a244eb9e"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("ff407c69-7ae6-4100-9b3b-cc81ac039b34"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("99503541-80f0-4ab8-8ad3-02ef26de643d"), "") +  " " + formatData ( (String)attributeMap.get("633fb36a-25c3-496a-bb9c-d04fc1f301cb"), "") );
            data.addElement( formatData ( (String)attributeMap.get("1409306a-8310-4604-a704-15f5606b6097"), "") +  " " + formatData ( (String)attributeMap.get("7f4fb3ca-c0d1-4685-b091-ca92212bc1a9"), "") );
            data.addElement( formatData ( (String)attributeMap.get("ce370832-7244-4c0b-bf17-867a466100e6"), "") +  " " + formatData ( (String)attributeMap.get("7ca3c969-7853-4db3-82f4-2e53ce5e4b10"), "") );
        } else if (testType == 28) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("133e6499-488f-4728-8fee-10b63874eafb"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("9fba5b64-6f0d-4dbe-bdae-e55bedad74d6"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("0efb2ce5-1b74-48a6-8b9a-a7f85c7aa8f6"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("0915fc46-38c4-4068-8967-ca8f86bcd94d"), "") +  " " + formatData ( (String)attributeMap.get("85fbf8bd-2d11-4986-996c-940c21e4dcd2"), "") );
            data.addElement( formatData ( (String)attributeMap.get("17f039af-d60c-4913-b0e7-bfecc08d1991"), "") +  " " + formatData ( (String)attributeMap.get("fd76c0fe-73bf-463a-83a2-487c0824116f"), "") );
            data.addElement( formatData ( (String)attributeMap.get("7d6eac7e-7b31-4c7c-b690-6a1b0457eea1"), "") +  " " + formatData ( (String)attributeMap.get("508cfc7c-d59f-4611-a5a2-0f796fe21d9e"), "") );
            data.addElement( formatData ( (String)attributeMap.get("bf9fa3f8-3d1e-4068-a0ca-75e011673548"), "") +  " " + formatData ( (String)attributeMap.get("e05a3804-8cda-47ba-8b8f-ea2e3b9a03ec"), "") );
        } else if (testType == 5) {
            
        // Types 5 and 12 produce the shortest rows, at 6 columns each.
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("zzz"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("zzz"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("fed156b4-1541-4014-8cfc-531c298f39f2"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("8db43ded-223a-4a65-a8bf-f4da3107af64"), "") );
            data.addElement( formatData ( (String)attributeMap.get("d28f346a-c088-4bd3-b549-f1329b2a180d"), "") );
        } else if (testType == 7) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("d334a704-2169-4610-95d2-06893cab6c78"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("4803acf6-1fe8-43c0-8e48-bd40d2306774"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("a42ac990-e70a-4c9d-a686-c8e1dbf36c9e"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("2b5218de-1a8a-45fd-9c1d-69ec1fab328c"), "") );
            data.addElement( formatData ( (String)attributeMap.get("9a682bbf-2037-4b76-9395-16cd660977b4"), "") );
            data.addElement( formatData ( (String)attributeMap.get("d3a4b607-1530-4088-a94d-ca83be5148e7"), "") );
            data.addElement( formatData ( (String)attributeMap.get("3eaa799a-b679-4b56-aca9-f9aae6e92928"), "") );
            data.addElement( formatData ( (String)attributeMap.get("3dd18f32-223b-4247-8284-4a3cb2c2d408"), "") );
        } else if (testType == 29) {
            
        data.addElement ( formatDateString( compareDate) );
            // Type 29 is the only layout that passes no student field to formatData. Every column
            // after the date uses "" as the second argument.
            data.addElement( formatData ( (String)attributeMap.get("8009a3fb-2043-4a11-adf8-9218751c85dd"), "") );
            data.addElement( formatData ( (String)attributeMap.get("ef528922-75f6-40e8-a3a4-c80470877c51"), "") );
            data.addElement( formatData ( (String)attributeMap.get("8cbb9ff2-7934-4d9a-a332-d3f45aae4c03"), "") );
            data.addElement( formatData ( (String)attributeMap.get("4c4acacb-2b61-48da-80a9-22751fffa1c2"), "") );
            data.addElement( formatData ( (String)attributeMap.get("4754e135-fe57-42a6-9c45-150941ada4ab"), "") );
            data.addElement( formatData ( (String)attributeMap.get("dbb1130c-c002-4c5f-816d-86346f36700d"), "") );
        } else if (testType == 4) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("29852101-38cf-47f7-938c-992d65a1b926"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("4196dac0-d6a9-4f8b-aa5f-43e05c7fb675"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("cd2be27d-e201-4096-bb9e-4565fcd4b77a"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("fe033d94-ed75-4cfa-9ce5-7ca097b75410"), "") );
            data.addElement( formatData ( (String)attributeMap.get("6892ed63-b0be-4798-8ae3-ed3796925f1d"), "") );
            data.addElement( formatData ( (String)attributeMap.get("c4d479ae-3598-4eb8-b5fa-a4553c386859"), "") );
        } else if (testType == 12) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("bd1c7ea0-acbf-4ac8-94ba-8d76b25f1579"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("3acea027-f43d-4aab-904b-c06f37e0b6ec"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("7b365eec-db1a-436b-8b48-1214f8440e7a"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("b7b6acb5-b66d-4cbe-8c1b-defdc2a07c6d"), "") );
            data.addElement( formatData ( (String)attributeMap.get("a73e6181-2f06-457d-a707-cd83d1d42bf0"), "") );
        } else if (testType == 27) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("zzz"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("zzz"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("zzz"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("191b9def-3d04-4354-980d-e473fd9ac753"), "") );
            data.addElement( formatData ( (String)attributeMap.get("296bc48c-4f87-48e9-aec0-996f622ba9ca"), "") );
            data.addElement( formatData ( (String)attributeMap.get("785fd783-4694-4cbb-8807-d53ff4623438"), "") );
            data.addElement( formatData ( (String)attributeMap.get("3028bae7-fad5-4791-96a2-583ded4ab6c2"), "") );
        }
        // The full row is logged together with the current user name whenever debug() is true.
        if (debug()) {
            miscLogFile.log(sa.getUserName(), _Class(), "data: " + data);
        }
        
        return data;
    }

    /**
     * Looks up the final weight of the course held in the given section for the student's
     * district. It returns the value from the row with the highest reyear, or "" when nothing
     * matches or any exception is thrown. Rows are joined on codistrict = redistrict and
     * cocorlocal = recourse, and cofinalweight must be above zero. Rows are excluded when cocomm
     * matches the PostgreSQL regex 'O' anywhere in the text. Rows where cocomm is empty or null
     * are kept. The grade rule accepts a row when both the resource grade and the course's
     * starting grade are 9 or higher. It also accepts a row when the two grades are equal and
     * cocomm contains an F or a P. Through to_number, the resource grade is compared as a number
     * of at most two digits.
     */
    private String getCourseWeight(String section) {
        String qString, cWgt = "";
        // quotes and backslashes in the values are escaped so they stay inside the SQL string literals
        qString = "select cofinalweight from resource, courses where redistrict = " +
            sqlLiteral(String.valueOf(student.getStdistrict())) + " " +
            "and codistrict = redistrict " +
            "and resection = " + sqlLiteral(String.valueOf(formatData(section, ""))) + " " +
            "and cocorlocal = recourse " +
            "AND (cocomm !~ 'O' or cocomm = '' or cocomm is null) " +
            "and ((to_number(regrade,'99') >= 9 and cogdfrom >= 9) " +
            "or (to_number(regrade,'99') = cogdfrom AND (cocomm LIKE '%F%' OR cocomm LIKE '%P%'))) " +
            "and cofinalweight > 0 order by reyear desc";
        // Both the query and the read of the result sit inside one catch-all. Any SQL or
        // connection failure is logged and turned into the "" default, not passed up to
        // loadCustomDataRow.
        try {
            if (debug()) {
                // The complete SQL text is logged together with the user name when debug() is
                // true.
                miscLogFile.log(sa.getUserName(), _Class(), "getCourseWeight: " + qString);
            }
            ResultSet rs = dLink.executeQuery(qString, false);
            // Only the first row is read. Because of the order by reyear desc clause, it is the
            // most recent year's weight. Other matching rows are ignored.
            if (rs.first()) {
                cWgt = formatData(rs.getString("cofinalweight"), "");
            }
        } catch (Exception e) {
            // On failure, cWgt keeps its initial "", so callers cannot tell a failed lookup apart
            // from no match.
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }

        return cWgt;
    }

    /**
     * Wraps a value as a PostgreSQL escape-string literal. Backslashes are doubled first, then
     * single quotes are doubled. For example, a value of O'Ne\il becomes E'O''Ne\\il'. Doubling
     * backslashes first matters: doing it second would also touch the escape backslashes this
     * method adds, and inside E'' a lone backslash would otherwise begin an escape sequence. A
     * null value throws NullPointerException.
     */
    private String sqlLiteral(String value) {
        return "E'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * Turns a 10-character value laid out as YYYY-MM-DD into MM/YYYY, keeping only the month and
     * the year. Any other length comes back unchanged, and a null value throws
     * NullPointerException on length().
     */
    private String formatDateString(String value) {
        String tmpDateString = value;
        // Only the length is checked. Any 10-character string is sliced at positions 5 to 7 and 0
        // to 4, whatever characters it holds.
        if (value.length() == 10) {
            String MM = value.substring(5,7);
            String YYYY = value.substring(0, 4);

            tmpDateString = MM + "/" + YYYY;
        }

        return tmpDateString;
    }

}
