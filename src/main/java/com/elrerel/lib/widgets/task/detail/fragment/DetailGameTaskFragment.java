/*
 * Shows a game task's progress header and a numbered list of sub-tasks, and each sub-task with a
 * rank list can expand to show a ranked leaderboard. newInstance stores the type in the arguments,
 * and initData reads it back; initView binds the header and list containers. afterViewInit calls
 * requestData, which gets a TaskListInfo from TaskListInfo.buildData(type) and renders it at once.
 * The type and all bound views must already be set before afterViewInit runs, because renderView
 * uses them directly. Every render rebuilds the list from scratch by inflating one item view per
 * task and one row per rank entry.
 */
package com.elrerel.lib.widgets.task.detail.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.base.CommonBaseFragment;
import com.elrerel.lib.module.bean.detail.DetailGameTask;
import com.elrerel.lib.module.bean.detail.DetailGameTaskRank;
import com.elrerel.lib.module.bean.detail.TaskListInfo;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.widgets.expandable.ExpandableLayout;
import com.elrerel.lib.widgets.text.CommonRadioTextView;
import com.elrerel.lib.widgets.tickseekbar.TickSeekBar;

public class DetailGameTaskFragment extends CommonBaseFragment {

    private LinearLayout dgt_header_progress;

    private TickSeekBar dgt_seek_bar;

    private TextView dgt_tv_progress;

    private LinearLayout dgt_list_layout;

    /**
     * Read from the "type" argument and passed to TaskListInfo.buildData.
     */
    private String type;

    /**
     * 获取排名对应的背景图片资源
     */
    private int getRankBackground(int pos) {
        // Default image for any position other than 1 to 3, so for example 0 or 4 both get
        // rt_img_rank_o.
        int res = R.mipmap.rt_img_rank_o;
        if (pos == 1) {
            res = R.mipmap.rt_img_rank_1;
        } else if (pos == 2) {
            res = R.mipmap.rt_img_rank_2;
        } else if (pos == 3) {
            res = R.mipmap.rt_img_rank_3;
        }
        return res;
    }

