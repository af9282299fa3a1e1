package com.cylalix.device.connection;

/**
 * Named command strings stored by key. Each constant is a lookup key equal to its own name, not
 * the device command itself. The command contents are filled in by CommandSetFactory.
 */
public interface CommandSet {

    public static final String GETPIN_WITHPINBLOCK = "GETPIN_WITHPINBLOCK";

    public static final String INPUT_AUDIOPIN = "INPUT_AUDIOPIN";

    public static final String CONFIRM_TRANSACTION = "CONFIRM_TRANSACTION";
	
	public static final String DISCONN_DEVICE			= "DISCONN_DEVICE"; // disconnect device
	public static final String QUERY_DEVICEPN			= "QUERY_DEVICEPN"; // query device pn
	public static final String QUERY_DEVICEVERSION		= "QUERY_DEVICEVERSION"; //query device version
	public static final String QUERY_HARDWAREVERSION	= "QUERY_HARDWAREVERSION"; //query hardware version
	
	public static final String PRINT_SALES_SLIP						= "PRINT_SALES_SLIP";
	public static final String GET_AMOUNT_OF_UNPRINTED				= "GET_AMOUNT_OF_UNPRINTED";
	public static final String REPRINT_SALES_SLIP					= "REPRINT_SALES_SLIP";
	public static final String PRINT_CHARACTERIZED_SALES_SLIP		= "PRINT_CHARACTERIZED_SALES_SLIP";
	public static final String GET_PRINTER_PARAMS					= "GET_PRINTER_PARAMS";
	public static final String SET_PRINTER_PARAMS					= "SET_PRINTER_PARAMS";
	public static final String RESET_PRINTER_PARAMS					= "RESET_PRINTER_PARAMS";
	
	
	public static final String SET_DEVICENAME			= "SET_DEVICENAME"; // set device name
	public static final String SET_DEVICEMAC			= "SET_DEVICEMAC"; // set device mac
	public static final String QUERY_BATCHNUM_FLOWNUM			= "QUERY_BATCHNUM_FLOWNUM"; // query batch number and flow number
	public static final String QUERY_USERDEFINEDINFO			= "QUERY_USERDEFINEDINFO"; // query user defined info of device
	public static final String QUERY_WORKKEYS_UPDATED			= "QUERY_WORKKEYS_UPDATED"; // query work keys updated or not
	public static final String QUERY_MAINKEY_UPDATED			= "QUERY_MAINKEY_UPDATED"; // query main key updated or not
	
	public static final String QUERY_DEVICESUBAPPPARAMS			= "QUERY_DEVICESUBAPPPARAMS"; //query device subapp parameters
	public static final String QUERY_DEVICESN					= "QUERY_DEVICESN";		// query device sn
	public static final String QUERY_DEVICECSN					= "QUERY_DEVICECSN"; //query device csn
	public static final String QUERY_MERNUM_TERNUM				= "QUERY_MERNUM_TERNUM"; //query merchant number and terminal number
	
	public static final String UPDATE_AID						= "UPDATE_AID";	 //update aid
	public static final String UPDATE_RID						= "UPDATE_RID";  //update rid
	
	public static final String UPDATE_TERMERNUM					= "UPDATE_TERMERNUM"; //update terminal number
	public static final String UPDATE_BATCHFLOWNUM				= "UPDATE_BATCHFLOWNUM"; //update batch number and flow number
	public static final String UPDATE_USERDEFINEDINFO			= "UPDATE_USERDEFINEDINFO"; //update userdefined info of device
	
	public static final String UPDATE_DEVICESUBAPPPARAMS		= "UPDATE_DEVICESUBAPPPARAMS"; //update device subapp parameters
	public static final String UPDATE_MAINKEY					= "UPDATE_MAINKEY"; //update main key
	public static final String UPDATE_TRANSKEY					= "UPDATE_TRANSKEY";//update trans key
	public static final String UPDATE_TDK						= "UPDATE_TDK"; //update TDK
	public static final String UPDATE_PIK						= "UPDATE_PIK"; //update PIK
	public static final String UPDATE_MAK						= "UPDATE_MAK";	//update MAK
	public static final String CALCULATEMAC						= "CALCULATEMAC"; //calculate MAC
	
	public static final String TRADE_RESPONSE					= "TRADE_RESPONSE"; //set response for tradition
	/**
	 * setWorkKey rewrites SWIPE_CARD, INPUT_PIN, GETPIN_WITHPINBLOCK, CALCULATEMAC and
	 * UPDATE_MAINKEY, so each of these needs a command at least ten characters long.
	 */
	public static final String SWIPE_CARD						= "SWIPE_CARD"; //swipe card cmd
	public static final String QUERY_POWER						= "QUERY_POWER"; //query order for battery status
	public static final String INPUT_PIN 						= "INPUT_PIN"; //input pin
	
	/**
	 * DefaultCommandSet keeps one value per name, so a later call replaces an earlier one.
	 */
	public void setCommand(String commandName, String commandContent);
	/**
	 * DefaultCommandSet returns null for any name that was never set.
	 */
	public String getCommand(String commandName);
	
	/**
	 * DefaultCommandSet accepts a 24-character String or a 12-byte array and returns false for
	 * anything else, including null.
	 */
	public boolean setWorkKey(Object key);
	

}
