/*
 * Holder for order list payloads: CallInfoOrder wraps a list of Order rows, and each row describes
 * one purchase order with ids, status, amounts, times and contact details, all as strings.
 */
package com.melnovan.bean;

import java.util.List;

public class UOrderBean {
	
	/**
	 * Non-static inner classes, so building a CallInfoOrder or an Order needs an enclosing
	 * UOrderBean instance.
	 */
	public class CallInfoOrder{
    public List<Order> lists;
		public List<Order> getLists() {
			return lists;
		}
		public void setLists(List<Order> lists) {
			this.lists = lists;
		}
	}
	public class Order {
    public String id;
    public String purchase_no;
    public String purchase_code;
    public String supplier_id;
    public String admin_id;
    public String type;
    public String enterprise_id;
    public String warehouse_id;
    public String status;
    public String admin_name;
    public String enterprise_name;
    public String create_time;
    public String finish_time;
    public String remark;
    public String man_id;
    public String status_str;
    /**
     * Amounts are strings, so callers must parse them before doing arithmetic.
     */
    public String amount;
    public String pay_amount;
    public String real_amount;

    public String purchase_man;

    public String contacts;

    public String pay_status;

    public String tel;

	  public String pay_status_str;
	}
}
