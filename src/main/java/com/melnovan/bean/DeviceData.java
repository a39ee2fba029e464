/*
 * One timestamped reading: a time string and the probe values taken at it.
 */
package com.melnovan.bean;

import java.util.List;

public class DeviceData{
  public String time;
  public List<Probe> data;
}
