package com.melberix.payclient.model;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开过的页面，退出时逐个关闭
 */
public class ActivityList {
    public static List<Activity> activityList = new ArrayList<Activity>();
}
