/*
 * Holds two separate lists, messages and tab entries, each of which can be read whole or replaced;
 * only messages can also be added one at a time.
 */
package com.melnovan.model;

import com.melnovan.bean.CallInfoMessage;
import com.melnovan.bean.CallInfoTable;
import com.melnovan.view.CallInfoListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 用数据仓库做数据管理
 */
public class UMessageModel implements CallInfoListHolder {

    private List<CallInfoMessage.MessageBean> messageBeanList = new ArrayList<>();
    private List<CallInfoTable.Tablist> tablists = new ArrayList<>();

    @Override
    public void addMessage(CallInfoMessage.MessageBean messageBean) {
        messageBeanList.add(messageBean);
    }

    @Override
    public List<CallInfoMessage.MessageBean> getMessageList() {
        return messageBeanList;
    }

    @Override
    public List<CallInfoTable.Tablist> getTableList() {
        return tablists;
    }

    @Override
    public void setMessageList(List<CallInfoMessage.MessageBean> list) {
        // Empties the earlier list in place before storing the caller's list, so earlier
        // getMessageList results become empty.
        messageBeanList.clear();
        messageBeanList = list;
    }

    @Override
    public void setTableList(List<CallInfoTable.Tablist> list) {
        // Same replacement rule: the old tab list is cleared, then the caller's list object is
        // kept as is.
        tablists.clear();
        tablists = list;
    }
}
