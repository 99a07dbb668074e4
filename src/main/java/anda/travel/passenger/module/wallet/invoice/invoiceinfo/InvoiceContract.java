/*
 * MVP contract for the invoice form: the view asks the presenter to save invoice params, and the
 * presenter reports success through onInvoiceSuccess.
 */
package anda.travel.passenger.module.wallet.invoice.invoiceinfo;

import anda.travel.passenger.common.IBaseView;
import anda.travel.passenger.data.params.SaveInvoiceParams;

public interface InvoiceContract {
    interface View extends IBaseView {
        void onInvoiceSuccess();
    }

    interface Presenter {
        void subscribe();

        void unsubscribe();

        void saveInvoice(SaveInvoiceParams params);
    }
}
