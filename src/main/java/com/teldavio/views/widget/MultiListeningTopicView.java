/*
 * Builds one block per sub-question, each with lettered option rows, and records the user's pick
 * for each block as a graded upload record. setTopicsChildren must come first, since it sizes
 * mSubjectViews and sets type, subtype, mode and start time; updateView then rebuilds every block
 * from mTopicsChildren. Each option row's tag holds its sub-question index, and its letter label
 * holds the option index and a correctness flag. The click listener uses these to highlight one
 * row per group in mItemList and to append a record. Earlier choices are restored from each
 * child's stored user answer, which addUploadData also writes.
 */
package com.teldavio.views.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavio.hschinese.R;
import com.teldavio.model.TopicChildren;
import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.utils.AudioHttpPlayer;
import com.teldavio.utils.Logger;
import com.teldavio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多项选择题视图实现类
 */
public class MultiListeningTopicView extends LinearLayout {
    private Context mContext;
    private LinearLayout mContainer;

    private View mView;

    // 子主题的容器
    private LinearLayout[] mSubjectViews;

    // 子主题所包含的所有选项
    private ViewGroup[] mItemViews;

    // 一共有几组选择的选项（每一个子主题所对应的选项为一组）
    private List<ViewGroup[]> mItemList;

    private HashMap<Integer, String> mAnswerMap;
    // 题目总集合
    private List<TopicChildren> mTopicsChildren;
    /**
     * Grows by one record per click and is never cleared here, so choosing again in the same
     * sub-question adds another record.
     */
    private List<UploadFailedRecordData> mUploadDataList;
    /**
     * Reassigned for each sub-question in generateChoiceItems, so it holds only the options of the
     * last one built.
     */
    private String[] items;// item的具体文本内容
    private String type;// 题目类型
    private int subtype;
    private boolean isTraining = false;// 是否是练习模式
    private long startTime;
    private int topicId = -1;// 如果是练习模式，有该字段传过来，如果不是，就没有
    /**
     * Filled by setUserAnswer; option highlighting reads each child's user answer instead.
     */
    private String[] userAnswers;

