/*
 * Represents an entry made of a code string, a display name and a boolean flag named is18, as a
 * serializable bean. It also builds three fixed catalogues of such entries in code. getList
 * returns 31 entries with four-digit codes, and getBankList returns 155 entries with twelve-digit
 * codes sorted by code. getBankNoList returns 148 entries in no code order, and it is the only
 * catalogue in which is18 is ever true. Each static method builds a new ArrayList on every call,
 * so no state is shared between calls. A caller can sort, filter or remove from a result without
 * affecting any other caller.
 */
package com.melberix.payclient.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A plain mutable bean with no equals or hashCode override, so equality is object identity. For
 * example, getList().contains(new ProvinceAndCity("1001", name, false)) is false even with
 * matching values, because each call creates fresh instances. Matching entries across calls or
 * lists has to compare getCodeString values instead.
 */
public class ProvinceAndCity implements Serializable {

    /**
     * Java serialization uses this value to check compatibility. If it stays at 1 while fields
     * change, older streams still load: a newly added field is left at its default and a removed
     * one is ignored. Changing an existing field's type makes reading fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Display text only. The same code can carry a different name in getBankList than in
     * getBankNoList, which usually has the shorter form, so names are not a stable key between the
     * two lists.
     */
    private String nameString;

    /**
     * Kept as a String because the twelve-digit codes, such as 102100099996, exceed the int range,
     * whose maximum is 2147483647. As a String, comparison is also exact text. The four-digit and
     * twelve-digit codes share this one field, so only the length shows which catalogue an entry
     * came from.
     */
    private String codeString;

    /**
     * A per-entry flag used under the name is18. In the shown catalogues only getBankNoList sets
     * it to true, on 18 of its 148 entries. It is false whenever the no-argument constructor is
     * used.
     */
    private boolean is18;

    /**
     * Leaves both strings null and is18 false, so both string getters return null until the
     * setters are called.
     */
    public ProvinceAndCity() {
        super();
    }

    /**
     * The arguments come code first and name second, which is the reverse of the field declaration
     * order. Every catalogue line below follows this order. Because both parameters are String,
     * swapping them would compile and silently store digits as the name and text as the code.
     */
    public ProvinceAndCity(String codeString, String nameString, boolean is18) {
        super();
        this.codeString = codeString;
        this.nameString = nameString;
        this.is18 = is18;
    }

    /**
     * Returns the stored name as it is, which can be null after the no-argument constructor or
     * setNameString(null).
     */
    public String getNameString() {
        return nameString;
    }

    /**
     * No validation is done, so null, empty or duplicate names are all accepted.
     */
    public void setNameString(String nameString) {
        this.nameString = nameString;
    }

    /**
     * Returns the code unparsed. For catalogue entries it is a string of four or twelve digits,
     * and it is the value to match on when comparing entries.
     */
    public String getCodeString() {
        return codeString;
    }

    /**
     * Accepts any string, including null or one whose length matches neither catalogue; nothing
     * here or in the list builders checks format.
     */
    public void setCodeString(String codeString) {
        this.codeString = codeString;
    }

    /**
     * Named isIs18 so that, under JavaBeans naming for a boolean property, this getter and setIs18
     * together form one property called is18. Renaming only one of them breaks that pairing for
     * any tool that discovers properties by reflection.
     */
    public boolean isIs18() {
        return is18;
    }

    /**
     * Overwrites the flag on this instance only. Catalogue results are rebuilt on every call, so a
     * change made here is lost the next time a list method is called.
     */
    public void setIs18(boolean is18) {
        this.is18 = is18;
    }

