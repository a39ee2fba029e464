/*
 * Probe name with a primitive float temperature, which reads 0.0 when unset.
 */
package com.melnovan.bean;

public class Probe {
	public String probe_name;
	public float probe_temperature;
}
