/*
 * Shows a bottom-anchored dialog that holds a horizontal tab row (TypeAdapter) over a vertical
 * item list (ItemAdapter). create() must be called first: it inflates the view, sizes the list and
 * builds the dialog. One of showItems, showTypesAndItems or showList then loads strings into the
 * adapters. Each of these wraps the caller's item listener so that a click is forwarded at once
 * and the dialog is dismissed 200 ms later. show() finally displays the dialog; setPadding and the
 * cancel setters also need create() to have run, since rootView and dialog are null before it.
 */
package com.melnovan.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.bean.CallInfoTable;
import com.melnovan.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class FilterPopupWindow {
    private Context context;
    private Dialog dialog;

    private View rootView;
    private ListView itemListView;
    private ItemAdapter itemAdapter;

    private HorizontalListView typeListView;
    private TypeAdapter typeAdapter;

    /**
     * Initialize Window
     *
     * @param context Execution Activity
     */
    public FilterPopupWindow(Context context) {
        this.context = context;
    }

    /**
     * This method is used to create the Window.
     * It must be called.
     */
    public FilterPopupWindow create() {
        // Get the view
        rootView = LayoutInflater.from(context).inflate(R.layout.view_actionselect, null);

        // Get the controls
        itemListView = (ListView) rootView.findViewById(R.id.item_listview);
        itemAdapter = new ItemAdapter(context);
        itemListView.setAdapter(itemAdapter);
        // The cast requires the list's parent in the layout to be a LinearLayout. The list spans
        // the screen width and a quarter of the screen height, so a 1920 px tall screen gives a
        // 480 px list.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemListView.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = ScreenUtils.getScreenHeight(context) / 4;
        itemListView.setLayoutParams(params);

        typeListView = (HorizontalListView) rootView.findViewById(R.id.lv_type);
        typeAdapter = new TypeAdapter(context);
        typeListView.setAdapter(typeAdapter);

        // Create the Dialog
        dialog = new Dialog(context,R.style.ActionSheetDialogStyle);
        dialog.setContentView(rootView);

        // Stop the dialog on the bottom of the parent
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity with both offsets zero keeps the dialog flush against the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);

        // Set the position
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);

        return this;
    }

    public FilterPopupWindow setPadding(int left, int top, int right, int bottom) {
        rootView.setPadding(left, top, right, bottom);
        return this;
    }

    /**
     * 按分类显示条目的下拉菜单
     */
    public FilterPopupWindow showItems(final List<CallInfoTable.Tablist> lists, String selected, int typeSelect, final OnItemSelectListener listener) {
        // Chooses the tab index: it starts at typeSelect and is overwritten by every tab whose
        // title equals selected, so the last match wins. Titles [A, B, A] with selected "A" give
        // index 2. If nothing matches, typeSelect must already be a valid index. selected must be
        // non-null.
        List<String> probeNames = new ArrayList<String>();
        probeNames.clear();
        int typeSelectIndex = typeSelect;
        for (int i = 0; i < lists.size(); i++) {
            if (selected.equals(lists.get(i).title)) {
                typeSelectIndex = i;
            }
        }
        // The list is filled with the probe names of the chosen tab's entries, in order.
        for (int j = 0; j < lists.get(typeSelectIndex).lists.size(); j++) {
            probeNames.add(lists.get(typeSelectIndex).lists.get(j).probe_name);
        }
        itemAdapter.setData(probeNames, typeSelectIndex, new OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                listener.onItemSelected(position);
                // new Handler() binds to the calling thread's Looper. Row clicks arrive on the
                // main thread, so the dismiss runs there 200 ms after the caller's listener
                // returns.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        dialog.dismiss();   // Hide the dialog 200ms later
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
        });
        return this;
    }

    /**
     * 含有下拉列表的菜单
     * @param lists 列表数据
     * @param selected 未使用
     * @param typeSelect 索引
     * @param tabListener 菜单按钮点击事件
     * @param itemListener 列表按钮点击事件
     */
    public FilterPopupWindow showTypesAndItems(List<CallInfoTable.Tablist> lists,String selected,int typeSelect,final OnTabSelectListener tabListener,final OnItemSelectListener itemListener){
        // Collects every tab title, in order, for the horizontal row.
        List<String> titles = new ArrayList<String>();
        titles.clear();
        int typeSelectIndex=typeSelect;
        for(int i = 0; i < lists.size(); i++) {
            titles.add(lists.get(i).title);
        }
        // A tab click updates TypeAdapter's selectedIndex, forwards the position to the caller,
        // and then redraws the row so the underline moves.
        typeAdapter.setData(titles, typeSelectIndex, new OnTabSelectListener() {
            @Override
            public void onTypeSelected(int position) {
                tabListener.onTypeSelected(position);
                typeAdapter.notifyDataSetChanged();
            }
        });

        List<String> probeNames = new ArrayList<String>();
        probeNames.clear();
        // The item list is filled from the first tab's entries, so lists must be non-empty.
        for (int j = 0; j < lists.get(0).lists.size(); j++) {
            probeNames.add(lists.get(0).lists.get(j).probe_name);
        }
        // The item click is forwarded, and the dismiss follows 200 ms later, the same way as in
        // showItems.
        itemAdapter.setData(probeNames, typeSelectIndex, new OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                itemListener.onItemSelected(position);
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        dialog.dismiss();   // Hide the dialog 200ms later
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
        });
        return this;
    }

    /**
     * 只有一级列表的下拉菜单
     * @param lists 数据源
     * @param selected 默认值
     * @param listener 按键事件
     */
    public FilterPopupWindow showList(List<String> lists,String selected,final OnItemSelectListener listener){
        // The index defaults to 0 when selected matches nothing. With duplicates the last match
        // wins: ["x","y","x"] with selected "x" gives 2.
        int selectIndex=0;
        for (int i = 0; i < lists.size(); i++){
            if (selected.equals(lists.get(i))){
                selectIndex = i;
            }
        }
        // The caller's list object itself becomes the adapter's data, so it is not copied.
        itemAdapter.setData(lists, selectIndex, new OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                listener.onItemSelected(position);
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        dialog.dismiss();   // Hide the dialog 200ms later
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
        });

        return this;
    }

    /**
     * This method determines whether the dialog can cancel by user
     *
     * @param isCancelable true，can cancel，false，can not cancel
     */
    public FilterPopupWindow setCancelable(boolean isCancelable) {
        // This and setCanceledOnTouchOutside act on the dialog, so they work only after create().
        dialog.setCancelable(isCancelable);
        return this;
    }

    /**
     * This method determines whether the dialog can cancel when touch outside
     *
     * @param isCancelable true，can cancel，false，can not cancel
     */
    public FilterPopupWindow setCanceledOnTouchOutside(boolean isCancelable) {
        dialog.setCanceledOnTouchOutside(isCancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * 列表项点击回调函数
     */
    public interface OnTabSelectListener {
        /**
         * 菜单项被点击
         *
         * @param position 被点击的项
         */
        public void onTypeSelected(int position);
    }

    public interface OnItemSelectListener {
        /**
         * 菜单项被点击
         *
         * @param position 被点击的项
         */
        public void onItemSelected(int position);
    }

    /**
     * Backs the vertical list. setData swaps in the list, index and listener, then asks the
     * ListView to redraw.
     */
    class ItemAdapter extends BaseAdapter {
        private Context context;
        private List<String> items;
        private int selectedIndex = 0;
        private OnItemSelectListener listener;
        public ItemAdapter(Context context) {
            super();

            this.context = context;
            this.items = new ArrayList<String>();
        }

        /**
         * This replaces the list reference instead of copying it; later changes to the caller's
         * list show up after the next redraw.
         */
        public void setData(List<String> items, int selectIndex, OnItemSelectListener listener) {
            this.listener = listener;
            this.items = items;
            this.selectedIndex=selectIndex;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the text and click listener are bound again on every call, and
            // the listener captures the current position rather than the one the row was first
            // built for.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.view_actionselect_item, null);
            }

            final RelativeLayout checkedLayout = (RelativeLayout) ViewUtils.findView(convertView, R.id.checked_layout);
            TextView label = (TextView) ViewUtils.findView(convertView, R.id.time_text);
            label.setText(items.get(position));

            checkedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked position is stored before the listener runs; the following
                    // refresh redraws all rows.
                    selectedIndex = position;
                    listener.onItemSelected(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }


    /**
     * Backs the horizontal tab row. selectedIndex starts at -1, so no tab is underlined until
     * setData provides an index.
     */
    class TypeAdapter extends BaseAdapter {
        private Context context;
        private List<String> items;
        private int defaultIndex = 0;
        private int selectedIndex = -1;
        private OnTabSelectListener listener;
        public TypeAdapter(Context context) {
            super();

            this.context = context;
            this.items = new ArrayList<String>();


        }

        public void setData(List<String> items, int selectIndex, OnTabSelectListener listener) {
            this.listener = listener;
            this.items = items;
            this.selectedIndex=selectIndex;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.view_actionselectype_item, null);
            }

            LinearLayout checkedLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.checked_layout);
            TextView label = (TextView) ViewUtils.findView(convertView, R.id.time_text);
            // Each tab label is a quarter of the screen wide, so four tabs fill one screen width.
            // On a 1080 px screen each tab is 270 px.
            label.setWidth(ScreenUtils.getScreenWidth(FilterPopupWindow.this.context)/4);
            label.setText(items.get(position));
            ImageView img = (ImageView) ViewUtils.findView(convertView,R.id.img_line);

            checkedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked tab becomes selected before the listener runs, so the refresh
                    // that follows moves the underline to it.
                    selectedIndex = position;
                    listener.onTypeSelected(position);
                    notifyDataSetChanged();
                }
            });
            // INVISIBLE, unlike GONE, keeps the underline's space in the layout, so selected and
            // unselected tabs stay the same height.
            if (selectedIndex == position) {
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }
}
