package com.cylalix.device.sdk;

/**
 * Title: PrintItemType 
 * Description: Define print content type :<br>
 * <li> Barcode
 * <li> Qr code
 * <li> Simple words
 * <li> Picture
 * <li> Sales slip logo picture
 */
public class PrintItemType
{
	/**
	 * Print barcode content
	 */
    public static String barcodeType = "BARCODE";
    
    /**
     * Print qr code content
     */
    public static String qrCodeType = "QRCODE";
    
    /**
     * Print simple words content
     */
    public static String wordsType = "WORDS";
    
    /**
     * Print picture content
     */
    public static String pictureType = "PICTURE";
    
    /**
     * Print sales slip logo content
     */
    public static String salesSlipLogoType = "SALESSLIPLOGO";
}
