/*
 * Device readings over time plus a list of total heat entries.
 */
package com.melnovan.bean;

import java.util.List;

public class UDeviceDetailData {
  public List<DeviceData> lists;
	public List<total_heat> total_heat;
	public class total_heat {
		private String heat;

		public String getHeat() {
			// Null or empty reads as "0": "" gives "0", while "12.5" is returned unchanged.
			return (heat==null||heat.equals("")? "0" : heat);
		}

	}
}
