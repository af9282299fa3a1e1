// Stand-in for the card in front of the reader: the card every reader stand-in reads, which a run
// or a test can set. The backend's seed file holds the matching card accounts.
package standin;

public final class SimCard {

    public static String pan;
    public static String track2;
    public static String track3;
    /** YYMM */
    public static String expiry;
    public static String serviceCode;
    public static String cardSeqNo;
    /** field 55 TLV as hex, IC cards only */
    public static String icData;
    public static boolean ic;
    public static String pin;

    static {
        useMagneticCard();
    }

    private SimCard() {
    }

    /** A magnetic-stripe card (service code 101), PIN 123456. */
    public static void useMagneticCard() {
        pan = "6222020200112233445";
        expiry = "3012";
        serviceCode = "101";
        track2 = pan + "=" + expiry + serviceCode + "0000012345";
        track3 = null;
        cardSeqNo = null;
        icData = null;
        ic = false;
        pin = "123456";
    }

    /** A chip card (service code 220, sequence 001), PIN 123456. */
    public static void useIcCard() {
        pan = "6217000010001234567";
        expiry = "3006";
        serviceCode = "220";
        track2 = pan + "=" + expiry + serviceCode + "0000067890";
        track3 = null;
        cardSeqNo = "001";
        icData = "9F2608A1B2C3D4E5F607189F2701809F101307010103A0A000010A010000000000C8E1F1C59F3704"
                + "1A2B3C4D9F360200159505000004E0009A032501019C01009F02060000000000005F2A02015682027C00"
                + "9F1A0201569F03060000000000009F3303E0E1C8";
        ic = true;
        pin = "123456";
    }
}
