/*
 * Tabbed listing where each tab carries a title, a device type id and its rows, and each row names
 * a device type and a probe with the probe's parameter id.
 */
package com.melnovan.bean;

import java.util.List;

public class CallInfoTable {
  public List<Tablist> tablist;
	public List<Tablist> getTablist() {
		return tablist;
	}
	public class Tablist {
	public String title;
	public String device_type_id;
  public List<devicetype> lists;
		public String getDevice_type_id() {
			return device_type_id;
		}
		public String getTitle() {
			return title;
		}
		public List<devicetype> getLists(){
			return lists;
		}
	}
	public class devicetype {
		public String device_type_name;
		public String probe_name;
		public String probe_param_id;
		/**
		 * Each row repeats a device_type_id of its own, and nothing in this class keeps it equal
		 * to the tab's.
		 */
		public String device_type_id;
	}
}
