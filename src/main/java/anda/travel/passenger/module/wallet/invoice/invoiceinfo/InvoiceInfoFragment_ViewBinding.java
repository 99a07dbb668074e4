/*
 * Connects InvoiceInfoFragment's annotated fields to views in the inflated layout. The constructor
 * looks up each required view by id in source, assigns it to the fragment, and wires the area row
 * and submit button to onViewClicked. unbind nulls those fields and removes both click listeners
 * so the views stop referencing the fragment, then marks the binding as cleared. It must be called
 * once, after the constructor; a second call throws.
 */
package anda.travel.passenger.module.wallet.invoice.invoiceinfo;

import anda.travel.passenger.R;
import anda.travel.passenger.widget.HPEditText;
import anda.travel.passenger.widget.HeadView;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Generic over T so the same binding works for subclasses of the fragment.
 */
public class InvoiceInfoFragment_ViewBinding<T extends InvoiceInfoFragment> implements Unbinder {
    protected T target;

    /**
     * Held so unbind can detach the click listeners attached in the constructor.
     */
    private View llSelectAreaView;
    private View submitView;

    public InvoiceInfoFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming the field if the id is absent or the
        // view has the wrong type.
        target.headView = Utils.findRequiredViewAsType(source, R.id.head_view, "field 'headView'", HeadView.class);
        target.tvInvoiceTitle = Utils.findRequiredViewAsType(source, R.id.tv_invoice_title, "field 'tvInvoiceTitle'", EditText.class);
        target.tvInvoiceMoney = Utils.findRequiredViewAsType(source, R.id.tv_invoice_money, "field 'tvInvoiceMoney'", TextView.class);
        target.tvInvoiceContent = Utils.findRequiredViewAsType(source, R.id.tv_invoice_content, "field 'tvInvoiceContent'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", EditText.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", EditText.class);
        target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
        // The lookup and the cast are separate here because the same view also gets a listener;
        // the description names both the field and the method for error messages.
        View view = Utils.findRequiredView(source, R.id.ll_select_area, "field 'llSelectArea' and method 'onViewClicked'");
        target.llSelectArea = Utils.castView(view, R.id.ll_select_area, "field 'llSelectArea'", LinearLayout.class);
        llSelectAreaView = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession before
        // forwarding one to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", EditText.class);
        target.etEin = Utils.findRequiredViewAsType(source, R.id.et_ein, "field 'etEin'", HPEditText.class);
        target.tvIsNeedPostage = Utils.findRequiredViewAsType(source, R.id.tv_is_need_postage, "field 'tvIsNeedPostage'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.tv_btn_submit, "field 'tvBtnSubmit' and method 'onViewClicked'");
        target.tvBtnSubmit = Utils.castView(view2, R.id.tv_btn_submit, "field 'tvBtnSubmit'", TextView.class);
        submitView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.mRbCompany = Utils.findRequiredViewAsType(source, R.id.rb_company, "field 'mRbCompany'", RadioButton.class);
        target.mRbPersonal = Utils.findRequiredViewAsType(source, R.id.rb_personal, "field 'mRbPersonal'", RadioButton.class);
        target.mRgType = Utils.findRequiredViewAsType(source, R.id.rg_type, "field 'mRgType'", RadioGroup.class);
        target.mLlEin = Utils.findRequiredViewAsType(source, R.id.ll_ein, "field 'mLlEin'", LinearLayout.class);
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", EditText.class);
        target.llShowEle = Utils.findRequiredViewAsType(source, R.id.ll_show_ele, "field 'llShowEle'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.headView = null;
        target.tvInvoiceTitle = null;
        target.tvInvoiceMoney = null;
        target.tvInvoiceContent = null;
        target.tvName = null;
        target.tvPhone = null;
        target.tvArea = null;
        target.llSelectArea = null;
        target.tvAddress = null;
        target.etEin = null;
        target.tvIsNeedPostage = null;
        target.tvBtnSubmit = null;
        target.mRbCompany = null;
        target.mRbPersonal = null;
        target.mRgType = null;
        target.mLlEin = null;
        target.tvEmail = null;
        target.llShowEle = null;

        // Removing the listeners ensures the retained views no longer hold the fragment through
        // the anonymous click handlers.
        llSelectAreaView.setOnClickListener(null);
        llSelectAreaView = null;

        submitView.setOnClickListener(null);
        submitView = null;

        // Clearing target is what makes the check at the top of unbind reject a second call.
        this.target = null;
    }

}
