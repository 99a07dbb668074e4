package anda.travel.passenger.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/** Scope of a screen's component, which depends on the app's singleton component. */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerFragment {
}
