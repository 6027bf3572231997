// Stand-in for the Baidu location and map SDK: receives location reports.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
}
