package com.teldavio;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import com.teldavio.db.DBAnswerRecordMgr;
import com.teldavio.hschinese.R;
import com.teldavio.model.Topic;
import com.teldavio.model.TopicChildren;
import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.service.AudioPlayerService;
import com.teldavio.utils.AudioHttpPlayer;
import com.teldavio.utils.Constants;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.utils.Utils;
import com.teldavio.views.MainApplication;
import com.teldavio.views.activity.HSKLevelCheckActivity;
import com.teldavio.views.activity.PractiseActivity;
import com.teldavio.views.fragment.DWTFragment;
import com.teldavio.views.fragment.FragmentFactory;
import com.teldavio.views.fragment.SpecialTrainPractiseFragment;
import com.teldavio.views.widget.PinyinView;
import com.teldavio.views.widget.RoundProgressBar;
import com.teldavio.views.widget.SortView;
import com.teldavio.views.widget.XZTTopicView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each topic type of the special-training units answered right and wrong (results as the practice
 * screen collects them into user_answer_record), with the topic's audio played; the entry level test.
 */
public class TopicJobsTest extends AppTestBase {

    @Before
    public void audio() {
        // Robolectric resets ShadowMediaPlayer's registered media info between tests, so the audio
        // is registered again before each one.
        registerAudio();
    }

    /** The topics' audio for the shadowed MediaPlayer, each with a duration of its own. */
    static void registerAudio() {
        // These are the audio ids of the topics and sub-questions in units 401 to 403 and exam
        // paper 9. Only URLs registered here get a MediaInfo; the shadowed player cannot set
        // another data source.
        for (int eid : new int[]{5001, 5002, 5003, 500301, 500302, 6001, 6002, 6003, 600301, 600302}) {
            // The second argument is the preparation delay; 0 lets prepare complete at once. The
            // duration comes from duration(eid), e.g. 6002 gives 1002 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:18089/media/" + eid + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(duration(eid), 0));
        }
    }

    @Test
    public void listeningTopics_dctXztDxzt_rightWrongOrUnanswered() throws Exception {
        // Unit 401 is 6001 (dct), 6002 (xzt) and 6003 (dxzt, recorded per sub-question 600301 and
        // 600302). A result of 1 is right and 0 is wrong.
        assertEquals("{6001=1, 6002=1, 600301=1, 600302=1}", answerUnit(401, true).toString());
        assertEquals("{6001=0, 6002=0, 600301=0, 600302=0}", answerUnit(401, false).toString());
        // With null, answerUnit taps nothing and only turns the pages, so no record is written.
        assertEquals("{}", answerUnit(401, null).toString()); // nothing chosen, nothing recorded
    }

    /** The passage's play button, tapped again while its audio plays, stops it. */
    @Test
    public void essayAudio_tappedWhilePlaying_stops() {
        PractiseActivity activity = openPractise(1, "id", 401).get();
        nextPage(activity);
        View play = page(activity, 2).findViewById(R.id.practise_timu_dxzt_audio);
        play.performClick();
        // The player's state changes in tasks posted to the main looper; idle runs them before
        // isPlaying is read.
        idle();
        assertTrue(AudioHttpPlayer.getInstance().isPlaying());
        play.performClick();
        idle();
        assertFalse(AudioHttpPlayer.getInstance().isPlaying());
    }

    /** A listening choice topic whose screen stops while its audio plays: the ring's polling thread ends, stopping the audio. */
    @Test
    public void listeningChoice_stoppedWhilePlaying_ringThreadEnds() throws Exception {
        Topic t = new Topic();
        t.setType("xzt");
        t.setSubtype(4);
        t.setItems("饭馆|宾馆|医院|学校");
        // This URL is registered in registerAudio; an unregistered one would fail before playing.
        t.setAudio("http://localhost:18089/media/6002.mp3");
        XZTTopicView xzt = new XZTTopicView(RuntimeEnvironment.getApplication());
        xzt.setTopic(t, "xzt", true);
        xzt.findViewById(R.id.dct_view_voice_img).performClick();
        idle();
        assertTrue(AudioHttpPlayer.getInstance().isPlaying());
        // stopThread ends the ring's polling thread, which runs outside the main looper.
        xzt.stopThread(); // as XZTFragment.onStop does
        // The thread runs on its own, so this waits in real time. 150 ms covers several of its 50
        // ms polls.
        Thread.sleep(150);
        assertFalse(AudioHttpPlayer.getInstance().isPlaying());
    }