    /**
     * 实例化DetailGameTaskFragment
     */
    public static DetailGameTaskFragment newInstance(String type) {
        // Keeping the type in the arguments Bundle lets Android restore it when the fragment is
        // recreated.
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        DetailGameTaskFragment fragment = new DetailGameTaskFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 渲染界面
     */
    private void renderView(TaskListInfo taskListInfo) {
        // A null info leaves every view as it was.
        if (taskListInfo != null) {
            if (taskListInfo.getTaskProgress() != null) {
                dgt_header_progress.setVisibility(View.VISIBLE);
                dgt_seek_bar.setProgress(taskListInfo.getTaskProgress().getProgress());
                CommonTextUtils.loadHtml(taskListInfo.getTaskProgress().getDesc(), dgt_tv_progress);
            } else {
                dgt_header_progress.setVisibility(View.GONE);
            }
            if (taskListInfo.getGameTaskList() != null) {
                // Clears old items so that a repeated render does not duplicate them.
                dgt_list_layout.removeAllViews();
                for (int i = 0, size = taskListInfo.getGameTaskList().size(); i < size; i++) {
                    DetailGameTask gameTask = taskListInfo.getGameTaskList().get(i);
                    // The item is inflated with no parent, so its root layout attributes are
                    // dropped and addView later applies LinearLayout default params.
                    View itemView = View.inflate(getContext(), R.layout.rt_layout_detail_game_task_item, null);
                    LinearLayout taskLayout = itemView.findViewById(R.id.dgt_task_layout);
                    TextView dgt_tv_title = itemView.findViewById(R.id.dgt_tv_title);
                    TextView dgt_tv_subtitle = itemView.findViewById(R.id.dgt_tv_subtitle);
                    TextView dgt_tv_desc = itemView.findViewById(R.id.dgt_tv_desc);
                    ImageView dgt_iv_finished = itemView.findViewById(R.id.dgt_iv_finished);
                    CommonRadioTextView dgt_rtv_tag = itemView.findViewById(R.id.dgt_rtv_tag);
                    CommonTextUtils.loadHtml(gameTask.getTitle(), dgt_tv_title);
                    CommonTextUtils.loadHtml(gameTask.getSubtitle(), dgt_tv_subtitle, true);
                    CommonTextUtils.loadHtml(gameTask.getDesc(), dgt_tv_desc);
                    // The tag is 1-based, so the first task shows "1".
                    dgt_rtv_tag.setText(String.valueOf((i + 1)));
                    // Finished tasks use fixed grays, while unfinished ones use the theme color
                    // and its theme 60 variant.
                    dgt_rtv_tag.refreshBackground(Color.parseColor(gameTask.isFinished() ? "#9F9F9F" : CommonThemeUtils.getThemeColorStr()),
                            Color.parseColor(gameTask.isFinished() ? "#D9D9D9" : CommonThemeUtils.getThemeColorStr60()));
                    // The finished state also switches the background, swaps the description for
                    // the finished icon, and changes the tag colors above.
                    taskLayout.setBackgroundResource(gameTask.isFinished() ? R.drawable.rt_bg_detail_game_task_finished : R.drawable.rt_bg_detail_game_task_normal);
                    dgt_tv_desc.setVisibility(gameTask.isFinished() ? View.GONE : View.VISIBLE);
                    dgt_iv_finished.setVisibility(gameTask.isFinished() ? View.VISIBLE : View.GONE);
                    ExpandableLayout dgt_expandable_layout = itemView.findViewById(R.id.dgt_expandable_layout);
                    ImageView dgt_rank_arrow = itemView.findViewById(R.id.dgt_rank_arrow);

                    if (gameTask.getRankList() != null) {
                        dgt_expandable_layout.setVisibility(View.VISIBLE);
                        dgt_rank_arrow.setVisibility(View.VISIBLE);
                        // An overshoot tension of 1.2 makes the expansion animation spring
                        // slightly past its end.
                        dgt_expandable_layout.setInterpolator(new OvershootInterpolator(1.2f));
                        // Each render starts collapsed and without animation.
                        dgt_expandable_layout.setExpanded(false, false);
                        // The arrow rotates in step with expansion, for example 0° when collapsed,
                        // 90° at half and 180° when fully open.
                        dgt_expandable_layout.setOnExpansionUpdateListener((expansionFraction, state) -> {
                            if (dgt_rank_arrow != null) {
                                dgt_rank_arrow.setRotation(180f * expansionFraction);
                            }
                        });
                        //循环添加排行榜信息
                        LinearLayout dgt_rank_layout = itemView.findViewById(R.id.dgt_rank_layout);
                        dgt_rank_layout.setVisibility(View.VISIBLE);
                        dgt_rank_layout.removeAllViews();
                        // Adds one row per rank entry in list order, and the row position j
                        // decides both the label and the background.
                        for (int j = 0, rankSize = gameTask.getRankList().size(); j < rankSize; j++) {
                            DetailGameTaskRank taskRank = gameTask.getRankList().get(j);
                            View rankView = View.inflate(getContext(), R.layout.rt_layout_detail_game_task_rank, null);
                            TextView gtr_tv_rank = rankView.findViewById(R.id.gtr_tv_rank);
                            TextView gtr_tv_title = rankView.findViewById(R.id.gtr_tv_title);
                            TextView gtr_tv_desc = rankView.findViewById(R.id.gtr_tv_desc);
                            // The spacer is resized below to 15dp on the last row and 6dp on the
                            // others, so with 3 ranks only j = 2 gets 15dp.
                            View gtr_bottom_space = rankView.findViewById(R.id.gtr_bottom_space);
                            //设置信息
                            gtr_tv_rank.setText("TOP." + (j + 1));
                            // The label reads TOP.1, TOP.2 and so on, and passing j + 1 gives the
                            // first three rows their dedicated images.
                            gtr_tv_rank.setBackgroundResource(getRankBackground(j + 1));
                            CommonTextUtils.loadHtml(taskRank.getTitle(), gtr_tv_title);
                            CommonTextUtils.loadHtml(taskRank.getDesc(), gtr_tv_desc);
                            //更改最后一个选项的高度
                            gtr_bottom_space.getLayoutParams().height = CommonViewUtils.dip2px(getContext(),
                                    j == rankSize - 1 ? 15f : 6f);
                            //添加项到视图
                            dgt_rank_layout.addView(rankView);
                        }
                        //Item点击事件
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap anywhere on the item toggles its rank list open or closed.
                                if (gameTask.getRankList() != null && dgt_expandable_layout != null) {
                                    dgt_expandable_layout.toggle();
                                }
                            }
                        });
                    } else {
                        // Items without a rank list hide both the expandable area and the arrow,
                        // and they get no click listener.
                        dgt_expandable_layout.setVisibility(View.GONE);
                        dgt_rank_arrow.setVisibility(View.GONE);
                    }
                    dgt_list_layout.addView(itemView);
                }
            }
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Builds the data synchronously with no network call in this method, then renders it
        // immediately.
        TaskListInfo taskListInfo = TaskListInfo.buildData(type);
        renderView(taskListInfo);
    }

    @Override
    public void afterViewInit(Bundle savedInstanceState) {
        super.afterViewInit(savedInstanceState);
        requestData();
    }

    @Override
    public int getLayout() {
        return R.layout.rt_fragment_detail_game_task;
    }

    @Override
    public void initData() {
        // getArguments is non-null only when arguments were set, as newInstance does.
        type = getArguments().getString("type");
    }

    @Override
    public void initView() {
        dgt_header_progress = rootView.findViewById(R.id.dgt_header_progress);
        dgt_seek_bar = rootView.findViewById(R.id.dgt_seek_bar);
        // Colors the seek bar's progress track with the current theme color.
        dgt_seek_bar.setProgressTrackColor(CommonThemeUtils.getThemeColor());
        dgt_tv_progress = rootView.findViewById(R.id.dgt_tv_progress);
        dgt_list_layout = rootView.findViewById(R.id.dgt_list_layout);
    }
}
