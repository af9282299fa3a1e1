/*
 * Declares the operations an application uses to drive the card device: connection, keys,
 * transactions, PIN, MAC, printing and status. In DeviceApi several of these forward to device
 * calls whose names differ from the ones here. Any PosCallback that has been set is called
 * synchronously inside the matching method.
 */
package com.cylalix.tymposapi;

import com.cylalix.device.sdk.SalesRecord;

import java.util.HashMap;

public interface PosApi {
    public boolean connectDevice(String deviceName);// 连接

    public String getSerialNumber();// 获取序列号

    public String getVersion();// 获取版本号

    public String getKernelVersion();// 获取内核版本号

    public String getFirmwareVersion();// 获取固件版本号

    public String getDeviceName();// 获取设备名字

    /**
     * Arguments are passed on by position, so the order here must match DeviceApi's forwarding
     * call.
     */
    public boolean setConfig(String currencyCode, String tradeAmount,
                             String requestMonth, String expdt, String skey, String skeyIndex,
                             String wkey3, String wkey2, String posNo, String orderNo,
                             String workdir, String epsflag, String keysyn,
                             String validDays, String ip1, String port1, String ip2,
                             String port2, String tpdu, String apn, String username,
                             String pwd, byte wskeyindex);// 配置参数

    public boolean[] checkFlags(String workKeyIndex, String stateMasterKey,
                                String newMasterKey);// 检查标志位

    public boolean activateDevice(String paramsInfo);// 激活设备

    public boolean checkDevice();// 检测设备是否通讯

    public boolean checkResponse(byte[] responseData);// 检查Response数据

    public boolean loadKey(String keyInfo);// 装载密钥

    /**
     * DeviceApi returns null for an amount longer than 12 characters. On success the map carries
     * errorCode and, after PIN entry, pin.
     */
    public HashMap startTransaction(String amount, String cashbackAmount, byte encryptType, byte mode, Object... argvs);// 开始交易

    public String getPinBlock(String pinMin, Object... argvs);// 获取PINBlock

    public String encryptData(String data);// 加密数据

    public String calculateMac(int macMode, byte[] data);// 计算MAC值

    /**
     * DeviceApi treats the first argument as the operator ID prefix and the second as hex TLV that
     * may hold tag 91.
     */
    public String buildOnlineRequest(String tradeData, String iccData);// 构造联机请求数据

    /**
     * Passing null stops all notifications.
     */
    public void setCallback(PosCallback callback);// 回调

    public boolean closePort(String port);// 关闭端口

    public boolean openPort(String port);// 打开端口

    public boolean isConnected();// 设备是否被连接

    public boolean isCharging();// 设备是否正在充电

    public int getBatteryLevel();// 获取设备电量

    public boolean setParam(byte paramId, int param);// 设置checkDevice中所使用到的字段

    public boolean setParamObject( byte paramId, Object param );// 设置checkDevice中所使用到的字段

    public boolean selectAid(String aid);// 打印小票

    public boolean configureDevice(SalesRecord salesRecord,byte printType);// 配置打印内容

    public boolean eraseKeys( String flag );// 清除相关密钥索引或所有密钥索引为零

    /**
     * DeviceApi answers this with its connection status.
     */
    public boolean reset();// 恢复出厂设置

    public boolean checkAllKeys();// 查询密钥
}