    @Test
    public void readingTopics_xztDxztXctk_rightAndWrong() throws Exception {
        // Unit 402 is 6004 (xzt), 6005 and 6006 (dxzt, two sub-questions each) and 6007 (xctk,
        // three blanks).
        assertEquals("{6004=1, 600501=1, 600502=1, 600601=1, 600602=1, 600701=1, 600702=1, 600703=1}",
                answerUnit(402, true).toString());
        assertEquals("{6004=0, 600501=0, 600502=0, 600601=0, 600602=0, 600701=0, 600702=0, 600703=0}",
                answerUnit(402, false).toString());
    }

    /**
     * Group exam, reading: one sub-question of each multi-question topic answered right, the others wrong or not at
     * all; the records and the stored sub-answers score a right one its share of the topic, a wrong one nothing.
     */
    @Test
    public void examSubQuestions_scoreTheirShareOnlyWhenRight() {
        // Group 2 of paper 9 is recorded under gid 902 here, and group 3 under 903.
        PractiseActivity exam = openExamGroup(2).get();
        nextPage(exam);
        ((ViewGroup) page(exam, 1).findViewById(R.id.practise_multi_subtopics_main)).getChildAt(0)
                .findViewById(Utils.getChoiceItemResId(2)).performClick(); // 500501 right, 500502 left
        nextPage(exam);
        for (int word : new int[]{1, 2, 0}) { // 500601 right, 500602 and 500603 wrong
            page(exam, 2).findViewById(Utils.getChoiceItemResId(word)).performClick();
        }
        // The report button writes the group's records, which are checked below.
        exam.findViewById(R.id.practise_goto_report).performClick();
        // A right sub-question scores 5 and a wrong one 0. The unanswered 500502 has no record at
        // all.
        assertEquals("{500501=5, 500601=5, 500602=0, 500603=0}",
                records(false, 9, 902, UploadFailedRecordData::getScore).toString());
        Map<Integer, String> stored = new TreeMap<>();
        Cursor c = MainApplication.getInstance().getDbHelper()
                .rawQuery("select eid, user_score from topic_children where ex_eid in (5005, 5006)", null);
        while (c.moveToNext()) {
            stored.put(c.getInt(0), c.getString(1));
        }
        c.close();
        // In the stored sub-answers, unanswered (null) is kept apart from wrong (0).
        assertEquals("{500501=5, 500502=null, 500601=5, 500602=0, 500603=0}", stored.toString());
    }

    /** A multi-question topic whose first question has no choice text: a choice of the second is taken. */
    @Test
    public void readingMultiQuestion_firstQuestionWithoutChoices_nextOnesChoosable() {
        PractiseActivity practise = openPractise(1, "id", 402).get();
        // The static topic list is changed before any page turn builds page 2, which shows topic
        // 6006.
        SpecialTrainPractiseFragment.mTrainingTopics.get(2).getChildren().get(0).setItems("");
        nextPage(practise);
        nextPage(practise);
        ViewGroup questions = page(practise, 2).findViewById(R.id.practise_multi_subtopics_main);
        View choice = questions.getChildAt(1).findViewById(Utils.getChoiceItemResId(1));
        choice.performClick();
        // The focus drawable shows that the choice took the tap.
        assertEquals(R.drawable.round_corner_frame_focus_btn, background(choice.findViewById(R.id.choice_text_layout)));
    }

