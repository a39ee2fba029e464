/*
 * Full purchase order record: header strings for ids, status, amounts, times, purchaser and
 * address, plus warehouse details, product lines and a list of actions. The product line list is
 * the only top-level field kept private, reached through getProduct_info and setProduct_info. The
 * warehouse and product line classes expose every field through getters and setters, while
 * ActionList uses public fields.
 */
package com.melnovan.bean;

import java.util.List;

public class UOrderDetails{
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
  public String pay_status_str;
  public String amount;
  public String pay_amount;
  public String real_amount;
  public String purchase_man;
  public String adds;
  public WarehouseInfo warehouse_info;
  /**
   * Kept private unlike its siblings, so outside code reads and replaces the list only through the
   * accessors below, which hand over the same list reference with no copy.
   */
  private List<orderBody> product_info;
  public List<ActionList> actionList;
	public List<orderBody> getProduct_info() {
		return product_info;
	}
	public void setProduct_info(List<orderBody> product_info) {
		this.product_info = product_info;
	}
	/**
	 * Non-static inner class, so each product line needs an enclosing UOrderDetails instance to be
	 * created.
	 */
	public class orderBody{
    private String id;
    private String product_id;
    private String sku_id;
    private String product_name;
    private String product_attr;
    /**
     * Quantities use three types: advise_num is a boxed Double that may be null, recieve_num is a
     * String, and real_num is a primitive int.
     */
    private Double advise_num;
    private String recieve_num;
    /**
     * Prices are boxed Double, and unboxing a null price into a double throws
     * NullPointerException, so check for null before arithmetic.
     */
    private Double real_price;
    private Double advise_price;
    private int real_num;
    private String sell_unit_name;
    private String sell_unit_string;
		public String getId() {
			return id;
		}
		public String getSell_unit_name() {
			return sell_unit_name;
		}
		public void setSell_unit_name(String sell_unit_name) {
			this.sell_unit_name = sell_unit_name;
		}
		public String getSell_unit_string() {
			return sell_unit_string;
		}
		public void setSell_unit_string(String sell_unit_string) {
			this.sell_unit_string = sell_unit_string;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getProduct_id() {
			return product_id;
		}
		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}
		public String getSku_id() {
			return sku_id;
		}
		public void setSku_id(String sku_id) {
			this.sku_id = sku_id;
		}
		public String getProduct_name() {
			return product_name;
		}
		public void setProduct_name(String product_name) {
			this.product_name = product_name;
		}
		public String getProduct_attr() {
			return product_attr;
		}
		public void setProduct_attr(String product_attr) {
			this.product_attr = product_attr;
		}
		public Double getAdvise_num() {
			return this.advise_num;
		}
		public void setAdvise_num(Double advise_num) {
			this.advise_num = advise_num;
		}
		public String getRecieve_num() {
			return recieve_num;
		}
		public void setRecieve_num(String recieve_num) {
			this.recieve_num = recieve_num;
		}
		public Double getReal_price() {
			return real_price;
		}
		public void setReal_price(Double real_price) {
			this.real_price = real_price;
		}
		public Double getAdvise_price() {
			return advise_price;
		}
		public void setAdvise_price(Double advise_price) {
			this.advise_price = advise_price;
		}
		/**
		 * Returns 0 when the quantity was never set, so 0 cannot tell a missing value from a real
		 * zero.
		 */
		public int getReal_num() {
			return real_num;
		}
		public void setReal_num(int real_num) {
			this.real_num = real_num;
		}
		
	}
	
	public class WarehouseInfo {
    private String id;
    private String mange_id;
    private String name;
    private String address;
    private String tel;
    private String contact;
    /**
     * The is_* flags are strings with no values or meaning assigned anywhere in this class, so
     * compare them as text.
     */
    private String is_default;
    private String is_use;
    private String is_del;
    private String area;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getMange_id() {
			return mange_id;
		}
		public void setMange_id(String mange_id) {
			this.mange_id = mange_id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getTel() {
			return tel;
		}
		public void setTel(String tel) {
			this.tel = tel;
		}
		public String getContact() {
			return contact;
		}
		public void setContact(String contact) {
			this.contact = contact;
		}
		public String getIs_default() {
			return is_default;
		}
		public void setIs_default(String is_default) {
			this.is_default = is_default;
		}
		public String getIs_use() {
			return is_use;
		}
		public void setIs_use(String is_use) {
			this.is_use = is_use;
		}
		public String getIs_del() {
			return is_del;
		}
		public void setIs_del(String is_del) {
			this.is_del = is_del;
		}
		public String getArea() {
			return area;
		}
		public void setArea(String area) {
			this.area = area;
		}
	}
	
	/**
	 * Each entry pairs an action code with a display title.
	 */
	public class ActionList{
  public String action;
  public String title;
	}
}
