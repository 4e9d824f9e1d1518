/*
 * Shows a single-choice list of cancellation reasons from CancelTaskInfo, a remark field and a
 * commit button, and reports the choice through ICommitListener. initData builds the reason list
 * and its adapter, initView attaches the adapter and wires the commit button, and renderView
 * refills the list. The row click handler and clearSelected both write selectedReason, which the
 * adapter reads back when it redraws the check marks. The ids given to setData are held only to be
 * passed through on commit.
 */
package com.elrerel.lib.widgets.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.adapter.MultiItemTypeAdapter;
import com.elrerel.lib.module.adapter.ViewHolder;
import com.elrerel.lib.module.adapter.base.ItemViewDelegate;
import com.elrerel.lib.module.bean.task.CancelTaskInfo;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.edit.ScrollEditText;
import com.elrerel.lib.widgets.scrollview.UnScrollableListView;

import java.util.ArrayList;
import java.util.List;

public class CancelTaskLayout extends BaseFrameLayout<CancelTaskInfo> {

    public interface ICommitListener{

        void callback(String taskId, String type, String source, String id, String cancelReason, String cancelReasonDesc);
    }

    private ImageView img_close;
    /**
     * Set only by setData; they stay null until it is called and are passed unchanged to the
     * commit callback.
     */
    private String taskId,type,source,recordId;

    private TextView cancelDialog;

    //备注信息
    private ScrollEditText etRemark;

    //原因列表
    private List<String> menuList;

    private MultiItemTypeAdapter multiItemTypeAdapter;
    //选择的原因
    private String selectedReason;

    //确定回调
    private ICommitListener commitListener;


    public CancelTaskLayout(Context context) {
        super(context);
    }

    public CancelTaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CancelTaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(String taskId, String type, String source, String id) {
        this.taskId = taskId;
        this.type = type;
        this.source = source;
        this.recordId = id;
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_cancel_task;
    }

    @Override
    public void initData(AttributeSet attrs) {
        menuList=new ArrayList<>();

        // Every reason uses this one row layout, since isForViewType accepts any item.
        ItemViewDelegate itemViewDelegate = new ItemViewDelegate<String>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.rt_layout_cancel_task_item;
            }

            @Override
            public boolean isForViewType(String item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, final String string, int position) {
                ImageView checkBox = holder.getView(R.id.checkbox);
                CommonTextUtils.loadHtml(string, holder.getView(R.id.title_tv));

                holder.getConvertView().setOnClickListener(v -> {
                    // A tap records the chosen text and redraws all rows, so the previous row
                    // loses its check and this one gains it.
                    selectedReason= string;

                    if(multiItemTypeAdapter!=null){
                        multiItemTypeAdapter.notifyDataSetChanged();
                    }
                });

                // Matching is by string equality, so two identical reasons in the list would both
                // show as checked.
                checkBox.setImageResource(string.equals(selectedReason) ? R.mipmap.rt_img_checked : R.mipmap.rt_img_check);
            }
        };

        multiItemTypeAdapter = new MultiItemTypeAdapter<>(getContext(), menuList);
        multiItemTypeAdapter.addItemViewDelegate(itemViewDelegate);
    }

    @Override
    public void initView() {
        img_close = findViewById(R.id.img_close);
        UnScrollableListView listView = findViewById(R.id.list_view);
        // Needs initData to have built the adapter already; otherwise the list is given null.
        listView.setAdapter(multiItemTypeAdapter);

        TextView cancelCommit = findViewById(R.id.cancelCommit);
        cancelDialog = findViewById(R.id.cancelDialog);
        etRemark = findViewById(R.id.etRemark);

        cancelCommit.setOnClickListener(v -> {
            if(commitListener!=null){
                // The remark defaults to an empty string when the field isn't found and is trimmed
                // otherwise; e.g. "  late  " becomes "late".
                String cancelReasonDesc="";
                if(etRemark!=null){
                    cancelReasonDesc = etRemark.getText().toString().trim();
                }
                commitListener.callback(taskId,type,source,recordId,selectedReason,cancelReasonDesc);
            }
        });
    }

    @Override
    public void renderView(CancelTaskInfo cancelTaskInfo) {
        super.renderView(cancelTaskInfo);
        // A null info or a null reason list leaves the current rows and selection untouched.
        if(cancelTaskInfo!=null && cancelTaskInfo.resultList !=null){
            // Filled in place so the list the adapter was built with holds the new reasons;
            // selectedReason is not reset, so it can name a reason no longer shown.
            menuList.clear();
            menuList.addAll(cancelTaskInfo.resultList);
            multiItemTypeAdapter.notifyDataSetChanged();
        }
    }

    public void setCloseClickListener(View.OnClickListener closeClickListener) {
        // Does nothing if called before initView has found the close icon; the same holds for the
        // cancel button below.
        if (img_close != null) {
            img_close.setOnClickListener(closeClickListener);
        }
    }

    public void setCancelDialogListener(View.OnClickListener cancelDialogListener) {
        if (cancelDialog != null) {
            cancelDialog.setOnClickListener(cancelDialogListener);
        }
    }

    public void setCancelCommitListener(ICommitListener commitListener) {
        this.commitListener=commitListener;
    }

    /**
     * Resets the choice to the first reason rather than to none, and does nothing while the list
     * is empty.
     */
    public  void clearSelected(){
        if (menuList != null && !menuList.isEmpty() && multiItemTypeAdapter != null) {
            selectedReason= menuList.get(0);
            multiItemTypeAdapter.notifyDataSetChanged();
        }
    }
}
