/*
 * Login response with success, error message and error code all as strings, and the user record
 * (id, problem URL, password, username) as the payload.
 */
package com.melnovan.bean;

public class UserLoginBean
{
  /**
   * Success is a String here, unlike the int in BaseModel and Result, so it must be compared as
   * text.
   */
  public String Success;
  public String ErrorMsg;
  public String ErrorCode;
  public Person CallInfo;
	public class Person
	{
	  public String id;
	  public String problem_url;
	  public String password;
	  public String username;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getProblem_url() {
			return problem_url;
		}
		public void setProblem_url(String problem_url) {
			this.problem_url = problem_url;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
	}
}
