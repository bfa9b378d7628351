/*
 * Runs a mock exam one group of topics at a time. loadGroup takes a group from the local database,
 * or from the server and then caches it. initAdapter resets the per-group state and gives the
 * pager a new adapter whose pages FragmentFactory builds in exam mode. Leaving a page stores its
 * answers so they return as pre_answer. The report button or overscrolling past the last page
 * opens ReportActivity, and coming back loads the next group. Shared preferences carry the exam
 * id, group count and saved group, plus is_translating and translate_pos, which onResume reads to
 * enter a review mode that shows translations.
 */
package com.teldavio.views.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.teldavio.db.DBTopicMgr;
import com.teldavio.hschinese.R;
import com.teldavio.interfaces.NextGroupListener;
import com.teldavio.interfaces.NextTopicListener;
import com.teldavio.model.GroupExerciseTopicDataModel;
import com.teldavio.model.GroupExerciseTopics;
import com.teldavio.model.GroupExerciseTopicsData;
import com.teldavio.model.Topic;
import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.utils.ApiUtils;
import com.teldavio.utils.Constants;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.utils.UIUtils;
import com.teldavio.utils.Utils;
import com.teldavio.views.activity.ReportActivity;
import com.teldavio.views.widget.CommonGroupTopicTitleView;
import com.teldavio.views.widget.Header;
import com.teldavio.views.widget.HsDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 模拟考试分组练习界面
 */
