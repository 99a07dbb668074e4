/*
 * Collects invoice mailing details from a passenger and submits them through the injected
 * presenter. onCreateView reads the arguments set by newInstance and configures the views, then
 * asks the handler to load province, city and area data on a worker thread. When loading finishes,
 * MSG_AREAS_LOADED sets areaDataReady, which gates the three-level area picker. Each watched text
 * change reruns checkInput in check-only mode to enable or disable the submit button. A submit tap
 * runs the full check (taxpayer id length, phone and email format) before building
 * SaveInvoiceParams; on success the activity finishes with result code 100.
 */
package anda.travel.passenger.module.wallet.invoice.invoiceinfo;

import anda.travel.passenger.R;
import anda.travel.passenger.config.AppConfig;
import anda.travel.passenger.config.H5Type;
import anda.travel.passenger.common.Application;
import anda.travel.passenger.common.H5Activity;
import anda.travel.passenger.common.BaseFragment;
import anda.travel.passenger.data.entity.JsonBean;
import anda.travel.passenger.data.entity.PassengerEntity;
import anda.travel.passenger.data.params.SaveInvoiceParams;
import anda.travel.passenger.util.AssetReader;
import anda.travel.passenger.util.MaxLengthInputFilter;
import anda.travel.passenger.util.url.UrlManager;
import anda.travel.passenger.widget.HPEditText;
import anda.travel.passenger.widget.HeadView;
import anda.travel.utils.PriceFormatter;
import anda.travel.utils.PhoneUtils;
import anda.travel.utils.ViewUtils;
import anda.travel.utils.validate.EmailUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class InvoiceInfoFragment extends BaseFragment implements InvoiceContract.View, TextWatcher {
    /**
     * Handler message codes: MSG_LOAD_AREAS starts the background area load, and MSG_AREAS_LOADED
     * marks the area lists as ready for the picker.
     */
    private static final int MSG_LOAD_AREAS = 0x01;
    private static final int MSG_AREAS_LOADED = 0x02;
    /**
     * Injected in onAttach, so it is set before onResume calls subscribe.
     */
    @Inject
    InvoiceInfoPresenter presenter;

    @BindView(R.id.head_view)
    HeadView headView;
    @BindView(R.id.tv_invoice_title)
    EditText tvInvoiceTitle;
    @BindView(R.id.tv_invoice_money)
    TextView tvInvoiceMoney;
    @BindView(R.id.tv_invoice_content)
    TextView tvInvoiceContent;
    @BindView(R.id.tv_name)
    EditText tvName;
    @BindView(R.id.tv_phone)
    EditText tvPhone;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.ll_select_area)
    LinearLayout llSelectArea;
    @BindView(R.id.tv_address)
    EditText tvAddress;
    @BindView(R.id.et_ein)
    HPEditText etEin;
    @BindView(R.id.tv_is_need_postage)
    TextView tvIsNeedPostage;
    @BindView(R.id.tv_btn_submit)
    TextView tvBtnSubmit;
    @BindView(R.id.rb_company)
    RadioButton mRbCompany;
    @BindView(R.id.rb_personal)
    RadioButton mRbPersonal;
    @BindView(R.id.rg_type)
    RadioGroup mRgType;
    @BindView(R.id.ll_ein)
    LinearLayout mLlEin;
    @BindView(R.id.tv_email)
    EditText tvEmail;
    @BindView(R.id.ll_show_ele)
    LinearLayout llShowEle;
    private String orderUuids;

    /**
     * A value of 1 invoices by selected orders and sends orderUuids; any other value sends
     * invoiceMoney instead (see the submit branch).
     */
    private int invoiceType;   // 开票类型

    private double invoiceMoney;
    /**
     * Default threshold, overridden in initViews when the app config supplies a value; it is
     * compared with invoiceMoney to choose the postage message.
     */
    private double freeShippingAmount = 300.00; //免费邮寄金额

    private PassengerEntity passengerEntity; // 乘客信息

    private Unbinder unbinder;

    /**
     * 城市分级选择开始
     */
    private List<JsonBean> provinces = new ArrayList<>();
    /**
     * Index-aligned with provinces: cityNames[i] lists the city names of provinces[i], and
     * areaNames[i][j] lists the areas of city j in province i. The picker and its select listener
     * rely on this alignment.
     */
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();

    /**
     * Each value is stored under the key that onCreateView reads back; passengerEntity travels
     * through putSerializable.
     */
    public static InvoiceInfoFragment newInstance(String orderUuids, int invoiceType, double invoiceMoney, PassengerEntity passengerEntity) {
        Bundle args = new Bundle();
        args.putString("KEY_INVOICE_UUIDS", orderUuids);
        args.putInt("KEY_INVOICE_TYPE", invoiceType);
        args.putDouble("KEY_INVOICE_MONEY", invoiceMoney);
        args.putSerializable("KEY_PASSENGER_ENTITY", passengerEntity);

        InvoiceInfoFragment fragment = new InvoiceInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * MSG_AREAS_LOADED posted from the worker thread sets areaDataReady on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_AREAS:
                    // The null check lets the load thread start at most once per fragment
                    // instance; a later onCreateView sends MSG_LOAD_AREAS again but finds
                    // loadThread already set.
                    if (loadThread == null) {
                        loadThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadAreaData();
                            }
                        });
                        loadThread.start();
                    }
                    break;
                case MSG_AREAS_LOADED:
                    areaDataReady = true;
                    break;
            }

        }
    };
    /**
     * Stays false until the worker thread posts MSG_AREAS_LOADED, so area taps before then do
     * nothing.
     */
    private boolean areaDataReady; // 地区数据是否准备好
    private Thread loadThread;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invoice_info, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The arguments are read before initViews, which needs invoiceMoney and passengerEntity to
        // fill the money, postage and phone fields.
        invoiceType = getArguments().getInt("KEY_INVOICE_TYPE");
        orderUuids = getArguments().getString("KEY_INVOICE_UUIDS");
        invoiceMoney = getArguments().getDouble("KEY_INVOICE_MONEY");
        passengerEntity = (PassengerEntity) getArguments().getSerializable("KEY_PASSENGER_ENTITY");

        initViews();

        // 加载地区数据
        handler.sendEmptyMessage(MSG_LOAD_AREAS);
        return rootView;
    }

    private void initViews() {
        headView.setOnRightClickListener(() -> {
            showInvoiceRule();
        });

        if (passengerEntity != null) {
            tvPhone.setText(passengerEntity.getMobile());
        }

        tvInvoiceMoney.setText("￥" + PriceFormatter.formatMoney(invoiceMoney)); // 金额转换
        // 系统参数
        if (AppConfig.getInstance().getConfig().getFreeShippingAmount() != null) {
            // A non-null config value replaces the 300.00 default before the postage comparison
            // below.
            freeShippingAmount = Double.valueOf(AppConfig.getInstance().getConfig().getFreeShippingAmount());
        }
        if (!TextUtils.isEmpty(AppConfig.getInstance().getConfig().getInvoiceContent())) {
            tvInvoiceContent.setText(AppConfig.getInstance().getConfig().getInvoiceContent());
        }
        // The comparison is strict. For example, with a threshold of 300, an amount of 250 shows
        // the "user pays postage" text, while exactly 300 shows the free-postage text.
        if (invoiceMoney < freeShippingAmount) {
            tvIsNeedPostage.setText(String.format("开票金额不满%s元，本次邮费由用户支付", PriceFormatter.formatAmount(freeShippingAmount)));
        } else {
            tvIsNeedPostage.setText(String.format("开票金额满%s元，本次免邮费", PriceFormatter.formatAmount(freeShippingAmount)));
        }

        // Length caps: 50 for the title, 20 for the recipient name and 100 for the address.
        tvInvoiceTitle.setFilters(new InputFilter[]{new MaxLengthInputFilter(50)});
        tvName.setFilters(new InputFilter[]{new MaxLengthInputFilter(20)});
        tvAddress.setFilters(new InputFilter[]{new MaxLengthInputFilter(100)});

        // Each watched field routes through afterTextChanged to updateSubmitState. tvArea is
        // included, so choosing an area in the picker also re-evaluates the button.
        tvInvoiceTitle.addTextChangedListener(this);
        tvName.addTextChangedListener(this);
        tvPhone.addTextChangedListener(this);
        tvArea.addTextChangedListener(this);
        tvAddress.addTextChangedListener(this);
        etEin.addTextChangedListener(this);
        tvEmail.addTextChangedListener(this);
        etEin.initInput();
        // Company shows the taxpayer-id row and personal hides it. Submission also sends the id
        // only when company is checked.
        mRgType.setOnCheckedChangeListener((group, checkedId) -> {
            onInvoiceTypeChanged(group, checkedId);
        });
    }

    /**
     * 查看开票须知
     */
    private void showInvoiceRule() {
        H5Activity.start(getContext(), H5Type.INVOICE_RULE, UrlManager.getInstance().getUrls().getInvoiceRuleUrl());
    }

    private void onInvoiceTypeChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_company: {
                mLlEin.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.rb_personal: {
                mLlEin.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Builds the component with this fragment as the view so the presenter can call back into
        // onInvoiceSuccess.
        InvoiceInfoComponent.builder().appComponent(Application.getAppComponent()).invoiceInfoModule(new InvoiceInfoModule(this)).build().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscription is paired with onPause, so the presenter is only subscribed while the
        // fragment is resumed.
        presenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onInvoiceSuccess() {
        toast("开票成功");
        // Result code 100 tells the calling activity that an invoice was created.
        getActivity().setResult(100);
        getActivity().finish();
    }

    @OnClick({R.id.tv_btn_submit, R.id.ll_select_area})
    public void onViewClicked(View view) {
        // Taps that isFastClick reports as too close together are dropped before any validation or
        // picker work.
        if (isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_btn_submit: {
                // Full validation (checkOnly false) shows a toast with the first failing message
                // and returns false, so nothing is sent.
                if (checkInput(false)) {
                    SaveInvoiceParams params = new SaveInvoiceParams();
                    // Order-based invoices send only the uuids; amount-based invoices send the
                    // amount as a string built by concatenation.
                    if (invoiceType == 1) { // 按单开票时
                        params.setOrderUuids(orderUuids);
                    } else { // 按金额开票
                        params.setMoney(invoiceMoney + "");
                    }
                    params.setType(invoiceType);
                    params.setHeader(tvInvoiceTitle.getText().toString());
                    params.setContent(tvInvoiceContent.getText().toString());
                    params.setRecipient(tvName.getText().toString());
                    params.setArea(tvArea.getText().toString());
                    params.setMobile(tvPhone.getText().toString());
                    params.setDetailAddress(tvAddress.getText().toString());
                    params.setEmailAddress(tvEmail.getText().toString());
                    // Header type 2 means company and 1 means personal; personal invoices send an
                    // empty taxpayer id.
                    params.setHeaderType(mRbCompany.isChecked() ? 2 : 1);
                    params.setDutyParagraph(mRbCompany.isChecked() ? etEin.getRawText() : "");
                    presenter.saveInvoice(params);
                }
                break;
            }
            case R.id.ll_select_area: { // 选择地区
                ViewUtils.hideKeyboard(view);
                // The keyboard is hidden first; if the area lists are still loading, the tap has
                // no further effect.
                if (areaDataReady) {
                    showAreaPicker();
                }
                break;
            }
        }
    }

    private void showAreaPicker() {
        // Receives the three selected indexes and concatenates the province, city and area names
        // with no separator. Size checks turn an empty level into an empty piece; for example, a
        // province with no cities yields just the province name.
        com.bigkoo.pickerview.b_2.b_3 optionsSelectListener = (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String tx = provinces.size() > 0
                    ? provinces.get(options1).getPickerViewText()
                    : "";
            tx += cityNames.size() > 0 && cityNames.get(options1).size() > 0
                    ? cityNames.get(options1).get(option2)
                    : "";
            tx += cityNames.size() > 0
                    && areaNames.get(options1).size() > 0
                    && areaNames.get(options1).get(option2).size() > 0
                    ? areaNames.get(options1).get(option2).get(options3)
                    : "";

            tvArea.setText(tx);
        };

        // A new picker is built on each tap, using the lists already filled by loadAreaData.
        com.bigkoo.pickerview.b_2 pvOptions = new com.bigkoo.pickerview.b_2.a_2(getContext(), optionsSelectListener)
                .d(-1)
                .c("请选择区域")
                .i(0)
                .j(ContextCompat.getColor(getContext(), R.color.text_primary))
                .a(ContextCompat.getColor(getContext(), R.color.dialog_confirm_item_text_color))
                .j(ContextCompat.getColor(getContext(), R.color.dialog_item_sel_text_color))
                .b(ContextCompat.getColor(getContext(), R.color.dialog_cancel_text_color))
                .h(20)
                .a();
        // Passes the three index-aligned lists so the picker's indexes match those used in the
        // select listener.
        pvOptions.a(provinces, cityNames, areaNames);
        pvOptions.f();

    }

    /**
     * 加载地区数据
     */
    private void loadAreaData() {
        // Runs on the worker thread and reads the bundled province.json asset through the
        // application context.
        String area = new AssetReader().read(getContext().getApplicationContext(), "province.json"); // 读取province.json数据
        ArrayList<JsonBean> provinceBeen = (ArrayList<JsonBean>) parseProvinces(area); // 将json数据转换为JavaBean的ArrayList
        provinces = provinceBeen;

        // For each province, builds a list of city names and a parallel list of per-city area
        // lists. For example, two cities with areas [a,b] and [c] add [city1, city2] to cityNames
        // and [[a,b],[c]] to areaNames.
        for (int provinceIndex = 0; provinceIndex < provinceBeen.size(); provinceIndex++) {// 遍历省份
            ArrayList<String> cityNameStr = new ArrayList<>(); //该省的城市列表（第二级）
            ArrayList<ArrayList<String>> areaNameStr = new ArrayList<>(); //该省的所有地区列表（第三级）
            for (int cityIndex = 0; cityIndex < provinceBeen.get(provinceIndex).getCity().size(); cityIndex++) {//遍历该省份的所有城市
                // 获取当前城市名称
                String cityName = provinceBeen.get(provinceIndex).getCity().get(cityIndex).getName();
                cityNameStr.add(cityName);
                //该城市的所有地区列表
                ArrayList<String> cityAreaNameStr = new ArrayList<>();
                // Copies the city's area names into a fresh list rather than keeping the bean's
                // own list.
                cityAreaNameStr.addAll(provinceBeen.get(provinceIndex).getCity().get(cityIndex).getArea());
                areaNameStr.add(cityAreaNameStr);//添加该省所有地区数据
            }
            cityNames.add(cityNameStr);
            areaNames.add(areaNameStr);
        }

        // Posted only after every province has been appended, so the picker never sees partly
        // built lists.
        handler.sendEmptyMessage(MSG_AREAS_LOADED);
    }

    public List<JsonBean> parseProvinces(String area) {
        // fastjson maps each element of the JSON array onto a JsonBean.
        return JSON.parseArray(area, JsonBean.class); // 阿里巴巴fastjson解析json数据
    }

    /**
     * With checkOnly true, only emptiness is checked and nothing is shown, which suits live button
     * state. With false, the taxpayer id length, phone format and email format are also checked,
     * and the first failure is shown as a toast. The order of the branches decides which message
     * appears.
     */
    private boolean checkInput(boolean checkOnly) {
        boolean pass = false;
        String errMsg = null;
        if (tvInvoiceTitle.getText().toString().trim().isEmpty()) {
            errMsg = "请输入发票抬头";
        } else if (!checkOnly && mRbCompany.isChecked() && (etEin.getRawText().length() < 15 || etEin.getRawText().length() > 20)) {
            errMsg = "请输入正确的纳税人识别号";
        } else if (tvName.getText().toString().trim().isEmpty()) {
            errMsg = "请输入收件人";
        } else if (tvPhone.getText().toString().trim().isEmpty()) {
            errMsg = "请输入电话号码";
        } else if (!checkOnly && !PhoneUtils.isMobile(tvPhone.getText().toString())) { // 仅检查时不校验号码格式
            errMsg = "输入正确号码";
        } else if (tvArea.getText().toString().trim().isEmpty()) {
            errMsg = "请选择区域";
        } else if (tvAddress.getText().toString().trim().isEmpty()) {
            errMsg = "请输入详细地址";
        } else if (tvEmail.getText().toString().trim().isEmpty()) {
            errMsg = "请输入邮箱地址";
        } else if (!checkOnly && !EmailUtils.isEmail(tvEmail.getText().toString())) {
            errMsg = "请输入正确的邮箱";
        } else {
            pass = true;
        }

        // errMsg is non-null whenever pass is false, because each failing branch sets it.
        if (!pass && !checkOnly) {
            toast(errMsg);
        }

        return pass;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so the submit button always reflects the current field contents.
        updateSubmitState();
    }

    /**
     * The button is enabled once all required fields are non-empty; format rules are checked only
     * when submit is tapped.
     */
    private void updateSubmitState() {
        if (checkInput(true)) {
            tvBtnSubmit.setEnabled(true);
        } else {
            tvBtnSubmit.setEnabled(false);
        }
    }


}
