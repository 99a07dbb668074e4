/*
 * Robolectric tests of the invoice-info screen. open() builds InvoiceInfoActivity from an intent
 * carrying two order ids, an invoice type, an amount and a passenger whose mobile fills the phone
 * field. The tests then set field text and click views. They check view text, toasts, the started
 * intent and result code, and the invoices that the test server recorded in server.invoices.
 */
package anda.travel.passenger.module.wallet.invoice.invoiceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import anda.travel.passenger.R;
import anda.travel.passenger.TestSupport;
import anda.travel.passenger.common.H5Activity;
import anda.travel.passenger.config.AppConfig;
import anda.travel.passenger.data.entity.PassengerEntity;
import anda.travel.passenger.data.entity.SysConfigEntity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvoiceInfoFragmentTest extends TestSupport {
    /**
     * Reassigned by every open(), so the helpers always read the latest activity.
     */
    private InvoiceInfoActivity activity;

    /**
     * The wait ends once getFreeShippingAmount is non-null, so the tests see the server values
     * (200 and 客運服務費 in Catalogue.SYSTEM_CONFIG) that the first test asserts.
     */
    @Before
    public void setUp() {
        // The app fetches the system parameters when it starts.
        await(() -> AppConfig.getInstance().getConfig().getFreeShippingAmount() != null);
    }

    private void open(int type, double money) {
        PassengerEntity passenger = new PassengerEntity();
        passenger.setMobile("13912345678");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceInfoActivity.class)
                .putExtra(InvoiceInfoActivity.KEY_UUIDS, "ORDER1,ORDER2")
                .putExtra(InvoiceInfoActivity.KEY_TYPE, type)
                .putExtra(InvoiceInfoActivity.KEY_MONEY, money)
                .putExtra(InvoiceInfoActivity.KEY_PASSENGER, passenger);
        // setup() takes the activity through create, start and resume before any check runs.
        activity = Robolectric.buildActivity(InvoiceInfoActivity.class, intent).setup().get();
    }

    /**
     * The cast to T is unchecked, so a wrong type shows up as a ClassCastException at the caller's
     * use.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void setText(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /**
     * Sets every field that the submit button depends on; only phone and email vary between calls.
     */
    private void fill(String phone, String email) {
        setText(R.id.tv_invoice_title, "厦门某某科技有限公司");
        setText(R.id.tv_name, "张三");
        setText(R.id.tv_phone, phone);
        setText(R.id.tv_area, "福建省厦门市思明区");
        setText(R.id.tv_address, "软件园二期");
        setText(R.id.tv_email, email);
    }

    @Test
    public void opensWithAmountPostageContentAndPhone() {
        open(1, 150.5);
        // 150.5 is shown with two decimals, and since it is under the 200 free-shipping amount,
        // the text says the user pays postage.
        assertEquals("￥150.50", text(R.id.tv_invoice_money));
        assertEquals("开票金额不满200元，本次邮费由用户支付", text(R.id.tv_is_need_postage));
        assertEquals("客运服务费", text(R.id.tv_invoice_content));
        assertEquals("13912345678", text(R.id.tv_phone));

        // Before the parameters arrive: free shipping from 300, and the layout's content.
        AppConfig.getInstance().setConfig(new SysConfigEntity());
        open(1, 300);
        assertEquals("开票金额满300元，本次免邮费", text(R.id.tv_is_need_postage));
        assertEquals("运输服务", text(R.id.tv_invoice_content));
    }

    @Test
    public void submitTurnsOnOnlyWhenEveryFieldIsFilled() {
        open(1, 100);
        View submit = view(R.id.tv_btn_submit);
        assertFalse(submit.isEnabled());
        fill("13912345678", "a@b.com");
        assertTrue(submit.isEnabled());
        setText(R.id.tv_name, "");
        // The enabled state follows the field text, so clearing one field turns submit off again.
        assertFalse(submit.isEnabled());
    }

    @Test
    public void areaPickerWritesProvinceCityAndDistrict() {
        open(1, 100);
        View row = view(R.id.ll_select_area);
        await(() -> {
            // Clicks again on each poll until a dialog exists, so the test does not depend on the
            // first click opening the picker.
            click(row);
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        NumberPicker[] wheels = findAll(root, NumberPicker.class).toArray(new NumberPicker[0]);
        assertEquals(3, wheels[0].getDisplayedValues().length);
        wheels[1].setValue(1);
        wheels[2].setValue(1);
        // Index 1 is the confirm button, because the picker's bar adds cancel before confirm.
        click(findAll(root, Button.class).get(1));
        assertEquals("福建省福州市台江区", text(R.id.tv_area));
    }

    @Test
    public void taxNumberRowShowsOnlyForACompany() {
        open(1, 100);
        click(view(R.id.rb_company));
        assertEquals(View.VISIBLE, view(R.id.ll_ein).getVisibility());
        click(view(R.id.rb_personal));
        assertEquals(View.GONE, view(R.id.ll_ein).getVisibility());
    }

    @Test
    public void submitChecksInputThenSavesAndFinishes() {
        open(2, 350);
        View submit = view(R.id.tv_btn_submit);
        // A seven-digit phone is rejected first, then an email without a dot part, then an
        // eight-character tax number; no invoice is saved until all three pass.
        fill("1391234", "a@b.com");
        click(submit);
        assertEquals("输入正确号码", ShadowToast.getTextOfLatestToast());
        fill("13912345678", "a@b");
        click(submit);
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        fill("13912345678", "a@b.com");
        click(view(R.id.rb_company));
        setText(R.id.et_ein, "91350200");
        click(submit);
        assertEquals("请输入正确的纳税人识别号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.invoices.isEmpty());

        setText(R.id.et_ein, "91350200ma12345678");
        click(submit);
        await(() -> activity.isFinishing());
        Map<String, String> saved = server.invoices.get(0);
        // The amount is sent as the double's string, so 350 arrives as "350.0".
        assertEquals("350.0", saved.get("money"));
        assertEquals("2", saved.get("headerType"));
        // The tax number was typed in lowercase and is saved in uppercase.
        assertEquals("91350200MA12345678", saved.get("dutyParagraph"));
        assertEquals("福建省厦门市思明区", saved.get("area"));
        assertEquals("开票成功", ShadowToast.getTextOfLatestToast());
        // On success, the activity sets result code 100 and finishes.
        assertEquals(100, shadowOf(activity).getResultCode());
    }

    @Test
    public void rightActionOpensTheInvoiceRulePage() {
        open(1, 100);
        assertTrue(((android.view.ViewGroup) view(R.id.head_view)).getChildAt(0).getWidth() > 0);
        // The head view's second child is the right-hand action; its click starts H5Activity with
        // server_url followed by "h5/invoice_rule".
        click(((android.view.ViewGroup) view(R.id.head_view)).getChildAt(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(activity.getString(R.string.server_url) + "h5/invoice_rule", started.getStringExtra(H5Activity.KEY_URL));
    }
}
