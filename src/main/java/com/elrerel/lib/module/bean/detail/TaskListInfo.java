/*
 * Describes a game's task list and an optional progress entry, read from JSON responses through
 * the parser named in the annotation. The static builder fills an instance with sample tasks for
 * one of three type keys, and plain getters and setters expose both fields.
 */
package com.elrerel.lib.module.bean.detail;

import com.elrerel.lib.module.xutils.helper.JsonResponseParser;
import com.elrerel.lib.module.xutils.http.annotation.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏任务 List 信息
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TaskListInfo {

	/**
	 * buildData always sets this to a non-null list, which stays empty when the type matches no
	 * branch.
	 */
	private List<DetailGameTask> gameTaskList;
	/**
	 * buildData sets this only for the tryout type, so for any other type it stays null and
	 * readers must check it first.
	 */
	private TaskProgress taskProgress;


	/**
	 * 构造测试数据
	 */
	public static TaskListInfo buildData(String type) {
		// The type is compared with literals via equals on the literal, so a null or unknown type
		// returns an instance with an empty task list and no progress. For example,
		// buildData("recharge") gives three tasks, each with false as the fifth argument, and a
		// null progress.
		TaskListInfo info = new TaskListInfo();
		info.gameTaskList = new ArrayList<>();
		// Tryout is the only branch that sets progress and passes true as the fifth argument, and
		// only for its first task.
		if ("tryout".equals(type)) {
			info.taskProgress = new TaskProgress();
			info.taskProgress.setProgress(66);
			// The description holds an HTML font tag, so it needs an HTML-aware renderer to show
			// the colour.
			info.taskProgress.setDesc("当前 <font color='#245AFA'>8.2455万金币(新用户)</font>/30万金币(新用户)");

			info.gameTaskList.add(DetailGameTask.buildData("试玩专场试玩3局(新用户专享)", "", "+0.4元", true, null));
			info.gameTaskList.add(DetailGameTask.buildData("累计赢取金币6万(仅限试玩专场，下同", "", "+0.8元", false, null));
			info.gameTaskList.add(DetailGameTask.buildData("试玩专场试玩9局(新用户专享)", "新用户专享/比赛场不统计局数", "+1.2元", false,
					null));
		} else if ("recharge".equals(type)) {
			// These are the same three tasks as in tryout, but with false throughout and no
			// progress entry.
			info.gameTaskList.add(DetailGameTask.buildData("试玩专场试玩3局(新用户专享)", "", "+0.4元", false, null));
			info.gameTaskList.add(DetailGameTask.buildData("累计赢取金币6万(仅限试玩专场，下同", "", "+0.8元", false, null));
			info.gameTaskList.add(DetailGameTask.buildData("试玩专场试玩9局(新用户专享)", "新用户专享/比赛场不统计局数", "+1.2元", false,
					null));
		} else if ("sprint".equals(type)) {
			// Ten entries, each made by its own buildData call.
			List<DetailGameTaskRank> rankList = new ArrayList<>();
			rankList.add(DetailGameTaskRank.buildData());
			rankList.add(DetailGameTaskRank.buildData());
			rankList.add(DetailGameTaskRank.buildData());
			rankList.add(DetailGameTaskRank.buildData());
			rankList.add(DetailGameTaskRank.buildData());
			rankList.add(DetailGameTaskRank.buildData());
			rankList.add(DetailGameTaskRank.buildData());
			rankList.add(DetailGameTaskRank.buildData());
			rankList.add(DetailGameTaskRank.buildData());
			rankList.add(DetailGameTaskRank.buildData());
			// All three sprint tasks get the same rankList of ten ranks, and their reward text is
			// empty.
			info.gameTaskList.add(DetailGameTask.buildData("试玩专场试玩3局(新用户专享)", "", "", false, rankList));
			info.gameTaskList.add(DetailGameTask.buildData("累计赢取金币6万(仅限试玩专场，下同", "", "", false, rankList));
			info.gameTaskList.add(DetailGameTask.buildData("试玩专场试玩9局(新用户专享)", "", "", false, rankList));
		}
		return info;
	}

	/**
	 * This returns the stored list itself, so changes made through it change this object.
	 */
	public List<DetailGameTask> getGameTaskList() {
		return gameTaskList;
	}

	public TaskProgress getTaskProgress() {
		return taskProgress;
	}

	public void setGameTaskList(List<DetailGameTask> gameTaskList) {
		this.gameTaskList = gameTaskList;
	}

	public void setTaskProgress(TaskProgress taskProgress) {
		this.taskProgress = taskProgress;
	}
}
