package anda.travel.passenger.module.wallet.invoice.invoiceinfo;

import dagger.Module;
import dagger.Provides;

@Module
public class InvoiceInfoModule {
    private final InvoiceContract.View2 view;

    public InvoiceInfoModule(InvoiceContract.View2 view) {
        this.view = view;
    }

    @Provides
    InvoiceContract.View2 view() {
        return view;
    }
}
