/*
 * Holds the user's order list, allowing single appends or a full replacement.
 */
package com.melnovan.model;

import com.melnovan.bean.UOrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户订单的model
 */
public class UOrderModel {
    private List<UOrderBean.Order> mOrderList = new ArrayList<>();

    public void addOrder(UOrderBean.Order item) {
        mOrderList.add(item);
    }


    public List<UOrderBean.Order> getOrderList() {
        return mOrderList;
    }


    public void setOrderList(List<UOrderBean.Order> list) {
        // Empties the previously returned list, then keeps the caller's list object itself.
        mOrderList.clear();
        mOrderList = list;
    }

}