public class PractiseFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager mViewPager;
    private CommonGroupTopicTitleView mGroupTopicTitle;
    private View mTranslateView;
    private TextView mTranslateTv;
    private HsDialog mWaitDlg;
    /**
     * Exam id from preferences, sent with requests and parsed as an int for database lookups, so
     * it must be numeric.
     */
    private String epID;
    /**
     * 当前组号（从1开始）和组数
     */
    private int groupNumber = 1;
    /**
     * Read from preferences; with the default 0 no next group is ever loaded, because groupNumber
     * < groupSize fails.
     */
    private int groupSize = 0;
    /**
     * The group on screen; the adapter, page listener and report all read it, so initAdapter sets
     * it before the adapter is created.
     */
    private GroupExerciseTopicsData mGroupData;
    /**
     * Page fragments by position as getItem creates them, so collectAnswer can ask a page for its
     * answers; cleared only when a group loads.
     */
    private HashMap<Integer, BaseFragment> mPages = new HashMap<>();
    /**
     * Comma-joined answers per position, handed back to a rebuilt page as pre_answer.
     */
    private HashMap<Integer, String> userAnswersMap = new HashMap<>();
    private int currentPosition = 0;
    /**
     * Position from the previous onPageScrolled call; -1 until the first scroll of a group.
     */
    private int prePosition = -1;
    /**
     * Set when the report opens and cleared at the end of onResume, so one return from the report
     * advances at most one group.
     */
    private boolean hasOpenReport = false;
    /**
     * Copy of the is_translating preference taken in onResume; true means review mode.
     */
    private boolean isTranslate = false;

    private NextTopicListener mNextTopicListener = new NextTopicListener() {
        @Override
        public void nextTopic(int curPosition, int maxSize) {
            mViewPager.setCurrentItem(curPosition);
        }
    };

    private NextGroupListener mNextGroupListener = new NextGroupListener() {
        @Override
        public void nextGroup() {
            gotoNextGroup();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practise, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.main_viewpage);
        mGroupTopicTitle = (CommonGroupTopicTitleView) view.findViewById(R.id.practise_group_title);
        mTranslateView = view.findViewById(R.id.practise_translate);
        mTranslateTv = (TextView) view.findViewById(R.id.translate_msg);
        // 入门测试和考试中查看译文不属于分组考试
        view.findViewById(R.id.entry_level_check).setVisibility(View.GONE);
        view.findViewById(R.id.practise_goto_translate_tv).setVisibility(View.GONE);
        view.findViewById(R.id.practise_next_group).setOnClickListener(this);
        view.findViewById(R.id.practise_goto_report).setOnClickListener(this);
        view.findViewById(R.id.practise_front_img).setOnClickListener(this);
        view.findViewById(R.id.practise_next_img).setOnClickListener(this);

        Header header = (Header) view.findViewById(R.id.practise_header);
        header.setTitle(getResources().getString(R.string.simulate_exam));
        header.setHeaderColor(getResources().getColor(R.color.color_39a0ff));
        header.setTextColor(getResources().getColor(R.color.white));
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断 是否在看译文
                if (isTranslate) {
                    // In review mode, back reopens the report instead of closing the activity.
                    startReportAct();
                } else {
                    getActivity().finish();
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 在最后一题继续向后滑动时进入报告
                if (!hasOpenReport && prePosition == position
                        && position == mGroupData.getExercises().size() - 1 && positionOffsetPixels == 0) {
                    // Fires when two consecutive scroll callbacks both report the last page at
                    // zero pixel offset; with 10 exercises that is position 9 twice. hasOpenReport
                    // keeps it from firing again until onResume clears it.
                    startReportAct();
                }
                prePosition = position;
            }

            @Override
            public void onPageSelected(int position) {
                // Saves the answers of the page being left before currentPosition moves on.
                collectAnswer(currentPosition);
                currentPosition = position;
                // Shown 1-based: position 0 displays as 1 of the total.
                mGroupTopicTitle.setProcess(position + 1, mGroupData.getExercises().size());
                if (isTranslate) {
                    showReviews(position);
                }
            }
        });

        mWaitDlg = new HsDialog(getActivity(), R.style.pop_dialog, getResources().getString(R.string.loading_str), true, false);
        // Cleared whenever the view is built, so a new session starts in answering mode rather
        // than review mode.
        SharedPreferenceUtil.setBooleanSharedPrefs(getActivity(), "is_translating", false);
        epID = SharedPreferenceUtil.getStringPrefs(getActivity(), Constants.PREFS_HSK_EPID);
        groupSize = SharedPreferenceUtil.getIntPrefs(getActivity(), Constants.PREFS_HSK_GROUP_SIZE, 0);
        // Math.max makes a missing or 0 saved position start at group 1; otherwise the saved group
        // resumes.
        loadGroup(Math.max(1, SharedPreferenceUtil.getIntPrefs(getActivity(), Constants.PREFS_HSK_CURRENT_GROUP_POSITION, 0)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on first display, when hasOpenReport is still false, so nothing extra
        // loads then.
        isTranslate = SharedPreferenceUtil.getBooleanPrefs(getActivity(), "is_translating", false);
        if (isTranslate) {
            // 从报告点了某题：跳到该题并显示译文
            int pos = SharedPreferenceUtil.getIntPrefs(getActivity(), "translate_pos", 0);
            mViewPager.setCurrentItem(pos);
            showReviews(pos);
        } else {
            mTranslateView.setVisibility(View.GONE);
            // 从报告返回：本组已完成，进入下一组
            if (hasOpenReport && groupNumber < groupSize) {
                loadGroup(groupNumber + 1);
            }
        }
        // Reset in every case so only the first resume after opening the report acts on it.
        hasOpenReport = false;
    }

    /**
     * 点击事件：上一题、下一题、查看报告、下一组
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.practise_front_img) {
            // ViewPager clamps the index, so previous on the first page and next on the last page
            // do nothing.
            mViewPager.setCurrentItem(currentPosition - 1);
        } else if (id == R.id.practise_next_img) {
            mViewPager.setCurrentItem(currentPosition + 1);
        } else if (id == R.id.practise_goto_report) {
            startReportAct();
        } else if (id == R.id.practise_next_group) {
            gotoNextGroup();
        }
    }

    /**
     * 加载第number组：本地有就读数据库，否则从服务器取并存入数据库
     */
    private void loadGroup(int number) {
        // Set first because getGroupTopics sends groupNumber as the number parameter; saving it
        // lets a later visit resume at this group.
        groupNumber = number;
        SharedPreferenceUtil.setIntSharedPrefs(getActivity(), Constants.PREFS_HSK_CURRENT_GROUP_POSITION, number);
        if (DBTopicMgr.getInstance().hasTopicData(number, Integer.valueOf(epID))) {
            initAdapter(DBTopicMgr.getInstance().getTopicBaseData(number, Integer.valueOf(epID)));
        } else {
            getGroupTopics(getActivity());
        }
    }

    private void getGroupTopics(Context cxt) {
        // The dialog appears only when the group must be fetched; cached groups show without it.
        mWaitDlg.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("apkey", Utils.getApkey(cxt));
        params.put("language", Utils.getLanguage(cxt));
        params.put("productID", ApiUtils.PRODUCT_ID);
        params.put("uID", SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID));
        params.put("epID", epID);
        params.put("number", "" + groupNumber);
        HttpUtil.getInstance(cxt).postRequestString(ApiUtils.GROUP_EXAM_TOPICS, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mWaitDlg.dismiss();
                        GroupExerciseTopicDataModel model = new Gson().fromJson(response, GroupExerciseTopicDataModel.class);
                        if (model.getErrorCode() == 0) {
                            // Cached by epID so a later loadGroup of this group reads from the
                            // database instead of the network.
                            DBTopicMgr.getInstance().insertAllTopicData(model.getData(), Integer.valueOf(epID));
                            initAdapter(model.getData());
                        } else {
                            // With no group to show, an error code, like a network failure below,
                            // shows a message and closes the activity.
                            ApiUtils.showReqErrMsg(getActivity(), model.getErrorCode());
                            getActivity().finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mWaitDlg.dismiss();
                        UIUtils.showToast(getActivity(), getResources().getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT);
                        getActivity().finish();
                    }
                });
    }

    private void initAdapter(GroupExerciseTopicsData data) {
        mGroupData = data;
        // Per-group state is reset before the new adapter so pages, answers and positions from the
        // previous group are not reused.
        mPages.clear();
        userAnswersMap.clear();
        currentPosition = 0;
        prePosition = -1;
        mGroupTopicTitle.setGroupTitle(data.getGroupName());
        mGroupTopicTitle.setProcess(1, data.getExercises().size());
        mViewPager.setAdapter(new ContainerPageAdapter(getChildFragmentManager()));
    }

    private class ContainerPageAdapter extends FragmentStatePagerAdapter {

        public ContainerPageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 根据题型产生对应的fragment（考试模式）
         */
        @Override
        public Fragment getItem(int position) {
            GroupExerciseTopics exercise = mGroupData.getExercises().get(position);
            Topic topic = exercise.getExercise();
            // is_training false puts the page in exam mode; gid parses the group's gID string,
            // which must be numeric; pre_answer is null for a page with no saved answer.
            Bundle bundle = new Bundle();
            bundle.putString("topic_type", topic.getType());
            bundle.putInt("topic_subtype", topic.getSubtype());
            bundle.putSerializable("topic_data", topic);
            bundle.putBoolean("is_training", false);
            bundle.putInt("epeid", exercise.getEpeID());
            bundle.putInt("gid", Integer.parseInt(mGroupData.getgID()));
            bundle.putString("score", String.valueOf(exercise.getScore()));
            bundle.putInt("topics_size", getCount());
            bundle.putInt("current_position", position);
            bundle.putString("pre_answer", userAnswersMap.get(position));
            BaseFragment fm = (BaseFragment) FragmentFactory.generateFragment(bundle);
            fm.setNextGroupListener(mNextGroupListener);
            fm.setNextTopicListener(mNextTopicListener);
            mPages.put(position, fm);
            return fm;
        }

        @Override
        public int getCount() {
            return mGroupData.getExercises().size();
        }

        /**
         * With restoreState doing nothing, recreated pages start from their bundles, so earlier
         * answers come back only through pre_answer.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // 不恢复已保存的页面状态
        }
    }

    /**
     * 记录离开的那一题的答案（题目fragment自己写数据库），翻回来时作为pre_answer
     */
    private void collectAnswer(int position) {
        if (isTranslate) { // 看译文时不再记录答案
            return;
        }
        // The page reports its answer records; a null list keeps any answer already stored for
        // this position.
        List<UploadFailedRecordData> list = mPages.get(position).getUploadRecordData();
        if (list == null) {
            return;
        }
        String answer = "";
        for (UploadFailedRecordData data : list) {
            // Each answer is followed by a comma: answers A and C give "A,C,", and an empty list
            // stores "".
            answer += data.getAnswer() + ",";
        }
        userAnswersMap.put(position, answer);
    }

    private void gotoNextGroup() {
        if (groupNumber < groupSize) {
            collectAnswer(currentPosition);
            loadGroup(groupNumber + 1);
        }
    }

    private void startReportAct() {
        // Collects the current page's answer before the report screen covers this one.
        collectAnswer(currentPosition);
        Intent it = new Intent(getActivity(), ReportActivity.class);
        // gID carries the 1-based group number, not the group's own gID string.
        it.putExtra("gID", groupNumber);
        it.putExtra("group_name", mGroupData.getGroupName());
        it.putExtra("epID", epID);
        it.putExtra("topic_datas", mGroupData);
        it.putExtra("is_training", false);
        startActivity(it);
        // Set so onResume advances to the next group and the overscroll check does not reopen the
        // report.
        hasOpenReport = true;
    }

    /**
     * show译文
     */
    private void showReviews(int position) {
        Topic t = mGroupData.getExercises().get(position).getExercise();
        String reviews = t.getReviews();
        // A topic with children lists each child's translation on its own numbered line, so two
        // children give a "1." line and a "2." line; otherwise the topic's own text is shown.
        if (t.getChildren() != null && t.getChildren().size() > 0) {
            reviews = "";
            for (int i = 0; i < t.getChildren().size(); i++) {
                if (i > 0) {
                    reviews += "\n";
                }
                reviews += (i + 1) + "." + t.getChildren().get(i).getReviews();
            }
        }
        mTranslateView.setVisibility(View.VISIBLE);
        mTranslateTv.setText(reviews);
    }

    /**
     * 把用时（毫秒）转换成 "mm:ss"
     */
    public static String changeTimerFormat(long millis) {
        long seconds = millis / 1000;
        // Integer division drops the remainder: 125999 ms gives 125 s and "02:05"; minutes past 99
        // print in full, so 6000000 ms gives "100:00".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

}
