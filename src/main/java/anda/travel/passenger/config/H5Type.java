/*
 * Kinds of web page passed to H5Activity.start; it has one value.
 */
package anda.travel.passenger.config;

public enum H5Type {
    INVOICE_RULE
}