    /** Fill-in: words given to the blanks B, C, A; revisited, the first blank tapped gives B back, not C. */
    @Test
    public void readingFillIn_revisitedBlankTapped_freesItsOwnWord() {
        // Word indexes are 0-based, so 1, 2, 0 gives blanks one to three the words B, C, A.
        PractiseActivity practise = xctkPage(1, 2, 0);
        revisitXctk(practise);
        View xctk = page(practise, 3);
        xctk.findViewById(Utils.getSubjectResId(0)).performClick();
        assertEquals(R.drawable.round_corner_frame_focus_btn, background(xctk.findViewById(Utils.getChoiceItemResId(1))));
        assertEquals(R.drawable.round_corner_frame_btn, background(xctk.findViewById(Utils.getChoiceItemResId(2))));
    }

    /** Fill-in: the right words B, A, C given; the second blank tapped empty, the other two keep theirs. */
    @Test
    public void readingFillIn_blankTapped_otherBlanksKeepTheirWords() {
        PractiseActivity practise = xctkPage(1, 0, 2);
        // The tap empties blank 2. Going back a page then writes the page's answers, so 600702 is
        // missing from the records.
        page(practise, 3).findViewById(Utils.getSubjectResId(1)).performClick();
        prevPage(practise);
        assertEquals("{600701=B, 600703=C}", records(true, -1, -1, UploadFailedRecordData::getAnswer).toString());
    }

    /** Fill-in: the first blank given B; revisited, it is given A instead, and B is free again. */
    @Test
    public void readingFillIn_revisitedBlankGivenAnotherWord_freesTheOldWord() {
        // Only the first blank is filled, with B.
        PractiseActivity practise = xctkPage(1);
        revisitXctk(practise);
        View xctk = page(practise, 3);
        xctk.findViewById(Utils.getChoiceItemResId(0)).performClick();
        assertEquals(R.drawable.round_corner_frame_focus_btn, background(xctk.findViewById(Utils.getChoiceItemResId(1))));
    }

    /** The fill-in page of a screen that went to the background and came back shows its blanks once. */
    @Test
    public void readingFillIn_screenResumed_blanksShownOnce() {
        ActivityController<PractiseActivity> practise = openPractise(1, "id", 402);
        for (int i = 0; i < 3; i++) {
            nextPage(practise.get());
        }
        // A full background and foreground cycle, after which the fill-in page must not add its
        // blanks a second time.
        practise.pause().stop().restart().start().resume();
        // Three blanks, not six.
        assertEquals(3, ((ViewGroup) page(practise.get(), 3).findViewById(R.id.xctk_issue_layout)).getChildCount());
    }

    @Test
    public void writingTopics_pxtWcjzKtzjXdw_rightAndWrong() throws Exception {
        // ktzj/xdw are free text: recorded as typed, never marked right; left empty, not recorded
        assertEquals("{6008=1, 6009=1, 6010=0, 6011=0}", answerUnit(403, true).toString());
        // The typed sentence is stored even though 6010 is recorded with result 0.
        assertEquals("她正在给妈妈打电话。", DBAnswerRecordMgr.getInstance().getTrainingAnswer(6010, -1));
        // Left empty, ktzj and xdw write no record, so only 6008 and 6009 remain.
        assertEquals("{6008=0, 6009=0}", answerUnit(403, false).toString());
    }

    /** Completing a sentence with a word taken back and chosen again: the words are recorded in the order chosen. */
    @Test
    public void wcjz_wordTakenBackAndChosenAgain_keepsTheOrder() {
        PractiseActivity activity = openPractise(1, "id", 403).get();
        nextPage(activity);
        // The items are 0 比, 1 哥哥, 2 高, 3 我, going by the comments below.
        View page = page(activity, 1);
        ViewGroup words = page.findViewById(R.id.choosable_items);
        words.getChildAt(0).performClick(); // 比
        words.getChildAt(1).performClick(); // 哥哥
        ((ViewGroup) page.findViewById(R.id.chosen_items)).getChildAt(0).findViewById(R.id.wcjz_choice_item_text)
                .performClick(); // 比 taken back
        for (int k : new int[]{0, 3, 2}) { // 比 我 高
            words.getChildAt(k).performClick();
        }
        nextPage(activity);
        // The answer lists choosable-item indexes in the order chosen, each followed by "-". 哥哥
        // (1) stays first once 比 is taken back, so the result is 1-0-3-2-.
        assertEquals("1-0-3-2-", DBAnswerRecordMgr.getInstance().getTrainingAnswer(6009, -1));
    }

