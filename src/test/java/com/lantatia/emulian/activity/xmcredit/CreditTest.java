/*
 * Tests the credit application, account and repayment screens end to end against the records of
 * TestApplication.server. Each test logs in through openCredit, which routes the home menu's
 * credit button and returns the apply screen only when that route opens it; otherwise the caller
 * follows whatever screen was started. The apply steps are filled by fillUserStep,
 * fillFamilyAndBankSteps and fillCompanyStep in that order, each ending with next, which waits for
 * a field of the following step. Hidden steps keep their views, so fields are found among the
 * shown views, and list and grid contents are read through their adapters.
 */
package com.lantatia.emulian.activity.xmcredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lantatia.emulian.MediaStoreImages;
import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.activity.PhotoPickerActivity;
import com.lantatia.emulian.myhomebutton.entity.MenuEntity;
import com.lantatia.emulian.view.EditImageView;
import com.lantatia.emulian.view.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Applying for XM shopping credit in five steps; the credit account, its loans and repayment; their rules. */
@RunWith(RobolectricTestRunner.class)
public class CreditTest {

    /** A verified user with no credit account fills the five steps, submits, and sees the result. */
    @Test
    public void aVerifiedUserAppliesInFiveStepsAndSeesTheResult() throws Exception {
        // For this user openCredit returns the apply screen, and the account record the submission
        // writes is the one filtered by xmcaccId 1003 below.
        CreditApplyActivity apply = openCredit("13800000003");
        // A new 800×500 photo gives the picker a picture to choose, and the storage permissions
        // let it read the photos.
        MediaStoreImages.add("Camera", 800, 500);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        fillUserStep(apply, R.id.personal_credit_rb);
        fillFamilyAndBankSteps(apply);
        fillCompanyStep(apply);

        // Each slot gets the newest photo and waits for its upload before the next slot is filled.
        for (int slot : new int[] {R.id.img_iv_1, R.id.bank_front_img, R.id.bank_back_img, R.id.place_img, R.id.contract_img}) {
            pickPicture(apply, slot);
        }
        // On the last step the next button carries the submit label, which shows the picture step
        // is the final one.
        assertEquals("提交申请", ((TextView) apply.findViewById(R.id.next_tv)).getText().toString());
        apply.findViewById(R.id.next_tv).performClick();
        // Submitting finishes the apply screen and starts the result screen that Screens.follow
        // picks up.
        assertTrue(Ui.await(apply::isFinishing));
        CreditResultActivity result = Screens.follow();
        assertEquals("申请已提交，请等待审核", text(result, R.id.result_tv));

        Map<String, Object> account = TestApplication.server.records("creditaccount").stream()
                .filter(a -> "1003".equals(String.valueOf(a.get("xmcaccId")))).findFirst().get();
        assertEquals(1L, account.get("isChecking"));
        // Each step's choices reach the record: the personal radio button gives custType P, area
        // rows 1, 1, 0 give resideArea 440605, child row 0 gives YES, the second contact's
        // relation row 4 gives FRIEND, and bank row 0 gives ICBC.
        assertEquals("P", account.get("custType"));
        assertEquals("wangsen@senlin-wood.cn", account.get("custEmail"));
        assertEquals("440605", ((Map<?, ?>) account.get("mbXMCreditInfoHouse")).get("resideArea"));
        assertEquals("YES", ((Map<?, ?>) account.get("mbXMCreditInfoMarry")).get("hasChild"));
        assertEquals("FRIEND", ((Map<?, ?>) ((List<?>) account.get("contacts")).get(1)).get("relation"));
        assertEquals("ICBC", ((Map<?, ?>) account.get("mbXMCreditInfoBankcard")).get("bankName"));
        // The monthly income typed as 240000 is stored as 24000000, a hundredfold.
        assertEquals("24000000", ((Map<?, ?>) account.get("mbXMCreditInfoWork")).get("income"));
        // The company area rows 2, 0, 0 give comArea 450802.
        assertEquals("450802", ((Map<?, ?>) account.get("mbXMCreditInfoWork")).get("comArea"));
        // rightProof holds the path of an uploaded picture.
        assertTrue(String.valueOf(account.get("rightProof")).contains("/uploads/"));
    }

