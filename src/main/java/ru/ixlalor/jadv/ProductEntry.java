/*
 * Immutable record of what one product grants: a pickup category, an amount and a bonus figure.
 */
package ru.ixlalor.jadv;

import app.game.PickupType;

final class ProductEntry implements ProductMarker {
    final PickupType category;
    final int amount;
    final Integer bonus;

    ProductEntry(PickupType category, int amount, Integer bonus) {
        this.category = category;
        this.amount = amount;
        this.bonus = bonus;
    }
}
