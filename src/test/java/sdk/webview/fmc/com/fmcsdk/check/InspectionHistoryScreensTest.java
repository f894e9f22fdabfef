/*
 * Walks the inspection task screens reached from the H5 home as the logged-in test user. openTask
 * makes the page bridge open a task's details, and each test follows rows and buttons from there,
 * building every next activity from the intent its caller started. The get helper reads the stub
 * server directly and also changes its state, such as submitting an acceptance or starting an
 * order, before or while a screen is open. setUp stores the server's mobile settings before any
 * screen opens, and tearDown resets the static tap guard and destroys the home if one was started.
 * The row, popup and toast helpers lay out lists and reach popup windows and custom toasts for the
 * assertions.
 */
package sdk.webview.fmc.com.fmcsdk.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;

import fmcstub.StubServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.activity.H5Home;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.check.activity.ApprovalAcceptanceHistoryActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.CheckDetailsActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.DeviceHealthCardActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.OperationHistoryActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.PeopleSelectActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.ReadonlyWaterMeterActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.ReadonlyWorkDetailActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.StartWorkActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.VideoPlaybackActivity;
import sdk.webview.fmc.com.fmcsdk.util.FastClickHelperClick;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;

/** The read-only, history, people and video screens of an inspection task, opened from their callers. */
@RunWith(RobolectricTestRunner.class)
public class InspectionHistoryScreensTest {
    private Application app;
    private StubServer server;
    /**
     * Set only by openTask; stays null in a test that never opens a task, which tearDown checks.
     */
    private ActivityController<H5Activity> home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(app);
        TestSupport.loginAs(app, server, "tom", "10001");
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app); // as FMApplication does once the user agreed
        // The server's /uc/mobile/sett answer, parsed with Gson into SystemSetting, is stored
        // before any screen is built.
        PreferencesHelper.saveData(new Gson().fromJson(get("/uc/mobile/sett"), SystemSetting.class));
    }

    @After
    public void tearDown() {
        // Robolectric's clock starts again with each test, the submit guard's last tap (static) would stay.
        ReflectionHelpers.setStaticField(FastClickHelperClick.class, "ran", false);
        if (home != null) {
            home.destroy(); // leaves the EventBus and receivers
        }
        server.stop();
    }

    /** The H5 home after the login, its page opening the task: bridge call, then handler 139 starts the screen. */
    private CheckDetailsActivity openTask(String json) throws Exception {
        // Kept in the field so tearDown can destroy this home.
        home = H5Home.start(app);
        H5Home.bridge().showNativeInspectionDetial(json);
        // Runs the posted message that starts the details screen.
        shadowOf(Looper.getMainLooper()).idle();
        // The details intent is read from the application's started-activity queue, not the
        // home's.
        CheckDetailsActivity details = start(CheckDetailsActivity.class, shadowOf(app).getNextStartedActivity());
        // The total stays "0" until the task's points have loaded.
        TestSupport.waitUntil(() -> !"0".equals(text(details.getWindow().getDecorView(), R.id.tv_all_number)));
        return details;
    }

    /** A GET answer of the server, asked as tom. */
    private JsonObject get(String pathAndQuery) throws Exception {
        // The request carries the test user's token from the server in an accessToken header.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + pathAndQuery).openConnection();
        c.setRequestProperty("accessToken", server.tokenFor("tom"));
        // The delimiter \A makes the whole body one token; an empty body makes next() throw.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(in.next()).getAsJsonObject();
        }
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks the intent targets the expected class before building it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View popup() {
        // The latest popup window is recorded by the application's shadow, whichever activity
        // showed it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static int rows(RecyclerView list) {
        // Counts the adapter's data, so rows outside the laid-out area are included.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The row view at position, the list laid out on a phone-sized screen. */
    private static View row(RecyclerView list, int position) {
        // Without a measure and layout no view holders are bound; the height is capped at 5000 px,
        // and a position not laid out within it gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The text of the latest toast (the app's custom toasts carry their own view). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast without a view is a plain one, read from the shadow; otherwise its text is read
        // from toast_text.
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : text(toast.getView(), R.id.toast_text);
    }

    @Test
    public void completedTaskPointShowsItsResultsPhotoAndVideo() throws Exception {
        CheckDetailsActivity details = openTask("{\"id\":\"5003\",\"taskId\":\"9003\"}");
        details.findViewById(R.id.ll_missed).performClick(); // the inspected points
        // Row 0 of the inspected points opens its read-only detail.
        row(details.findViewById(R.id.rv_check), 0).performClick();
        ReadonlyWorkDetailActivity detail = start(ReadonlyWorkDetailActivity.class, shadowOf(details).getNextStartedActivity());
        assertEquals("2#冷冻水泵", text(detail.getWindow().getDecorView(), R.id.tv_title));
        View item = row(detail.findViewById(R.id.rv_data), 0);
        assertEquals("1.泵体振动", text(item, R.id.tv_title));
        assertEquals("振动偏大", text(item, R.id.tv_remake));
        RecyclerView media = item.findViewById(R.id.rv_img);
        // The first media item is a photo: it opens a popup pager with one PhotoView page.
        row(media, 0).findViewById(R.id.iv_view).performClick();
        ViewPager pager = popup().findViewById(R.id.viewPager);
        TestSupport.waitUntil(() -> pager.getChildCount() > 0);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(0) instanceof PhotoView);
        // The second media item is a video: it starts VideoPlaybackActivity with the file's server
        // URL.
        row(media, 1).findViewById(R.id.iv_view).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlaybackActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.url() + "/filestorage/seed/F2.mp4", play.getStringExtra("videoUrl"));
    }

    @Test
    public void readonlyTaskMeterItemOpensTheMeterPage() throws Exception {
        // The readonly flag is passed in the JSON; row 2 holds a meter item.
        CheckDetailsActivity details = openTask("{\"id\":\"5001\",\"taskId\":\"9001\",\"readonly\":1}");
        row(details.findViewById(R.id.rv_check), 2).performClick();
        ReadonlyWorkDetailActivity detail = start(ReadonlyWorkDetailActivity.class, shadowOf(details).getNextStartedActivity());
        View meter = row(detail.findViewById(R.id.rv_data), 0);
        assertEquals("1.生活水表", text(meter, R.id.tv_water_meter));
        // Tapping the meter opens its read-only meter page with the name and normal range.
        meter.findViewById(R.id.ll_shui).performClick();
        View page = start(ReadonlyWaterMeterActivity.class, shadowOf(detail).getNextStartedActivity()).getWindow().getDecorView();
        assertEquals("生活水表", text(page, R.id.tv_water_meter_name));
        assertEquals("0~100", text(page, R.id.tv_normal_range_value));
    }

    /**
     * Opens task 5001, taps redeploy and waits until the sender's name is shown and at least two
     * people rows are laid out.
     */
    private PeopleSelectActivity openPeoplePicker() throws Exception {
        CheckDetailsActivity details = openTask("{\"id\":\"5001\",\"taskId\":\"9001\"}");
        details.findViewById(R.id.tv_redeploy).performClick();
        PeopleSelectActivity picker = start(PeopleSelectActivity.class, shadowOf(details).getNextStartedActivity());
        RecyclerView people = picker.findViewById(R.id.rv_peo);
        TestSupport.waitUntil(() -> !text(picker.getWindow().getDecorView(), R.id.tv_staff_name).isEmpty() && row(people, 1) != null);
        return picker;
    }

    @Test
    public void redeployToAnotherGroupsPersonChangesTheHandler() throws Exception {
        PeopleSelectActivity picker = openPeoplePicker();
        assertEquals("杰瑞", text(picker.getWindow().getDecorView(), R.id.tv_staff_name)); // who sent it
        // The group button opens a popup whose list picks another group.
        picker.findViewById(R.id.gong).performClick();
        row(popup().findViewById(R.id.rv_work_group), 1).performClick(); // 巡检二组
        RecyclerView people = picker.findViewById(R.id.rv_peo);
        // Polled because the new group's people load after the switch.
        TestSupport.waitUntil(() -> "莉莉".equals(text(row(people, 0), R.id.tv_name)));
        // Picks the second person of the new group; the confirm popup must show that person.
        row(people, 1).performClick();
        picker.findViewById(R.id.tv_submit).performClick();
        View confirm = popup();
        assertEquals("迈克", text(confirm, R.id.tv_staff_name));
        // The reason list opens in a popup that reuses the rv_work_group list id.
        confirm.findViewById(R.id.ll_result).performClick();
        row(popup().findViewById(R.id.rv_work_group), 1).performClick(); // a reason
        confirm.findViewById(R.id.tv_sure).performClick();
        TestSupport.waitUntil(picker::isFinishing);
        // The picker returns isFinish true, and the server's task now names the new handler.
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("isFinish", false));
        assertEquals("迈克", get("/insp/mobtask/getdetail?id=5001").getAsJsonObject("record").get("principalDesc").getAsString());
    }

    @Test
    public void redeployWithoutAPersonAsksForOne() throws Exception {
        PeopleSelectActivity picker = openPeoplePicker();
        // Submitting with nobody picked only shows the select-personnel toast.
        picker.findViewById(R.id.tv_submit).performClick();
        assertEquals(picker.getString(R.string.Please_select_personnel), toast());
    }

    @Test
    public void historyRefreshesAndOpensTheAcceptanceApproval() throws Exception {
        CheckDetailsActivity details = openTask("{\"id\":\"5003\",\"taskId\":\"9003\"}");
        // The status row opens the operation history, which starts with one entry.
        details.findViewById(R.id.ll_current_status).performClick();
        OperationHistoryActivity history = start(OperationHistoryActivity.class, shadowOf(details).getNextStartedActivity());
        RecyclerView list = history.findViewById(R.id.rv_history);
        TestSupport.waitUntil(() -> rows(list) == 1);
        get("/insp/mobtask/submitAcceptance?orderId=5003&taskId=9003&qaResult=PASS&qaRemark=good");
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // the pull gesture's callback
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(history.findViewById(R.id.sel_view))).onRefresh();
        TestSupport.waitUntil(() -> rows(list) == 2);
        View newest = row(list, 0);
        assertEquals("提交验收", text(newest, R.id.tv_status));
        // The newest entry opens the acceptance approval, which shows the applicant, the remark
        // and two steps.
        newest.performClick();
        ApprovalAcceptanceHistoryActivity approval = start(ApprovalAcceptanceHistoryActivity.class, shadowOf(history).getNextStartedActivity());
        View screen = approval.getWindow().getDecorView();
        RecyclerView steps = screen.findViewById(R.id.rv_history);
        TestSupport.waitUntil(() -> rows(steps) == 2);
        assertEquals("汤姆", text(screen, R.id.tv_applicant));
        assertEquals("good", text(screen, R.id.tv_application_instructions));
        assertEquals(approval.getString(R.string.Submit_an_application), text(row(steps, 0), R.id.tv_status));
        assertEquals(approval.getString(R.string.agree), text(row(steps, 1), R.id.tv_status));
    }

    @Test
    public void healthCardPagesFiltersAndSearches() throws Exception {
        get("/insp/mobtask/spstatus?id=5001&orderOperate=START");
        CheckDetailsActivity details = openTask("{\"id\":\"5001\",\"taskId\":\"9001\"}");
        row(details.findViewById(R.id.rv_check), 0).performClick();
        StartWorkActivity work = start(StartWorkActivity.class, shadowOf(details).getNextStartedActivity());
        work.findViewById(R.id.ll_jiankang).performClick();
        DeviceHealthCardActivity card = start(DeviceHealthCardActivity.class, shadowOf(work).getNextStartedActivity());
        RecyclerView list = card.findViewById(R.id.rv_history);
        // The first page holds 20 rows.
        TestSupport.waitUntil(() -> rows(list) == 20);
        row(list, 20); // the load-more footer comes into view
        // Laying out position 20 loads the next page, bringing the total to 27.
        TestSupport.waitUntil(() -> rows(list) == 27);
        card.findViewById(R.id.tv_shai).performClick();
        View sheet = popup();
        // The first tap ticks every type and the second clears them, so only the picked type
        // remains.
        sheet.findViewById(R.id.ll_all).performClick(); // all
        sheet.findViewById(R.id.ll_all).performClick(); // none
        row(sheet.findViewById(R.id.rv_content), 3).performClick(); // 维修保养
        sheet.findViewById(R.id.tv_sure).performClick();
        // Filtering by that one type leaves a single row.
        TestSupport.waitUntil(() -> rows(list) == 1);
        card.findViewById(R.id.tv_cancel).performClick(); // every type again
        // Cancelling the filter reloads from the first page, 20 rows.
        TestSupport.waitUntil(() -> rows(list) == 20);
        EditText search = card.findViewById(R.id.et_search);
        search.setText("计划");
        // The search runs on the keyboard's search action and leaves 12 matching rows.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil(() -> rows(list) == 12);
    }

    @Test
    public void videoPlaysAndSavesToTheGallery() throws Exception {
        String url = server.url() + "/filestorage/seed/F2.mp4";
        // Built straight from an intent carrying videoUrl; the video view must be given that URL.
        VideoPlaybackActivity player = start(VideoPlaybackActivity.class, new Intent(app, VideoPlaybackActivity.class).putExtra("videoUrl", url));
        assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
        // The download icon saves the video, and the tupianok toast follows once it is saved.
        player.findViewById(R.id.iv_dowm).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(player.getString(R.string.tupianok), toast());
    }
}
