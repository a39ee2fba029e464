package com.melnovan.widget;

/**
 * 下拉刷新/上拉加载的内容视图需要实现的接口
 */
public interface Pullable {
    /** 是否可以下拉（内容已在顶部） */
    boolean canPullDown();

    /** 是否可以上拉（内容已在底部） */
    boolean canPullUp();
}
