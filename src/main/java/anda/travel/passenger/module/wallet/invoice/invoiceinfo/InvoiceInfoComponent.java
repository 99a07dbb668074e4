/*
 * Fragment-scoped Dagger component that injects InvoiceInfoFragment, taking app-wide bindings from
 * AppComponent and the view from InvoiceInfoModule.
 */
package anda.travel.passenger.module.wallet.invoice.invoiceinfo;

import anda.travel.passenger.common.AppComponent;
import anda.travel.passenger.common.PerFragment;

import dagger.Component;

@PerFragment
@Component(dependencies = AppComponent.class, modules = InvoiceInfoModule.class)
public interface InvoiceInfoComponent {
    void inject(InvoiceInfoFragment fragment);

    /**
     * Shortcut to the builder Dagger generates for this component.
     */
    static DaggerInvoiceInfoComponent.Builder builder() {
        return DaggerInvoiceInfoComponent.builder();
    }
}
