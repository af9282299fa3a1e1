/*
 * Stores named command strings in a map. Through setWorkKey, it rewrites five of those entries and
 * the eight CommandConfig bytes from one key of 24 hex characters. setWorkKey edits the swipe
 * card, PIN, PIN block, MAC and main key entries in that order and stores each one before checking
 * the next. If an entry is missing or shorter than 10 characters, it returns false and keeps the
 * edits already stored. CommandConfig changes only after all five entries succeed.
 */
package com.cylalix.device.connection;

import android.util.Log;

import com.cylalix.device.sdk.CommandConfig;
import com.cylalix.device.util.HexUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class DefaultCommandSet implements CommandSet{
	/**
	 * Keyed by the CommandSet name constants, with one value per name, so setCommand with an
	 * existing name replaces that name's value.
	 */
	protected final Map<String, String> commands = new HashMap<String, String>();
	private String TAG = DefaultCommandSet.class.getSimpleName();

	public String getCommand(String commandName){
		return commands.get(commandName);
	}
	
	public void setCommand(String commandName, String commandContent){
		commands.put(commandName, commandContent);
	}
	
	// The first four key bytes replace the second byte of the swipe card, PIN, MAC and
	// main key commands; the remaining eight are handed to CommandConfig.
	public boolean setWorkKey(Object key){
		boolean result = false;
		String keyStr = "";
		try {
			if(key == null){
				Log.e(TAG, "设置失败：指令格式为空");
				return result;
			}else if(key instanceof String){
				keyStr = (String) key;
				// The characters are not checked to be hex here, so a non-hex pair in the last 16
				// characters shows up only when the config bytes are parsed below.
				if(keyStr.trim().length() != 24){
					Log.e(TAG, "设置失败:传入的指令格式字符串长度不为24");
					return result;
				}
			}else if(key instanceof byte[]){
				byte[] keyByte = (byte[]) key;
				if(keyByte.length != 12){
					Log.e(TAG, "设置失败:传入的指令格式字节数组长度不为12");
					return result;
				}else{
					keyStr = HexUtil.bytesToHex(keyByte);
				}
			}else{
				Log.e(TAG, "设置失败：传入的指令格式不是String 或者byte[]类型");
				return result;
			}
			
			// Upper-casing makes a lower-case string key splice the same text into the commands as
			// its upper-case form.
			keyStr = keyStr.toUpperCase(Locale.getDefault());
			
			String swipeCardCmd =  getCommand(CommandSet.SWIPE_CARD);
			String inputPinCmd = getCommand(CommandSet.INPUT_PIN);
			String getPinWithPinBlockCmd = getCommand(CommandSet.GETPIN_WITHPINBLOCK);
			String calculateMacCmd = getCommand(CommandSet.CALCULATEMAC);
			String updateMainKeyCmd = getCommand(CommandSet.UPDATE_MAINKEY);
			if(swipeCardCmd==null){
				Log.d(TAG, "刷卡指令不存在，无法设置指令格式");
				return result;
			}else if(swipeCardCmd.trim().length() < 10){
				Log.d(TAG, "当前刷卡指令不正确，无法设置指令格式");
				return result;
			}
			// For example, with a key starting "A1", "F0F000000E" becomes "F0" + "A1" + "00000E" =
			// "F0A100000E"; it is stored immediately, so a later failure keeps this edit.
			swipeCardCmd = swipeCardCmd.substring(0, 2) + keyStr.substring(0, 2) + swipeCardCmd.substring(4);
			setCommand(CommandSet.SWIPE_CARD, swipeCardCmd);
			if(inputPinCmd==null){
				Log.d(TAG, "输密码指令不存在，无法设置指令格式");
				return result;
			}else if(inputPinCmd.trim().length() < 10){
				Log.d(TAG, "当前输密码指令不正确，无法设置指令格式");
				return result;
			}
			// Both PIN commands take the second key byte (characters 2 to 3); for example, "A2"
			// turns "F0F1000000" into "F0A2000000".
			inputPinCmd = inputPinCmd.substring(0, 2) + keyStr.substring(2, 4) + inputPinCmd.substring(4);
			setCommand(CommandSet.INPUT_PIN, inputPinCmd);
			if(getPinWithPinBlockCmd==null){
				Log.d(TAG, "输密码指令不存在，无法设置指令格式");
				return result;
			}else if(getPinWithPinBlockCmd.trim().length() < 10){
				Log.d(TAG, "当前输密码指令不正确，无法设置指令格式");
				return result;
			}
			getPinWithPinBlockCmd = getPinWithPinBlockCmd.substring(0, 2) + keyStr.substring(2, 4) + getPinWithPinBlockCmd.substring(4);
			setCommand(CommandSet.GETPIN_WITHPINBLOCK, getPinWithPinBlockCmd);
			if(calculateMacCmd==null){
				Log.d(TAG, "计算mac指令不存在，无法设置指令格式");
				return result;
			}else if(calculateMacCmd.trim().length() < 10){
				Log.d(TAG, "当前计算mac指令不正确，无法设置指令格式");
				return result;
			}
			calculateMacCmd = calculateMacCmd.substring(0, 2) + keyStr.substring(4, 6) + calculateMacCmd.substring(4);
			setCommand(CommandSet.CALCULATEMAC, calculateMacCmd);
			if(updateMainKeyCmd==null){
				Log.d(TAG, "更新主秘钥指令不存在，无法设置指令格式");
				return result;
			}else if(updateMainKeyCmd.trim().length() < 10){
				Log.d(TAG, "当前更新主秘钥指令不正确，无法设置指令格式");
				return result;
			}

			updateMainKeyCmd = updateMainKeyCmd.substring(0, 2) + keyStr.substring(6, 8) + updateMainKeyCmd.substring(4);
			setCommand(CommandSet.UPDATE_MAINKEY, updateMainKeyCmd);

			// Each character pair is parsed as base 16 and narrowed to a byte, so "FF" gives 255
			// and then -1. A non-hex pair throws an exception that the catch below turns into
			// false, after the five commands and any earlier config bytes have already changed.
			CommandConfig.setConfigByte1((byte) (int)Integer.valueOf(keyStr.substring(8, 10), 16));
			CommandConfig.setConfigByte2((byte) (int)Integer.valueOf(keyStr.substring(10, 12), 16));
			CommandConfig.setConfigByte3((byte) (int)Integer.valueOf(keyStr.substring(12, 14), 16));
			CommandConfig.setConfigByte4((byte) (int)Integer.valueOf(keyStr.substring(14, 16), 16));
			CommandConfig.setConfigByte5((byte) (int)Integer.valueOf(keyStr.substring(16, 18), 16));
			CommandConfig.setConfigByte6((byte) (int)Integer.valueOf(keyStr.substring(18, 20), 16));
			CommandConfig.setConfigByte7((byte) (int)Integer.valueOf(keyStr.substring(20, 22), 16));
			CommandConfig.setConfigByte8((byte) (int)Integer.valueOf(keyStr.substring(22, 24), 16));

			result = true;
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
	}


}