    /** Group exam: words chosen, then the app left and resumed: the sentence starts over, in step with what is shown. */
    @Test
    public void wcjz_resumedBeforeLeaving_startsOverInStep() {
        ActivityController<PractiseActivity> exam = openExamGroup(3);
        nextPage(exam.get());
        View page = page(exam.get(), 1);
        ViewGroup words = page.findViewById(R.id.choosable_items);
        words.getChildAt(0).performClick();
        words.getChildAt(1).performClick();
        // The activity never stops, only pauses. The expected "[] " is an empty chosen list plus
        // an empty current answer.
        exam.pause().resume();
        assertEquals("[] ", chosenWords(page) + " " + ((TextView) page.findViewById(R.id.current_answer)).getText());
        for (int k : new int[]{1, 0, 2, 3}) { // 我 喜欢 吃 饺子
            words.getChildAt(k).performClick();
        }
        nextPage(exam.get());
        // 1-0-2-3- is the item indexes in tapped order, so only the words chosen after resuming
        // count.
        assertEquals("1-0-2-3-", examAnswer(903, 5008));
    }

    /** Group exam: a completed sentence, its group opened again from the local store, shows its words and is kept. */
    @Test
    public void wcjz_reopenedFromTheStore_showsAndKeepsTheSentence() {
        ActivityController<PractiseActivity> first = openExamGroup(3);
        nextPage(first.get());
        ViewGroup words = page(first.get(), 1).findViewById(R.id.choosable_items);
        for (int k : new int[]{1, 0, 2, 3}) { // 我 喜欢 吃 饺子
            words.getChildAt(k).performClick();
        }
        // Leaving page 1 writes the sentence to the local store.
        nextPage(first.get());
        // The first screen is destroyed so the second one has only the store to read from.
        first.pause().stop().destroy();

        PractiseActivity again = openExamGroup(3).get();
        View page = page(again, 1);
        assertEquals("[我, 喜欢, 吃, 饺子] 我喜欢吃饺子",
                chosenWords(page) + " " + ((TextView) page.findViewById(R.id.current_answer)).getText());
        // Leaving page 1 again rewrites the record, so the shown words must match the kept answer.
        nextPage(again);
        nextPage(again);
        assertEquals("1-0-2-3-", examAnswer(903, 5008));
    }

    /** Group exam: a sentence typed for a picture is recorded with its group, to be synced with it. */
    @Test
    public void ktzjExam_typedSentence_recordedWithItsGroup() {
        PractiseActivity exam = openExamGroup(3).get();
        nextPage(exam);
        nextPage(exam);
        ((EditText) page(exam, 2).findViewById(R.id.ktwcjz_answer_tv)).setText("他们正在打篮球。");
        // The typed text is written only when the report is opened.
        exam.findViewById(R.id.practise_goto_report).performClick();
        assertEquals("他们正在打篮球。", examAnswer(903, 5009));
    }

    /** The picture topics load their pictures through one queue: the unit opened again starts no more network threads. */
    @Test
    public void pictureTopics_openedAgain_startNoMoreImageQueues() {
        nextPage(openPractise(1, "id", 403).get());
        // The first open may create the shared queue; only growth after that would mean a second
        // queue.
        long threads = networkThreads();
        nextPage(openPractise(1, "id", 403).get());
        assertEquals(threads, networkThreads());
    }

