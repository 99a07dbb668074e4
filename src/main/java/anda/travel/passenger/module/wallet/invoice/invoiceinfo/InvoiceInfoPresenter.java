/*
 * Presenter for the invoice form: saveInvoice sends the params to ApiService and reports back to
 * the view, with success going to onInvoiceSuccess and any error to showError with the network
 * error text.
 */
package anda.travel.passenger.module.wallet.invoice.invoiceinfo;

import anda.travel.network.RetrofitRequestTool;
import anda.travel.passenger.R;
import anda.travel.passenger.api.ApiService;
import anda.travel.passenger.common.BasePresenter;
import anda.travel.passenger.data.params.SaveInvoiceParams;

import com.alibaba.fastjson.JSON;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InvoiceInfoPresenter extends BasePresenter implements InvoiceContract.Presenter {
    private final InvoiceContract.View view;
    private final ApiService api;

    @Inject
    public InvoiceInfoPresenter(InvoiceContract.View view, ApiService api) {
        this.view = view;
        this.api = api;
    }

    @Override
    public void subscribe() {
    }

    /** Sends the params that are set; fields left null are not sent. */
    @Override
    public void saveInvoice(SaveInvoiceParams params) {
        // fastjson serialises the params and parses them back into a JSON object for the request.
        // The call runs on an io thread and both callbacks on the main thread. Each response goes
        // through RetrofitRequestTool.getData before the success callback. The subscription is
        // kept in the inherited subscriptions collection.
        subscriptions.add(api.saveInvoice(JSON.parseObject(JSON.toJSONString(params)))
                .map(RetrofitRequestTool::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> view.onInvoiceSuccess(),
                        throwable -> showError(throwable, R.string.network_error, view)));
    }
}