    public MultiListeningTopicView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MultiListeningTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /** 初始化视图 */
    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.practise_multi_subtopics, null);
        mContainer = (LinearLayout)mView.findViewById(R.id.practise_multi_subtopics_main);
        addView(mView);
        // Created once here, so updateView can clear and refill mItemList and clicks can append
        // records before any data is set.
        mItemList = new ArrayList<>();
        mUploadDataList = new ArrayList<>();
    }

    /** 若有保存的用户答案，传过来 */
    public void setUserAnswer(String s){
        // Comma-separated, so "A,C" becomes {"A", "C"}; an empty or null string leaves userAnswers
        // unchanged.
        if (!TextUtils.isEmpty(s)){
            userAnswers = s.split(",");
        }
    }

    /** 初始化子题目 */
    private void addSubTopics() {
        // Clearing both the container and mItemList lets repeated updateView calls rebuild from
        // scratch, keeping group indexes aligned with sub-question indexes.
        mContainer.removeAllViews();//先清空容器
        mItemList.clear();
        for (int i = 0; i < mTopicsChildren.size(); i++) {
            final TopicChildren children = mTopicsChildren.get(i);
            LinearLayout subjectView = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.practice_et_item, null, false);
            TextView smallHorn = (TextView) subjectView.findViewById(R.id.essay_choice_sub_title);
            // Listening subtype 1 shows only the number and a speaker icon, and a tap stops
            // current audio and plays this child's clip. Subtypes 2 and 4 show the number and
            // question text with no icon. Other types keep the layout's default text.
            if ("dxzt".equals(type) && subtype == 1) {
                smallHorn.setText(i+1 + ". ");
                smallHorn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_louder_small, 0);// 子题前面自带一个响喇叭标志
                smallHorn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AudioHttpPlayer.getInstance().stop();
                        AudioHttpPlayer.getInstance().play(children.getAudio());
                    }
                });
            }
            else if ("dxzt".equals(type) && (subtype == 2
                    || subtype == 4)) {
                if (subtype == 4) {
                    smallHorn.setText(i + 1 + "." + children.getQuestion());
                }
                else {
                    smallHorn.setText(i + 1 + "." + children.getQuestion());
                }
                smallHorn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);// 去掉图片资源
            }

            // Options are added before the block is attached; mSubjectViews must already have room
            // for index i, which setTopicsChildren provides.
            generateChoiceItems(subjectView, i);
            mContainer.addView(subjectView);
            mSubjectViews[i] = subjectView;
        }
    }

    /** 添加选项 */
    private void generateChoiceItems(LinearLayout view, final int index) {
        StringBuffer subjectTitle = new StringBuffer();
        subjectTitle.append(index + 1).append(". ");
        TopicChildren children = mTopicsChildren.get(index);
        String itemStr = children.getItems();
        // -1 means there is no earlier choice, so no row gets the focused background.
        final int preChoice = getPreAnswer(children);// 上次选的答案，没有为-1

        if (!TextUtils.isEmpty(itemStr)) {// 选项文本可能为空，所以这里要判断下
            // Options are split on "|" or spaces, so "red|big car" yields "red", "big" and "car";
            // two separators in a row yield an empty option.
            items = itemStr.replace("|", " ").split(" ");

            // A fresh array for each sub-question, stored in mItemList at the same index as that
            // sub-question.
            mItemViews = new ViewGroup[items.length];
            for (int i = 0; i < items.length; i++) {
                LinearLayout choiceItemView = (LinearLayout) LayoutInflater.from(mContext)
                        .inflate(R.layout.practice_choice_item, null, false);
                int resId = Utils.getChoiceItemResId(i);
                choiceItemView.setId(resId);
                TextView letter = (TextView) choiceItemView.findViewById(R.id.choice_letter);
                letter.setText(Utils.getChoosableLetter(i));
                // 用Tag标记哪一个是正确答案
                if ("dct".equals(type)) {
                    // For type "dct", the row at index 1 is always flagged correct. Otherwise a
                    // row is flagged when its index string equals the child's answer, so answer
                    // "2" flags the third row.
                    letter.setTag(R.id.tag_one, i == 1 ? "true" : "false");
                } else {
                    letter.setTag(R.id.tag_one, (""+i).equals(children.getAnswer()) ? "true" : "false");
                }
                // tag_two keeps the option index, which the click handler passes to
                // clearUnClickBgs and addUploadData.
                letter.setTag(R.id.tag_two, i);
                TextView desc = (TextView) choiceItemView.findViewById(R.id.choice_description);
                desc.setText(items[i]);
                choiceItemView.setOnClickListener(new ItemClickListener(view, index));
                // The row's own tag is the sub-question index as a string; the click handler
                // parses it to find the group.
                choiceItemView.setTag(""+index);
                mItemViews[i] = choiceItemView;
                view.addView(choiceItemView);
                if (preChoice == i) {// 恢复上次选择的选项样式
                    choiceItemView.findViewById(R.id.choice_text_layout)
                            .setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
                }
            }
            mItemList.add(mItemViews);
        } else {
            mItemList.add(new ViewGroup[0]);// 没有选项的子题也占一组，保持与子题下标一致
        }
    }

    public void updateView() {
        addSubTopics();
    }

    /** 获取已选择的的答案 */
    private int getPreAnswer(TopicChildren child) {
        int preChoice = -1;
        String answerStr = child.getUserAnswer();// 为了更新标记选项，选项值其实就是存在了child里的UserAnswer上
        Logger.e("devlog-xzt-view-answer: " + answerStr);
        if (!TextUtils.isEmpty(answerStr)) {
            // Turns the stored letter back into a row index through Utils.
            preChoice = Utils.getIndexFromLetter(answerStr);
        }
        return preChoice;
    }

    /**
     * 设置子主题数据集合
     */
    public void setTopicsChildren (List<TopicChildren> mTopicsChildren, String t, int stype,
                                   boolean istraining, int tid) {
        this.mTopicsChildren = mTopicsChildren;
        topicId = tid;
        // An empty list only replaces mTopicsChildren; type, mode, start time and mSubjectViews
        // keep their previous values, and updateView then builds nothing.
        if (mTopicsChildren.isEmpty() == false) {
            mSubjectViews = new LinearLayout[mTopicsChildren.size()];
            type = t;
            subtype = stype;
            isTraining = istraining;
            // In exam mode, answer time is measured from this call.
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * 清理未点击的背景
     *
     * @param index 已经点击的位置
     * @param groupId 选项内容的组id
     */
    private void clearUnClickBgs(int index, int groupId) {
        // groupId indexes mItemList, so it must match the sub-question index used when the rows
        // were built.
        ViewGroup[] groupItemViews = mItemList.get(groupId);
        for (int i = 0; i < groupItemViews.length; i++) {
            // Every other row in the group goes back to the plain frame; the caller then focuses
            // the clicked row, so at most one row per group stays highlighted.
            if (i != index) {
                groupItemViews[i].findViewById(R.id.choice_text_layout)
                        .setBackgroundResource(R.drawable.round_corner_frame_btn);
            }
        }
    }

    private class ItemClickListener implements OnClickListener {
        private int subjectIndex;
        private View mView;
        public ItemClickListener (View view, int _subjectIndex) {
            mView = view;
            subjectIndex = _subjectIndex;
        }

        @Override
        public void onClick(View v) {
            setItemStyleWhileClicked(v);
        }

        /**
         * 设置被点击的选项的样式
         *
         */
        private void setItemStyleWhileClicked(View v) {
            // The group comes from the row tag set in generateChoiceItems, not from subjectIndex.
            int group = Integer.valueOf(v.getTag().toString()) ;// 取出选项里的标记（其实是该选项所对应的子主题）
            Logger.e("2016 --- index: " + group);
            TextView letter = (TextView) v.findViewById(R.id.choice_letter);
            String oidString = letter.getTag(R.id.tag_two).toString();// 将选项中保存的index取出
            clearUnClickBgs(Integer.valueOf(oidString), group);// 该子主题的其他选项都不被选中
            // The correctness flag only affects console output; grading happens in addUploadData.
            if ("true".equals(letter.getTag(R.id.tag_one))) {// 如果当前是正确答案的选项
                System.out.println("devlog2016- choose true");
            } else {
                System.out.println("devlog2016- choose false");
            }

            v.findViewById(R.id.choice_text_layout).setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
            // Recording follows the highlight, and every click adds a record, even when the same
            // option is chosen again.
            addUploadData(mTopicsChildren.get(group),oidString);// 用于提交答案使用
        }
    }

    /** 添加上传数据 */
    private void addUploadData(TopicChildren children, String answer) {
        UploadFailedRecordData data = new UploadFailedRecordData();
        // Time is recorded only in exam mode, as whole seconds since setTopicsChildren; 12,500 ms
        // gives "12".
        if (isTraining) {// 练习模式下记录题目id
            data.settId(topicId);
        } else {
            data.setTime("" + (int) ((System.currentTimeMillis() - startTime) / 1000));// 耗时时间
        }

        int index = Integer.valueOf(answer);// 获取用户选择的item的index
        // Storing the letter on the child is what lets a later updateView restore this highlight
        // through getPreAnswer.
        children.setUserAnswer(Utils.getChoosableLetter(index));// 将用户回答的index
        // 赋值到数据模型
        data.setcId(children.getEid());
        data.settId(data.getcId());
        data.setAnswer(Utils.getChoosableLetter(Integer.valueOf(answer)));// 用户选项转化为英文字母（A、B、C、D、E）
        // Grading turns the letter back into an index string and compares it with the child's
        // answer, the same rule used for the non-"dct" correctness tag.
        String answerIndex = "" + Utils.getAnswerIndexFromLetter(data.getAnswer());// 选项字母又转为int
        if (answerIndex.equals(children.getAnswer())) {// 答案正确
            data.setResult("1");
            children.setIsCorrect(1);
        } else {
            data.setResult("0");
            children.setIsCorrect(0);
        }
        mUploadDataList.add(data);
    }

    public List<UploadFailedRecordData> getUploadRecordData(){
        // Returns the live list rather than a copy; it is never null, because initView creates it.
        return mUploadDataList;
    }
}
