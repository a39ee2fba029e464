/*
 * Checks how ResponseParser reads the reply envelope: Success becomes the code, ErrorMsg the
 * message, and CallInfo the data text. One parser is reused across parse calls, which lets the
 * second test see values kept from an earlier reply.
 */
package com.melnovan.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ResponseParserTest {

	@Test
	public void readsTheEnvelope() {
		ResponseParser parser = new ResponseParser();
		parser.parse("{\"Success\":1,\"ErrorCode\":\"0\",\"ErrorMsg\":\"\",\"CallInfo\":{\"lists\":[]}}");
		assertEquals(1, parser.getCode());
		assertEquals("{\"lists\":[]}", parser.getData());

		parser.parse("{\"Success\":0,\"ErrorCode\":\"3002\",\"ErrorMsg\":\"密码错误\",\"CallInfo\":[]}");
		assertEquals(0, parser.getCode());
		assertEquals("密码错误", parser.getMsg());
		assertEquals("", parser.getData());
	}

	@Test
	public void missingFieldsGetDefaultsAndBrokenJsonKeepsTheLastValues() {
		ResponseParser parser = new ResponseParser();
		parser.parse("{}");
		assertEquals(0, parser.getCode());
		assertEquals("数据加载失败.", parser.getMsg());
		assertEquals("", parser.getData());

		// Success as the string "1" still gives code 1, and the broken text after it leaves the
		// code and data this reply set.
		parser.parse("{\"Success\":\"1\",\"ErrorCode\":0,\"CallInfo\":{}}");
		parser.parse("not json");
		assertEquals(1, parser.getCode());
		assertEquals("{}", parser.getData());
	}
}
