/*
 * The three stages of the special-car home screen; SpecialHomeFragment.showStep shows one panel
 * per stage.
 */
package anda.travel.passenger.module.home;

public enum HomeStep {
    HOME, CONFIRM, WAITING
}
