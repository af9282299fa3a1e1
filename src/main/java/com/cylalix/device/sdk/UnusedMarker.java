package com.cylalix.device.sdk;

/**
 * This class has package-private access and no members, so only classes in com.cylalix.device.sdk can
 * refer to it.
 */
class UnusedMarker {
}
