// Stand-in for the feedback service's user model; the app only declares a field of this type.
package com.umeng.fb.model;

public class UserInfo {
}
