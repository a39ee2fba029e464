/*
 * Statement query payload: the selected search values, the bill items, option lists for term
 * period, payment and bill type, and the totals for the bill period.
 */
package com.melnovan.bean;

import java.util.List;

public class UStatement {

	public class SearchList {
	  public String term_period;
	  public String bill_payment;
	  public String bill_type;
	  public String bill_period;
	}
	public class Statement {
    public String total_price;
    public String pay_amount;
    public String chargeback_total_price;
    public String bill_start_time;
    public String bill_end_time;
	}
	public class StatementList {
    public String type;
    public String ordercode;
    public String order_time;
    public String amount;
    /**
     * Amount and running total are both strings, so parse them before arithmetic.
     */
    public String total_amount;
	}
  /**
   * Field and type share the name SearchList, as do TermPeriodList and its field. Java resolves an
   * ambiguous simple name to the field before the type, so qualify the type where both could
   * match.
   */
  public SearchList SearchList;
  public List<StatementList> BillItems;
  public List<TermPeriodList> TermPeriodList;
  public List<StatementPayment> BillPaymentList;
  /**
   * Each option list pairs a display name with the id or code for that choice.
   */
  public List<StatementType> BillTypeList;
  public Statement BillStatistics;
	public class TermPeriodList {
    public String name;
    public String term_id;
	}
	public class StatementPayment {
    public String name;
    public String payment_code;
	}
	public class StatementType {
    public String name;
    public String type_id;
	}
}
