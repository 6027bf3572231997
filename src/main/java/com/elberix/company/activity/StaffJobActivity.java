/*
 * Empty screen class with no members of its own; all behavior comes from BaseActitity.
 */
package com.elberix.company.activity;

import com.galnelor.base.activity.BaseActitity;

public class StaffJobActivity extends BaseActitity {
}
