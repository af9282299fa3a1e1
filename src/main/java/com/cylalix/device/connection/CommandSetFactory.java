/*
 * Builds a DefaultCommandSet filled with hex command strings for a given DeviceModel. Empty adds
 * no model entries, TY_71142 gets the full table, and TY_71143 gets three entries. After the model
 * branch, three version and part-number query entries are added for every model. Callers then read
 * or rewrite entries by name through the CommandSet interface.
 */
package com.cylalix.device.connection;

public class CommandSetFactory {
	/**
	 * Each call creates a new set with its own map, so later setCommand or setWorkKey changes on
	 * one instance leave the others unchanged.
	 */
	public static CommandSet createCommandSet(DeviceModel model){
		CommandSet commandSet = null;
		// A null model matches no branch, so commandSet stays null and the first setCommand after
		// the branches throws NullPointerException.
		if (model == DeviceModel.Empty) {
			commandSet = new DefaultCommandSet();
		}else if (model ==DeviceModel.TY_71142){
			// Every entry that setWorkKey edits is present here as a ten-character string, so its
			// length checks pass for this model.
			commandSet = new DefaultCommandSet();
			commandSet.setCommand(CommandSet.DISCONN_DEVICE, "F0CD000000");
			commandSet.setCommand(CommandSet.SET_DEVICENAME, "F0CE000000");
			commandSet.setCommand(CommandSet.SET_DEVICEMAC,  "F0CE010006");
			commandSet.setCommand(CommandSet.QUERY_BATCHNUM_FLOWNUM,  "F0A400FF00");
			commandSet.setCommand(CommandSet.QUERY_WORKKEYS_UPDATED,"F0FF000000");
			commandSet.setCommand(CommandSet.QUERY_MAINKEY_UPDATED, "F0FF000100");
			commandSet.setCommand(CommandSet.QUERY_DEVICESN, "FE01010600");
			commandSet.setCommand(CommandSet.QUERY_DEVICECSN, "F0B0000000");
			commandSet.setCommand(CommandSet.QUERY_DEVICESUBAPPPARAMS, "F08A010000");
			commandSet.setCommand(CommandSet.QUERY_MERNUM_TERNUM, "F0B0010000");
			commandSet.setCommand(CommandSet.QUERY_USERDEFINEDINFO, "F0EC000000");
			commandSet.setCommand(CommandSet.UPDATE_AID, "F0A3000000");
			commandSet.setCommand(CommandSet.UPDATE_RID, "F0A3010000");
			commandSet.setCommand(CommandSet.UPDATE_TERMERNUM, "F0F8000017");
			commandSet.setCommand(CommandSet.UPDATE_BATCHFLOWNUM, "F0A401FF06");
			commandSet.setCommand(CommandSet.UPDATE_USERDEFINEDINFO, "F0EC000100");
			commandSet.setCommand(CommandSet.UPDATE_DEVICESUBAPPPARAMS, "F08A000097");
			commandSet.setCommand(CommandSet.UPDATE_MAINKEY, "F0EB000014");
			commandSet.setCommand(CommandSet.UPDATE_TRANSKEY, "F0ED000010");
			commandSet.setCommand(CommandSet.UPDATE_TDK, "F0A5020014");
			commandSet.setCommand(CommandSet.UPDATE_PIK, "F0A5030014");
			commandSet.setCommand(CommandSet.UPDATE_MAK, "F0A5040014");
			commandSet.setCommand(CommandSet.CALCULATEMAC, "F0A6000000");
			commandSet.setCommand(CommandSet.TRADE_RESPONSE, "F0D300000E");
			commandSet.setCommand(CommandSet.SWIPE_CARD, "F0F000000E");
			commandSet.setCommand(CommandSet.QUERY_POWER, "F0A0000000");
			commandSet.setCommand(CommandSet.INPUT_PIN, "F0F1000000");
			commandSet.setCommand(CommandSet.GETPIN_WITHPINBLOCK, "F0F100FF00");
			commandSet.setCommand(CommandSet.INPUT_AUDIOPIN, "F0F5000108");
			commandSet.setCommand(CommandSet.CONFIRM_TRANSACTION, "F0D4000000");
			commandSet.setCommand(CommandSet.PRINT_SALES_SLIP, "F032000000");
			commandSet.setCommand(CommandSet.GET_AMOUNT_OF_UNPRINTED, "F036000000");
			commandSet.setCommand(CommandSet.REPRINT_SALES_SLIP, "F032000100");
			commandSet.setCommand(CommandSet.PRINT_CHARACTERIZED_SALES_SLIP, "F033000000");
			commandSet.setCommand(CommandSet.GET_PRINTER_PARAMS, "F034010000");
			commandSet.setCommand(CommandSet.SET_PRINTER_PARAMS, "F034000000");
			commandSet.setCommand(CommandSet.RESET_PRINTER_PARAMS, "F034000000");
		}else if (model ==DeviceModel.TY_71143){
			// This model has no PIN block, MAC or main key entries, so setWorkKey rewrites the
			// swipe card and PIN commands here, then returns false.
			commandSet = new DefaultCommandSet();
			commandSet.setCommand(CommandSet.SWIPE_CARD,"F0E1000000");
			commandSet.setCommand(CommandSet.QUERY_POWER,"F0E2000000");
			commandSet.setCommand(CommandSet.INPUT_PIN,"F0E3000000");

		}
		// These entries are set after the model branch, so they exist for every model and would
		// replace any value a branch had given them.
		commandSet.setCommand(CommandSet.QUERY_DEVICEPN, "FE01010300");
		commandSet.setCommand(CommandSet.QUERY_DEVICEVERSION, "FE01010400");
		commandSet.setCommand(CommandSet.QUERY_HARDWAREVERSION, "FE01010500");
		return commandSet;
	}


}
