/*
 * Loads exercise topics from the server and pages through them one per screen, with a progress
 * title, arrows and a translation panel. The practise type argument picks the request, the title
 * and how translations behave: 0 is a plan task, 1 special training, 2 wrong-answer analysis and 3
 * all analysis. initData posts the request, and parseTrainingJson fills the static mTrainingTopics
 * before initAdapter attaches the pager, so list access assumes the parse succeeded. Page
 * fragments are queued in preFmList. As pages change, the oldest one's answer records pass through
 * uploadRecord into userAnswersMap, which seeds recreated pages. Swiping past the last page opens
 * the report with request code 102.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldavio.db.DBAnswerRecordMgr;
import com.teldavio.hschinese.R;
import com.teldavio.interfaces.NextGroupListener;
import com.teldavio.interfaces.NextTopicListener;
import com.teldavio.model.AllAnalyseTopicsModel;
import com.teldavio.model.SpecialTrainingDataModel;
import com.teldavio.model.Topic;
import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.utils.Constants;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.Logger;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.utils.UIUtils;
import com.teldavio.utils.Utils;
import com.teldavio.views.activity.HSKLevelCheckActivity;
import com.teldavio.views.activity.ReportActivity;
import com.teldavio.views.widget.CommonGroupTopicTitleView;
import com.teldavio.views.widget.Header;
import com.teldavio.views.widget.HsDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专题训练练习界面
 */
