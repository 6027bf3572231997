package com.galnelor.staff.bean;

import java.util.HashMap;

/**
 * A payment charge as the server creates it. The app only hands it on, turned back into JSON, to
 * the payment SDK, so every key the server sends is kept as it came.
 */
public class Recharge extends HashMap<String, Object> {
}