    /** A company applicant's certificate number (the company step's social ID) goes with the application. */
    @Test
    public void aCompanyApplicationKeepsTheCertificateNumber() throws Exception {
        // A company verification record with status 3 for user 1003, carrying a licence image,
        // lets the company credit type stay chosen; the refusal test below shows what happens
        // without it.
        Map<String, Object> company = new HashMap<>();
        company.put("userid", 1003L);
        company.put("type", "company");
        company.put("status", 3L);
        company.put("image1", "/auth/1003_licence.jpg");
        TestApplication.server.records("validate").add(company);
        CreditApplyActivity apply = openCredit("13800000003");
        MediaStoreImages.add("Camera", 800, 500);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        fillUserStep(apply, R.id.comp_credit_rb);
        fillFamilyAndBankSteps(apply);
        // The social ID is typed once the company step is shown, after the bank step, and before
        // fillCompanyStep moves past that step.
        type(apply, R.id.social_id_et, "91450802MA5K0W1X2Y");
        fillCompanyStep(apply);
        for (int slot : new int[] {R.id.bank_front_img, R.id.bank_back_img, R.id.place_img, R.id.contract_img}) {
            pickPicture(apply, slot); // the licence comes from the company verification
        }
        apply.findViewById(R.id.next_tv).performClick();
        assertTrue(Ui.await(apply::isFinishing));

        Map<String, Object> account = TestApplication.server.records("creditaccount").stream()
                .filter(a -> "1003".equals(String.valueOf(a.get("xmcaccId")))).findFirst().get();
        // The company radio button gives custType C, and the typed social ID is stored as bizCode.
        assertEquals("C", account.get("custType"));
        assertEquals("91450802MA5K0W1X2Y", account.get("bizCode"));
    }

