package com.dorridor.gysdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.task3.StepItemView;

@RunWith(RobolectricTestRunner.class)
public class GYTaskDetailActivityTest {
    private GYDetailHarness gy;

    @Before
    public void setUp() throws Exception {
        gy = new GYDetailHarness("detail-user");
    }

    @After
    public void tearDown() {
        gy.stop();
    }

    /** G6: the detail page shows the task, its steps and their actions. */
    @Test
    public void detailPageShowsStepsAndTheirActions() {
        GYTaskDetailActivity activity = gy.signAndOpen("T1001");
        assertEquals("注册并登录示例应用", activity.tvTaskName.getText().toString());
        assertEquals(3, activity.stepViews.size());
        assertEquals(View.VISIBLE, activity.timeCountDown.timerLayout.getVisibility());
        assertEquals("点击提交", activity.submitButton.label.getText().toString());

        StepItemView copyStep = (StepItemView) activity.stepViews.get(0);
        Spanned explain = (Spanned) copyStep.explainView.getText();
        StyleSpan bold = explain.getSpans(0, explain.length(), StyleSpan.class)[0];
        assertEquals("示例应用", explain.subSequence(explain.getSpanStart(bold), explain.getSpanEnd(bold)).toString());
        assertEquals("复制", copyStep.buttonView.getText().toString());
        copyStep.buttonView.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例应用", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        assertTrue(((StepItemView) activity.stepViews.get(1)).imageUploader.isShown());
        assertTrue(((StepItemView) activity.stepViews.get(2)).inputEdit.isEnabled());
    }
}