    /**
     * Builds the 31-entry catalogue with four-digit codes in strictly ascending order, from 1001
     * up to 8800, all with is18 false. A fresh list and 31 new objects are created on each call,
     * so callers that need it often may want to hold onto one result.
     */
    public static ArrayList<ProvinceAndCity> getList() {
        ArrayList<ProvinceAndCity> list = new ArrayList<>();
        // The codes are not evenly spaced. Most end in 00, but 1001, 1101, 2901 and 6901 end in
        // 01, so arithmetic on codes or assumptions about their steps do not hold. Each code has
        // to be matched as an exact string.
        list.add(new ProvinceAndCity("1001", "北京市", false));
        list.add(new ProvinceAndCity("1101", "天津市", false));
        list.add(new ProvinceAndCity("1200", "河北省", false));
        list.add(new ProvinceAndCity("1600", "山西省", false));
        list.add(new ProvinceAndCity("1900", "内蒙古自治区", false));
        list.add(new ProvinceAndCity("2200", "辽宁省", false));
        list.add(new ProvinceAndCity("2400", "吉林省", false));
        list.add(new ProvinceAndCity("2600", "黑龙江省", false));
        list.add(new ProvinceAndCity("2901", "上海市", false));
        list.add(new ProvinceAndCity("3000", "江苏省", false));
        list.add(new ProvinceAndCity("3300", "浙江省", false));
        list.add(new ProvinceAndCity("3600", "安徽省", false));
        list.add(new ProvinceAndCity("3900", "福建省", false));
        list.add(new ProvinceAndCity("4200", "江西省", false));
        list.add(new ProvinceAndCity("4500", "山东省", false));
        list.add(new ProvinceAndCity("4900", "河南省", false));
        list.add(new ProvinceAndCity("5200", "湖北省", false));
        list.add(new ProvinceAndCity("5500", "湖南省", false));
        list.add(new ProvinceAndCity("5800", "广东省", false));
        list.add(new ProvinceAndCity("6100", "广西自治区", false));
        list.add(new ProvinceAndCity("6400", "海南省", false));
        list.add(new ProvinceAndCity("6500", "四川省", false));
        list.add(new ProvinceAndCity("6901", "重庆市", false));
        list.add(new ProvinceAndCity("7000", "贵州省", false));
        list.add(new ProvinceAndCity("7300", "云南省", false));
        list.add(new ProvinceAndCity("7700", "西藏自治区", false));
        list.add(new ProvinceAndCity("7900", "陕西省", false));
        list.add(new ProvinceAndCity("8200", "甘肃省", false));
        list.add(new ProvinceAndCity("8500", "青海省", false));
        list.add(new ProvinceAndCity("8700", "宁夏自治区", false));
        list.add(new ProvinceAndCity("8800", "新疆自治区", false));
        // Insertion order is what callers see. Because every code has four digits, string order
        // equals numeric order, so a binary search by getCodeString over this result is valid as
        // long as entries are added in code position.
        return list;
    }