    /** The account shows the limits the loans leave, the submitted information by category, a loan and its repayment. */
    @Test
    public void theAccountShowsLimitsInformationLoansAndARepayment() {
        // For this user the route opens the account screen, so openCredit returns null and leaves
        // that start for Screens.follow.
        openCredit("13800000004");
        CreditAccountActivity account = Screens.follow();
        assertEquals("50000.00", text(account, R.id.amount_tv));
        assertEquals("20000.00", text(account, R.id.spend_tv));
        // The remaining limit is the total less what is spent: 50000.00 − 20000.00 = 30000.00.
        assertEquals("30000.00", text(account, R.id.surplus_tv));

        account.findViewById(R.id.credit_info_layout).performClick();
        CreditInfoActivity info = Screens.follow();
        info.findViewById(R.id.family_layout).performClick();
        CreditInfoBrowseActivity family = Screens.follow();
        // The first row of the family category gives each name followed by its value.
        assertEquals(Arrays.asList("婚姻状况", "已婚", "配偶姓名", "陈静", "配偶手机号", "13900000044", "配偶身份证号",
                "440605198701023344", "是否有子女", "是", "是否有汽车", "是", "车牌号码", "粤Y12345"), gridRows(family, 0));

        account.findViewById(R.id.repayment_layout).performClick();
        CreditListActivity list = Screens.follow();
        ListView rows = listIn(list);
        // The first wait only shows that the list has arrived; the short idle lets any further
        // update land before the exact count is checked.
        assertTrue(Ui.await(() -> loans(rows) > 0));
        Ui.idle(200);
        assertEquals(1, loans(rows)); // the loan now lent; the overdue and repaid ones are in their own lists
        // Headers come first in the adapter, so index getHeaderViewsCount() is the first loan row;
        // getView with a null convertView builds a fresh row to read and click.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("JK202611050001", text(row, R.id.title_tv));
        assertEquals("借款金额：12000.00元", text(row, R.id.repay_amount_tv));
        assertEquals("到期时间：2026-12-06", text(row, R.id.date_tv));
        row.performClick();

        CreditDetailActivity detail = Screens.follow();
        // The grid is read only after the loading view stops.
        assertTrue(Ui.await(() -> !((LoadingView) detail.findViewById(R.id.loading_view)).isLoading()));
        List<String> loan = gridRows(detail.findViewById(R.id.loan_view));
        // Only the first six strings, the first three name and value pairs, are checked.
        assertEquals(Arrays.asList("借据编号", "JK202611050001", "借据状态", "已放款", "借款金额(元)", "12000.00"), loan.subList(0, 6));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.payment_tv).getVisibility());
        detail.findViewById(R.id.payment_tv).performClick();

        RepaymentApplyActivity repay = Screens.follow();
        assertTrue(Ui.await(() -> ((GridView) repay.findViewById(R.id.grid_view)).getAdapter() != null));
        // The total owed is principal plus interest plus fee: 12000.00 + 180.00 + 0.00 = 12180.00.
        assertEquals(Arrays.asList("应还总额(元)", "12180.00", "借款本金(元)", "12000.00", "借款利息(元)", "180.00", "手续费(元)", "0.00"),
                gridRows(repay.findViewById(android.R.id.content)));
        repay.findViewById(R.id.confirm_tv).performClick();
        // The test waits for the confirm to start the next screen before following it.
        assertTrue(Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        RepaymentResultActivity result = Screens.follow();
        assertEquals("还款申请已提交", text(result, R.id.result_tv));
        Map<String, Object> request = last("lrepayment");
        // The stored amount is the 12180.00 total times 100.
        assertEquals(1218000L, request.get("amount"));
        assertEquals(0L, request.get("paystatus")); // requested, not paid
    }

    /** A step with a required field empty does not advance: the first step without the residence. */
    @Test
    public void aStepWithARequiredFieldEmptyDoesNotAdvance() {
        CreditApplyActivity apply = openCredit("13800000003");
        apply.findViewById(R.id.personal_credit_rb).performClick();
        // Taps next while the residence is still unchosen.
        apply.findViewById(R.id.next_tv).performClick();
        Ui.idle(300);
        assertEquals("请选择现住房情况", ShadowToast.getTextOfLatestToast());
        // The back button stays hidden and the family step's marriage field is not in the layout
        // yet, so the screen is still on the first step.
        assertEquals(View.GONE, apply.findViewById(R.id.back_tv).getVisibility());
        assertNull(apply.findViewById(R.id.mate_tv));
    }

    /** Company credit without the company verification is turned back, on the second tap too. */
    @Test
    public void companyCreditWithoutTheCompanyVerificationIsNotKept() {
        CreditApplyActivity apply = openCredit("13800000003");
        RadioButton company = apply.findViewById(R.id.comp_credit_rb);
        // Two taps check that the refusal repeats after the tip is closed, not only on the first
        // tap.
        for (int tap = 1; tap <= 2; tap++) {
            company.performClick();
            Ui.idle(200);
            assertFalse("tap " + tap, company.isChecked());
            ShadowDialog.getLatestDialog().cancel(); // the verification tip, closed with back
        }
    }

    /** A second repayment of the overdue loan, from its row in the list, would be more than is owed: refused. */
    @Test
    public void aRepaymentAboveTheAmountOwedIsRefused() {
        openCredit("13800000004");
        CreditAccountActivity account = Screens.follow();
        account.findViewById(R.id.overdue_layout).performClick();
        CreditListActivity list = Screens.follow();
        ListView rows = listIn(list);
        // The overdue list must hold exactly one loan.
        assertTrue(Ui.await(() -> loans(rows) == 1));
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.repayment_tv).performClick();

        RepaymentApplyActivity repay = Screens.follow();
        assertTrue(Ui.await(() -> ((GridView) repay.findViewById(R.id.grid_view)).getAdapter() != null));
        // The total owed is 8000.00 + 150.00 + 0.00 = 8150.00.
        assertEquals(Arrays.asList("应还总额(元)", "8150.00", "借款本金(元)", "8000.00", "借款利息(元)", "150.00", "手续费(元)", "0.00"),
                gridRows(repay.findViewById(android.R.id.content)));
        // Counting first lets the checks below see exactly one new record from the first confirm
        // and none from the second.
        int before = TestApplication.server.records("lrepayment").size();
        repay.findViewById(R.id.confirm_tv).performClick();
        assertTrue(Ui.await(() -> TestApplication.server.records("lrepayment").size() == before + 1));
        Ui.idle(300);
        // Clearing the started activities makes the null check below see only what the second
        // confirm starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        repay.findViewById(R.id.confirm_tv).performClick(); // again, with nothing more owed
        // The second confirm is refused with a toast, starts no screen and adds no record.
        assertTrue(Ui.await(() -> "还款金额超过应还金额".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(before + 1, TestApplication.server.records("lrepayment").size());
    }

    /** The failure screen's confirm sends the loan's repayment request again, and closes once it is taken. */
    @Test
    public void theRepaymentFailureScreenSubmitsTheRequestOnConfirm() {
        Activity login = Ui.logIn("13800000004", "123456").get();
        // Clears what the login started, so Screens.follow reaches the screen launched next.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Launches the result screen directly with the arguments 1 and false.
        RepaymentResultActivity.launch(login, 1, false);
        RepaymentResultActivity result = Screens.follow();
        int before = TestApplication.server.records("lrepayment").size();
        result.findViewById(R.id.commit_tv).performClick();
        assertTrue(Ui.await(result::isFinishing));
        assertEquals(before + 1, TestApplication.server.records("lrepayment").size());
        // The resent amount, 1218000, equals the amount the lent loan's repayment stores in the
        // account test for the same user.
        assertEquals(1218000L, last("lrepayment").get("amount"));
    }

    // ---- Steps -------------------------------------------------------------------------------

    /** Logs in and taps the home menu's 信用额度 (emuCredit), as the app routes it; returns the apply screen if it opened. */
    private static CreditApplyActivity openCredit(String mobile) {
        // Clearing the application's queue and draining the login screen's own queue removes what
        // the login started, so the wait below sees only the screen the route starts.
        Activity login = Ui.logIn(mobile, "123456").get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        while (shadowOf(login).getNextStartedActivity() != null) {
            // what the login started
        }
        // Each button record with value emuCredit is routed; the Gson round trip turns the
        // record's map into the MenuEntity that ActionRouter.route takes.
        for (Map<String, Object> button : TestApplication.server.records("button")) {
            if ("emuCredit".equals(button.get("value"))) {
                Gson gson = new Gson();
                ActionRouter.route(login, gson.fromJson(gson.toJson(button), MenuEntity.class));
            }
        }
        assertTrue(Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // A different screen is left queued, not followed, so the caller can follow it.
        if (!CreditApplyActivity.class.getName().equals(
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName())) {
            return null;
        }
        CreditApplyActivity apply = Screens.follow();
        // Waits until the first step's credit type group exists.
        assertTrue(Ui.await(() -> apply.findViewById(R.id.credit_type_rg) != null));
        return apply;
    }

    /** The first step: the credit type, residence, the area picked from the codes, address and mail. */
    private static void fillUserStep(CreditApplyActivity apply, int creditType) {
        // creditType is the radio button to tap, either the personal one or the company one.
        apply.findViewById(creditType).performClick();
        tap(apply, R.id.reside_type_tv, 0); // 自有住房
        pickArea(apply, 1, 1, 0);            // 广东省 佛山市 南海区
        type(apply, R.id.detail_address_et, "南海区桂城街道海八路9号");
        type(apply, R.id.email_et, "wangsen@senlin-wood.cn");
        // Moves on once the family step's marriage field is shown.
        next(apply, R.id.mate_tv);
    }

    /** The second and third steps: unmarried with a child and no car, two contacts; then the debit card. */
    private static void fillFamilyAndBankSteps(CreditApplyActivity apply) {
        tap(apply, R.id.mate_tv, 1);          // 未婚
        tap(apply, R.id.child_tv, 0);         // 有
        tap(apply, R.id.car_tv, 1);           // 无
        type(apply, R.id.contact_one_name_et, "王松");
        type(apply, R.id.contact_one_mobile_et, "13900000031");
        tap(apply, R.id.contact_one_relation_tv, 0); // 父母
        type(apply, R.id.contact_two_name_et, "周楠");
        type(apply, R.id.contact_two_mobile_et, "13900000032");
        tap(apply, R.id.contact_two_relation_tv, 4); // 朋友
        next(apply, R.id.debit_bank_tv);

        apply.findViewById(R.id.debit_bank_tv).performClick(); // loads the banks, then the sheet
        Ui.idle(300);
        Screens.tapListRow(ShadowDialog.getLatestDialog(), 0); // 中国工商银行
        type(apply, R.id.debit_id_et, "6222020200998877665");
        type(apply, R.id.debit_mobile_et, "13800000003");
        type(apply, R.id.deposit_et, "工商银行贵港港北支行");
        // Moves on once the company step's name field is shown.
        next(apply, R.id.comp_name_et);
    }

    /** The fourth step: the company's name, phone, area, address, years and monthly income. */
    private static void fillCompanyStep(CreditApplyActivity apply) {
        type(apply, R.id.comp_name_et, "森林木材加工厂");
        type(apply, R.id.mobile_et, "0775-4201234");
        pickArea(apply, 2, 0, 0); // 广西壮族自治区 贵港市 港北区
        type(apply, R.id.address_et, "港北区木材加工园3号");
        type(apply, R.id.year_et, "6");
        type(apply, R.id.incom_et, "240000");
        // Moves on once the picture step's first bank slot is shown.
        next(apply, R.id.bank_front_img);
    }

    /**
     * Picks one row in each of the province, city and area sheets of the shown step, each given as
     * a position in that sheet's list.
     */
    private static void pickArea(CreditApplyActivity apply, int province, int city, int area) {
        Ui.idle(300); // the area codes load with the step
        tap(apply, R.id.province_tv, province);
        tap(apply, R.id.city_tv, city);
        tap(apply, R.id.area_tv, area);
    }

    /** "下一步", then waits for the next step's field. */
    private static void next(CreditApplyActivity apply, int fieldOfNextStep) {
        apply.findViewById(R.id.next_tv).performClick();
        // Waiting on a field of the next step, rather than a fixed time, shows that the step
        // really changed; a refused step leaves the field hidden and the assertion fails.
        assertTrue(Ui.await(() -> visible(apply, fieldOfNextStep)));
    }

    /** Taps the picture slot, picks the newest photo and waits until the slot shows the uploaded picture. */
    private static void pickPicture(CreditApplyActivity apply, int slot) {
        // The slot is an EditImageView whose inner icon opens the picker.
        EditImageView image = visibleView(apply, slot);
        image.findViewById(R.id.icon_iv).performClick();
        PhotoPickerActivity picker = Screens.follow();
        GridView grid = picker.findViewById(R.id.photo_grid);
        // performItemClick on the first cell runs the grid's item listener as a tap would.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        // Screens.giveBack hands the picker's result back to the apply screen.
        Screens.giveBack(apply, picker);
        // A path containing /uploads/ shows the upload finished, not just the local pick.
        assertTrue(Ui.await(() -> image.getImage() != null && image.getImage().contains("/uploads/")));
    }

    /** Taps an option field of the shown step and the row of the sheet it opens. */
    private static void tap(Activity screen, int field, int row) {
        visibleView(screen, field).performClick();
        // Lets the sheet open before its row is tapped.
        Ui.idle(200);
        Screens.tapListRow(ShadowDialog.getLatestDialog(), row);
    }

    private static void type(Activity screen, int field, String text) {
        // Types into the shown field, since the same id may also exist in a hidden step.
        Ui.type(visibleView(screen, field), text);
    }

    // ---- Reading -----------------------------------------------------------------------------

    /** The field of that id in the step shown (hidden steps keep their views). */
    @SuppressWarnings("unchecked")
    private static <V extends View> V visibleView(Activity screen, int id) {
        // Searches the whole content tree because findViewById would return the first match even
        // when it lies in a hidden step. It returns the first match that isShown and, if there is
        // none, fails with the id's resource name.
        List<View> found = new ArrayList<>();
        collect(screen.findViewById(android.R.id.content), id, found);
        for (View v : found) {
            if (v.isShown()) {
                return (V) v;
            }
        }
        throw new AssertionError("no visible view " + screen.getResources().getResourceEntryName(id));
    }

    /**
     * Runs the same search as visibleView but answers true or false, so await can poll it until a
     * step appears.
     */
    private static boolean visible(Activity screen, int id) {
        List<View> found = new ArrayList<>();
        collect(screen.findViewById(android.R.id.content), id, found);
        return found.stream().anyMatch(View::isShown);
    }

    /**
     * Walks the tree depth first, the view itself before its children, adding every view with the
     * id, so the matches come in layout order.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static ListView listIn(Activity screen) {
        List<View> found = new ArrayList<>();
        collectLists(screen.findViewById(android.R.id.content), found);
        // Takes the first ListView in depth-first order; if there is none, get(0) throws
        // IndexOutOfBoundsException.
        return (ListView) found.get(0);
    }

    private static void collectLists(View view, List<View> found) {
        // A ListView's own children are not searched, so only outer lists are found.
        if (view instanceof ListView) {
            found.add(view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectLists(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The rows of a list less its header and footer. */
    private static int loans(ListView rows) {
        // No adapter counts as zero rows, so await can poll before the list loads. For example, 3
        // adapter items with one header and one footer give 1 loan.
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** The names and values of the grid in the browse list's row. */
    private static List<String> gridRows(CreditInfoBrowseActivity screen, int position) {
        ListView rows = listIn(screen);
        ListAdapter adapter = rows.getAdapter();
        // Waits until the adapter holds a row past its headers.
        assertTrue(Ui.await(() -> adapter.getCount() > rows.getHeaderViewsCount()));
        // position counts from the first row after the headers.
        return gridRows(adapter.getView(rows.getHeaderViewsCount() + position, null, rows));
    }

    /** The names and values of the first grid in a view. */
    private static List<String> gridRows(View in) {
        // A view that is itself a GridView is read directly; otherwise its grid_view child is
        // read.
        GridView grid = in instanceof GridView ? (GridView) in : in.findViewById(R.id.grid_view);
        assertNotNull(grid);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built afresh through getView, so cells off screen are read too. The
            // result alternates name and value, two strings per cell: 7 cells give 14 strings.
            View cell = grid.getAdapter().getView(i, null, grid);
            texts.add(text(cell, R.id.list_item_text_view_name));
            texts.add(text(cell, R.id.list_item_text_view_value));
        }
        return texts;
    }

    private static Map<String, Object> last(String resource) {
        List<Map<String, Object>> records = TestApplication.server.records(resource);
        // The newest record is the last one in the list; an empty list throws.
        return records.get(records.size() - 1);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
