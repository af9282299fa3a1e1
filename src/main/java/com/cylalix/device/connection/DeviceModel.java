package com.cylalix.device.connection;

/**
 * The models CommandSetFactory handles; Empty gets only the three shared queries.
 */
public enum DeviceModel {
	TY_71143,TY_71142,Empty
}
