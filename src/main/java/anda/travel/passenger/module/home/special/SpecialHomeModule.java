/*
 * Dagger module that holds the home screen's view, given at construction, and provides it wherever
 * SpecialHomeContract.View is injected.
 */
package anda.travel.passenger.module.home.special;

import dagger.Module;
import dagger.Provides;

@Module
public class SpecialHomeModule {
    private final SpecialHomeContract.View view;

    public SpecialHomeModule(SpecialHomeContract.View view) {
        this.view = view;
    }

    @Provides
    SpecialHomeContract.View view() {
        return view;
    }
}
