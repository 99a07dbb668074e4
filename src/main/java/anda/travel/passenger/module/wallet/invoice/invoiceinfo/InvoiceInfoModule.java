/*
 * Dagger module that holds the invoice view, given at construction, and provides it as
 * InvoiceContract.View.
 */
package anda.travel.passenger.module.wallet.invoice.invoiceinfo;

import dagger.Module;
import dagger.Provides;

@Module
public class InvoiceInfoModule {
    private final InvoiceContract.View view;

    public InvoiceInfoModule(InvoiceContract.View view) {
        this.view = view;
    }

    @Provides
    InvoiceContract.View view() {
        return view;
    }
}
