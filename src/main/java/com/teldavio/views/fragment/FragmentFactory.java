/*
 * Chooses which fragment class shows a question, based on the "topic_type" string and the
 * "topic_subtype" int in the Bundle. Every matched fragment gets the same Bundle as its arguments.
 * Some types match only for certain subtypes, and a type that matches nothing leads to a fallback
 * fragment.
 */
package com.teldavio.views.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teldavio.utils.Logger;
import com.teldavio.utils.TopicType;

public class FragmentFactory {


    /**
     * 测试类题型的fragment显示
     */
    public static Fragment generateFragment(Bundle bundle) {
        Fragment mFragment = null;
        // A missing type falls back to "dct_default", which matches no branch, and a missing
        // subtype falls back to 0.
        String type = bundle.getString("topic_type", "dct_default");
        int subtype = bundle.getInt("topic_subtype", 0);
        Logger.e("xionghy-FragmentFactory-type: " + type + " - subtype: " + subtype);
        if ("dct".equals(type)) {
            mFragment = new DCTFragment();
            mFragment.setArguments(bundle);
        } else if ("xzt".equals(type) && ((4 == subtype) || (5 == subtype))) {
            mFragment = new XZTFragment();
            mFragment.setArguments(bundle);
        } else if ("dxzt".equals(type) && ((1 == subtype) || (2 == subtype) || (4 == subtype))) {
            mFragment = new EssayTopicFragment();
            mFragment.setArguments(bundle);
        } else if ("xctk".equals(type)) {
            mFragment = new XCTKFragment();
            mFragment.setArguments(bundle);
        } else if ("pxt".equals(type)) {
            mFragment = new SortFragment();
            mFragment.setArguments(bundle);
        } else if ("wcjz".equals(type)) {
            mFragment = new WcjzTopicFragment();
            mFragment.setArguments(bundle);
        } else if ("ktzj".equals(type)) {
            mFragment = new KtyczjTopicFragment();
            mFragment.setArguments(bundle);
        } else if ("xdw".equals(type)) {
            mFragment = new KtyczjTopicFragment();
            mFragment.setArguments(bundle);
        } else {
            // The fallback TestFragment is the only result that gets no arguments.
            mFragment = new TestFragment();
        }
        return mFragment;
    }

    /** test 单独测试用 */
    private TopicType.TOPCITYPE type = TopicType.TOPCITYPE.DCT;
    /**
     * 测试类题型
     */
    public static String topicType = "dct";



}