public class SpecialTrainPractiseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static so the static createTopicFragment can hand it to each page; set by
     * initNextGroupListener.
     */
    private static NextGroupListener mNextGroupListener;
    private ViewPager mViewPager;
    private Header mHeader;
    /**
     * Static topic list shared with the static page factory; null until parseTrainingJson
     * succeeds, and the adapter's page count follows its size.
     */
    public static List<Topic> mTrainingTopics;
    private HsDialog mWaitDlg;
    private ContainerPageAdapter mAdapter;
    private static CommonGroupTopicTitleView mGroupTopicTitle;
    private TextView mNextGroupTv;
    private TextView mGotoReportTv;
    private ImageView mFrontImg, mNextImg;
    private View mView;
    private static NextTopicListener mNextTopicListener;
    /**
     * Whether the translate button has the panel on; it starts true for types 2 and 3, so their
     * first press hides it.
     */
    private boolean isShowTranslate = false;
    private TextView mGotoTranslateTv;
    /**
     * Page index seen by the previous onPageScrolled call, used to detect a drag at the last page
     * that does not reach a new page.
     */
    private int prePosition = 0;
    /**
     * Queue of page fragments in creation order; the head is removed each time its answer records
     * are collected.
     */
    private static List<BaseFragment> preFmList;
    /**
     * Set once the report opens, so repeated scroll callbacks at the last page do not open it
     * again; cleared in onResume.
     */
    private boolean hasOpenReport = false;
    /**
     * 0 学习计划，1 专项训练，2 错题解析，3 全部解析
     */
    private int practiseType = 0;
    private TextView entryLevelCheckTxt;//入门测试
    /**
     * Mirrors the "is_translating" preference read in onResume; when true, page changes show the
     * translation and the back button opens the report.
     */
    private boolean isTranslate = false;
    private View mTranslateView;
    private TextView mTranslateTv;
    /**
     * Maps a record id to the answer text built by uploadRecord; recreated pages look it up by
     * topic eid as their previous answer. Reset in initAdapter.
     */
    private static HashMap<Integer, String> userAnswersMap;

    /**
     * 当前练习题的位置
     */
    private static int currentPosition = 0;
    /**
     * 题的组ID
     */
    private static int trainingId = 1;
    private static int taskId = 1;
    /**
     * Page to restore while viewing translations, read from the "translate_pos" preference.
     */
    private int curPos = 1;

    private boolean isFirstStart = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_practise, container, false);
        entryLevelCheckTxt = (TextView) mView.findViewById(R.id.entry_level_check);
        entryLevelCheckTxt.setOnClickListener(this);
        mViewPager = (ViewPager) mView.findViewById(R.id.main_viewpage);
        mHeader = (Header) mView.findViewById(R.id.practise_header);
        mGroupTopicTitle = (CommonGroupTopicTitleView) mView.findViewById(R.id.practise_group_title);

        mNextGroupTv = (TextView) mView.findViewById(R.id.practise_next_group);
        mGotoReportTv = (TextView) mView.findViewById(R.id.practise_goto_report);
        mNextGroupTv.setOnClickListener(this);
        mGotoReportTv.setOnClickListener(this);

        mFrontImg = (ImageView) mView.findViewById(R.id.practise_front_img);
        mNextImg = (ImageView) mView.findViewById(R.id.practise_next_img);
        mGotoTranslateTv = (TextView) mView.findViewById(R.id.practise_goto_translate_tv);
        mFrontImg.setOnClickListener(this);
        mNextImg.setOnClickListener(this);
        mGotoTranslateTv.setOnClickListener(this);

        mTranslateView = mView.findViewById(R.id.practise_translate);
        mTranslateTv = (TextView) mView.findViewById(R.id.translate_msg);

        // The flag is cleared for every new view and set again just below for the analysis types,
        // so a value left by an earlier screen cannot keep translations on for types 0 and 1.
        SharedPreferenceUtil.setBooleanSharedPrefs(getActivity(), "is_translating", false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives -1, which matches no branch, so the static taskId and trainingId
            // keep their previous values.
            practiseType = bundle.getInt("practise_type", -1);
            if (practiseType == 0) {
                taskId = bundle.getInt("taskId");
                isShowTranslate = false;
            } else if (practiseType == 1) {
                trainingId = bundle.getInt("id");
                isShowTranslate = false;
            } else if (practiseType == 2 || practiseType == 3) {
                SharedPreferenceUtil.setBooleanSharedPrefs(getActivity(), "is_translating", true);
                isShowTranslate = true;
            }
        }
        // initData only starts the request; the listeners set next are ready before any page
        // exists, since pages are built from the response.
        initData();
        initNextGroupListener();
        initNextTopicListener();
        return mView;
    }

    private void initData() {
        if (practiseType == 0) {
            mHeader.setTitle(getResources().getString(R.string.tab_study_plan));
        } else if (practiseType == 1) {
            mHeader.setTitle(getResources().getString(R.string.tab_special));
        } else if (practiseType == 2) {
            mHeader.setTitle(getResources().getString(R.string.analysis_err));
        } else if (practiseType == 3) {
            mHeader.setTitle(getResources().getString(R.string.analysis_all));
        }
        mHeader.setHeaderColor(getResources().getColor(R.color.color_39a0ff));
        mHeader.setTextColor(getResources().getColor(R.color.white));
        // Back closes the screen for analysis types; the others open the report instead of closing
        // while a translation is being viewed.
        mHeader.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (practiseType == 2 || practiseType == 3) {
                    getActivity().finish();
                } else {
                    //判断 是否在看译文
                    if (isTranslate) {
                        startReportAct();
                    } else {
                        getActivity().finish();
                    }
                }

            }
        });
        // The dialog stays up until parseTrainingJson's finally block or the request error handler
        // dismisses it.
        mWaitDlg = new HsDialog(getActivity(), R.style.pop_dialog, getResources().getString(R.string.loading_str), true, false);
        mWaitDlg.show();
        // A fresh queue for this view, filled by createTopicFragment as the adapter builds pages.
        preFmList = new ArrayList<>();
        getTrainingTopic(getActivity());
    }


    private void initAdapter() {
        // Answers are cleared whenever the pager is built, so earlier pre-answers do not carry
        // over.
        userAnswersMap = new HashMap<>();
        mGroupTopicTitle.setGroupTitle("专项训练");
        // Progress is one-based, e.g. position 0 of 10 topics shows 1 of 10.
        mGroupTopicTitle.setProcess(currentPosition + 1, mTrainingTopics.size());
        mAdapter = new ContainerPageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Opens the report only when the previous callback was at the same index, that
                // index is the last topic and the page is fully settled (offset 0 and 0 pixels),
                // meaning a drag beyond the end. For 10 topics that is position 9 reported twice
                // in a row.
                if (!hasOpenReport) {
                    if (prePosition == position) {
                        if (position == mTrainingTopics.size() - 1) {
                            if ((positionOffset == 0) && (positionOffsetPixels == 0)) {
                                if (practiseType == 2 || practiseType == 3) {
                                    return;
                                }
                                startReportAct();
                            }
                        }
                    }
                }
                prePosition = position;
            }

            @Override
            public void onPageSelected(int position) {
                // Collects the answers of the oldest queued page before the progress changes;
                // queue order is creation order, not necessarily the page just left.
                if (preFmList.size() > 0) {
                    List<UploadFailedRecordData> dataList = preFmList.get(0).getUploadRecordData();
                    uploadRecord(dataList);
                    preFmList.remove(0);
                }
                mGroupTopicTitle.setProcess(position + 1, mTrainingTopics.size());
                currentPosition = position;
                //判断 是否在看译文
                if (isTranslate) {
                    mTranslateView.setVisibility(View.VISIBLE);
                    Topic t = mTrainingTopics.get(position);
                    showTranslate(t);
                }

                if (practiseType == 2 || practiseType == 3) {
                    mTranslateView.setVisibility(View.VISIBLE);
                    Topic t = mTrainingTopics.get(position);
                    showTranslate(t);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs the static position with the pager, since the arrows step from currentPosition.
        currentPosition = mViewPager.getCurrentItem();
        // Lets the last-page drag open the report again after returning from it.
        hasOpenReport = false;
        isTranslate = SharedPreferenceUtil.getBooleanPrefs(getActivity(), "is_translating", false);
        //判断 是否在看译文
        if (isTranslate) {
            curPos = SharedPreferenceUtil.getIntPrefs(getActivity(), "translate_pos", 0);
            currentPosition = curPos;
            isFirstStart = true;
            // Analysis types show translations through onPageSelected, so only types 0 and 1 jump
            // to the stored page here.
            if (practiseType != 2 && practiseType != 3) {
                mViewPager.setCurrentItem(curPos);
                mTranslateView.setVisibility(View.VISIBLE);
                Topic t = mTrainingTopics.get(curPos);
                showTranslate(t);
            }
        }
        mGotoTranslateTv.setText(getResources().getString(R.string.translate));
        Logger.e("xionghy onResume done ------------------------------------");
    }

    /**
     * 点击事件：入门测试、上一题、下一题、查看译文
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.entry_level_check) {
            Intent it = new Intent(getActivity(), HSKLevelCheckActivity.class);
            startActivity(it);
        } else if (id == R.id.practise_front_img) {
            // Clamped at 0: pressing back on the first topic only restores the value and does not
            // notify, so the pager stays put; otherwise the listener moves the pager to the new
            // index.
            currentPosition--;
            if (currentPosition < 0) {
                currentPosition = 0;
            } else {
                mNextTopicListener.nextTopic(currentPosition, mTrainingTopics.size());
            }
        } else if (id == R.id.practise_next_img) {
            currentPosition++;
            // Same clamp at the upper end: on the last of 10 topics the value returns to 9 without
            // moving the pager.
            if (currentPosition > mTrainingTopics.size() - 1) {
                currentPosition = mTrainingTopics.size() - 1;
            } else {
                mNextTopicListener.nextTopic(currentPosition, mTrainingTopics.size());
            }
        } else if (id == R.id.practise_goto_translate_tv) {
            // The panel shows the current topic's translation; toggling it here does not change
            // the "is_translating" preference.
            isShowTranslate = !isShowTranslate;
            if (isShowTranslate) {
                mTranslateView.setVisibility(View.VISIBLE);
                Topic t = mTrainingTopics.get(currentPosition);
                showTranslate(t);
            } else {
                mTranslateView.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Builds pages on demand from mTrainingTopics; every getItem call goes through
     * createTopicFragment and so adds to preFmList.
     */
    private class ContainerPageAdapter extends FragmentStatePagerAdapter {

        public ContainerPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createTopicFragment(position);
        }

        @Override
        public int getCount() {
            return mTrainingTopics.size();
        }

        /**
         * super is not called, so saved page fragments and their states are dropped and pages are
         * rebuilt through getItem.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // 不恢复已保存的页面状态
        }


    }


    /**
     * 根据参数产生对应的fragment
     * 1.判断返回对应题目的类型，根据type传递fragment
     */
    private static Fragment createTopicFragment(int position) {
        // The bundle carries the topic type, subtype, a training flag and the serialized topic.
        // When userAnswersMap has an entry for the topic's eid, that earlier answer goes in as
        // "pre_answer". If FragmentFactory.generateFragment returns null, null is returned without
        // queueing; otherwise the page gets both listeners and joins preFmList.
        Fragment fm = null;
        Bundle bundle = new Bundle();
        Topic topic = mTrainingTopics.get(position);
        String type = topic.getType();
        Logger.i("xionghy type : " + type);
        bundle.putString("topic_type", type);
        bundle.putInt("topic_subtype", topic.getSubtype());
        bundle.putBoolean("is_training", true);
        if (userAnswersMap != null && userAnswersMap.size() > 0) {
            if (userAnswersMap.get(topic.getEid()) != null) {
                bundle.putString("pre_answer", userAnswersMap.get(topic.getEid()));
            }
        }
        bundle.putSerializable("topic_data", topic);

        fm = FragmentFactory.generateFragment(bundle);
        if (fm != null) {
            ((BaseFragment) fm).setNextGroupListener(mNextGroupListener);
            ((BaseFragment) fm).setNextTopicListener(mNextTopicListener);
            preFmList.add((BaseFragment) fm);
        } else {
            return null;
        }
        return fm;
    }

    /**
     * show译文
     */
    private void showTranslate(Topic t) {
        // For topics with children, each child's reviews are numbered and joined by newlines, with
        // none after the last; e.g. children "a" and "b" give "1.a\n2.b". Otherwise the topic's
        // own reviews are shown.
        String reviews = "";
        if (t.getChildren() != null && t.getChildren().size() > 0) {
            for (int i = 0; i < t.getChildren().size(); i++) {
                if (i < t.getChildren().size() - 1) {
                    reviews += (i + 1) + "." + t.getChildren().get(i).getReviews() + "\n";
                } else {
                    reviews += (i + 1) + "." + t.getChildren().get(i).getReviews();
                }
            }
        } else {
            reviews = t.getReviews();
        }
        mTranslateTv.setText(reviews);
    }

    /**
     * 初始化专项训练数据
     */
    private void getTrainingTopic(Context cxt) {
        // Every request sends apkey, language, productID and uID. The type then adds taskID (0) or
        // tID (1), or else type "2" or "1" with the stored epID for wrong-answer and all analysis.
        HashMap<String, String> params = new HashMap<>();
        String url = "";
        String key = Utils.getApkey(cxt);
        String uid = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID);
        System.out.println("xionghy2016 - deviceID: " + Utils.getDeviceID(cxt) + " pid: YOUR_PRODUCT_ID");
        params.put("apkey", key);
        params.put("language", Utils.getLanguage(cxt));
        params.put("productID", "YOUR_PRODUCT_ID");
        params.put("uID", uid);
        if (practiseType == 0) {
            params.put("taskID", "" + taskId);
            url = "http://mockapi.exam-practice.example/js/plan/exercises";
        } else if (practiseType == 1) {
            params.put("tID", "" + trainingId);
            url = "http://mockapi.exam-practice.example/js/practice/exercises";
        } else if (practiseType == 2) {
            url = "http://mockapi.exam-practice.example/js/exam/analyze";
            String epID = SharedPreferenceUtil.getStringPrefs(
                    getActivity(), Constants.PREFS_HSK_EPID);
            params.put("type", "2");
            params.put("epID", epID);
        } else if (practiseType == 3) {
            url = "http://mockapi.exam-practice.example/js/exam/analyze";
            params.put("type", "1");
            String epID = SharedPreferenceUtil.getStringPrefs(
                    getActivity(), Constants.PREFS_HSK_EPID);
            params.put("epID", epID);
        }
        // Responses go to parseTrainingJson; on a network error the dialog is dismissed, a toast
        // shown and the host activity closed.
        HttpUtil.getInstance(cxt).postRequestString(url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseTrainingJson(response);
                        Logger.i("xionghy-training-response: " + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mWaitDlg != null) {
                            mWaitDlg.dismiss();
                        }
                        UIUtils.showToast(getActivity(), getResources().getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT);
                        getActivity().finish();
                    }
                });

    }

    private void parseTrainingJson(String response) {
        Gson gson = new Gson();
        try {
            // Analysis responses map straight to a topic list; the others need errorCode 0, and
            // any other code leaves the list null so the screen closes below.
            if (practiseType == 2 || practiseType == 3) {
                Type type = new TypeToken<AllAnalyseTopicsModel>() {
                }.getType();
                AllAnalyseTopicsModel model = gson.fromJson(response, type);
                mTrainingTopics = model.getData();
                isFirstStart = true;
            } else {
                Type type = new TypeToken<SpecialTrainingDataModel>() {
                }.getType();
                SpecialTrainingDataModel model = gson.fromJson(response, type);
                if (model.getErrorCode() == 0) {
                    Logger.i("xionghy2016-- " + model.getData().getCount() + " -- " + model.getData().getExercises().size());
                    mTrainingTopics = model.getData().getExercises();
                } else {
                    mTrainingTopics = null;
                }
            }

            // A non-empty list builds the pager. If a translation was being viewed, the panel
            // shows topic 0 for analysis types, or the stored translate_pos topic otherwise. An
            // empty or missing list closes the screen, with a toast only for wrong-answer
            // analysis.
            if (mTrainingTopics != null && mTrainingTopics.size() >= 1) {
                initAdapter();
                //判断 是否在看译文
                if (isTranslate) {
                    isFirstStart = true;
                    if (practiseType == 2 || practiseType == 3) {
                        curPos = 0;
                    } else {
                        curPos = SharedPreferenceUtil.getIntPrefs(getActivity(), "translate_pos", 0);
                    }
                    mTranslateView.setVisibility(View.VISIBLE);
                    Topic t = mTrainingTopics.get(curPos);
                    showTranslate(t);
                }
            } else {
                if (practiseType == 2) {
                    UIUtils.showToast(getActivity(), getResources().getString(R.string.no_err_topics), Toast.LENGTH_SHORT);
                } else {
                    Logger.e("xionghy - 获取题目失败！");
                }

                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().finish();
        } finally {
            if (mWaitDlg != null) {
                mWaitDlg.dismiss();
            }
        }
    }

    private void initNextGroupListener() {
        // Does nothing on next group; it exists so pages receive a non-null listener.
        mNextGroupListener = new NextGroupListener() {
            @Override
            public void nextGroup() {

            }
        };
    }

    private void initNextTopicListener() {
        // Pages call this to move; it updates the static position and the pager, which then fires
        // onPageSelected.
        mNextTopicListener = new NextTopicListener() {
            @Override
            public void nextTopic(int curPosition, int maxSize) {
                currentPosition = curPosition;
                mViewPager.setCurrentItem(curPosition);
            }
        };

    }

    private void uploadRecord(List<UploadFailedRecordData> list) {
        // Null or empty lists add nothing to userAnswersMap.
        if (list == null || list.size() < 1) {
            return;
        }

        int id = 0;
        String answer = "";
        // The branch uses topic 0's type for every list. For "wcjz" only the first record counts,
        // and its answer index is stored. Otherwise each non-null record's answer is appended with
        // a trailing comma, e.g. "A" and "C" give "A,C,".
        String type = mTrainingTopics.get(0).getType();
        if ("wcjz".equals(type)) {
            UploadFailedRecordData data = list.get(0);
            if (data == null)
                return;
            id = data.getId();
            // The token is the last six digits of the current time in milliseconds, e.g. a time
            // ending in 123456 gives "123456".
            data.setToken(System.currentTimeMillis() % 1000000 + "");
            // Records are stored through DBAnswerRecordMgr only for types 0 and 1.
            if (practiseType != 2 && practiseType != 3) {
                DBAnswerRecordMgr.getInstance().upgrade(data, 1);
            }
            answer = data.getAnswerIndex();
        } else {
            for (UploadFailedRecordData data : list) {
                if (data == null)
                    continue;
                id = data.getId();
                data.setToken(System.currentTimeMillis() % 1000000 + "");
                if (practiseType != 2 && practiseType != 3) {
                    DBAnswerRecordMgr.getInstance().upgrade(data, 1);
                }
                answer += data.getAnswer() + ",";
            }
        }
        Logger.e("xionghy2016-practise-uploadRecord-id: " + id + " --answer: " + answer);
        // Keyed by the last non-null record's id, which createTopicFragment later matches against
        // a topic eid.
        userAnswersMap.put(id, answer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code used by startReportAct; result 101 from the report closes the
        // host activity too.
        if (requestCode == 102 && 101 == resultCode) {
            getActivity().finish();
        }
    }

    private void startReportAct() {
        String epIDStr = SharedPreferenceUtil.getStringPrefs(getActivity(), Constants.PREFS_HSK_EPID);
        Intent it = new Intent(getActivity(), ReportActivity.class);
        Bundle bundle = new Bundle();
        // gID is always trainingId; plan tasks also add is_from_task and task_id below.
        bundle.putInt("gID", trainingId);
        bundle.putString("group_name", "专项训练");
        bundle.putString("epID", epIDStr);
        bundle.putBoolean("is_training", true);
        if (practiseType == 0) {
            bundle.putBoolean("is_from_task", true);
            bundle.putInt("task_id", taskId);
        }
        it.putExtras(bundle);
        startActivityForResult(it, 102);
        // Opening the report also collects the oldest queued page's answers, and hasOpenReport
        // stops the last-page drag check from reopening it.
        if (preFmList.size() > 0) {
            List<UploadFailedRecordData> dataList = preFmList.get(0).getUploadRecordData();
            uploadRecord(dataList);
            preFmList.remove(0);
        }
        hasOpenReport = true;
    }

    @Override
    public void entryReport() {
        // Called through BaseFragment: analysis types close instead of showing a report, and the
        // base implementation runs afterwards in both cases.
        if (practiseType == 2 || practiseType == 3) {
            getActivity().finish();
        } else {
            startReportAct();
        }

        super.entryReport();
    }

}