    /**
     * Builds the 155-entry catalogue, all with is18 false, in strictly ascending order of
     * twelve-digit codes. Equal lengths make string order match numeric order, so
     * Collections.binarySearch with a comparator on getCodeString works. For example, searching
     * for 303301000807 falls between 302100011000 at index 5 and 304100040000 at index 6. The
     * search therefore returns -(6)-1 = -7, not an exception.
     */
    public static ArrayList<ProvinceAndCity> getBankList() {
        ArrayList<ProvinceAndCity> list = new ArrayList<>();
        // The sort keeps codes with the same leading digits next to each other, for example the
        // runs starting 102 to 105, 301 to 325 and 402 to 403. A new entry must go at its code
        // position, not at the end, or binary searches over the result can miss entries.
        list.add(new ProvinceAndCity("102100099996", "中国工商银行", false));
        list.add(new ProvinceAndCity("103100000026", "中国农业银行股份有限公司", false));
        list.add(new ProvinceAndCity("104100000004", "中国银行总行", false));
        list.add(new ProvinceAndCity("105100000017", "中国建设银行股份有限公司总行", false));
        list.add(new ProvinceAndCity("301290000007", "交通银行", false));
        list.add(new ProvinceAndCity("302100011000", "中信银行股份有限公司", false));
        list.add(new ProvinceAndCity("304100040000", "华夏银行股份有限公司总行", false));
        list.add(new ProvinceAndCity("305100000013", "中国民生银行", false));
        list.add(new ProvinceAndCity("306581000003", "广发银行股份有限公司", false));
        list.add(new ProvinceAndCity("307584007998", "平安银行（原深圳发展银行）", false));
        list.add(new ProvinceAndCity("308584000013", "招商银行股份有限公司", false));
        list.add(new ProvinceAndCity("309391000011", "兴业银行总行", false));
        list.add(new ProvinceAndCity("310290000013", "上海浦东发展银行", false));
        list.add(new ProvinceAndCity("313100000013", "北京银行", false));
        list.add(new ProvinceAndCity("313110000017", "天津银行股份有限公司", false));
        list.add(new ProvinceAndCity("313121006888", "河北银行股份有限公司", false));
        list.add(new ProvinceAndCity("313127000013", "邯郸市商业银行股份有限公司", false));
        list.add(new ProvinceAndCity("313131000016", "邢台银行股份有限公司", false));
        list.add(new ProvinceAndCity("313138000019", "张家口市商业银行股份有限公司", false));
        list.add(new ProvinceAndCity("313141052422", "承德银行股份有限公司", false));
        list.add(new ProvinceAndCity("313143005157", "沧州银行", false));
        list.add(new ProvinceAndCity("313146000019", "廊坊银行", false));
        list.add(new ProvinceAndCity("313148053964", "衡水银行股份有限公司", false));
        list.add(new ProvinceAndCity("313161000017", "晋商银行股份有限公司", false));
        list.add(new ProvinceAndCity("313168000003", "晋城银行", false));
        list.add(new ProvinceAndCity("313191000011", "内蒙古银行", false));
        list.add(new ProvinceAndCity("313192000013", "包商银行股份有限公司", false));
        list.add(new ProvinceAndCity("313205057830", "鄂尔多斯银行股份有限公司", false));
        list.add(new ProvinceAndCity("313222080002", "大连银行", false));
        list.add(new ProvinceAndCity("313223007007", "鞍山市商业银行", false));
        list.add(new ProvinceAndCity("313227000012", "锦州银行", false));
        list.add(new ProvinceAndCity("313227600018", "葫芦岛银行股份有限公司", false));
        list.add(new ProvinceAndCity("313228000276", "营口银行股份有限公司资金清算中心", false));
        list.add(new ProvinceAndCity("313229000008", "阜新银行结算中心", false));
        list.add(new ProvinceAndCity("313241066661", "吉林银行", false));
        list.add(new ProvinceAndCity("313261000018", "哈尔滨银行结算中心", false));
        list.add(new ProvinceAndCity("313261099913", "龙江银行股份有限公司", false));
        list.add(new ProvinceAndCity("313301008887", "南京银行股份有限公司", false));
        list.add(new ProvinceAndCity("313301099999", "江苏银行股份有限公司", false));
        list.add(new ProvinceAndCity("313305066661", "苏州银行股份有限公司", false));
        list.add(new ProvinceAndCity("313312300018", "江苏长江商业银行", false));
        list.add(new ProvinceAndCity("313331000014", "杭州银行股份有限公司", false));
        list.add(new ProvinceAndCity("313332082914", "宁波银行股份有限公司", false));
        list.add(new ProvinceAndCity("313332090019", "宁波通商银行股份有限公司", false));
        list.add(new ProvinceAndCity("313333007331", "温州银行股份有限公司", false));
        list.add(new ProvinceAndCity("313335081005", "嘉兴银行股份有限公司清算中心(不对外办理业务）", false));
        list.add(new ProvinceAndCity("313336071575", "湖州银行股份有限公司", false));
        list.add(new ProvinceAndCity("313337009004", "绍兴银行股份有限公司营业部", false));
        list.add(new ProvinceAndCity("313338707013", "浙江稠州商业银行", false));
        list.add(new ProvinceAndCity("313345001665", "台州银行股份有限公司", false));
        list.add(new ProvinceAndCity("313345010019", "浙江泰隆商业银行", false));
        list.add(new ProvinceAndCity("313345400010", "浙江民泰商业银行", false));
        list.add(new ProvinceAndCity("313391080007", "福建海峡银行股份有限公司", false));
        list.add(new ProvinceAndCity("313393080005", "厦门银行股份有限公司", false));
        list.add(new ProvinceAndCity("313397075189", "泉州银行股份有限公司(不对外营业)", false));
        list.add(new ProvinceAndCity("313421087506", "南昌银行", false));
        list.add(new ProvinceAndCity("313424076706", "九江银行股份有限公司", false));
        list.add(new ProvinceAndCity("313428076517", "赣州银行股份有限公司", false));
        list.add(new ProvinceAndCity("313433076801", "上饶银行", false));
        list.add(new ProvinceAndCity("313451000019", "齐鲁银行", false));
        list.add(new ProvinceAndCity("313452060150", "青岛银行", false));
        list.add(new ProvinceAndCity("313453001017", "齐商银行", false));
        list.add(new ProvinceAndCity("313454000016", "枣庄银行股份有限公司", false));
        list.add(new ProvinceAndCity("313455000018", "东营银行股份有限公司", false));
        list.add(new ProvinceAndCity("313456000108", "烟台银行股份有限公司", false));
        list.add(new ProvinceAndCity("313458000013", "潍坊银行", false));
        list.add(new ProvinceAndCity("313461000012", "济宁银行股份有限公司", false));
        list.add(new ProvinceAndCity("313463000993", "泰安市商业银行", false));
        list.add(new ProvinceAndCity("313463400019", "莱商银行", false));
        list.add(new ProvinceAndCity("313465000010", "威海市商业银行", false));
        list.add(new ProvinceAndCity("313468000015", "德州银行股份有限公司", false));
        list.add(new ProvinceAndCity("313473070018", "临商银行股份有限公司", false));
        list.add(new ProvinceAndCity("313473200011", "日照银行股份有限公司", false));
        list.add(new ProvinceAndCity("313491000232", "郑州银行", false));
        // This name is the start of a later entry's name, the one with code 313504000010. A
        // startsWith or contains search by name therefore returns two entries, whereas a search by
        // code returns one.
        list.add(new ProvinceAndCity("313491099996", "中原银行股份有限公司", false));
        list.add(new ProvinceAndCity("313493080539", "洛阳银行", false));
        list.add(new ProvinceAndCity("313495081900", "平顶山银行股份有限公司", false));
        list.add(new ProvinceAndCity("313501080608", "焦作市商业银行", false));
        list.add(new ProvinceAndCity("313504000010", "中原银行股份有限公司漯河分行", false));
        list.add(new ProvinceAndCity("313521000011", "汉口银行资金清算中心", false));
        list.add(new ProvinceAndCity("313521006000", "湖北银行股份有限公司", false));
        list.add(new ProvinceAndCity("313551088886", "长沙银行股份有限公司", false));
        list.add(new ProvinceAndCity("313581003284", "广州银行", false));
        list.add(new ProvinceAndCity("313585000990", "珠海华润银行股份有限公司清算中心", false));
        list.add(new ProvinceAndCity("313586000006", "广东华兴银行股份有限公司", false));
        list.add(new ProvinceAndCity("313591001001", "广东南粤银行股份有限公司", false));
        list.add(new ProvinceAndCity("313602088017", "东莞银行股份有限公司", false));
        list.add(new ProvinceAndCity("313611001018", "广西北部湾银行", false));
        list.add(new ProvinceAndCity("313614000012", "柳州银行股份有限公司清算中心", false));
        list.add(new ProvinceAndCity("313617000018", "桂林银行股份有限公司", false));
        list.add(new ProvinceAndCity("313651099999", "成都银行", false));
        list.add(new ProvinceAndCity("313653000013", "重庆银行", false));
        list.add(new ProvinceAndCity("313655091983", "自贡市商业银行清算中心", false));
        list.add(new ProvinceAndCity("313656000019", "攀枝花市商业银行", false));
        list.add(new ProvinceAndCity("313658000014", "德阳银行股份有限公司", false));
        list.add(new ProvinceAndCity("313659000016", "绵阳市商业银行", false));
        list.add(new ProvinceAndCity("313673093259", "南充市商业银行股份有限公司", false));
        list.add(new ProvinceAndCity("313701098010", "贵阳市商业银行", false));
        list.add(new ProvinceAndCity("313731010015", "富滇银行股份有限公司运营管理部", false));
        list.add(new ProvinceAndCity("313791000015", "西安银行股份有限公司", false));
        list.add(new ProvinceAndCity("313791030003", "长安银行股份有限公司", false));
        list.add(new ProvinceAndCity("313821001016", "兰州银行股份有限公司", false));
        list.add(new ProvinceAndCity("313851000018", "青海银行股份有限公司营业部", false));
        list.add(new ProvinceAndCity("313871000007", "宁夏银行总行清算中心", false));
        list.add(new ProvinceAndCity("313881000002", "乌鲁木齐市商业银行清算中心", false));
        list.add(new ProvinceAndCity("313882000012", "昆仑银行股份有限公司", false));
        list.add(new ProvinceAndCity("314302200018", "江苏江阴农村商业银行股份有限公司", false));
        list.add(new ProvinceAndCity("314305106644", "太仓农村商业银行", false));
        list.add(new ProvinceAndCity("314305206650", "昆山农村商业银行", false));
        list.add(new ProvinceAndCity("314305400015", "吴江农村商业银行清算中心", false));
        list.add(new ProvinceAndCity("314305506621", "江苏常熟农村商业银行股份有限公司清算中心", false));
        list.add(new ProvinceAndCity("314305670002", "张家港农村商业银行", false));
        list.add(new ProvinceAndCity("314581000011", "广州农村商业银行股份有限公司", false));
        list.add(new ProvinceAndCity("314588000016", "佛山顺德农村商业银行股份有限公司", false));
        list.add(new ProvinceAndCity("314641000014", "海口联合农村商业银行股份有限公司", false));
        list.add(new ProvinceAndCity("314653000011", "重庆农村商业银行股份有限公司", false));
        list.add(new ProvinceAndCity("315456000105", "恒丰银行", false));
        list.add(new ProvinceAndCity("316331000018", "浙商银行", false));
        list.add(new ProvinceAndCity("317110010019", "天津农村商业银行股份有限公司", false));
        list.add(new ProvinceAndCity("318110000014", "渤海银行股份有限公司", false));
        list.add(new ProvinceAndCity("319361000013", "徽商银行股份有限公司", false));
        list.add(new ProvinceAndCity("320100010011", "北京顺义银座村镇银行股份有限公司", false));
        list.add(new ProvinceAndCity("320343800019", "浙江景宁银座村镇银行股份有限公司", false));
        list.add(new ProvinceAndCity("320345790018", "浙江三门银座村镇银行股份有限公司", false));
        list.add(new ProvinceAndCity("320428090311", "江西赣州银座村镇银行股份有限公司", false));
        list.add(new ProvinceAndCity("320455000019", "东营莱商村镇银行股份有限公司", false));
        list.add(new ProvinceAndCity("320584002002", "深圳福田银座村镇银行股份有限公司", false));
        list.add(new ProvinceAndCity("320653000104", "重庆渝北银座村镇银行股份有限公司", false));
        list.add(new ProvinceAndCity("320687000016", "重庆黔江银座村镇银行股份有限公司", false));
        list.add(new ProvinceAndCity("322290000011", "上海农村商业银行", false));
        list.add(new ProvinceAndCity("323584000888", "深圳前海微众银行股份有限公司", false));
        list.add(new ProvinceAndCity("325290000012", "上海银行股份有限公司", false));
        list.add(new ProvinceAndCity("402100000018", "北京农村商业银行股份有限公司", false));
        list.add(new ProvinceAndCity("402241000015", "吉林省农村信用社联合社（不办理转汇业务）", false));
        list.add(new ProvinceAndCity("402301099998", "江苏省农村信用社联合社(不对外)", false));
        list.add(new ProvinceAndCity("402331000007", "浙江省农村信用社联合社", false));
        list.add(new ProvinceAndCity("402332010004", "宁波鄞州农村合作银行", false));
        list.add(new ProvinceAndCity("402361018886", "安徽省农村信用联社资金清算中心", false));
        list.add(new ProvinceAndCity("402391000068", "福建省农村信用社联合社", false));
        list.add(new ProvinceAndCity("402451000010", "山东省农村信用社联合社", false));
        list.add(new ProvinceAndCity("402521000032", "湖北省农村信用社联合社结算中心", false));
        list.add(new ProvinceAndCity("402521090019", "武汉农村商业银行股份有限公司", false));
        list.add(new ProvinceAndCity("402584009991", "深圳农村商业银行股份有限公司", false));
        list.add(new ProvinceAndCity("402602000018", "东莞农村商业银行股份有限公司", false));
        list.add(new ProvinceAndCity("402611099974", "广西壮族自治区农村信用社联合社", false));
        list.add(new ProvinceAndCity("402641000014", "海南省农村信用社联合社资金清算中心", false));
        list.add(new ProvinceAndCity("402651020006", "四川省农村信用社联合社", false));
        list.add(new ProvinceAndCity("402731057238", "云南省农村信用社联合社", false));
        list.add(new ProvinceAndCity("402871099996", "宁夏黄河农村商业银行股份有限公司", false));
        list.add(new ProvinceAndCity("403100000004", "中国邮政储蓄银行有限责任公司", false));
        list.add(new ProvinceAndCity("502290000006", "东亚银行（中国）有限公司", false));
        list.add(new ProvinceAndCity("593100000020", "友利银行(中国)有限公司", false));
        list.add(new ProvinceAndCity("595100000007", "新韩银行（中国）有限公司", false));
        list.add(new ProvinceAndCity("596110000013", "企业银行（中国）有限公司", false));
        list.add(new ProvinceAndCity("597100000014", "韩亚银行（中国）有限公司", false));
        // The return type is the concrete ArrayList, so callers may rely on indexed access and may
        // assign the result to an ArrayList variable. Narrowing the return type to List would
        // break such callers.
        return list;
    }