    /** The fill-in screen (no page offers it yet) builds its subjects; tapping one after another moves the mark. */
    @Test
    public void dwtSubjects_tappedInTurn() {
        FragmentActivity host = host(new DWTFragment()).get();
        host.findViewById(Utils.getSubjectResId(0)).performClick();
        host.findViewById(Utils.getSubjectResId(1)).performClick();
        // Once the next subject is tapped, the first loses its mark.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) host.findViewById(Utils.getSubjectResId(0)).getBackground()).getColor());
        assertEquals(Color.LTGRAY, ((ColorDrawable) host.findViewById(Utils.getSubjectResId(1)).getBackground()).getColor());
    }

    /** The page for a type without a screen of its own still shows the translation after the app was left and resumed. */
    @Test
    public void otherTypePage_afterAppResumed_showsTranslation() {
        // An empty Bundle names no type, so the factory returns its fallback page.
        ActivityController<FragmentActivity> host = host(FragmentFactory.generateFragment(new Bundle()));
        host.pause().stop().start().resume();
        host.get().sendBroadcast(new Intent(Constants.BROADCAST_SHOW_TRANSLATE));
        // Robolectric delivers the broadcast on the main looper, so the looper must run before the
        // view is checked.
        idle();
        assertEquals(View.VISIBLE, host.get().findViewById(R.id.practise_translate).getVisibility());
    }

