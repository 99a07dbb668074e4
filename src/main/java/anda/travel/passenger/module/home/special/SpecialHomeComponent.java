/*
 * Dagger component that injects SpecialHomeFragment's presenter, taking app-wide bindings from
 * AppComponent and fragment-level ones from SpecialHomeModule.
 */
package anda.travel.passenger.module.home.special;

import anda.travel.passenger.common.AppComponent;
import anda.travel.passenger.common.PerFragment;

import dagger.Component;

@PerFragment
@Component(dependencies = AppComponent.class, modules = SpecialHomeModule.class)
public interface SpecialHomeComponent {
    void inject(SpecialHomeFragment fragment);
}
