/*
 * Device detail payload of text fields (address, name, type, probe count, creator, data time,
 * status) plus a name and temperature for each probe.
 */
package com.melnovan.bean;

import java.util.List;

public class UDeviceDetail{ 
  public String equipment_adds;
  public String equipment_name;
  public String equipment_type;
  public String probe_num;
  public String creator;
  public String data_time;
  public String status;
  public String status_str;
  public List<probeDetail> probe_detail;

	public class probeDetail
	{
		public String probe_name;
		/**
		 * Temperatures are strings here, unlike the float in Probe.
		 */
		public String probe_temperature;
	}
	public class button_status
	{
		public String type;
	}
	public class button_list
	{
		public String title;
		public String type;
	}
}
