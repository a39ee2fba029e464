package com.melnovan.view;

/**
 * 输入验证
 * 
 */
public interface StatusCheck {
	/**
	 * Check hasContent first, then use canSubmit for the full input rules.
	 */
	boolean hasContent();//是否有输入的内容
	boolean canSubmit();// 在hasContent基础上,是否满足输入

}
