package com.baidu.location;

/**
 * Stand-in for Baidu's LocationClient. EditeAddressActivity only declares one and never creates it,
 * so it has no members. The real SDK is not served; this lets the app's code run.
 */
public class LocationClient {
}
