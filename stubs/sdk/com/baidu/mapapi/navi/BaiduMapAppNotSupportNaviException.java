// Stand-in for the Baidu Map SDK's BaiduMapAppNotSupportNaviException: raised when the Baidu Map
// app cannot navigate. The stand-in BaiduMapNavigation only records requests and never raises it;
// the type exists for util/NavigationHelper's catch.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
}
