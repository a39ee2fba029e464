/*
 * Holds a device-list answer: CallInfoDevice carries lists of Device, each with its ids, name and
 * status text.
 */
package com.melnovan.bean;

import java.util.List;

public class UDeviceBean {

	public class CallInfoDevice {
		public List<Device> lists;

		public List<Device> getLists() {
			return lists;
		}
	}

	public class Device {
		public String id;
		public String log_device_id;
		public String name;
		public String status;
	}
}