    /** The audio service stopped after its player failed (the player released itself): no crash, the error stays. */
    @Test
    public void audioServiceStopAfterAPlayerError() {
        AudioPlayerService service = Robolectric.setupService(AudioPlayerService.class);
        service.playAudio("http://localhost:18089/media/6001.mp3");
        MediaPlayer player = AudioPlayerService.mMediaPlayer;
        // The default SILENT ignores calls made in an invalid state. EMULATE handles them as a
        // device would, so the stop after the error runs on a player in its error state.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device does
        service.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0); // the player reports an error
        service.stopMediaPlayer();
        assertEquals(5, service.getState());
    }

    /** SortView (the ordering topic as a widget): an item tapped. */
    @Test
    public void sortView_itemTapped() {
        Topic t = new Topic();
        t.setItems("因为路上堵车|我今天上班迟到了|所以我明天要早点儿出门");
        SortView sort = new SortView(RuntimeEnvironment.getApplication());
        sort.setTopic(t);
        // performClick returns true only if a click listener was set and called.
        assertTrue(sort.findViewById(Utils.getSubjectResId(0)).performClick());
    }

    /** PinyinView: text without pinyin keeps its height; a line without pinyin among pinyin lines is laid out. */
    @Test
    public void pinyinView_plainTextKeepsItsHeight() {
        assertTrue(measuredHeight("你好") > 0);
    }

    @Test
    public void pinyinView_lineWithoutPinyinAmongPinyinLines_isLaidOut() {
        // "^" separates a line's characters from its pinyin and "\n" starts a line. The plain
        // second line must add height.
        assertTrue(measuredHeight("男：你好^nǐ hǎo\n再见") > measuredHeight("男：你好^nǐ hǎo"));
    }

    @Test
    public void entryLevelTest_pagesTheTenLevelTopics() {
        PractiseActivity practise = openPractise(1, "id", 401).get();
        practise.findViewById(R.id.entry_level_check).performClick();
        HSKLevelCheckActivity check = Robolectric.buildActivity(HSKLevelCheckActivity.class,
                shadowOf(practise).getNextStartedActivity()).setup().get();
        ViewPager pager = check.findViewById(R.id.hsk_level_check_pager);
        // The level topics load asynchronously; the adapter is set once they arrive.
        waitUntil(() -> pager.getAdapter() != null);
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each page is made current and the looper run, so the page's child fragment is added
            // before it is looked up.
            pager.setCurrentItem(i);
            idle();
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            Fragment topic = page.getChildFragmentManager().findFragmentById(R.id.hsk_level_check_container);
            pages.add(((Topic) topic.getArguments().getSerializable("topic_data")).getEid() + " "
                    + topic.getClass().getSimpleName());
        }
        // The ten pages are eids 6001 to 6010 in order, each on the screen for its type.
        assertEquals("[6001 DCTFragment, 6002 XZTFragment, 6003 EssayTopicFragment, 6004 XZTFragment, "
                + "6005 EssayTopicFragment, 6006 EssayTopicFragment, 6007 XCTKFragment, 6008 SortFragment, "
                + "6009 WcjzTopicFragment, 6010 KtyczjTopicFragment]", pages.toString());
    }

    /**
     * Answers every topic of the unit (right, wrong, or not at all when null), playing its audio first, and turns
     * the pages; returns the results of the training records as topic (or sub-question) id -> result.
     */
    private static Map<Integer, String> answerUnit(int unit, Boolean right) throws InterruptedException {
        // Earlier runs' training records are cleared, so the map holds only this pass.
        DBAnswerRecordMgr.getInstance().clearTrainingRecord();
        PractiseActivity activity = openPractise(1, "id", unit).get();
        // PractiseActivity fills this static list when it loads the unit.
        List<Topic> topics = SpecialTrainPractiseFragment.mTrainingTopics;
        for (int i = 0; i < topics.size(); i++) {
            if (right != null) {
                // Audio is played only on the right pass; the wrong pass answers without it.
                if (right && topics.get(i).getAudio() != null) {
                    playAudio(page(activity, i), topics.get(i));
                }
                answer(page(activity, i), topics.get(i), right);
            }
            // The page is turned for every topic, the last one too. Swiping past the last page
            // opens the report and writes its answers.
            nextPage(activity);
        }
        return records(true, -1, -1, UploadFailedRecordData::getResult);
    }

    /** The answer records of one kind (training: epID and gid -1) as topic (or sub-question) id -> the field read. */
    private static Map<Integer, String> records(boolean training, int epID, int gid,
                                                Function<UploadFailedRecordData, String> field) {
        Map<Integer, String> records = new TreeMap<>();
        for (UploadFailedRecordData r : DBAnswerRecordMgr.getInstance().getUploadData(training, epID, gid)) {
            // The map is keyed by topic id. The TreeMap keeps the keys sorted, so toString is
            // stable for the assertions, and a second record with the same id replaces the first.
            records.put(r.gettId(), field.apply(r));
        }
        return records;
    }

    /** Unit 402 on its fill-in page (page 3), the given words (0-based) tapped for the blanks in turn. */
    private static PractiseActivity xctkPage(int... words) {
        PractiseActivity practise = openPractise(1, "id", 402).get();
        // Three turns from page 0 reach page 3, the fill-in topic 6007.
        for (int i = 0; i < 3; i++) {
            nextPage(practise);
        }
        for (int word : words) {
            page(practise, 3).findViewById(Utils.getChoiceItemResId(word)).performClick();
        }
        return practise;
    }

    /** Back two pages and on again: the fill-in page is built anew, its blanks filled from the answers given. */
    private static void revisitXctk(PractiseActivity practise) {
        // Going back to page 1 moves page 3 out of the pager's kept neighbours, so its view is
        // built again.
        prevPage(practise);
        prevPage(practise);
        nextPage(practise);
        nextPage(practise);
    }

    /** The drawable resource a view's background was made from. */
    private static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** The height a PinyinView with this text takes (the height it sets in one measure holds from the next). */
    private static int measuredHeight(String text) {
        PinyinView v = new PinyinView(RuntimeEnvironment.getApplication());
        v.setText(text);
        // The height set during one measure only takes effect in the next, so the view is measured
        // twice.
        for (int k = 0; k < 2; k++) {
            // The width is capped at 400 px and the height is left open, so the view picks its
            // own.
            v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        return v.getMeasuredHeight();
    }

    /** PractiseActivity with the extras SpecialItemAdapter / TaskAdapter put, its topics loaded. */
    static ActivityController<PractiseActivity> openPractise(int type, String idKey, int id) {
        return start(new Intent(RuntimeEnvironment.getApplication(), PractiseActivity.class)
                .putExtra("practise_type", type).putExtra(idKey, id));
    }

    static ActivityController<PractiseActivity> start(Intent it) {
        ActivityController<PractiseActivity> controller = Robolectric.buildActivity(PractiseActivity.class, it).setup();
        ViewPager pager = controller.get().findViewById(R.id.main_viewpage);
        // The loop also ends if the activity finishes instead of showing the pager, so that case
        // does not hang.
        waitUntil(() -> pager.getAdapter() != null || controller.get().isFinishing());
        return controller;
    }

    /** Group number of paper 9 in the group exam (PractiseActivity without extras), its topics loaded. */
    private static ActivityController<PractiseActivity> openExamGroup(int number) {
        Context app = RuntimeEnvironment.getApplication();
        // These prefs are set before start, since the group exam is built from them: paper "9" as
        // a string, groups of 3, and the group to open.
        SharedPreferenceUtil.setStringSharedPrefs(app, Constants.PREFS_HSK_EPID, "9");
        SharedPreferenceUtil.setIntSharedPrefs(app, Constants.PREFS_HSK_GROUP_SIZE, 3);
        SharedPreferenceUtil.setIntSharedPrefs(app, Constants.PREFS_HSK_CURRENT_GROUP_POSITION, number);
        return start(new Intent(app, PractiseActivity.class));
    }

    /** The answer of the group exam's record of topic tId in group gid of paper 9. */
    private static String examAnswer(int gid, int tId) {
        return records(false, 9, gid, UploadFailedRecordData::getAnswer).get(tId);
    }

    /** An activity showing the fragment alone. */
    private static ActivityController<FragmentActivity> host(Fragment f) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return host;
    }

    /** The words of the sentence topic's chosen list, in order. */
    private static List<String> chosenWords(View page) {
        ViewGroup chosen = page.findViewById(R.id.chosen_items);
        List<String> words = new ArrayList<>();
        for (int k = 0; k < chosen.getChildCount(); k++) {
            words.add(((TextView) chosen.getChildAt(k).findViewById(R.id.wcjz_choice_item_text)).getText().toString());
        }
        return words;
    }

    private static long networkThreads() {
        // NetworkDispatcher threads exist only while a Volley RequestQueue is started, so their
        // count tracks the queues.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** The view of page i of the practice pager. */
    static View page(PractiseActivity activity, int i) {
        ViewPager pager = activity.findViewById(R.id.main_viewpage);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    /**
     * Taps the next arrow, or on the last page swipes on past it (which opens the report). Robolectric draws no
     * frames, so the pager's scroll is run to its end as a frame would.
     */
    static void nextPage(PractiseActivity activity) {
        ViewPager pager = activity.findViewById(R.id.main_viewpage);
        // The last page has no next page to tap to, hence the drag.
        if (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            activity.findViewById(R.id.practise_next_img).performClick();
        } else {
            pager.beginFakeDrag();
            // A negative drag moves the content left, toward the following page.
            pager.fakeDragBy(-100);
            pager.endFakeDrag();
        }
        // This runs main-looper tasks due within a second, such as the page change and its saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
    }

    /** Taps the previous arrow; the pager's scroll is run to its end as in nextPage. */
    static void prevPage(PractiseActivity activity) {
        activity.findViewById(R.id.practise_front_img).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ViewPager) activity.findViewById(R.id.main_viewpage)).computeScroll();
    }

    /** Taps the topic's play button: its ring takes the audio's duration; then lets it play out. */
    private static void playAudio(View page, Topic t) throws InterruptedException {
        // Passage topics (dxzt) have their own play button and ring ids.
        boolean essay = "dxzt".equals(t.getType());
        page.findViewById(essay ? R.id.practise_timu_dxzt_audio : R.id.dct_view_voice_img).performClick();
        idle();
        RoundProgressBar ring = page.findViewById(essay ? R.id.round_process_bar : R.id.dct_round_process_bar);
        // The ring's maximum is the registered duration, e.g. 6003 gives 1003. The type is the
        // failure message.
        assertEquals(t.getType(), duration(t.getEid()), ring.getMax());
        // The looper clock moves 100 ms past the end; the shadowed player's position follows that
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(duration(t.getEid()) + 100));
        Thread.sleep(150); // the ring's thread polls every 50 ms and stops the player once the audio ended
    }

    /** Answers the topic as a user does: the bank's right answer, or another one. */
    static void answer(View v, Topic t, boolean right) {
        switch (t.getType()) {
            case "dct":
                // For an answer of "1", a right pass taps dct_right and a wrong pass taps
                // dct_wrong. For any other answer the taps swap.
                v.findViewById("1".equals(t.getAnswer()) == right ? R.id.dct_right : R.id.dct_wrong).performClick();
                break;
            case "xzt": // answers are 0-based choice indexes
                ((ViewGroup) v.findViewById(R.id.dct_view_container)).getChildAt(pick(t.getAnswer(), right)).performClick();
                break;
            case "dxzt":
                ViewGroup questions = v.findViewById(R.id.practise_multi_subtopics_main);
                for (int k = 0; k < t.getChildren().size(); k++) {
                    int choice = pick(t.getChildren().get(k).getAnswer(), right);
                    questions.getChildAt(k).findViewById(Utils.getChoiceItemResId(choice)).performClick();
                }
                break;
            case "xctk": // a word for each blank in turn; the answers are 1-based
                for (TopicChildren c : t.getChildren()) {
                    // The answer is 1-based, e.g. "2" becomes word index 1 (B). A wrong pass takes
                    // the next of the three words, wrapping around: 2 becomes 0.
                    int word = Integer.parseInt(c.getAnswer()) - 1;
                    v.findViewById(Utils.getChoiceItemResId(right ? word : (word + 1) % 3)).performClick();
                }
                break;
            case "pxt": // the letters of the order, or the order reversed
                String letters = right ? t.getAnswer() : new StringBuilder(t.getAnswer()).reverse().toString();
                for (char letter : letters.toCharArray()) {
                    // The letter becomes a 0-based subject, e.g. 'C' is subject 2. A wrong pass
                    // reverses the order, so "BAC" becomes "CAB".
                    v.findViewById(Utils.getSubjectResId(letter - 'A')).performClick();
                }
                break;
            case "wcjz": // the words in the order of the first accepted sentence, or as listed
                String[] words = t.getItems().split("\\|");
                String sentence = t.getAnswer().split("\\|")[0];
                // Only the first four words are tapped.
                Integer[] order = {0, 1, 2, 3};
                if (right) {
                    // The indexes are sorted by where each word stands in the sentence, e.g.
                    // 喜欢|我|吃|饺子 with 我喜欢吃饺子 gives 1, 0, 2, 3. On a wrong pass no sort runs, so the
                    // words are tapped in their listed order.
                    Arrays.sort(order, Comparator.comparingInt(k -> sentence.indexOf(words[k])));
                }
                for (int k : order) {
                    ((ViewGroup) v.findViewById(R.id.choosable_items)).getChildAt(k).performClick();
                }
                break;
            default: // ktzj, xdw: a sentence typed, or nothing
                if (right) {
                    ((EditText) v.findViewById(R.id.ktwcjz_answer_tv)).setText(t.getAnswer());
                }
        }
    }

    private static int pick(String answer, boolean right) {
        int a = Integer.parseInt(answer);
        // A wrong pick takes the next of four choices, wrapping around, e.g. answer 3 gives 0.
        return right ? a : (a + 1) % 4;
    }

    private static int duration(int eid) {
        // The duration is 1000 ms plus the last three digits of the eid, e.g. 5001 gives 1001 and
        // 600302 gives 1302. This keeps durations apart within a unit.
        return 1000 + eid % 1000;
    }

    static void idle() {
        // Runs the main-looper tasks that are due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
