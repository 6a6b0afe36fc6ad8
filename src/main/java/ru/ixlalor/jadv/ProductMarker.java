/*
 * Empty marker type; BillingManager stores ProductEntry values under it and casts them back.
 */
package ru.ixlalor.jadv;

interface ProductMarker {
}
