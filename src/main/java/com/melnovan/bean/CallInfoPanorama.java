/*
 * Project overview payload: the project name, a device list, named statistic values each with an
 * int status, a unit, a monthly consumption string and per-probe weekly temperatures.
 */
package com.melnovan.bean;

import java.util.List;

/**
 * 全景图
 *
 */
public class CallInfoPanorama{
public String project_name;
public List<Device> device_list;
public List<Devicestatistic> device_statistic;
public String unit;
public String month_consumption;

public List<WeekStatistics> week_statistics;
	public class Device {
	  public String id;
	  public String name;
	  public String log_device_id;
	}
	public class Devicestatistic{
	  public String statistic_val;
	  public String statistic_name;
	  public int status;	
	}
	public class WeekStatistics{
	  public String probe_name;
	  /**
	   * Boxed Double, so a missing temperature stays null, and unboxing it to a double would
	   * throw.
	   */
	  public Double probe_temperature;
	}	
}