    /**
     * Builds a 148-entry list whose codes all appear in getBankList except 303301000807, which is
     * found only here. Eight getBankList codes, such as 313701098010, are absent from this list.
     * Entries are not in code order, so a search here must scan the whole list rather than binary
     * search. The flag depends on the list: code 104100000004 gives is18 true here, while the same
     * code from getBankList gives false.
     */
    public static ArrayList<ProvinceAndCity> getBankNoList() {
        ArrayList<ProvinceAndCity> list = new ArrayList<>();

            // The order carries no code sorting, so index 0 is 313312300018 and not the smallest
            // code, which is 102100099996 at index 2. Code that takes the first items of this list
            // gets these two entries first.
            list.add(new ProvinceAndCity("313312300018", "江苏长江商业银行", false));
            list.add(new ProvinceAndCity("314305106644", "太仓农村商业银行", false));

            // Flag values are set line by line, with no rule derived from the code. The 18 true
            // entries are not contiguous: indexes 2, 3 and 4 are true and index 5 is false.
            // Finding them means filtering on isIs18 rather than taking a sublist.
            list.add(new ProvinceAndCity("102100099996", "中国工商银行", true));
            list.add(new ProvinceAndCity("103100000026", "中国农业银行", true));
            list.add(new ProvinceAndCity("104100000004", "中国银行", true));
            list.add(new ProvinceAndCity("313454000016", "枣庄银行", false));
            list.add(new ProvinceAndCity("314641000014", "海口联合农村商业银行", false));
            list.add(new ProvinceAndCity("325290000012", "上海银行", true));
            list.add(new ProvinceAndCity("105100000017", "中国建设银行", true));
            list.add(new ProvinceAndCity("301290000007", "交通银行", true));
            list.add(new ProvinceAndCity("302100011000", "中信银行", true));
            list.add(new ProvinceAndCity("304100040000", "华夏银行", true));
            list.add(new ProvinceAndCity("305100000013", "中国民生银行", true));
            list.add(new ProvinceAndCity("306581000003", "广发银行", true));
            list.add(new ProvinceAndCity("307584007998", "平安银行", true));
            list.add(new ProvinceAndCity("308584000013", "招商银行", true));
            list.add(new ProvinceAndCity("309391000011", "兴业银行", true));
            list.add(new ProvinceAndCity("313100000013", "北京银行", true));
            list.add(new ProvinceAndCity("313110000017", "天津银行", false));
            list.add(new ProvinceAndCity("313581003284", "广州银行", false));
            list.add(new ProvinceAndCity("313602088017", "东莞银行", false));
            list.add(new ProvinceAndCity("314581000011", "广州农村商业银行", false));
            list.add(new ProvinceAndCity("317110010019", "天津农村商业银行", false));
            list.add(new ProvinceAndCity("318110000014", "渤海银行", false));
            list.add(new ProvinceAndCity("402100000018", "北京农村商业银行", false));
            list.add(new ProvinceAndCity("402584009991", "深圳农村商业银行", false));
            list.add(new ProvinceAndCity("402602000018", "东莞农村商业银行", false));
            // A true entry placed after a long run of false entries, so counting flags by position
            // would miss it.
            list.add(new ProvinceAndCity("403100000004", "中国邮政储蓄银行", true));
            list.add(new ProvinceAndCity("313495081900", "平顶山银行", false));
            list.add(new ProvinceAndCity("595100000007", "新韩银行", false));
            list.add(new ProvinceAndCity("597100000014", "韩亚银行", false));
            list.add(new ProvinceAndCity("320455000019", "东营莱商村镇银行", false));
            list.add(new ProvinceAndCity("402641000014", "海南省农村信用社", false));
            list.add(new ProvinceAndCity("402521000032", "湖北省农村信用社", false));
            list.add(new ProvinceAndCity("313882000012", "昆仑银行", false));
            list.add(new ProvinceAndCity("313168000003", "晋城银行", false));
            list.add(new ProvinceAndCity("313881000002", "乌鲁木齐市商业银行", false));
            list.add(new ProvinceAndCity("313228000276", "营口银行", false));
            list.add(new ProvinceAndCity("313131000016", "邢台银行", false));
            list.add(new ProvinceAndCity("313229000008", "阜新银行", false));
            list.add(new ProvinceAndCity("313656000019", "攀枝花市商业银行", false));
            list.add(new ProvinceAndCity("313653000013", "重庆银行", false));
            list.add(new ProvinceAndCity("314653000011", "重庆农村商业银行", false));
            list.add(new ProvinceAndCity("313121006888", "河北银行", false));
            list.add(new ProvinceAndCity("313141052422", "承德银行", false));
            list.add(new ProvinceAndCity("313138000019", "张家口市商业银行", false));
            list.add(new ProvinceAndCity("313143005157", "沧州银行", false));
            list.add(new ProvinceAndCity("313658000014", "德阳银行", false));
            list.add(new ProvinceAndCity("313659000016", "绵阳市商业银行", false));
            list.add(new ProvinceAndCity("313521000011", "汉口银行", false));
            list.add(new ProvinceAndCity("313731010015", "富滇银行", false));
            list.add(new ProvinceAndCity("402731057238", "云南省农村信用社", false));
            list.add(new ProvinceAndCity("313821001016", "兰州银行", false));
            list.add(new ProvinceAndCity("313871000007", "宁夏银行", false));
            list.add(new ProvinceAndCity("313851000018", "青海银行", false));
            list.add(new ProvinceAndCity("313261099913", "龙江银行", false));
            list.add(new ProvinceAndCity("313261000018", "哈尔滨银行", false));
            list.add(new ProvinceAndCity("313491000232", "郑州银行", false));
            list.add(new ProvinceAndCity("313493080539", "洛阳银行", false));
            list.add(new ProvinceAndCity("313161000017", "晋商银行", false));
            list.add(new ProvinceAndCity("313191000011", "内蒙古银行", false));
            list.add(new ProvinceAndCity("313192000013", "包商银行", false));
            list.add(new ProvinceAndCity("313205057830", "鄂尔多斯银行", false));
            list.add(new ProvinceAndCity("313241066661", "吉林银行", false));
            list.add(new ProvinceAndCity("402611099974", "广西壮族自治区农村信用社", false));
            list.add(new ProvinceAndCity("313614000012", "柳州银行", false));
            list.add(new ProvinceAndCity("596110000013", "企业银行", false));
            list.add(new ProvinceAndCity("313345001665", "台州银行", false));
            list.add(new ProvinceAndCity("313345400010", "浙江民泰商业银行", false));
            list.add(new ProvinceAndCity("313337009004", "绍兴银行", false));
            list.add(new ProvinceAndCity("315456000105", "恒丰银行", false));
            list.add(new ProvinceAndCity("313468000015", "德州银行", false));
            list.add(new ProvinceAndCity("313458000013", "潍坊银行", false));
            list.add(new ProvinceAndCity("402301099998", "江苏省农村信用社", false));
            list.add(new ProvinceAndCity("314305506621", "江苏常熟农村商业银行", false));
            list.add(new ProvinceAndCity("313301099999", "江苏银行", false));
            list.add(new ProvinceAndCity("313301008887", "南京银行", false));
            list.add(new ProvinceAndCity("314305400015", "吴江农村商业银行", false));
            list.add(new ProvinceAndCity("313428076517", "赣州银行", false));
            list.add(new ProvinceAndCity("319361000013", "徽商银行", false));
            list.add(new ProvinceAndCity("402391000068", "福建省农村信用社", false));
            list.add(new ProvinceAndCity("313391080007", "福建海峡银行", false));
            list.add(new ProvinceAndCity("313305066661", "苏州银行", false));
            list.add(new ProvinceAndCity("313451000019", "齐鲁银行", false));
            list.add(new ProvinceAndCity("313586000006", "广东华兴银行", false));
            list.add(new ProvinceAndCity("313397075189", "泉州银行", false));
            list.add(new ProvinceAndCity("402871099996", "宁夏黄河农村商业银行", false));
            list.add(new ProvinceAndCity("313617000018", "桂林银行", false));
            list.add(new ProvinceAndCity("320100010011", "北京顺义银座村镇银行", false));
            list.add(new ProvinceAndCity("320428090311", "江西赣州银座村镇银行", false));
            list.add(new ProvinceAndCity("320584002002", "深圳福田银座村镇银行", false));
            list.add(new ProvinceAndCity("320653000104", "重庆渝北银座村镇银行", false));
            list.add(new ProvinceAndCity("320687000016", "重庆黔江银座村镇银行", false));
            list.add(new ProvinceAndCity("320343800019", "浙江景宁银座村镇银行", false));
            list.add(new ProvinceAndCity("313673093259", "南充市商业银行", false));
            list.add(new ProvinceAndCity("313651099999", "成都银行", false));
            list.add(new ProvinceAndCity("502290000006", "东亚银行", false));
            list.add(new ProvinceAndCity("314302200018", "江苏江阴农村商业银行", false));
            list.add(new ProvinceAndCity("313424076706", "九江银行", false));
            list.add(new ProvinceAndCity("313521006000", "湖北银行", false));
            list.add(new ProvinceAndCity("402651020006", "四川省农村信用社", false));
            list.add(new ProvinceAndCity("320345790018", "浙江三门银座村镇银行", false));
            list.add(new ProvinceAndCity("313227000012", "锦州银行", false));
            list.add(new ProvinceAndCity("313222080002", "大连银行", false));
            list.add(new ProvinceAndCity("313227600018", "葫芦岛银行", false));
            list.add(new ProvinceAndCity("313452060150", "青岛银行", false));
            list.add(new ProvinceAndCity("313453001017", "齐商银行", false));
            list.add(new ProvinceAndCity("313456000108", "烟台银行", false));
            list.add(new ProvinceAndCity("313461000012", "济宁银行", false));
            list.add(new ProvinceAndCity("313463000993", "泰安市商业银行", false));
            list.add(new ProvinceAndCity("313473070018", "临商银行", false));
            list.add(new ProvinceAndCity("313455000018", "东营银行", false));
            list.add(new ProvinceAndCity("313465000010", "威海市商业银行", false));
            list.add(new ProvinceAndCity("313473200011", "日照银行", false));
            list.add(new ProvinceAndCity("313463400019", "莱商银行", false));
            list.add(new ProvinceAndCity("313551088886", "长沙银行", false));
            list.add(new ProvinceAndCity("313421087506", "南昌银行", false));
            list.add(new ProvinceAndCity("313433076801", "上饶银行", false));
            list.add(new ProvinceAndCity("313611001018", "广西北部湾银行", false));
            list.add(new ProvinceAndCity("313655091983", "自贡市商业银行", false));
            // Another true entry well away from the block near the top. Any change to the set of
            // true entries has to be made on the individual lines, because no grouping or index
            // range defines it.
            list.add(new ProvinceAndCity("310290000013", "上海浦东发展银行", true));
            list.add(new ProvinceAndCity("402331000007", "浙江省农村信用社", false));
            list.add(new ProvinceAndCity("314305670002", "张家港农村商业银行", false));
            list.add(new ProvinceAndCity("314305206650", "昆山农村商业银行", false));
            list.add(new ProvinceAndCity("313331000014", "杭州银行", false));
            list.add(new ProvinceAndCity("316331000018", "浙商银行", false));
            list.add(new ProvinceAndCity("313338707013", "浙江稠州商业银行", false));
            list.add(new ProvinceAndCity("313345010019", "浙江泰隆商业银行", false));
            list.add(new ProvinceAndCity("313333007331", "温州银行", false));
            list.add(new ProvinceAndCity("402332010004", "宁波鄞州农村合作银行", false));
            list.add(new ProvinceAndCity("313332082914", "宁波银行", false));
            list.add(new ProvinceAndCity("313336071575", "湖州银行", false));
            // This is the only entry here whose code starts with 3133 and has is18 set to true;
            // every other 3133 code in this list is false. The shared leading digits say nothing
            // about the flag.
            list.add(new ProvinceAndCity("313393080005", "厦门银行", true));
            list.add(new ProvinceAndCity("313146000019", "廊坊银行", false));
            list.add(new ProvinceAndCity("313591001001", "广东南粤银行", false));
            list.add(new ProvinceAndCity("402241000015", "吉林省农村信用社", false));
            list.add(new ProvinceAndCity("402451000010", "山东省农村信用社", false));
            list.add(new ProvinceAndCity("593100000020", "友利银行", false));
            list.add(new ProvinceAndCity("313791030003", "长安银行", false));
            list.add(new ProvinceAndCity("313585000990", "珠海华润银行", false));
            list.add(new ProvinceAndCity("313335081005", "嘉兴银行", false));
            list.add(new ProvinceAndCity("313791000015", "西安银行", false));
            list.add(new ProvinceAndCity("313148053964", "衡水银行", false));
            list.add(new ProvinceAndCity("313501080608", "焦作市商业银行", false));
            list.add(new ProvinceAndCity("402521090019", "武汉农村商业银行", false));
            list.add(new ProvinceAndCity("322290000011", "上海农村商业银行", false));
            list.add(new ProvinceAndCity("313332090019", "宁波通商银行", false));
            // The last entry, and the only code here with no match in getBankList. A caller that
            // maps an entry from this list to getBankList by code gets no result for it, for
            // example a negative binarySearch index, and must handle that case.
            list.add(new ProvinceAndCity("303301000807","中国光大银行",true));

            // The result holds 148 entries: the 2 before the blank line plus 146 after it.
            // Filtering on isIs18 gives 18 entries, and the list is mutable and used by this
            // caller alone.
            return list;
    }


}
